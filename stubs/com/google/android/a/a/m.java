/*
 * Stand-in for the licence library's result callback: a = licensed, b = not licensed (with the
 * server's code), c = the check could not run.
 */
package com.google.android.a.a;

public interface m {
    void a(int reason);

    void b(int responseCode);

    void c(int reason);
}
