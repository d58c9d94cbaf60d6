/*
 * Stand-in for the licence library's policy that keeps the last response through an obfuscator.
 */
package com.google.android.a.a;

import android.content.Context;

public class t {
    final a_2 obfuscator;

    public t(Context context, a_2 obfuscator) {
        this.obfuscator = obfuscator;
    }
}
