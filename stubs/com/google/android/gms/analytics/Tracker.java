/*
 * Stand-in for a Google Analytics tracker: a sent hit is written to the Android log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private boolean exceptionReporting;

    public void c(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void a(Map<String, String> hit) {
        Log.i("GA", "hit " + hit);
    }
}
