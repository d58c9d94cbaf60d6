/*
 * Stand-in for the Fabric SDK's kit type: what Fabric.with() takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
