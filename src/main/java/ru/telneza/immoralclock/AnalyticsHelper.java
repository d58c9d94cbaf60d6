/*
 * Sends analytics events through lazily created trackers. getTracker builds one Tracker per
 * TrackerType from the global tracker configuration and caches it in a static map. The three post
 * methods send an event with a category and action, one adding the long argument and one the
 * string argument. Each post method uses APP_TRACKER and catches any Throwable, logging it to both
 * the Android log and the Fabric logger, so analytics errors do not reach the caller.
 */
package ru.telneza.immoralclock;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import ru.telneza.immoralclock.full.R;

public class AnalyticsHelper {

    private static HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    private static GoogleAnalytics getGoogleAnalytics() {
        return GoogleAnalytics.a(Global.getInstance());
    }

    /**
     * Synchronized so that two threads cannot both miss the cache and build separate trackers for
     * the same key.
     */
    static synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = getGoogleAnalytics();
            Tracker t = analytics.a(R.xml.global_tracker);
            t.c(true);
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    public static void postEvent(String category, String action) {
        try {
            getTracker(TrackerType.APP_TRACKER).a(new HitBuilders.EventBuilder()
                    .a(category)
                    .b(action)
                    .a());
        } catch (Throwable e) {
            Log.e("GA", "postEvent", e);
            Fabric.getLogger().e("GA", "postEvent", e);
        }
    }

    public static void postEventWithValue(String category, String action, long val) {
        try {
            getTracker(TrackerType.APP_TRACKER).a(new HitBuilders.EventBuilder()
                    .a(category)
                    .b(action)
                    .a(val)
                    .a());
        } catch (Throwable e) {
            Log.e("GA", "postEvent", e);
            Fabric.getLogger().e("GA", "postEvent", e);
        }
    }

    public static void postEventWithLabel(String category, String action, String val) {
        try {
            getTracker(TrackerType.APP_TRACKER).a(new HitBuilders.EventBuilder()
                    .a(category)
                    .b(action)
                    .c(val)
                    .a());
        } catch (Throwable e) {
            Log.e("GA", "postEvent", e);
            Fabric.getLogger().e("GA", "postEvent", e);
        }
    }
}
