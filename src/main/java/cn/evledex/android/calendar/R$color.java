/*
 * Gives each color resource of the app an int ID, the key for lookups such as Resources.getColor
 * or getColorStateList, which return the defined color or color list. All IDs share package byte
 * 0x7F and type byte 0x08, so none can equal an animation, array, attribute or bool ID from the
 * sibling classes, whose type bytes are 0x04, 0x06, 0x01 and 0x07.
 */
package cn.evledex.android.calendar;

/**
 * Each field is a literal static final int, so callers pay no lookup to read it and may use it
 * wherever Java demands a constant expression, such as a switch case label.
 */
public final class R$color {
    /**
     * Entry 0 is 2131230720 = 0x7F080000, and the following names rise by one each, so
     * a_contact_color_ffffff is 0x7F080001. A hex-like suffix is only part of a name; the color
     * actually returned comes from the resource definition, not from the field name.
     */
    public static final int a_contact_color_f0f1ee = 2131230720;
    public static final int a_contact_color_ffffff = 2131230721;
    public static final int a_contact_textcolor_333333 = 2131230722;
    public static final int a_contact_textcolor_7e7e7e = 2131230723;
    public static final int a_contact_textcolor_a1a1a1 = 2131230724;
    public static final int a_mantu_topbar_color = 2131230725;
    public static final int a_msg_emptyview_text_color = 2131230726;
    public static final int a_msg_event_listitem_title = 2131230727;
    public static final int a_msg_event_listitem_title_1 = 2131230728;
    public static final int a_msg_event_listitem_title_bg_pressed = 2131230729;
    /**
     * a_msg_event_listitem_title_selector sits in alphabetical place but holds 2131230868, entry
     * 0x94 (148). This leaves its neighbours a_msg_event_listitem_title_bg_pressed (entry 9) and
     * a_participate_a1a1a1 (entry 10) consecutive.
     */
    public static final int a_msg_event_listitem_title_selector = 2131230868;
    public static final int a_participate_a1a1a1 = 2131230730;
    public static final int a_personal_item_bg_16cc96 = 2131230731;
    public static final int a_personal_item_bg_f1f1f1 = 2131230732;
    public static final int a_personal_item_bg_fcfcfc = 2131230733;
    public static final int a_personal_item_linecolor_e1e1e1 = 2131230734;
    public static final int a_personal_item_linecolor_e7e7e7 = 2131230735;
    public static final int a_personal_textcolor_555454 = 2131230736;
    public static final int a_personal_textcolor_6b6b6b = 2131230737;
    public static final int a_personal_textcolor_76d676 = 2131230738;
    public static final int a_personal_textcolor_a1a1a1 = 2131230739;
    public static final int a_personal_textcolor_b3b3b3 = 2131230740;
    public static final int a_personal_textcolor_bebebe = 2131230741;
    public static final int a_personal_textcolor_cecece = 2131230742;
    public static final int a_personal_textcolor_ffffff = 2131230743;
    public static final int a_plaza_pop_list_item_selected_bg = 2131230744;
    public static final int a_radar_loading_bg = 2131230745;
    public static final int a_userinfo_bottom_btn_normal = 2131230746;
    public static final int a_userinfo_bottom_btn_press = 2131230747;
    /**
     * abc_search_url_text_holo likewise takes the last entry, 2131230869 or 0x95 (149), outside
     * the run of abc_search_url_text_normal, _pressed and _selected at entries 28 to 30. As a
     * result, the highest color ID does not belong to white_transparent (entry 147), the
     * alphabetically last name.
     */
    public static final int abc_search_url_text_holo = 2131230869;
    public static final int abc_search_url_text_normal = 2131230748;
    public static final int abc_search_url_text_pressed = 2131230749;
    public static final int abc_search_url_text_selected = 2131230750;
    public static final int add_alert_bg_normal = 2131230751;
    public static final int add_alert_bg_pressed = 2131230752;
    public static final int add_event_bg = 2131230753;
    public static final int add_event_press_bg = 2131230754;
    public static final int all_day_normal = 2131230755;
    public static final int all_day_selected = 2131230756;
    public static final int app_background = 2131230757;
    /**
     * background here is a color ID, distinct from the attribute of the same name in R$attr
     * (2130772041); the enclosing class, not the name, decides which kind of resource a field
     * refers to.
     */
    public static final int background = 2131230758;
    public static final int background_tab_pressed = 2131230759;
    public static final int black_desc = 2131230760;
    public static final int black_overlay = 2131230761;
    public static final int black_second_desc = 2131230762;
    public static final int blue_button_unclick = 2131230763;
    public static final int btn_gray_normal = 2131230764;
    public static final int c_msg_event_listitem_eventname = 2131230765;
    public static final int c_msg_event_listitem_time = 2131230766;
    public static final int c_msg_event_listitem_warning = 2131230767;
    public static final int c_msg_listitem_description_text = 2131230768;
    public static final int c_msg_listitem_progress_color = 2131230769;
    public static final int c_msg_listitem_time_text = 2131230770;
    public static final int c_msg_listitem_title_text = 2131230771;
    public static final int caldroid_darker_gray = 2131230772;
    public static final int caldroid_holo_blue_light = 2131230773;
    public static final int caldroid_lighter_gray = 2131230774;
    public static final int caldroid_sky_blue = 2131230775;
    public static final int caldroid_white = 2131230776;
    public static final int calendar_background = 2131230777;
    public static final int calendar_item_issubcribe = 2131230778;
    public static final int calendar_item_subcribe_text = 2131230779;
    public static final int calendar_item_summary = 2131230780;
    public static final int calendar_item_summary_press = 2131230781;
    public static final int calendar_item_title = 2131230782;
    public static final int calendar_item_title_press = 2131230783;
    public static final int calendar_item_unsubcribe = 2131230784;
    public static final int calendar_list_driver = 2131230785;
    public static final int calendar_topbar_text = 2131230786;
    public static final int cancel_alert_bg_normal = 2131230787;
    public static final int cancel_alert_bg_pressed = 2131230788;
    public static final int cell_holiday_bg = 2131230789;
    public static final int cell_work_bg = 2131230790;
    public static final int coloured_label = 2131230791;
    public static final int common_bg = 2131230792;
    public static final int common_btn_bg_press = 2131230793;
    public static final int common_btn_text_normal = 2131230794;
    public static final int common_btn_text_press = 2131230795;
    public static final int common_main_color_bg = 2131230796;
    public static final int common_main_text = 2131230797;
    public static final int common_popupwindow_mask = 2131230798;
    public static final int common_supplement_text = 2131230799;
    public static final int content_text = 2131230800;
    public static final int content_text_hint = 2131230801;
    public static final int content_text_warning = 2131230802;
    public static final int costdetail_banner_bg = 2131230803;
    public static final int create_commmon_text = 2131230804;
    public static final int cx_default_text_color = 2131230805;
    public static final int date_picker_btn_press = 2131230806;
    public static final int divider_horizontal = 2131230807;
    public static final int divider_line = 2131230808;
    public static final int divider_line_second = 2131230809;
    public static final int event_detail_layout_bg = 2131230810;
    public static final int event_item_expire_text = 2131230811;
    public static final int event_item_text = 2131230812;
    public static final int feedback_msg_text = 2131230813;
    public static final int green_button_unclick = 2131230814;
    public static final int green_home = 2131230815;
    /**
     * holo_blue_light (2131230816) and caldroid_holo_blue_light (2131230773) are separate
     * resources, and the platform's android.R.color.holo_blue_light is a third ID, so the field
     * used decides which color is read.
     */
    public static final int holo_blue_light = 2131230816;
    public static final int im_text_color_black = 2131230817;
    public static final int im_text_color_green = 2131230818;
    public static final int im_text_color_white = 2131230819;
    public static final int item_normal = 2131230820;
    public static final int item_normal_bg = 2131230821;
    public static final int item_press_bg = 2131230822;
    public static final int item_press_text = 2131230823;
    public static final int item_pressed = 2131230824;
    public static final int label_text = 2131230825;
    public static final int list_divider = 2131230826;
    public static final int list_divider_deep = 2131230827;
    public static final int list_item_is_subcribe = 2131230828;
    public static final int main_bg = 2131230829;
    public static final int message_btn_normal_background = 2131230830;
    public static final int message_detail_description_text = 2131230831;
    public static final int message_detail_reject_btn_background = 2131230832;
    public static final int message_detail_title_text = 2131230833;
    public static final int message_popup_bg = 2131230834;
    public static final int month_view_bg = 2131230835;
    public static final int orange = 2131230836;
    public static final int phonenumber = 2131230837;
    public static final int pop_menu_press = 2131230838;
    public static final int popmenu_disable_text = 2131230839;
    public static final int popupwindow_view_bg = 2131230840;
    public static final int possible_result_points = 2131230841;
    public static final int result_view = 2131230842;
    public static final int schedule_item_text_normal = 2131230843;
    public static final int schedule_item_text_selected = 2131230844;
    public static final int search_sug_item_normal_bg = 2131230845;
    public static final int search_sug_item_pressed_bg = 2131230846;
    public static final int setting_login_desc = 2131230847;
    public static final int setting_login_title = 2131230848;
    public static final int setting_no_login_desc = 2131230849;
    public static final int setting_no_login_title = 2131230850;
    public static final int setting_optin_press = 2131230851;
    public static final int theme_item_press_bg = 2131230852;
    public static final int top_bar_bg = 2131230853;
    public static final int top_bar_label_text = 2131230854;
    /**
     * transparent is the app's own color ID, 2131230855, separate from
     * android.R.color.transparent, and transparent_per30 is a further resource at the next entry.
     */
    public static final int transparent = 2131230855;
    public static final int transparent_per30 = 2131230856;
    public static final int update_dialog_btn_bg_pressed = 2131230857;
    public static final int update_dialog_btn_text = 2131230858;
    public static final int update_dialog_line = 2131230859;
    public static final int user_info_text_black = 2131230860;
    public static final int user_info_text_gray = 2131230861;
    public static final int viewfinder_frame = 2131230862;
    public static final int viewfinder_mask = 2131230863;
    public static final int votedetail_bg = 2131230864;
    /**
     * white, white_bg and white_transparent are three distinct IDs at entries 145, 146 and 147, so
     * a lookup by one never yields another, even if they define the same color.
     */
    public static final int white = 2131230865;
    public static final int white_bg = 2131230866;
    public static final int white_transparent = 2131230867;
}
