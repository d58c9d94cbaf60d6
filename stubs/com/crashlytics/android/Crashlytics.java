/*
 * Stand-in for the Crashlytics crash-reporting kit: a kit that Fabric.with() can be handed, and
 * that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
