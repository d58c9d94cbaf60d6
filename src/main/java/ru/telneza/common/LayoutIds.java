/*
 * Two fixed integer layout identifiers: color entity and color picker layout.
 */
package ru.telneza.common;

public final class LayoutIds {
    public static final int color_entity       = 2130903043;
    public static final int color_picker_layout = 2130903044;
}
