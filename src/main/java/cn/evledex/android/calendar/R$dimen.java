/*
 * Maps 130 dimension names to fixed int identifiers, one public static final int field per name,
 * with no methods and no mutable state. Every identifier begins with the upper half 0x7f0a. The
 * lower half rises by one, from 0x0000 to 0x0081, in the same alphabetical order as the names, so
 * no two fields hold the same value. A field holds only an identifier and never a size, so
 * whatever a name suggests about a size is not stored here.
 */
package cn.evledex.android.calendar;

/**
 * The class is final, so it cannot be subclassed. Every field is a static final int set from a
 * literal, which makes it a constant variable that Java copies into each class reading it at
 * compile time. A changed value here therefore reaches already compiled readers only after they
 * are recompiled as well.
 */
public final class R$dimen {
    /**
     * The 16 in the name is not the stored value. This field holds 0x7f0a0000, the first
     * identifier in the class, and the 18 and 20 variants below take the next two values,
     * 0x7f0a0001 and 0x7f0a0002.
     */
    public static final int a_contact_textsize_16 = 0x7f0a0000;
    public static final int a_contact_textsize_18 = 0x7f0a0001;
    public static final int a_contact_textsize_20 = 0x7f0a0002;
    public static final int a_personal_textsize_10 = 0x7f0a0003;
    public static final int a_personal_textsize_12 = 0x7f0a0004;
    public static final int a_personal_textsize_14 = 0x7f0a0005;
    public static final int a_personal_textsize_16 = 0x7f0a0006;
    public static final int a_personal_textsize_18 = 0x7f0a0007;
    public static final int a_personal_textsize_20 = 0x7f0a0008;
    public static final int a_radar_sliding_user_pic_size = 0x7f0a0009;
    public static final int a_radar_slidingdrawer_margin_bottom = 0x7f0a000a;
    /**
     * The eight a_text_size_*px names take the eight consecutive values 0x7f0a000b to 0x7f0a0012.
     * The pixel figure is part of the name only and cannot be read back from the field, so a
     * larger size means picking a different field, not adding to this one.
     */
    public static final int a_text_size_15px = 0x7f0a000b;
    public static final int a_text_size_16px = 0x7f0a000c;
    public static final int a_text_size_18px = 0x7f0a000d;
    public static final int a_text_size_20px = 0x7f0a000e;
    public static final int a_text_size_22px = 0x7f0a000f;
    public static final int a_text_size_24px = 0x7f0a0010;
    public static final int a_text_size_26px = 0x7f0a0011;
    public static final int a_text_size_30px = 0x7f0a0012;
    public static final int a_userinfo_item_height = 0x7f0a0013;
    public static final int a_userinfo_item_left_right_margin = 0x7f0a0014;
    public static final int a_userinfo_item_spacing = 0x7f0a0015;
    public static final int a_userinfo_item_top_bottom_margin = 0x7f0a0016;
    public static final int a_userinfo_page_spacing = 0x7f0a0017;
    /**
     * The abc_ names start at 0x7f0a0018, whose lower half is 24. That matches the 24 a_ fields
     * above, which hold 0x0000 through 0x0017, and alphabetical order is what places these names
     * after them.
     */
    public static final int abc_action_bar_default_height = 0x7f0a0018;
    public static final int abc_action_bar_icon_vertical_padding = 0x7f0a0019;
    public static final int abc_action_bar_progress_bar_size = 0x7f0a001a;
    public static final int abc_action_bar_stacked_max_height = 0x7f0a001b;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0a001c;
    public static final int abc_action_bar_subtitle_bottom_margin = 0x7f0a001d;
    public static final int abc_action_bar_subtitle_text_size = 0x7f0a001e;
    public static final int abc_action_bar_subtitle_top_margin = 0x7f0a001f;
    public static final int abc_action_bar_title_text_size = 0x7f0a0020;
    public static final int abc_action_button_min_width = 0x7f0a0021;
    public static final int abc_config_prefDialogWidth = 0x7f0a0022;
    public static final int abc_dropdownitem_icon_width = 0x7f0a0023;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0a0024;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0a0025;
    public static final int abc_panel_menu_list_width = 0x7f0a0026;
    public static final int abc_search_view_preferred_width = 0x7f0a0027;
    public static final int abc_search_view_text_min_width = 0x7f0a0028;
    public static final int account_edit_height = 0x7f0a0029;
    public static final int account_text_size = 0x7f0a002a;
    public static final int actionbar_menu_padding = 0x7f0a002b;
    public static final int activity_horizontal_margin = 0x7f0a002c;
    public static final int activity_vertical_margin = 0x7f0a002d;
    public static final int add_event_height = 0x7f0a002e;
    public static final int add_event_height_1 = 0x7f0a002f;
    public static final int alert_dialog_button_bar_height = 0x7f0a0030;
    public static final int alert_dialog_title_height = 0x7f0a0031;
    public static final int app_guide_paddingtop = 0x7f0a0032;
    public static final int bold_line_height = 0x7f0a0033;
    public static final int bottom_button_height = 0x7f0a0034;
    public static final int bottom_button_width = 0x7f0a0035;
    public static final int bucket_photo_item = 0x7f0a0036;
    public static final int bucket_select_item = 0x7f0a0037;
    public static final int c_msg_event_listitem_height = 0x7f0a0038;
    public static final int c_msg_event_listitem_logo_text = 0x7f0a0039;
    public static final int c_msg_event_listitem_logo_top = 0x7f0a003a;
    public static final int c_msg_event_listitem_padding_lr = 0x7f0a003b;
    public static final int c_msg_event_listitem_time_bottom = 0x7f0a003c;
    public static final int c_msg_event_listitem_title_top = 0x7f0a003d;
    public static final int c_msg_listitem_logo_text = 0x7f0a003e;
    public static final int c_msg_listitem_tb_text = 0x7f0a003f;
    public static final int c_msg_listitem_texts = 0x7f0a0040;
    public static final int c_msg_listitem_unread_padding = 0x7f0a0041;
    public static final int c_msg_listitem_unreadlogo_text = 0x7f0a0042;
    public static final int calendar_title_padding = 0x7f0a0043;
    public static final int common_container_padding = 0x7f0a0044;
    public static final int common_create_schedule_side_padding = 0x7f0a0045;
    public static final int common_title_bar_height = 0x7f0a0046;
    public static final int contact_item_height = 0x7f0a0047;
    public static final int content_display_height = 0x7f0a0048;
    public static final int date_detail_bar_height = 0x7f0a0049;
    public static final int dialog_button_height = 0x7f0a004a;
    /**
     * The major and minor fixed dialog heights and widths are four separate identifiers,
     * 0x7f0a004b through 0x7f0a004e. Code that chooses between them must select the field itself,
     * because no shared value or offset encodes the choice.
     */
    public static final int dialog_fixed_height_major = 0x7f0a004b;
    public static final int dialog_fixed_height_minor = 0x7f0a004c;
    public static final int dialog_fixed_width_major = 0x7f0a004d;
    public static final int dialog_fixed_width_minor = 0x7f0a004e;
    public static final int dialog_title_height = 0x7f0a004f;
    /**
     * dip_40 holds 0x7f0a0050 and dip_56 holds the next value, 0x7f0a0051. The number after the
     * underscore is not what reading the field returns.
     */
    public static final int dip_40 = 0x7f0a0050;
    public static final int dip_56 = 0x7f0a0051;
    public static final int edit_height = 0x7f0a0052;
    public static final int event_share_grid_spacing = 0x7f0a0053;
    public static final int four_word_button_width = 0x7f0a0054;
    public static final int im_margin_chat_activity = 0x7f0a0055;
    public static final int im_margin_content_to_nickname = 0x7f0a0056;
    public static final int im_margin_nickname_to_head = 0x7f0a0057;
    public static final int im_margin_status_to_content = 0x7f0a0058;
    public static final int im_margin_to_top = 0x7f0a0059;
    public static final int invite_edit_item_height = 0x7f0a005a;
    public static final int invite_item_height = 0x7f0a005b;
    public static final int item_album_height = 0x7f0a005c;
    public static final int item_height = 0x7f0a005d;
    public static final int item_terms_height = 0x7f0a005e;
    public static final int line_height = 0x7f0a005f;
    public static final int line_width = 0x7f0a0060;
    public static final int list_dialog_item_height = 0x7f0a0061;
    public static final int list_dialog_padding = 0x7f0a0062;
    public static final int list_footer_loader_view_height = 0x7f0a0063;
    public static final int list_hintview_height = 0x7f0a0064;
    public static final int list_hintview_icontotext = 0x7f0a0065;
    public static final int list_hintview_txt_width = 0x7f0a0066;
    public static final int menu_width = 0x7f0a0067;
    public static final int project_thumb_side = 0x7f0a0068;
    public static final int quick_bar_height = 0x7f0a0069;
    public static final int schedule_option_cell_width = 0x7f0a006a;
    public static final int shadow_width = 0x7f0a006b;
    public static final int share_item_height = 0x7f0a006c;
    public static final int size_avatar = 0x7f0a006d;
    public static final int slidingmenu_offset = 0x7f0a006e;
    public static final int smartbar_height = 0x7f0a006f;
    /**
     * The four text_line_spacing names take 0x7f0a0070 to 0x7f0a0073 by name order, so
     * text_line_spacing_extra_double sorts after text_line_spacing_extra and gets the higher id.
     */
    public static final int text_line_spacing = 0x7f0a0070;
    public static final int text_line_spacing_big = 0x7f0a0071;
    public static final int text_line_spacing_extra = 0x7f0a0072;
    public static final int text_line_spacing_extra_double = 0x7f0a0073;
    /**
     * The textsize_ names are ordered alphabetically, not by size, so textsize_tiny gets the
     * highest id, 0x7f0a007a, and textsize_big the lowest, 0x7f0a0074. Comparing these ids says
     * nothing about which size is larger.
     */
    public static final int textsize_big = 0x7f0a0074;
    public static final int textsize_huge = 0x7f0a0075;
    public static final int textsize_larger = 0x7f0a0076;
    public static final int textsize_little = 0x7f0a0077;
    public static final int textsize_middle = 0x7f0a0078;
    public static final int textsize_small = 0x7f0a0079;
    public static final int textsize_tiny = 0x7f0a007a;
    public static final int title_bar_divider_height = 0x7f0a007b;
    public static final int topbar_height = 0x7f0a007c;
    public static final int update_dialog_width = 0x7f0a007d;
    public static final int userpic_bg_size = 0x7f0a007e;
    public static final int userpic_rectanle_size = 0x7f0a007f;
    public static final int userpic_size = 0x7f0a0080;
    /**
     * This last field holds 0x7f0a0081. Since 0x81 is 129 and the count starts at zero, the class
     * has 130 fields.
     */
    public static final int week_height = 0x7f0a0081;
}
