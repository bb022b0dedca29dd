/*
 * Gives each array resource of the app an int ID, the value passed to calls such as
 * Resources.getStringArray or getIntArray to read that array.
 */
package cn.evledex.android.calendar;

/**
 * IDs run from 0x7F060000 (2131099648) to 0x7F060011 (2131099665), one per name in alphabetical
 * order, and type byte 0x06 keeps them apart from the IDs of the other resource kinds.
 */
public final class R$array {
    public static final int a_main_event_plaza_sort = 2131099648;
    public static final int a_main_filter_expire = 2131099649;
    public static final int astros = 2131099650;
    public static final int caixi_group = 2131099651;
    public static final int cx_repeat_type_value = 2131099652;
    public static final int drag_init_mode_labels = 2131099653;
    public static final int enables_labels = 2131099654;
    public static final int event_repeat_frequency = 2131099655;
    public static final int interval_week = 2131099656;
    public static final int participant_operate_menu = 2131099657;
    public static final int remove_mode_labels = 2131099658;
    public static final int schedule_duration_keys = 2131099659;
    public static final int schedule_duration_values = 2131099660;
    public static final int schedule_remind_keys = 2131099661;
    public static final int schedule_remind_values = 2131099662;
    public static final int shichen_group = 2131099663;
    public static final int weekly_desc_group = 2131099664;
    public static final int weekly_workday_group = 2131099665;
}
