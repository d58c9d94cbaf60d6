/*
 * Five fixed integer string identifiers: app name, pick-color title, cancel and select buttons,
 * and palette prefix.
 */
package ru.telneza.common;

public final class StringIds {
    public static final int app_name       = 2131099699;
    public static final int pick_color     = 2131099728;
    public static final int button_cancel  = 2131099701;
    public static final int button_select  = 2131099702;
    public static final int palette_prefix = 2131099772;
}
