/*
 * Holds seven int identifiers, 0x7f0b0000 to 0x7f0b0006, one per integer name. Fields such as
 * cx_start_year hold only the identifier, never the year or count itself.
 */
package cn.evledex.android.calendar;

public final class R$integer {
    public static final int abc_max_action_buttons = 0x7f0b0000;
    public static final int config_activity_animation_time = 0x7f0b0001;
    public static final int content_lines = 0x7f0b0002;
    public static final int cx_end_year = 0x7f0b0003;
    public static final int cx_start_year = 0x7f0b0004;
    public static final int event_share_grid_colunm_num = 0x7f0b0005;
    public static final int identifying_length = 0x7f0b0006;
}
