/*
 * Stand-in for the Facebook SDK's start-up: it only remembers that it was initialised.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }
}
