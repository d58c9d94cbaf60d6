/*
 * Two fixed integer drawable identifiers: the color picker and selected color.
 */
package ru.telneza.common;

public final class DrawableIds {
    public static final int color_picker_drawable = 2130837504;
    public static final int selected_color        = 2130837590;
}
