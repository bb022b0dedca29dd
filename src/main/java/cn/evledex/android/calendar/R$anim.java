/*
 * Maps each animation resource name to the int ID that Android lookups such as
 * AnimationUtils.loadAnimation take, so callers name an animation by field instead of by number.
 */
package cn.evledex.android.calendar;

/**
 * Every field is a static final int with a literal value, so Java inlines it into any class that
 * reads it; a changed value here reaches those classes only when they are rebuilt as well.
 */
public final class R$anim {
    /**
     * IDs use the Android 0xPPTTEEEE layout: 2130968576 is 0x7F040000, which is package 0x7F, type
     * 0x04 and entry 0. Each later name, in alphabetical order, takes the next entry, up to
     * abc_slide_out_top at 0x7F04001A (26).
     */
    public static final int a_close_layout = 2130968576;
    public static final int a_fade_in = 2130968577;
    public static final int a_fade_out = 2130968578;
    public static final int a_hold_on = 2130968579;
    public static final int a_number_display = 2130968580;
    public static final int a_number_hide = 2130968581;
    public static final int a_number_refresh = 2130968582;
    public static final int a_open_layout = 2130968583;
    public static final int a_slide_in_down = 2130968584;
    public static final int a_slide_in_left = 2130968585;
    public static final int a_slide_in_right = 2130968586;
    public static final int a_slide_in_up = 2130968587;
    public static final int a_slide_out_down = 2130968588;
    public static final int a_slide_out_left = 2130968589;
    public static final int a_slide_out_right = 2130968590;
    public static final int a_slide_out_up = 2130968591;
    public static final int a_voice_from_icon = 2130968592;
    public static final int a_voice_to_icon = 2130968593;
    public static final int a_zoom_delayed = 2130968594;
    public static final int a_zoom_in = 2130968595;
    public static final int a_zoom_out = 2130968596;
    public static final int abc_fade_in = 2130968597;
    public static final int abc_fade_out = 2130968598;
    public static final int abc_slide_in_bottom = 2130968599;
    public static final int abc_slide_in_top = 2130968600;
    public static final int abc_slide_out_bottom = 2130968601;
    public static final int abc_slide_out_top = 2130968602;
}
