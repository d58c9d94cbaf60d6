/*
 * Holds one static reset method whose body is empty, so calling it does nothing.
 */
package ru.telneza.immoralclock;

public class Utils {
    public static void reset() {
    }
}
