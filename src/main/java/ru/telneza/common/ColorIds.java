/*
 * Three fixed integer color identifiers: button, edge and color palette.
 */
package ru.telneza.common;

public final class ColorIds {

    public final static int colorButton = 2131623968;
    public final static int colorEdge   = 2131623967;
    public final static int color_palette = 2131623969;
}
