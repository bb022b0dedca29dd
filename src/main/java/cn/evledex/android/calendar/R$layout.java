/*
 * Maps 225 layout names to fixed int identifiers, as public static final int fields with no
 * methods and no mutable state. Every identifier begins with the upper half 0x7f03, and the lower
 * half rises by one from 0x0000 to 0x00e0 in the alphabetical order of the names, so each name has
 * its own value. Names are grouped by their leading words, such as a_chat_, a_event_, a_im_ and
 * abc_, so related screens get neighbouring identifiers. A field holds only an identifier, and the
 * layout it names is found through that value.
 */
package cn.evledex.android.calendar;

/**
 * Every field is an int constant variable, so Java compiles its literal value into each place that
 * reads it, including switch labels and comparisons. After any value here changes, this class and
 * its readers must be rebuilt together. The class is final and cannot be extended.
 */
public final class R$layout {
    /**
     * The first field holds 0x7f030000 and the grid item below it holds 0x7f030001. This shows
     * that the lower half is the field's position in the sorted list, starting from zero.
     */
    public static final int a_account_region_item_grid = 0x7f030000;
    public static final int a_account_region_item_grid_item = 0x7f030001;
    public static final int a_alert_activity_alert = 0x7f030002;
    public static final int a_base_swipeback_layout = 0x7f030003;
    public static final int a_chat_activity_show_file = 0x7f030004;
    public static final int a_chat_activity_showvideo = 0x7f030005;
    public static final int a_chat_activity_testim = 0x7f030006;
    /**
     * The five a_chat_context_menu_for_ variants run from 0x7f030007 to 0x7f03000b, one each for
     * image, location, text, video and voice. The ids carry no kind of their own, so a caller that
     * picks a menu by message kind has to map that kind to the matching field.
     */
    public static final int a_chat_context_menu_for_image = 0x7f030007;
    public static final int a_chat_context_menu_for_location = 0x7f030008;
    public static final int a_chat_context_menu_for_text = 0x7f030009;
    public static final int a_chat_context_menu_for_video = 0x7f03000a;
    public static final int a_chat_context_menu_for_voice = 0x7f03000b;
    public static final int a_chat_expression_gridview = 0x7f03000c;
    public static final int a_chat_row_expression = 0x7f03000d;
    public static final int a_comment_activity_comment = 0x7f03000e;
    public static final int a_comment_item = 0x7f03000f;
    /**
     * The thirteen a_common_ names take 0x7f030010 through 0x7f03001c. The qustom dialog names are
     * spelled as shown, and any reference must use exactly that spelling to compile.
     */
    public static final int a_common_activity_crop_image = 0x7f030010;
    public static final int a_common_footer_wait = 0x7f030011;
    public static final int a_common_list_footer_loader_view = 0x7f030012;
    public static final int a_common_list_header_hint = 0x7f030013;
    public static final int a_common_loading_layout = 0x7f030014;
    public static final int a_common_loading_page = 0x7f030015;
    public static final int a_common_loadingprogress_layout = 0x7f030016;
    public static final int a_common_popup_menu_divider = 0x7f030017;
    public static final int a_common_popup_menu_item = 0x7f030018;
    public static final int a_common_qustom_dialog_layout = 0x7f030019;
    public static final int a_common_qustom_list_dialog_layout = 0x7f03001a;
    public static final int a_common_qustom_progress_dialog = 0x7f03001b;
    public static final int a_common_top_bar = 0x7f03001c;
    public static final int a_contact_activity_masstexting = 0x7f03001d;
    public static final int a_contact_activity_masstexting_item = 0x7f03001e;
    public static final int a_contact_activity_masstexting_label_item = 0x7f03001f;
    public static final int a_costdetail_activity = 0x7f030020;
    public static final int a_costdetail_detail_item = 0x7f030021;
    public static final int a_costdetail_menu_item = 0x7f030022;
    public static final int a_costdetail_theme_item = 0x7f030023;
    public static final int a_delete_pull_to_refresh_head = 0x7f030024;
    /**
     * The a_dragsort_activity_editeventinfo_ names for footer, header, header_padview, photo, text
     * and webhelp hold 0x7f030025 to 0x7f03002a. header_padview comes right after header because
     * it begins with the same letters and is longer.
     */
    public static final int a_dragsort_activity_editeventinfo_footer = 0x7f030025;
    public static final int a_dragsort_activity_editeventinfo_header = 0x7f030026;
    public static final int a_dragsort_activity_editeventinfo_header_padview = 0x7f030027;
    public static final int a_dragsort_activity_editeventinfo_photo = 0x7f030028;
    public static final int a_dragsort_activity_editeventinfo_text = 0x7f030029;
    public static final int a_dragsort_activity_editeventinfo_webhelp = 0x7f03002a;
    public static final int a_dragsort_activity_vieweritem = 0x7f03002b;
    public static final int a_dragsort_basic_image_viewer_aty = 0x7f03002c;
    public static final int a_dragsort_dslv_fragment_main = 0x7f03002d;
    /**
     * The 22 a_event_ names span 0x7f03002e to 0x7f030043. The activity layouts come first and the
     * dialog, picker and item layouts follow only because of alphabetical order.
     */
    public static final int a_event_activity_content = 0x7f03002e;
    public static final int a_event_activity_create = 0x7f03002f;
    public static final int a_event_activity_event_detail = 0x7f030030;
    public static final int a_event_activity_fee_desc = 0x7f030031;
    public static final int a_event_activity_reminder = 0x7f030032;
    public static final int a_event_activity_share = 0x7f030033;
    public static final int a_event_activity_show_qrcode = 0x7f030034;
    public static final int a_event_activity_signup_event = 0x7f030035;
    public static final int a_event_auto_complete_item = 0x7f030036;
    public static final int a_event_content_view_image = 0x7f030037;
    public static final int a_event_content_view_text = 0x7f030038;
    public static final int a_event_date_dialog_layout = 0x7f030039;
    public static final int a_event_date_picker = 0x7f03003a;
    public static final int a_event_date_time_picker = 0x7f03003b;
    public static final int a_event_date_time_show_layout = 0x7f03003c;
    public static final int a_event_repeat_layout = 0x7f03003d;
    public static final int a_event_schedule_item_layout = 0x7f03003e;
    public static final int a_event_select_event_type = 0x7f03003f;
    public static final int a_event_share_dialog_layout = 0x7f030040;
    public static final int a_event_share_option_item = 0x7f030041;
    public static final int a_event_signup_inputdialog = 0x7f030042;
    public static final int a_event_type_item = 0x7f030043;
    public static final int a_follow_activity_follow_list = 0x7f030044;
    public static final int a_follow_fragment_following = 0x7f030045;
    public static final int a_follow_widget_follow_item = 0x7f030046;
    public static final int a_im_chat_activity = 0x7f030047;
    /**
     * Received and sent layouts are separate ids. The four a_im_received_ names hold 0x7f030048 to
     * 0x7f03004b, and the four a_im_sent_ names follow at 0x7f03004c to 0x7f03004f, so
     * a_im_sent_message minus a_im_received_message is 4, the size of the received group. Deriving
     * one id from the other by adding 4 holds only while no name sorts between them, so each
     * should be referenced by its own field.
     */
    public static final int a_im_received_message = 0x7f030048;
    public static final int a_im_received_picture = 0x7f030049;
    public static final int a_im_received_voice = 0x7f03004a;
    public static final int a_im_received_vote = 0x7f03004b;
    public static final int a_im_sent_message = 0x7f03004c;
    public static final int a_im_sent_picture = 0x7f03004d;
    public static final int a_im_sent_voice = 0x7f03004e;
    public static final int a_im_sent_vote = 0x7f03004f;
    public static final int a_keepaccount_activity = 0x7f030050;
    public static final int a_keepaccount_inputdialog = 0x7f030051;
    public static final int a_keepaccount_item = 0x7f030052;
    public static final int a_main_activity_splash = 0x7f030053;
    public static final int a_main_app_guide = 0x7f030054;
    public static final int a_main_cal_main_layout = 0x7f030055;
    public static final int a_main_eventplaza_frgmt = 0x7f030056;
    public static final int a_main_eventplaza_list_item = 0x7f030057;
    /**
     * a_main_eventplaze_pop_list_item and a_main_eventplaza_list_item differ in one letter and
     * hold different ids, 0x7f030058 and 0x7f030057, so the two cannot stand in for each other.
     */
    public static final int a_main_eventplaze_pop_list_item = 0x7f030058;
    public static final int a_main_popup_listview = 0x7f030059;
    public static final int a_main_tab_layout = 0x7f03005a;
    public static final int a_mantu_photo_album = 0x7f03005b;
    public static final int a_mantu_photo_album_item = 0x7f03005c;
    public static final int a_mantu_photo_bucket = 0x7f03005d;
    public static final int a_mantu_photo_group = 0x7f03005e;
    public static final int a_mantu_photo_group_item = 0x7f03005f;
    public static final int a_mantu_photo_preview = 0x7f030060;
    public static final int a_mantu_top_bar = 0x7f030061;
    public static final int a_map_activity_navigation = 0x7f030062;
    public static final int a_map_activity_selectlocation = 0x7f030063;
    public static final int a_map_location_pop_layout = 0x7f030064;
    public static final int a_map_navi_dialog_layout = 0x7f030065;
    public static final int a_map_search_location_item = 0x7f030066;
    public static final int a_map_search_sug_location_item = 0x7f030067;
    public static final int a_msg_activity_message_detail = 0x7f030068;
    public static final int a_msg_activity_mycontacts_contacts_label_item = 0x7f030069;
    public static final int a_msg_event_fgmt = 0x7f03006a;
    public static final int a_msg_event_list_item = 0x7f03006b;
    public static final int a_msglist_fgmt = 0x7f03006c;
    public static final int a_msglist_item_chat = 0x7f03006d;
    public static final int a_msglist_item_draft = 0x7f03006e;
    public static final int a_msglist_item_event = 0x7f03006f;
    public static final int a_msglist_item_location = 0x7f030070;
    public static final int a_msglist_item_upload = 0x7f030071;
    public static final int a_msm_activity_msmsender = 0x7f030072;
    public static final int a_msm_activity_msmsender_item = 0x7f030073;
    public static final int a_msm_activity_mycontacts = 0x7f030074;
    public static final int a_msm_activity_mycontacts_addcontact_item = 0x7f030075;
    public static final int a_msm_activity_mycontacts_contacts_item = 0x7f030076;
    public static final int a_np_number_picker_with_selector_wheel = 0x7f030077;
    public static final int a_onefgmt_activity = 0x7f030078;
    public static final int a_participate_activity = 0x7f030079;
    public static final int a_participate_list_item = 0x7f03007a;
    public static final int a_participate_num_item = 0x7f03007b;
    public static final int a_personal_fragment = 0x7f03007c;
    public static final int a_personal_fragment_info = 0x7f03007d;
    public static final int a_personal_fragment_item = 0x7f03007e;
    public static final int a_personal_fragment_item_bg = 0x7f03007f;
    public static final int a_personal_fragment_item_top = 0x7f030080;
    public static final int a_personal_fragment_topmenu = 0x7f030081;
    public static final int a_plaza_pop_region_select = 0x7f030082;
    public static final int a_pns_activity_testpns = 0x7f030083;
    public static final int a_radar_activity = 0x7f030084;
    public static final int a_radar_user_pic = 0x7f030085;
    public static final int a_radar_user_pop_window = 0x7f030086;
    public static final int a_radar_user_pop_window_item = 0x7f030087;
    public static final int a_radar_user_sliding_item = 0x7f030088;
    public static final int a_scan_activity_qrcode_loginweb = 0x7f030089;
    public static final int a_scan_qr_code_scan = 0x7f03008a;
    public static final int a_setting_activity_about = 0x7f03008b;
    public static final int a_setting_activity_licences = 0x7f03008c;
    public static final int a_setting_activity_msg_setting = 0x7f03008d;
    public static final int a_setting_fb_activity_conversation = 0x7f03008e;
    public static final int a_setting_fb_list_item = 0x7f03008f;
    public static final int a_setting_layout = 0x7f030090;
    public static final int a_setting_option_about_us = 0x7f030091;
    public static final int a_setting_option_check_update = 0x7f030092;
    public static final int a_setting_option_msg_setting = 0x7f030093;
    public static final int a_setting_option_qr_scan = 0x7f030094;
    public static final int a_setting_option_radar = 0x7f030095;
    public static final int a_setting_option_user_feedback = 0x7f030096;
    public static final int a_sms_contacts_item = 0x7f030097;
    public static final int a_sms_input_nickname_layout = 0x7f030098;
    public static final int a_update_appupdate_dialog = 0x7f030099;
    public static final int a_update_dialog_layout = 0x7f03009a;
    /**
     * The digits in this name sort before letters, which is why it comes first among the
     * a_userinfo_ names. It is still an ordinary identifier, with the value 0x7f03009b.
     */
    public static final int a_userinfo_139_oauth_login = 0x7f03009b;
    public static final int a_userinfo_activity_edit = 0x7f03009c;
    public static final int a_userinfo_activity_find_pwd = 0x7f03009d;
    public static final int a_userinfo_activity_get_region = 0x7f03009e;
    public static final int a_userinfo_activity_login = 0x7f03009f;
    public static final int a_userinfo_activity_register = 0x7f0300a0;
    public static final int a_userinfo_activity_reset_pwd = 0x7f0300a1;
    public static final int a_userinfo_activity_show_user_info = 0x7f0300a2;
    public static final int a_userinfo_fragment_city_list = 0x7f0300a3;
    public static final int a_userinfo_fragment_edit_name = 0x7f0300a4;
    public static final int a_userinfo_fragment_edit_signature = 0x7f0300a5;
    public static final int a_userinfo_fragment_eventlist = 0x7f0300a6;
    public static final int a_userinfo_fragment_hobbies = 0x7f0300a7;
    public static final int a_userinfo_fragment_job = 0x7f0300a8;
    public static final int a_userinfo_fragment_province_list = 0x7f0300a9;
    public static final int a_userinfo_fragment_user_birthday = 0x7f0300aa;
    public static final int a_userinfo_item_title = 0x7f0300ab;
    public static final int a_userinfo_user_tag = 0x7f0300ac;
    public static final int a_userinfo_widget_event_item = 0x7f0300ad;
    public static final int a_userinfo_widget_industry_item = 0x7f0300ae;
    public static final int a_userinfo_widget_region_list_item = 0x7f0300af;
    public static final int a_userinfo_widget_user_edit_item = 0x7f0300b0;
    public static final int a_userinfo_widget_user_show_item = 0x7f0300b1;
    public static final int a_verify_activity_registration_simple = 0x7f0300b2;
    public static final int a_verify_activity_verify_applicant_card = 0x7f0300b3;
    public static final int a_verify_activity_verify_applicant_group = 0x7f0300b4;
    public static final int a_verify_applicant_activity = 0x7f0300b5;
    public static final int a_verify_applicant_reasondialog = 0x7f0300b6;
    public static final int a_verify_editregistration_activity = 0x7f0300b7;
    public static final int a_verify_editregistration_info = 0x7f0300b8;
    public static final int a_verify_registration_activity = 0x7f0300b9;
    public static final int a_verify_registration_add = 0x7f0300ba;
    public static final int a_verify_registration_card = 0x7f0300bb;
    /**
     * The two card styles are the consecutive ids 0x7f0300bc and 0x7f0300bd. Choosing a style at
     * run time means choosing one of these two fields.
     */
    public static final int a_verify_registration_card_style1 = 0x7f0300bc;
    public static final int a_verify_registration_card_style2 = 0x7f0300bd;
    public static final int a_verify_registration_warning = 0x7f0300be;
    public static final int a_verify_signup_submit_bottom_layout = 0x7f0300bf;
    /**
     * a_vote_activity_votedetail_card, at 0x7f0300c0, sorts ahead of a_votecreate_activity, at
     * 0x7f0300c1, because an underscore sorts before lowercase letters. The same rule orders every
     * underscore-joined name in this class.
     */
    public static final int a_vote_activity_votedetail_card = 0x7f0300c0;
    public static final int a_votecreate_activity = 0x7f0300c1;
    public static final int a_votecreate_option = 0x7f0300c2;
    public static final int a_votedetail_activity = 0x7f0300c3;
    public static final int a_votedetail_select_option = 0x7f0300c4;
    public static final int a_votedetail_show_option = 0x7f0300c5;
    /**
     * This field begins the abc_ block at 0x7f0300c6. Since 0xc6 is 198, exactly 198 a_ names sit
     * above it, holding 0x0000 through 0x00c5.
     */
    public static final int abc_action_bar_decor = 0x7f0300c6;
    public static final int abc_action_bar_decor_include = 0x7f0300c7;
    public static final int abc_action_bar_decor_overlay = 0x7f0300c8;
    public static final int abc_action_bar_home = 0x7f0300c9;
    public static final int abc_action_bar_tab = 0x7f0300ca;
    public static final int abc_action_bar_tabbar = 0x7f0300cb;
    public static final int abc_action_bar_title_item = 0x7f0300cc;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f0300cd;
    public static final int abc_action_menu_item_layout = 0x7f0300ce;
    public static final int abc_action_menu_layout = 0x7f0300cf;
    public static final int abc_action_mode_bar = 0x7f0300d0;
    public static final int abc_action_mode_close_item = 0x7f0300d1;
    public static final int abc_activity_chooser_view = 0x7f0300d2;
    public static final int abc_activity_chooser_view_include = 0x7f0300d3;
    public static final int abc_activity_chooser_view_list_item = 0x7f0300d4;
    public static final int abc_expanded_menu_layout = 0x7f0300d5;
    public static final int abc_list_menu_item_checkbox = 0x7f0300d6;
    public static final int abc_list_menu_item_icon = 0x7f0300d7;
    public static final int abc_list_menu_item_layout = 0x7f0300d8;
    public static final int abc_list_menu_item_radio = 0x7f0300d9;
    public static final int abc_popup_menu_item_layout = 0x7f0300da;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0300db;
    public static final int abc_search_view = 0x7f0300dc;
    public static final int abc_simple_decor = 0x7f0300dd;
    /**
     * notification and support_simple_spinner_dropdown_item have no a_ or abc_ prefix. Their first
     * letters sort after abc_, so they take 0x7f0300de and 0x7f0300df.
     */
    public static final int notification = 0x7f0300de;
    public static final int support_simple_spinner_dropdown_item = 0x7f0300df;
    /**
     * The last field holds 0x7f0300e0. Since 0xe0 is 224 and the count starts at zero, the class
     * holds 225 identifiers.
     */
    public static final int umeng_common_download_notification = 0x7f0300e0;
}
