/*
 * Stand-in for Google Analytics, which is not served here, under the one-letter member names that
 * the app calls: a(Context) gives the instance, a(int) a tracker for a tracker config resource.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker a(int configResId) {
        return new Tracker();
    }
}
