/*
 * Stand-in for Google Analytics' hit builders: an event's category (a), action (b), value (a) and
 * label (c), built (a()) into the map that Tracker.a sends.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder a(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder b(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder a(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        public EventBuilder c(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }
}
