/*
 * Stand-in for the Fabric SDK's logger: an error goes to the Android log.
 */
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {
    public void e(String tag, String text, Throwable t) {
        Log.e(tag, text, t);
    }
}
