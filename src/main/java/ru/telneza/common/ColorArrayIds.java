/*
 * Two fixed integer identifiers, one for colors and one for colors_intensities.
 */
package ru.telneza.common;

public final class ColorArrayIds {
    public static final int colors              = 2131165189;
    public static final int colors_intensities  = 2131165190;
}
