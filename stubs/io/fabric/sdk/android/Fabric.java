/*
 * Stand-in for the Fabric crash-reporting SDK, which is not served here: with() only notes the
 * kits it was handed, and getLogger() writes to the Android log. Nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Logger logger = new Logger();

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }

    public static Logger getLogger() {
        return logger;
    }
}
