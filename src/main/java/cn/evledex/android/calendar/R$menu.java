/*
 * Holds two menu identifiers, 0x7f0e0000 and 0x7f0e0001, one per name.
 */
package cn.evledex.android.calendar;

public final class R$menu {
    public static final int menu_main = 0x7f0e0000;
    public static final int menu_oauth_login139 = 0x7f0e0001;
}
