/*
 * Stand-in for the ad conversion reporter: the conversion is written to the Android log and sent
 * nowhere.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class a_2 {
    public static void a(Context context, String conversionId) {
        Log.i("Conversion", "conversion " + conversionId);
    }
}
