/*
 * Maps every string resource name to a fixed 32-bit Android resource id, so callers pass an int
 * such as a_event_add_event to the platform's resource lookups instead of a name. All 730 fields
 * share the high half 0x7f0c and take low halves 0x0000 through 0x02d9 in one dense run, one step
 * per field with no gaps or repeats. The fields are ordered by the character codes of their names,
 * and the low half of each id equals that field's position in that order. There is no state and no
 * code path; the values are compile-time constants read directly by the code that uses them.
 */
package cn.evledex.android.calendar;

/** String resource ids. */
public final class R$string {
  /**
   * First entry, index 0, decimal 2131492864. It sorts ahead of every a_ name because the
   * underscore is character 0x5F and lowercase a is 0x61. It is a separate entry from the field
   * named me further down, which has index 642. A caller that picks one in place of the other
   * reaches a different string.
   */
  public static final int _me_ = 0x7f0c0000;
  /**
   * Each id splits into three parts. The top byte is 0x7f, the package byte Android uses for an
   * app's own resources. The next byte, 0x0c, is shared by every field here. The low 16 bits are
   * the entry index. For this field, id >>> 24 gives 127, (id >>> 16) & 0xFF gives 12, and id &
   * 0xFFFF gives 1. Because the top byte is below 0x80, every id here is a positive int.
   */
  public static final int a_common_network_refresh = 0x7f0c0001;
  /**
   * The fields are static final ints set from constant expressions, so Java copies their values
   * into each class that reads them when that class is compiled. If a value here changes, any
   * class compiled against the old number keeps the old number until it is recompiled. Being
   * constants, the fields can also serve as case labels in a switch over an id.
   */
  public static final int a_confirm_content_changed = 0x7f0c0002;
  /**
   * The a_contact_ names form a block of six entries with indices 3 to 8 (0x0003 to 0x0008).
   * a_content_edit_hint follows them at index 9 because "contac" and "conten" first differ at a
   * versus e.
   */
  public static final int a_contact_data_nophone = 0x7f0c0003;
  public static final int a_contact_data_overdate = 0x7f0c0004;
  public static final int a_contact_item_nophone = 0x7f0c0005;
  public static final int a_contact_menu_checkall = 0x7f0c0006;
  public static final int a_contact_menu_send = 0x7f0c0007;
  public static final int a_contact_title = 0x7f0c0008;
  public static final int a_content_edit_hint = 0x7f0c0009;
  /**
   * The a_costdetail_ block has five entries with indices 10 to 14 (0x000a to 0x000e). The low
   * half is written in hex, so the index after 0x0009 is 0x000a, not 0x0010.
   */
  public static final int a_costdetail_cost = 0x7f0c000a;
  public static final int a_costdetail_detail = 0x7f0c000b;
  public static final int a_costdetail_keepaccounts = 0x7f0c000c;
  public static final int a_costdetail_no_describe = 0x7f0c000d;
  public static final int a_costdetail_title = 0x7f0c000e;
  /**
   * a_day, index 15, comes before a_default_account_name because "a_da" sorts below "a_de". The
   * three a_default_ entries then take indices 16 to 18.
   */
  public static final int a_day = 0x7f0c000f;
  public static final int a_default_account_name = 0x7f0c0010;
  public static final int a_default_account_type = 0x7f0c0011;
  public static final int a_default_calendar = 0x7f0c0012;
  /**
   * a_delete, index 19, follows the a_default_ names because at the fifth character f (0x66) sorts
   * below l (0x6C).
   */
  public static final int a_delete = 0x7f0c0013;
  public static final int a_doing = 0x7f0c0014;
  public static final int a_done = 0x7f0c0015;
  /**
   * The ordering is by raw character code and is case-sensitive. That is why this name, with
   * uppercase I (0x49), comes before a_event_accept_failed, which has lowercase a (0x61) in the
   * same position. It begins the a_event_ block, which holds 129 entries with indices 22 through
   * 150 (0x16 through 0x96), the largest run in the class.
   */
  public static final int a_event_I_want_signup = 0x7f0c0016;
  public static final int a_event_accept_failed = 0x7f0c0017;
  public static final int a_event_accept_failed_by_full_players = 0x7f0c0018;
  /**
   * Worked example: 0x19 is 25, so this is the 26th field, and its decimal id is 2131492864 + 25 =
   * 2131492889. A decimal id seen in a log maps back to a field the same way. Subtract 2131492864
   * and count that many fields down from the top.
   */
  public static final int a_event_add_event = 0x7f0c0019;
  public static final int a_event_address = 0x7f0c001a;
  public static final int a_event_address_colon = 0x7f0c001b;
  public static final int a_event_address_not_empty = 0x7f0c001c;
  public static final int a_event_btn_canceled = 0x7f0c001d;
  public static final int a_event_btn_ended = 0x7f0c001e;
  public static final int a_event_btn_started = 0x7f0c001f;
  public static final int a_event_cancel_event = 0x7f0c0020;
  public static final int a_event_cancel_event_failed = 0x7f0c0021;
  public static final int a_event_canceled = 0x7f0c0022;
  public static final int a_event_canceled_notification = 0x7f0c0023;
  public static final int a_event_cell_holiday = 0x7f0c0024;
  public static final int a_event_cell_work = 0x7f0c0025;
  public static final int a_event_confirm_cancel_event = 0x7f0c0026;
  public static final int a_event_confirm_cancel_signup = 0x7f0c0027;
  public static final int a_event_confirm_delete_schedule = 0x7f0c0028;
  public static final int a_event_confirm_exit_event = 0x7f0c0029;
  public static final int a_event_contact_phone = 0x7f0c002a;
  public static final int a_event_copied_clipboard = 0x7f0c002b;
  /**
   * When one name is a prefix of another, the shorter name sorts first. So a_event_copy_event
   * takes index 44 and a_event_copy_event_id takes index 45.
   */
  public static final int a_event_copy_event = 0x7f0c002c;
  public static final int a_event_copy_event_id = 0x7f0c002d;
  public static final int a_event_copy_link = 0x7f0c002e;
  public static final int a_event_copy_qrcode = 0x7f0c002f;
  public static final int a_event_create_event_exit_confirm = 0x7f0c0030;
  public static final int a_event_create_event_success = 0x7f0c0031;
  public static final int a_event_daily_desc = 0x7f0c0032;
  public static final int a_event_default_signup_num = 0x7f0c0033;
  public static final int a_event_discuss_msg_setting = 0x7f0c0034;
  public static final int a_event_draft_msg_tips = 0x7f0c0035;
  public static final int a_event_edit = 0x7f0c0036;
  public static final int a_event_edit_event = 0x7f0c0037;
  public static final int a_event_edit_event_exit_confirm = 0x7f0c0038;
  public static final int a_event_edit_not_normal_exit = 0x7f0c0039;
  public static final int a_event_edit_reminder = 0x7f0c003a;
  public static final int a_event_edit_repeat = 0x7f0c003b;
  public static final int a_event_event_checking = 0x7f0c003c;
  public static final int a_event_event_detail = 0x7f0c003d;
  public static final int a_event_event_introduction = 0x7f0c003e;
  /**
   * a_event_event_no_exist (index 63) and a_event_event_not_exist (index 64) differ by one
   * character yet are separate entries with separate ids. Code that names one reaches only that
   * entry, and nothing here links the two.
   */
  public static final int a_event_event_no_exist = 0x7f0c003f;
  public static final int a_event_event_not_exist = 0x7f0c0040;
  public static final int a_event_event_qrcode = 0x7f0c0041;
  public static final int a_event_event_signup = 0x7f0c0042;
  /**
   * a_event_eventsign_not_exist sorts after every a_event_event_ name because, right after
   * "event", the underscore (0x5F) is lower than s (0x73).
   */
  public static final int a_event_eventsign_not_exist = 0x7f0c0043;
  public static final int a_event_exit_invite = 0x7f0c0044;
  public static final int a_event_failed_by_event_status_changed = 0x7f0c0045;
  public static final int a_event_fee_colon = 0x7f0c0046;
  public static final int a_event_fee_desc = 0x7f0c0047;
  public static final int a_event_fee_desc_hint = 0x7f0c0048;
  public static final int a_event_fee_hint_default = 0x7f0c0049;
  public static final int a_event_fee_unit = 0x7f0c004a;
  public static final int a_event_fee_unit_blank = 0x7f0c004b;
  public static final int a_event_find = 0x7f0c004c;
  public static final int a_event_gather_address = 0x7f0c004d;
  public static final int a_event_gather_address_colon = 0x7f0c004e;
  public static final int a_event_gather_info = 0x7f0c004f;
  public static final int a_event_gather_time = 0x7f0c0050;
  /**
   * Names that share a long prefix stay in code order past the shared part. a_event_gather_time is
   * index 80, a_event_gather_time_cannot_after_start is 81, and a_event_gather_time_colon is 82,
   * because c and then a-versus-o decide the order.
   */
  public static final int a_event_gather_time_cannot_after_start = 0x7f0c0051;
  public static final int a_event_gather_time_colon = 0x7f0c0052;
  public static final int a_event_gen_qrcode_failed = 0x7f0c0053;
  public static final int a_event_html_colon = 0x7f0c0054;
  public static final int a_event_initiate = 0x7f0c0055;
  public static final int a_event_initiator_hint = 0x7f0c0056;
  public static final int a_event_input_event_id = 0x7f0c0057;
  public static final int a_event_input_signup_num = 0x7f0c0058;
  public static final int a_event_input_theme = 0x7f0c0059;
  public static final int a_event_join_event = 0x7f0c005a;
  public static final int a_event_limit_persons = 0x7f0c005b;
  public static final int a_event_max_person_values_illegal = 0x7f0c005c;
  public static final int a_event_monthly_desc = 0x7f0c005d;
  public static final int a_event_need_check = 0x7f0c005e;
  public static final int a_event_net_disable_saved_draft = 0x7f0c005f;
  public static final int a_event_no_need_check = 0x7f0c0060;
  public static final int a_event_no_title = 0x7f0c0061;
  /**
   * Inside the run from a_event_need_check to a_event_not_conent, "need" sorts before "net" (e
   * versus t), "net" before "no_" (e versus o), and "no_" before "not" (underscore versus t). That
   * gives indices 94 through 98 in that order.
   */
  public static final int a_event_not_conent = 0x7f0c0062;
  public static final int a_event_once_desc = 0x7f0c0063;
  public static final int a_event_or = 0x7f0c0064;
  public static final int a_event_persons_limit = 0x7f0c0065;
  public static final int a_event_persons_unit = 0x7f0c0066;
  public static final int a_event_phone_input_illegal = 0x7f0c0067;
  public static final int a_event_players_html_text = 0x7f0c0068;
  public static final int a_event_prepay = 0x7f0c0069;
  public static final int a_event_prepay_format_show = 0x7f0c006a;
  public static final int a_event_prepay_format_submit = 0x7f0c006b;
  public static final int a_event_put_event_failed_cancel = 0x7f0c006c;
  public static final int a_event_put_event_failed_comment = 0x7f0c006d;
  public static final int a_event_qrcode = 0x7f0c006e;
  public static final int a_event_qrcode_loading_failed = 0x7f0c006f;
  public static final int a_event_reject_failed = 0x7f0c0070;
  public static final int a_event_save_qrcode_sdcard = 0x7f0c0071;
  public static final int a_event_save_qrcode_success = 0x7f0c0072;
  public static final int a_event_scan_qrcode_join_event = 0x7f0c0073;
  public static final int a_event_search_event_id = 0x7f0c0074;
  public static final int a_event_search_event_none = 0x7f0c0075;
  public static final int a_event_select_date = 0x7f0c0076;
  public static final int a_event_share_gugs = 0x7f0c0077;
  public static final int a_event_signup_check = 0x7f0c0078;
  public static final int a_event_signup_full = 0x7f0c0079;
  public static final int a_event_signup_num = 0x7f0c007a;
  public static final int a_event_signup_number_cannot_empty = 0x7f0c007b;
  public static final int a_event_signup_number_tips = 0x7f0c007c;
  public static final int a_event_sms = 0x7f0c007d;
  /**
   * a_event_start_time_cannot_after_end (index 120) precedes the a_event_status_ entries (122 to
   * 125) because "star" and "stat" first differ at r versus t.
   */
  public static final int a_event_start_time_cannot_after_end = 0x7f0c007e;
  public static final int a_event_start_time_cannot_before_current = 0x7f0c007f;
  public static final int a_event_status_canceled = 0x7f0c0080;
  public static final int a_event_status_ended = 0x7f0c0081;
  public static final int a_event_status_normal = 0x7f0c0082;
  public static final int a_event_status_started = 0x7f0c0083;
  public static final int a_event_telephone_colon = 0x7f0c0084;
  public static final int a_event_theme_cannot_empty = 0x7f0c0085;
  public static final int a_event_time_colon = 0x7f0c0086;
  public static final int a_event_time_start_arrows_end = 0x7f0c0087;
  public static final int a_event_time_symbol = 0x7f0c0088;
  public static final int a_event_type_ball = 0x7f0c0089;
  public static final int a_event_type_driving_travel = 0x7f0c008a;
  public static final int a_event_type_hiking = 0x7f0c008b;
  public static final int a_event_type_meeting = 0x7f0c008c;
  public static final int a_event_type_mountain = 0x7f0c008d;
  public static final int a_event_type_other = 0x7f0c008e;
  public static final int a_event_type_public_good = 0x7f0c008f;
  public static final int a_event_type_riding = 0x7f0c0090;
  public static final int a_event_type_running = 0x7f0c0091;
  public static final int a_event_type_swiming = 0x7f0c0092;
  public static final int a_event_type_travel = 0x7f0c0093;
  public static final int a_event_weekly_desc = 0x7f0c0094;
  public static final int a_event_weekly_workday_desc = 0x7f0c0095;
  public static final int a_event_yearly_desc = 0x7f0c0096;
  /**
   * The a_follow_ block holds ten entries with indices 151 to 160 (0x97 to 0xa0). A quick check:
   * 0x97 is 9 × 16 + 7 = 151, which matches this field's position counted from zero.
   */
  public static final int a_follow_add_follow = 0x7f0c0097;
  public static final int a_follow_add_follow_failed = 0x7f0c0098;
  public static final int a_follow_all_following = 0x7f0c0099;
  public static final int a_follow_cancel_follow = 0x7f0c009a;
  public static final int a_follow_cancel_follow_failed = 0x7f0c009b;
  public static final int a_follow_confirm_cancel_follow = 0x7f0c009c;
  public static final int a_follow_follower_empty = 0x7f0c009d;
  public static final int a_follow_following_empty = 0x7f0c009e;
  public static final int a_follow_loading_follow_failed_tips = 0x7f0c009f;
  public static final int a_follow_my_follower = 0x7f0c00a0;
  public static final int a_how_days = 0x7f0c00a1;
  public static final int a_how_hours = 0x7f0c00a2;
  /**
   * The a_keepaccount_ block holds nine entries with indices 163 to 171 (0xa3 to 0xab). The a_how_
   * pair at 161 and 162 sits between it and the a_follow_ block.
   */
  public static final int a_keepaccount_cancle = 0x7f0c00a3;
  public static final int a_keepaccount_dialog_negative = 0x7f0c00a4;
  public static final int a_keepaccount_dialog_positive = 0x7f0c00a5;
  public static final int a_keepaccount_edit = 0x7f0c00a6;
  public static final int a_keepaccount_money = 0x7f0c00a7;
  public static final int a_keepaccount_num = 0x7f0c00a8;
  public static final int a_keepaccount_pay = 0x7f0c00a9;
  public static final int a_keepaccount_title = 0x7f0c00aa;
  public static final int a_keepaccount_totalmoney = 0x7f0c00ab;
  /**
   * The five a_list_hint_ entries take indices 172 to 176 (0xac to 0xb0). The three a_loading_
   * entries after them run from 177 to 179.
   */
  public static final int a_list_hint_loading = 0x7f0c00ac;
  public static final int a_list_hint_pulldown_to_refresh = 0x7f0c00ad;
  public static final int a_list_hint_pullup_to_load_more = 0x7f0c00ae;
  public static final int a_list_hint_release_to_load_more = 0x7f0c00af;
  public static final int a_list_hint_release_to_refresh = 0x7f0c00b0;
  public static final int a_loading_failed = 0x7f0c00b1;
  public static final int a_loading_list_null = 0x7f0c00b2;
  public static final int a_loading_text = 0x7f0c00b3;
  public static final int a_location_all_provinces = 0x7f0c00b4;
  public static final int a_location_gps_location = 0x7f0c00b5;
  public static final int a_location_hot_city = 0x7f0c00b6;
  public static final int a_location_locating_wait = 0x7f0c00b7;
  public static final int a_location_location_city = 0x7f0c00b8;
  public static final int a_location_region = 0x7f0c00b9;
  public static final int a_login_spired_retry = 0x7f0c00ba;
  /**
   * Four fields end in app_name: this one at index 187, a_mantu_app_name at 195, a_update_app_name
   * at 354, and app_name at 544. Each is its own entry with its own id. Choosing among them by
   * name alone selects different strings.
   */
  public static final int a_main_app_name = 0x7f0c00bb;
  public static final int a_main_exit_confirm = 0x7f0c00bc;
  public static final int a_main_splash_copyright = 0x7f0c00bd;
  public static final int a_main_tab_event = 0x7f0c00be;
  public static final int a_main_tab_group = 0x7f0c00bf;
  public static final int a_main_tab_me = 0x7f0c00c0;
  public static final int a_main_tab_msg = 0x7f0c00c1;
  /**
   * The a_mantu_ block holds eleven entries with indices 194 to 204 (0xc2 to 0xcc). The a_map_
   * block follows directly at 205 because "man" sorts below "map".
   */
  public static final int a_mantu_album = 0x7f0c00c2;
  public static final int a_mantu_app_name = 0x7f0c00c3;
  public static final int a_mantu_back_clear = 0x7f0c00c4;
  public static final int a_mantu_cancel = 0x7f0c00c5;
  public static final int a_mantu_count_format = 0x7f0c00c6;
  public static final int a_mantu_done = 0x7f0c00c7;
  public static final int a_mantu_img_desc = 0x7f0c00c8;
  public static final int a_mantu_photo_album = 0x7f0c00c9;
  public static final int a_mantu_photo_bucket = 0x7f0c00ca;
  public static final int a_mantu_preview = 0x7f0c00cb;
  public static final int a_mantu_recent_photo = 0x7f0c00cc;
  /**
   * The a_map_ block holds twelve entries with indices 205 to 216 (0xcd to 0xd8).
   */
  public static final int a_map_current_location = 0x7f0c00cd;
  public static final int a_map_find_location = 0x7f0c00ce;
  public static final int a_map_location = 0x7f0c00cf;
  public static final int a_map_location_label = 0x7f0c00d0;
  public static final int a_map_navi_baidu_map = 0x7f0c00d1;
  public static final int a_map_navi_gaode_map = 0x7f0c00d2;
  public static final int a_map_navi_google_map = 0x7f0c00d3;
  public static final int a_map_navi_to = 0x7f0c00d4;
  public static final int a_map_search = 0x7f0c00d5;
  public static final int a_map_search_location = 0x7f0c00d6;
  public static final int a_map_tips_search_no_result = 0x7f0c00d7;
  public static final int a_map_uninstall_app = 0x7f0c00d8;
  /**
   * a_month, index 217, falls between the a_map_ and a_msg_ names because o sorts between a and s
   * at the third letter after the prefix.
   */
  public static final int a_month = 0x7f0c00d9;
  public static final int a_msg_empty_btn_text = 0x7f0c00da;
  public static final int a_msg_empty_text = 0x7f0c00db;
  public static final int a_msg_event_check_enroll_success = 0x7f0c00dc;
  public static final int a_msg_event_enroll_success = 0x7f0c00dd;
  public static final int a_msg_no_message = 0x7f0c00de;
  public static final int a_msg_showlocationing = 0x7f0c00df;
  public static final int a_msg_upload_continue = 0x7f0c00e0;
  public static final int a_msg_upload_num_count2 = 0x7f0c00e1;
  /**
   * The a_msm_ block holds fifteen entries with indices 226 to 240 (0xe2 to 0xf0). Its last three
   * names, a_msm_participant, a_msm_participant_ and a_msm_participant_invitesucceed, take 238,
   * 239 and 240. A trailing underscore alone is enough to make a separate entry.
   */
  public static final int a_msm_add = 0x7f0c00e2;
  public static final int a_msm_cannot_inivte_self = 0x7f0c00e3;
  public static final int a_msm_contacts_empty = 0x7f0c00e4;
  public static final int a_msm_contacts_exist = 0x7f0c00e5;
  public static final int a_msm_contacts_input_warning = 0x7f0c00e6;
  public static final int a_msm_contacts_inviting = 0x7f0c00e7;
  public static final int a_msm_input_nickname = 0x7f0c00e8;
  public static final int a_msm_invite = 0x7f0c00e9;
  public static final int a_msm_loading_in = 0x7f0c00ea;
  public static final int a_msm_message_detail = 0x7f0c00eb;
  public static final int a_msm_must_inivte_somebody = 0x7f0c00ec;
  public static final int a_msm_nickname_not_empty = 0x7f0c00ed;
  public static final int a_msm_participant = 0x7f0c00ee;
  public static final int a_msm_participant_ = 0x7f0c00ef;
  public static final int a_msm_participant_invitesucceed = 0x7f0c00f0;
  /**
   * The a_msmsender_ names come after every a_msm_ name because the underscore after "msm" (0x5F)
   * sorts below s (0x73). Their five entries run from 241 to 245.
   */
  public static final int a_msmsender_sendinfo = 0x7f0c00f1;
  public static final int a_msmsender_sendmsm = 0x7f0c00f2;
  public static final int a_msmsender_warning_bothmsm = 0x7f0c00f3;
  public static final int a_msmsender_warning_neterr = 0x7f0c00f4;
  public static final int a_msmsender_warning_partmsm = 0x7f0c00f5;
  public static final int a_net_not_available = 0x7f0c00f6;
  public static final int a_no_title_label = 0x7f0c00f7;
  public static final int a_not_save = 0x7f0c00f8;
  /**
   * a_notification_event_start (index 249) comes after a_not_save (248) because, after "a_not",
   * the underscore sorts below i.
   */
  public static final int a_notification_event_start = 0x7f0c00f9;
  public static final int a_notification_event_start_time = 0x7f0c00fa;
  public static final int a_overefresh_update = 0x7f0c00fb;
  /**
   * The a_participate_ block holds ten entries with indices 252 to 261 (0xfc to 0x105). The low
   * half crosses from two hex digits into three here, which does not change how the index is
   * counted.
   */
  public static final int a_participate_delete_warninginfo = 0x7f0c00fc;
  public static final int a_participate_initiator = 0x7f0c00fd;
  public static final int a_participate_location_share = 0x7f0c00fe;
  public static final int a_participate_menu_applicant = 0x7f0c00ff;
  public static final int a_participate_menu_masstexting = 0x7f0c0100;
  public static final int a_participate_net_error = 0x7f0c0101;
  public static final int a_participate_num = 0x7f0c0102;
  public static final int a_participate_operate_title = 0x7f0c0103;
  public static final int a_participate_title = 0x7f0c0104;
  public static final int a_participate_userinfo_format = 0x7f0c0105;
  /**
   * The a_personal_ block holds eleven entries with indices 262 to 272 (0x106 to 0x110).
   */
  public static final int a_personal_empty_loading = 0x7f0c0106;
  public static final int a_personal_empty_msg = 0x7f0c0107;
  public static final int a_personal_event_cancled = 0x7f0c0108;
  public static final int a_personal_event_end = 0x7f0c0109;
  public static final int a_personal_event_started = 0x7f0c010a;
  public static final int a_personal_module_attend = 0x7f0c010b;
  public static final int a_personal_module_fans = 0x7f0c010c;
  public static final int a_personal_module_group = 0x7f0c010d;
  public static final int a_personal_msg_eventcoming = 0x7f0c010e;
  public static final int a_personal_msg_goevent = 0x7f0c010f;
  public static final int a_personal_msg_unloading = 0x7f0c0110;
  public static final int a_picture_loadfailed = 0x7f0c0111;
  public static final int a_picture_loading = 0x7f0c0112;
  /**
   * The a_plaza_ block holds nine entries with indices 275 to 283 (0x113 to 0x11b). The two
   * a_picture_ entries before it are 273 and 274.
   */
  public static final int a_plaza_all_over_china = 0x7f0c0113;
  public static final int a_plaza_doing_location = 0x7f0c0114;
  public static final int a_plaza_event_plaza = 0x7f0c0115;
  public static final int a_plaza_location_failed = 0x7f0c0116;
  public static final int a_plaza_more_city = 0x7f0c0117;
  public static final int a_plaza_person_unit_format = 0x7f0c0118;
  public static final int a_plaza_plaza_empty = 0x7f0c0119;
  public static final int a_plaza_week_next = 0x7f0c011a;
  public static final int a_plaza_week_this = 0x7f0c011b;
  public static final int a_progress_loadfailed = 0x7f0c011c;
  public static final int a_progress_loading = 0x7f0c011d;
  public static final int a_pull_to_refresh_pull_label = 0x7f0c011e;
  public static final int a_pull_to_refresh_release_label = 0x7f0c011f;
  /**
   * The a_radar_ block holds thirteen entries with indices 288 to 300 (0x120 to 0x12c).
   */
  public static final int a_radar_close_location_share = 0x7f0c0120;
  public static final int a_radar_event_canceled = 0x7f0c0121;
  public static final int a_radar_exit_ui_msg = 0x7f0c0122;
  public static final int a_radar_not_join_event = 0x7f0c0123;
  public static final int a_radar_not_open = 0x7f0c0124;
  public static final int a_radar_not_open_tips = 0x7f0c0125;
  public static final int a_radar_online = 0x7f0c0126;
  public static final int a_radar_open = 0x7f0c0127;
  public static final int a_radar_open_tips = 0x7f0c0128;
  public static final int a_radar_real_time_share = 0x7f0c0129;
  public static final int a_radar_setting_close_remind_desc = 0x7f0c012a;
  public static final int a_radar_setting_open_remind_desc = 0x7f0c012b;
  public static final int a_radar_users_response_failed = 0x7f0c012c;
  /**
   * The four a_remind_ entries take indices 301 to 304. The six a_repeat_ entries that follow take
   * 305 to 310, because "rem" sorts below "rep".
   */
  public static final int a_remind_day_desc = 0x7f0c012d;
  public static final int a_remind_hour_desc = 0x7f0c012e;
  public static final int a_remind_minute_desc = 0x7f0c012f;
  public static final int a_remind_ontime_desc = 0x7f0c0130;
  public static final int a_repeat_daily = 0x7f0c0131;
  public static final int a_repeat_monthly = 0x7f0c0132;
  public static final int a_repeat_once = 0x7f0c0133;
  public static final int a_repeat_weekly_specify = 0x7f0c0134;
  public static final int a_repeat_weekly_workday = 0x7f0c0135;
  public static final int a_repeat_yearly = 0x7f0c0136;
  /**
   * The a_scan_ block holds sixteen entries with indices 311 to 326 (0x137 to 0x146).
   */
  public static final int a_scan_confirm_login = 0x7f0c0137;
  public static final int a_scan_login_app_first = 0x7f0c0138;
  public static final int a_scan_login_web = 0x7f0c0139;
  public static final int a_scan_login_web_failed = 0x7f0c013a;
  public static final int a_scan_login_web_instruction = 0x7f0c013b;
  public static final int a_scan_login_web_success = 0x7f0c013c;
  public static final int a_scan_qr_code_scan = 0x7f0c013d;
  public static final int a_scan_qrcode_invalid_refresh = 0x7f0c013e;
  public static final int a_scan_qrcode_login = 0x7f0c013f;
  public static final int a_scan_re_scan_qrcode = 0x7f0c0140;
  public static final int a_scan_result = 0x7f0c0141;
  public static final int a_scan_save_qrcode_failed = 0x7f0c0142;
  public static final int a_scan_scan = 0x7f0c0143;
  public static final int a_scan_scan_qrcode_failed = 0x7f0c0144;
  public static final int a_scan_scanning_desc = 0x7f0c0145;
  public static final int a_scan_scanning_qrcode = 0x7f0c0146;
  /**
   * The bare name a_setting (index 327) comes before the fourteen a_setting_ names (328 to 341). A
   * name sorts ahead of any longer name it is a prefix of.
   */
  public static final int a_setting = 0x7f0c0147;
  public static final int a_setting_about_us = 0x7f0c0148;
  public static final int a_setting_agree_protocol = 0x7f0c0149;
  public static final int a_setting_app_desc = 0x7f0c014a;
  public static final int a_setting_app_protocol = 0x7f0c014b;
  public static final int a_setting_check_update = 0x7f0c014c;
  public static final int a_setting_contact_us = 0x7f0c014d;
  public static final int a_setting_dnd_period = 0x7f0c014e;
  public static final int a_setting_follow_weibo = 0x7f0c014f;
  public static final int a_setting_libraries = 0x7f0c0150;
  public static final int a_setting_msg_remind = 0x7f0c0151;
  public static final int a_setting_ring = 0x7f0c0152;
  public static final int a_setting_statement = 0x7f0c0153;
  public static final int a_setting_user_feedback = 0x7f0c0154;
  public static final int a_setting_vibrate = 0x7f0c0155;
  /**
   * The a_share_ block holds eight entries with indices 342 to 349 (0x156 to 0x15d).
   */
  public static final int a_share_doing = 0x7f0c0156;
  public static final int a_share_failed = 0x7f0c0157;
  public static final int a_share_from_myapp = 0x7f0c0158;
  public static final int a_share_share_title = 0x7f0c0159;
  public static final int a_share_text = 0x7f0c015a;
  public static final int a_share_text_signup = 0x7f0c015b;
  public static final int a_share_uninstall_qq = 0x7f0c015c;
  public static final int a_share_uninstall_wechat = 0x7f0c015d;
  public static final int a_tips_load_fail = 0x7f0c015e;
  public static final int a_tips_net_error = 0x7f0c015f;
  public static final int a_today = 0x7f0c0160;
  public static final int a_tomorrow = 0x7f0c0161;
  /**
   * The a_update_ block holds fifteen entries with indices 354 to 368 (0x162 to 0x170). a_today
   * and a_tomorrow sit just before it at 352 and 353.
   */
  public static final int a_update_app_name = 0x7f0c0162;
  public static final int a_update_auto_update = 0x7f0c0163;
  public static final int a_update_auto_update_suffix = 0x7f0c0164;
  public static final int a_update_check_waitting = 0x7f0c0165;
  public static final int a_update_download_complete = 0x7f0c0166;
  public static final int a_update_download_failed = 0x7f0c0167;
  public static final int a_update_downloading = 0x7f0c0168;
  public static final int a_update_file_size = 0x7f0c0169;
  public static final int a_update_install_now = 0x7f0c016a;
  public static final int a_update_later = 0x7f0c016b;
  public static final int a_update_new_version = 0x7f0c016c;
  public static final int a_update_no_update = 0x7f0c016d;
  public static final int a_update_now = 0x7f0c016e;
  public static final int a_update_retry = 0x7f0c016f;
  public static final int a_update_tick_text = 0x7f0c0170;
  /**
   * The a_userinfo_ block holds 101 entries with indices 369 to 469 (0x171 to 0x1d5). 0x171 is 256
   * + 113 = 369, which matches this field's position.
   */
  public static final int a_userinfo_account = 0x7f0c0171;
  public static final int a_userinfo_account_pwd_error = 0x7f0c0172;
  public static final int a_userinfo_age = 0x7f0c0173;
  public static final int a_userinfo_astro = 0x7f0c0174;
  public static final int a_userinfo_auth_code_error = 0x7f0c0175;
  /**
   * a_userinfo_auth_code_error (368 + 2 = 370) and a_userinfo_auth_code_error_ (371) are separate
   * entries. a_userinfo_auth_sended (372) and then a_userinfo_authcode (373) follow, because after
   * "auth" the underscore sorts below c.
   */
  public static final int a_userinfo_auth_code_error_ = 0x7f0c0176;
  public static final int a_userinfo_auth_sended = 0x7f0c0177;
  public static final int a_userinfo_authcode = 0x7f0c0178;
  public static final int a_userinfo_authcode_over_limit = 0x7f0c0179;
  public static final int a_userinfo_birthday = 0x7f0c017a;
  public static final int a_userinfo_changed_confirm = 0x7f0c017b;
  public static final int a_userinfo_changed_pwd = 0x7f0c017c;
  public static final int a_userinfo_do_register = 0x7f0c017d;
  public static final int a_userinfo_edit_completeinfo = 0x7f0c017e;
  public static final int a_userinfo_edit_userinfo = 0x7f0c017f;
  public static final int a_userinfo_edit_userinfo_hint = 0x7f0c0180;
  public static final int a_userinfo_event_is_empty = 0x7f0c0181;
  public static final int a_userinfo_event_join = 0x7f0c0182;
  public static final int a_userinfo_event_owner = 0x7f0c0183;
  public static final int a_userinfo_exit_login = 0x7f0c0184;
  public static final int a_userinfo_fast_register = 0x7f0c0185;
  public static final int a_userinfo_find_pwd = 0x7f0c0186;
  public static final int a_userinfo_forget_pwd = 0x7f0c0187;
  public static final int a_userinfo_get_authcode = 0x7f0c0188;
  public static final int a_userinfo_get_authcode_failed = 0x7f0c0189;
  public static final int a_userinfo_hobbies = 0x7f0c018a;
  public static final int a_userinfo_identifying_code_cannot_null = 0x7f0c018b;
  public static final int a_userinfo_industry_none = 0x7f0c018c;
  public static final int a_userinfo_industry_title = 0x7f0c018d;
  public static final int a_userinfo_input_identifying_code = 0x7f0c018e;
  public static final int a_userinfo_input_new_pwd = 0x7f0c018f;
  public static final int a_userinfo_input_phone_number = 0x7f0c0190;
  public static final int a_userinfo_input_phone_number_11_digit = 0x7f0c0191;
  public static final int a_userinfo_input_pwd = 0x7f0c0192;
  public static final int a_userinfo_input_right_nickname = 0x7f0c0193;
  public static final int a_userinfo_input_right_phone_number = 0x7f0c0194;
  public static final int a_userinfo_job = 0x7f0c0195;
  public static final int a_userinfo_job_hint = 0x7f0c0196;
  public static final int a_userinfo_job_spacing = 0x7f0c0197;
  public static final int a_userinfo_loading_failed_tips = 0x7f0c0198;
  public static final int a_userinfo_login = 0x7f0c0199;
  public static final int a_userinfo_login_changed_confirm = 0x7f0c019a;
  public static final int a_userinfo_login_failed = 0x7f0c019b;
  public static final int a_userinfo_login_loading = 0x7f0c019c;
  public static final int a_userinfo_login_no = 0x7f0c019d;
  public static final int a_userinfo_login_pwd_digits = 0x7f0c019e;
  /**
   * Spelling decides the order, not meaning. a_userinfo_login_sucess sits at index 415, and
   * a_userinfo_logout_confirm follows login_yes at 417 because, after "log", i sorts below o.
   */
  public static final int a_userinfo_login_sucess = 0x7f0c019f;
  public static final int a_userinfo_login_yes = 0x7f0c01a0;
  public static final int a_userinfo_logout_confirm = 0x7f0c01a1;
  public static final int a_userinfo_name_cannot_empty = 0x7f0c01a2;
  public static final int a_userinfo_name_length_illegal = 0x7f0c01a3;
  public static final int a_userinfo_net_error = 0x7f0c01a4;
  public static final int a_userinfo_new_pwd = 0x7f0c01a5;
  /**
   * a_userinfo_nick___name (index 422) precedes a_userinfo_nickname (423) because the underscore
   * after "nick" sorts below n. The two are distinct entries.
   */
  public static final int a_userinfo_nick___name = 0x7f0c01a6;
  public static final int a_userinfo_nickname = 0x7f0c01a7;
  public static final int a_userinfo_number_not_register = 0x7f0c01a8;
  public static final int a_userinfo_number_registered = 0x7f0c01a9;
  public static final int a_userinfo_old_format = 0x7f0c01aa;
  public static final int a_userinfo_password = 0x7f0c01ab;
  public static final int a_userinfo_phone_changed_retry = 0x7f0c01ac;
  public static final int a_userinfo_phone_number = 0x7f0c01ad;
  public static final int a_userinfo_please_select_sex = 0x7f0c01ae;
  public static final int a_userinfo_please_set_user_icon = 0x7f0c01af;
  public static final int a_userinfo_pwd_cannot_empty = 0x7f0c01b0;
  public static final int a_userinfo_pwd_cannot_special_chars = 0x7f0c01b1;
  public static final int a_userinfo_pwd_length_limit = 0x7f0c01b2;
  public static final int a_userinfo_pwd_limit_hint = 0x7f0c01b3;
  public static final int a_userinfo_pwd_same_consecutive = 0x7f0c01b4;
  public static final int a_userinfo_re_get_sms_identifying_code = 0x7f0c01b5;
  public static final int a_userinfo_re_get_sms_identifying_code_ = 0x7f0c01b6;
  public static final int a_userinfo_register = 0x7f0c01b7;
  public static final int a_userinfo_register_failed = 0x7f0c01b8;
  public static final int a_userinfo_register_input_nickname = 0x7f0c01b9;
  public static final int a_userinfo_register_nickname = 0x7f0c01ba;
  public static final int a_userinfo_register_success = 0x7f0c01bb;
  public static final int a_userinfo_reset_pwd_failed = 0x7f0c01bc;
  public static final int a_userinfo_reset_pwd_success = 0x7f0c01bd;
  public static final int a_userinfo_select_from_album = 0x7f0c01be;
  public static final int a_userinfo_send_authcode = 0x7f0c01bf;
  public static final int a_userinfo_send_msg = 0x7f0c01c0;
  public static final int a_userinfo_set_userinfo_by_event = 0x7f0c01c1;
  public static final int a_userinfo_set_userinfo_by_reg = 0x7f0c01c2;
  public static final int a_userinfo_set_userinfo_by_signup = 0x7f0c01c3;
  public static final int a_userinfo_sex = 0x7f0c01c4;
  public static final int a_userinfo_sex_female = 0x7f0c01c5;
  public static final int a_userinfo_sex_male = 0x7f0c01c6;
  public static final int a_userinfo_signature = 0x7f0c01c7;
  public static final int a_userinfo_submit_number_failed = 0x7f0c01c8;
  public static final int a_userinfo_submit_userinfo_failed = 0x7f0c01c9;
  /**
   * a_userinfo_submiting_phone_number (index 458) follows both a_userinfo_submit_ names because,
   * after "submit", the underscore sorts below i.
   */
  public static final int a_userinfo_submiting_phone_number = 0x7f0c01ca;
  public static final int a_userinfo_tag_official = 0x7f0c01cb;
  public static final int a_userinfo_take_photo = 0x7f0c01cc;
  public static final int a_userinfo_user_area = 0x7f0c01cd;
  public static final int a_userinfo_user_info_must_filled = 0x7f0c01ce;
  public static final int a_userinfo_user_info_not_filled = 0x7f0c01cf;
  public static final int a_userinfo_user_info_not_selected = 0x7f0c01d0;
  /**
   * a_userinfo_user_name (465) and the other a_userinfo_user_ names come before
   * a_userinfo_userinfo (469), the last entry of the block, because "user_" sorts below "useri".
   */
  public static final int a_userinfo_user_name = 0x7f0c01d1;
  public static final int a_userinfo_user_pic = 0x7f0c01d2;
  public static final int a_userinfo_user_set_birthday_desc = 0x7f0c01d3;
  public static final int a_userinfo_user_signature_hint = 0x7f0c01d4;
  public static final int a_userinfo_userinfo = 0x7f0c01d5;
  /**
   * The a_verify_ block holds 35 entries with indices 470 to 504 (0x1d6 to 0x1f8).
   */
  public static final int a_verify_applicant_agree = 0x7f0c01d6;
  public static final int a_verify_applicant_defaultinfo = 0x7f0c01d7;
  public static final int a_verify_applicant_dialog_title = 0x7f0c01d8;
  public static final int a_verify_applicant_emptyview_text = 0x7f0c01d9;
  public static final int a_verify_applicant_menutext = 0x7f0c01da;
  public static final int a_verify_applicant_refuse = 0x7f0c01db;
  public static final int a_verify_applicant_statue_agree = 0x7f0c01dc;
  public static final int a_verify_applicant_statue_cancle = 0x7f0c01dd;
  public static final int a_verify_applicant_statue_refuse = 0x7f0c01de;
  public static final int a_verify_applicant_submit_failed = 0x7f0c01df;
  public static final int a_verify_applicant_submit_succeed = 0x7f0c01e0;
  public static final int a_verify_applicant_submiting = 0x7f0c01e1;
  public static final int a_verify_applicant_title = 0x7f0c01e2;
  public static final int a_verify_editregistration_info = 0x7f0c01e3;
  public static final int a_verify_editregistration_info_cardnum = 0x7f0c01e4;
  public static final int a_verify_editregistration_info_other = 0x7f0c01e5;
  public static final int a_verify_editregistration_info_phonenum = 0x7f0c01e6;
  public static final int a_verify_editregistration_info_realname = 0x7f0c01e7;
  public static final int a_verify_editregistration_info_remark = 0x7f0c01e8;
  public static final int a_verify_editregistration_info_warning = 0x7f0c01e9;
  public static final int a_verify_editregistration_lock = 0x7f0c01ea;
  public static final int a_verify_editregistration_submit_info = 0x7f0c01eb;
  public static final int a_verify_editregistration_title = 0x7f0c01ec;
  public static final int a_verify_registration_add = 0x7f0c01ed;
  public static final int a_verify_registration_delete = 0x7f0c01ee;
  public static final int a_verify_registration_helpinfo = 0x7f0c01ef;
  public static final int a_verify_registration_index = 0x7f0c01f0;
  public static final int a_verify_registration_input_card_warning = 0x7f0c01f1;
  public static final int a_verify_registration_input_name_warning = 0x7f0c01f2;
  public static final int a_verify_registration_input_phone_warning = 0x7f0c01f3;
  public static final int a_verify_registration_input_remark_warning = 0x7f0c01f4;
  public static final int a_verify_registration_input_warning = 0x7f0c01f5;
  public static final int a_verify_registration_title = 0x7f0c01f6;
  public static final int a_verify_registration_warning = 0x7f0c01f7;
  public static final int a_verify_submit_signup = 0x7f0c01f8;
  /**
   * The a_vote_ block holds twenty entries with indices 505 to 524 (0x1f9 to 0x20c).
   */
  public static final int a_vote_cast = 0x7f0c01f9;
  public static final int a_vote_cast_waiting = 0x7f0c01fa;
  public static final int a_vote_create_multiple = 0x7f0c01fb;
  public static final int a_vote_create_option_hint = 0x7f0c01fc;
  public static final int a_vote_create_radio = 0x7f0c01fd;
  public static final int a_vote_create_title = 0x7f0c01fe;
  public static final int a_vote_create_title_hint = 0x7f0c01ff;
  public static final int a_vote_create_waiting = 0x7f0c0200;
  public static final int a_vote_creater = 0x7f0c0201;
  public static final int a_vote_createtime = 0x7f0c0202;
  public static final int a_vote_finish = 0x7f0c0203;
  public static final int a_vote_finish_waiting = 0x7f0c0204;
  public static final int a_vote_finish_warninginfo = 0x7f0c0205;
  public static final int a_vote_net_errinfo = 0x7f0c0206;
  public static final int a_vote_net_errinfo_eventcancled = 0x7f0c0207;
  public static final int a_vote_net_errinfo_quitevent = 0x7f0c0208;
  public static final int a_vote_notvote_hint = 0x7f0c0209;
  public static final int a_vote_num = 0x7f0c020a;
  public static final int a_vote_title = 0x7f0c020b;
  public static final int a_vote_vote_hint = 0x7f0c020c;
  /**
   * a_year, index 525, is the last name that starts with "a_". The abc_ names follow because the
   * underscore after a (0x5F) sorts below b (0x62).
   */
  public static final int a_year = 0x7f0c020d;
  /**
   * The abc_ block holds thirteen entries with indices 526 to 538 (0x20e to 0x21a). Its decimal
   * ids start at 2131492864 + 526 = 2131493390.
   */
  public static final int abc_action_bar_home_description = 0x7f0c020e;
  public static final int abc_action_bar_up_description = 0x7f0c020f;
  public static final int abc_action_menu_overflow_description = 0x7f0c0210;
  public static final int abc_action_mode_done = 0x7f0c0211;
  public static final int abc_activity_chooser_view_see_all = 0x7f0c0212;
  public static final int abc_activitychooserview_choose_application = 0x7f0c0213;
  public static final int abc_searchview_description_clear = 0x7f0c0214;
  public static final int abc_searchview_description_query = 0x7f0c0215;
  public static final int abc_searchview_description_search = 0x7f0c0216;
  public static final int abc_searchview_description_submit = 0x7f0c0217;
  public static final int abc_searchview_description_voice = 0x7f0c0218;
  public static final int abc_shareactionprovider_share_with = 0x7f0c0219;
  public static final int abc_shareactionprovider_share_with_application = 0x7f0c021a;
  /**
   * action_settings, index 539, ends the names that begin with a. add_footer and add_header follow
   * at 540 and 541 because "ac" sorts below "ad".
   */
  public static final int action_settings = 0x7f0c021b;
  public static final int add_footer = 0x7f0c021c;
  public static final int add_header = 0x7f0c021d;
  public static final int alert = 0x7f0c021e;
  public static final int app_downloading = 0x7f0c021f;
  public static final int app_name = 0x7f0c0220;
  public static final int attach_file = 0x7f0c0221;
  public static final int attach_location = 0x7f0c0222;
  public static final int attach_picture = 0x7f0c0223;
  public static final int attach_smile = 0x7f0c0224;
  public static final int attach_take_pic = 0x7f0c0225;
  /**
   * back (550) sorts before the button_ names, which take 551 to 555.
   */
  public static final int back = 0x7f0c0226;
  public static final int button_cancel = 0x7f0c0227;
  public static final int button_logout = 0x7f0c0228;
  public static final int button_pushtotalk = 0x7f0c0229;
  public static final int button_save = 0x7f0c022a;
  public static final int button_send = 0x7f0c022b;
  /**
   * The c_msg_ block holds thirty entries with indices 556 to 585 (0x22c to 0x249). It sorts ahead
   * of cancel because "c_" has the underscore where "ca" has a.
   */
  public static final int c_msg_delete_chat_session = 0x7f0c022c;
  public static final int c_msg_draft = 0x7f0c022d;
  public static final int c_msg_event_accept_template = 0x7f0c022e;
  public static final int c_msg_event_apply_full = 0x7f0c022f;
  public static final int c_msg_event_apply_template = 0x7f0c0230;
  public static final int c_msg_event_cancel_template = 0x7f0c0231;
  public static final int c_msg_event_exit_template = 0x7f0c0232;
  public static final int c_msg_event_notification = 0x7f0c0233;
  public static final int c_msg_event_refuse_reason_template = 0x7f0c0234;
  public static final int c_msg_event_refuse_template = 0x7f0c0235;
  public static final int c_msg_event_title = 0x7f0c0236;
  public static final int c_msg_event_title_demo = 0x7f0c0237;
  public static final int c_msg_event_update_content = 0x7f0c0238;
  public static final int c_msg_event_update_dtend = 0x7f0c0239;
  public static final int c_msg_event_update_dtstart = 0x7f0c023a;
  public static final int c_msg_event_update_fee = 0x7f0c023b;
  public static final int c_msg_event_update_fee_desc = 0x7f0c023c;
  public static final int c_msg_event_update_gather_addresss = 0x7f0c023d;
  public static final int c_msg_event_update_gather_geo = 0x7f0c023e;
  public static final int c_msg_event_update_gather_time = 0x7f0c023f;
  public static final int c_msg_event_update_geopoint = 0x7f0c0240;
  public static final int c_msg_event_update_location = 0x7f0c0241;
  public static final int c_msg_event_update_separator = 0x7f0c0242;
  public static final int c_msg_event_update_template = 0x7f0c0243;
  public static final int c_msg_event_update_title = 0x7f0c0244;
  /**
   * c_msg_no (581) and c_msg_yes (585) are their own entries, apart from no (650) and yes (725)
   * further down.
   */
  public static final int c_msg_no = 0x7f0c0245;
  public static final int c_msg_title = 0x7f0c0246;
  public static final int c_msg_upload_num_count = 0x7f0c0247;
  public static final int c_msg_upload_progress_info = 0x7f0c0248;
  public static final int c_msg_yes = 0x7f0c0249;
  /**
   * cancel takes index 586. It is separate from button_cancel (551) and a_mantu_cancel (197), and
   * each name resolves only to its own entry.
   */
  public static final int cancel = 0x7f0c024a;
  public static final int clear_all_records = 0x7f0c024b;
  public static final int clear_records = 0x7f0c024c;
  public static final int comment_failed = 0x7f0c024d;
  public static final int comment_hint = 0x7f0c024e;
  public static final int confirm_forward_to = 0x7f0c024f;
  public static final int confirm_resend = 0x7f0c0250;
  public static final int connect_conflict = 0x7f0c0251;
  public static final int connect_failuer_toast = 0x7f0c0252;
  public static final int copy = 0x7f0c0253;
  public static final int copy_message = 0x7f0c0254;
  public static final int delete_message = 0x7f0c0255;
  public static final int delete_video = 0x7f0c0256;
  public static final int delete_voice = 0x7f0c0257;
  public static final int discuss = 0x7f0c0258;
  public static final int dissolution_group_hint = 0x7f0c0259;
  public static final int douban = 0x7f0c025a;
  public static final int download_faield = 0x7f0c025b;
  public static final int dropbox = 0x7f0c025c;
  /**
   * The dslv_ block holds five entries with indices 605 to 609 (0x25d to 0x261).
   */
  public static final int dslv_edit_info_confirm_msg = 0x7f0c025d;
  public static final int dslv_edit_info_confirm_no = 0x7f0c025e;
  public static final int dslv_edit_info_confirm_yes = 0x7f0c025f;
  public static final int dslv_edit_webhelp_info = 0x7f0c0260;
  public static final int dslv_edit_webhelp_url = 0x7f0c0261;
  public static final int email = 0x7f0c0262;
  public static final int evernote = 0x7f0c0263;
  public static final int exit_app = 0x7f0c0264;
  public static final int exit_group = 0x7f0c0265;
  public static final int exit_group_hint = 0x7f0c0266;
  public static final int facebook = 0x7f0c0267;
  public static final int failed_to_start_incentive_page = 0x7f0c0268;
  public static final int finish = 0x7f0c0269;
  public static final int flickr = 0x7f0c026a;
  public static final int forward = 0x7f0c026b;
  public static final int foursquare = 0x7f0c026c;
  public static final int google_plus_client_inavailable = 0x7f0c026d;
  public static final int googleplus = 0x7f0c026e;
  public static final int hello_world = 0x7f0c026f;
  /**
   * The im_ block holds ten entries with indices 624 to 633 (0x270 to 0x279). It comes before
   * incentive_title (634) because the underscore after "im" sorts below n.
   */
  public static final int im_confirm_refuse_discuss_msg = 0x7f0c0270;
  public static final int im_discuss_btn_noreceive = 0x7f0c0271;
  public static final int im_discuss_btn_receive = 0x7f0c0272;
  public static final int im_discuss_loding_emptydata = 0x7f0c0273;
  public static final int im_discuss_should_receive_message = 0x7f0c0274;
  public static final int im_discuss_should_receive_message_for_eventdetail = 0x7f0c0275;
  public static final int im_partakevote_msg = 0x7f0c0276;
  public static final int im_refuse_discuss_msg_failed = 0x7f0c0277;
  public static final int im_set_discuss_msg_failed = 0x7f0c0278;
  public static final int im_set_discuss_msg_success = 0x7f0c0279;
  public static final int incentive_title = 0x7f0c027a;
  public static final int instagram = 0x7f0c027b;
  public static final int instagram_client_inavailable = 0x7f0c027c;
  public static final int kaixin = 0x7f0c027d;
  public static final int linkedin = 0x7f0c027e;
  public static final int list_friends = 0x7f0c027f;
  public static final int logout = 0x7f0c0280;
  public static final int logout_hint = 0x7f0c0281;
  /**
   * me takes index 642. It is apart from _me_ at index 0 and a_main_tab_me at 192, so three names
   * containing "me" resolve to three different entries.
   */
  public static final int me = 0x7f0c0282;
  public static final int menu_add_photoblock = 0x7f0c0283;
  public static final int menu_add_textblock = 0x7f0c0284;
  public static final int move_up_to_cancel = 0x7f0c0285;
  public static final int multi_share = 0x7f0c0286;
  public static final int neteasemicroblog = 0x7f0c0287;
  public static final int network_isnot_available = 0x7f0c0288;
  public static final int network_unavailable = 0x7f0c0289;
  /**
   * no and ok take neighbouring indices, 650 and 651. Neighbouring ids carry no relation beyond
   * adjacent names in the sort.
   */
  public static final int no = 0x7f0c028a;
  public static final int ok = 0x7f0c028b;
  public static final int pinterest = 0x7f0c028c;
  public static final int pinterest_client_inavailable = 0x7f0c028d;
  public static final int prompt = 0x7f0c028e;
  public static final int pull_to_refresh = 0x7f0c028f;
  public static final int qq = 0x7f0c0290;
  public static final int qq_client_inavailable = 0x7f0c0291;
  public static final int qzone = 0x7f0c0292;
  /**
   * recoding_fail (659) precedes recording_video (660) because, after "reco", d sorts below r.
   * Each is a separate entry.
   */
  public static final int recoding_fail = 0x7f0c0293;
  public static final int recording_video = 0x7f0c0294;
  public static final int refreshing = 0x7f0c0295;
  public static final int release_to_cancel = 0x7f0c0296;
  public static final int release_to_refresh = 0x7f0c0297;
  public static final int renren = 0x7f0c0298;
  public static final int resend = 0x7f0c0299;
  public static final int save = 0x7f0c029a;
  public static final int select_drag_init_mode = 0x7f0c029b;
  public static final int select_enables = 0x7f0c029c;
  public static final int select_one_plat_at_least = 0x7f0c029d;
  public static final int select_remove_mode = 0x7f0c029e;
  public static final int send = 0x7f0c029f;
  public static final int send_fail = 0x7f0c02a0;
  public static final int share = 0x7f0c02a1;
  public static final int share_canceled = 0x7f0c02a2;
  public static final int share_completed = 0x7f0c02a3;
  public static final int share_failed = 0x7f0c02a4;
  public static final int share_to = 0x7f0c02a5;
  public static final int share_to_qzone = 0x7f0c02a6;
  public static final int sharing = 0x7f0c02a7;
  public static final int shortmessage = 0x7f0c02a8;
  public static final int sinaweibo = 0x7f0c02a9;
  public static final int sohumicroblog = 0x7f0c02aa;
  public static final int sohusuishenkan = 0x7f0c02ab;
  public static final int submit_comment = 0x7f0c02ac;
  public static final int syncing_try_agian = 0x7f0c02ad;
  public static final int tencentweibo = 0x7f0c02ae;
  public static final int text_ack_msg = 0x7f0c02af;
  public static final int title_activity_oauth_login139 = 0x7f0c02b0;
  public static final int tumblr = 0x7f0c02b1;
  public static final int twitter = 0x7f0c02b2;
  /**
   * A block of twenty-five entries sharing one prefix starts here and runs from index 691 to 715
   * (0x2b3 to 0x2cb). Its sub-prefixes keep the same code order as the rest of the class.
   */
  public static final int umeng_common_action_cancel = 0x7f0c02b3;
  public static final int umeng_common_action_continue = 0x7f0c02b4;
  public static final int umeng_common_action_info_exist = 0x7f0c02b5;
  public static final int umeng_common_action_pause = 0x7f0c02b6;
  public static final int umeng_common_download_failed = 0x7f0c02b7;
  public static final int umeng_common_download_finish = 0x7f0c02b8;
  public static final int umeng_common_download_notification_prefix = 0x7f0c02b9;
  public static final int umeng_common_info_interrupt = 0x7f0c02ba;
  public static final int umeng_common_network_break_alert = 0x7f0c02bb;
  public static final int umeng_common_patch_finish = 0x7f0c02bc;
  public static final int umeng_common_start_download_notification = 0x7f0c02bd;
  public static final int umeng_common_start_patch_notification = 0x7f0c02be;
  public static final int umeng_fb_back = 0x7f0c02bf;
  public static final int umeng_fb_contact_info = 0x7f0c02c0;
  public static final int umeng_fb_contact_info_hint = 0x7f0c02c1;
  public static final int umeng_fb_contact_title = 0x7f0c02c2;
  public static final int umeng_fb_contact_update_at = 0x7f0c02c3;
  public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f0c02c4;
  public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f0c02c5;
  public static final int umeng_fb_notification_ticker_text = 0x7f0c02c6;
  public static final int umeng_fb_reply_content_default = 0x7f0c02c7;
  public static final int umeng_fb_reply_content_hint = 0x7f0c02c8;
  public static final int umeng_fb_reply_date_default = 0x7f0c02c9;
  public static final int umeng_fb_send = 0x7f0c02ca;
  public static final int umeng_fb_title = 0x7f0c02cb;
  /**
   * user_card, index 716, follows the block that ends at 715 because "us" sorts above "um".
   */
  public static final int user_card = 0x7f0c02cc;
  public static final int vkontakte = 0x7f0c02cd;
  public static final int website = 0x7f0c02ce;
  public static final int wechat = 0x7f0c02cf;
  public static final int wechat_client_inavailable = 0x7f0c02d0;
  public static final int wechatfavorite = 0x7f0c02d1;
  public static final int wechatmoments = 0x7f0c02d2;
  public static final int weibo_oauth_regiseter = 0x7f0c02d3;
  public static final int weibo_upload_content = 0x7f0c02d4;
  /**
   * yes takes index 725, well apart from ok at 651. Each single-word name is placed only by its
   * letters.
   */
  public static final int yes = 0x7f0c02d5;
  public static final int yixin = 0x7f0c02d6;
  public static final int yixin_client_inavailable = 0x7f0c02d7;
  public static final int yixinmoments = 0x7f0c02d8;
  /**
   * Last entry, index 729 (0x2d9 = 512 + 217), decimal 2131493593. With indices 0 through 729
   * there are 730 fields. Any id from 0x7f0c02da upward, or below 0x7f0c0000, falls outside the
   * range these fields occupy.
   */
  public static final int youdao = 0x7f0c02d9;
}
