/*
 * Holds one identifier, 0x7f050000, for the raw resource named beep.
 */
package cn.evledex.android.calendar;

public final class R$raw {
    public static final int beep = 0x7f050000;
}
