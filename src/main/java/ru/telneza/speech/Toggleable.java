/*
 * Contract for objects switched on or off by a single boolean setter.
 */
package ru.telneza.speech;

public interface Toggleable {
    void setEnabled(boolean enabled);
}
