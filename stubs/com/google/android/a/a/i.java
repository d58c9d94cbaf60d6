/*
 * Stand-in for the licence library's checker and its licence server. This server always refuses:
 * every check ends in the callback's b() with the not-licensed code, never in a().
 */
package com.google.android.a.a;

import android.content.Context;

public class i {
    public static final int NOT_LICENSED = 561;

    private boolean released;

    public i(Context context, t policy, String publicKey) {
    }

    public void a(m callback) {
        if (!released) {
            callback.b(NOT_LICENSED);
        }
    }

    public void a() {
        released = true;
    }
}
