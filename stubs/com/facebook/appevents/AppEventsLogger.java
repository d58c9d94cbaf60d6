/*
 * Stand-in for the Facebook SDK's app event logger: activations are written to the Android log
 * and sent nowhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEventsLogger", "deactivateApp " + context.getClass().getSimpleName());
    }
}
