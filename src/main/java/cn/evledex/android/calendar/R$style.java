/*
 * Holds the integer IDs of the app's style and theme resources as constants of the kind Android
 * APIs such as Context.setTheme take as a style resource ID. The class has no methods and no state
 * beyond these values, so there is no call order to keep. Every value shares the upper half
 * 0x7f0d, and the lower half runs from 0x0000 to 0x00fe with each lower value used by exactly one
 * field, so no two names resolve to the same style. Because each field is a static final int set
 * from a literal, Java copies the number into any class that reads it when that class is compiled.
 */
package cn.evledex.android.calendar;

/**
 * Final and made only of constants, so nothing extends it and nothing in it changes at runtime.
 * Since readers hold copies of the numbers rather than references, an edited value reaches another
 * class only when that class is recompiled. The runtime looks each number up in the app's packaged
 * resources, so a number changed here without matching resources names a different style or none
 * at all.
 */
public final class R$style {

    /**
     * The first four entries take lower values 0x0000 to 0x0003 in listing order. Listing order
     * and numeric order agree until the Base group below, so look a value up by its number, not by
     * its position.
     */
    public static final int AnimationActivity=0x7f0d0000;
    public static final int AppBaseTheme=0x7f0d0001;
    public static final int AppTheme=0x7f0d0002;
    public static final int AppThemeActionBarOverlap=0x7f0d0003;
    /**
     * The Base_ entries run one step at a time from 0x0005 to 0x0014. The gap at 0x0004 belongs to
     * the plain Base field listed after them, so numerically the shorter name comes ahead of its
     * longer extensions even though the listing puts it last.
     */
    public static final int Base_BtnCreate=0x7f0d0005;
    public static final int Base_BtnMenu=0x7f0d0006;
    public static final int Base_CalendarTitle=0x7f0d0007;
    public static final int Base_GridCellDate=0x7f0d0008;
    public static final int Base_GridCellInfo=0x7f0d0009;
    public static final int Base_MM=0x7f0d000a;
    public static final int Base_MW=0x7f0d000b;
    public static final int Base_MonthBtnToday=0x7f0d000c;
    public static final int Base_MonthTitle=0x7f0d000d;
    public static final int Base_RestHorizontal=0x7f0d000e;
    public static final int Base_RestVertical=0x7f0d000f;
    public static final int Base_ScheduleDate=0x7f0d0010;
    public static final int Base_ScheduleRepeat=0x7f0d0011;
    public static final int Base_WM=0x7f0d0012;
    public static final int Base_WW=0x7f0d0013;
    public static final int Base_WeekCell=0x7f0d0014;
    /**
     * Holds 0x0004, between AppThemeActionBarOverlap (0x0003) and Base_BtnCreate (0x0005). That is
     * why it breaks the rising sequence of its neighbours: Base_WeekCell above is 0x0014, and
     * ContentOverlay below resumes at 0x0015.
     */
    public static final int Base=0x7f0d0004;
    /**
     * Numbering resumes here at 0x0015, one above the last Base_ value 0x0014, and continues
     * without a gap through Theme_Base_AppCompat_DialogWhenLarge at 0x0054.
     */
    public static final int ContentOverlay=0x7f0d0015;
    public static final int DateTimeStyle=0x7f0d0016;
    public static final int EventItemStyle=0x7f0d0017;
    public static final int MyDialogStyle=0x7f0d0018;
    public static final int NPWidget=0x7f0d0019;
    public static final int NPWidget_Holo_NumberPicker=0x7f0d001a;
    public static final int NPWidget_NumberPicker=0x7f0d001b;
    public static final int NotificationPrimaryText=0x7f0d001c;
    public static final int SwipeBackLayout=0x7f0d001d;
    /**
     * The TextAppearance_ entries fill 0x001e to 0x0046, forty-one consecutive values. Each Base
     * variant and its non-Base counterpart is a separate field with its own number, so swapping
     * one for the other changes which style the runtime resolves.
     */
    public static final int TextAppearance_AppCompat_Base_CompactMenu_Dialog=0x7f0d001e;
    public static final int TextAppearance_AppCompat_Base_SearchResult=0x7f0d001f;
    public static final int TextAppearance_AppCompat_Base_SearchResult_Subtitle=0x7f0d0020;
    public static final int TextAppearance_AppCompat_Base_SearchResult_Title=0x7f0d0021;
    public static final int TextAppearance_AppCompat_Base_Widget_PopupMenu_Large=0x7f0d0022;
    public static final int TextAppearance_AppCompat_Base_Widget_PopupMenu_Small=0x7f0d0023;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult=0x7f0d0024;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult_Subtitle=0x7f0d0025;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult_Title=0x7f0d0026;
    public static final int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Large=0x7f0d0027;
    public static final int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Small=0x7f0d0028;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle=0x7f0d0029;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title=0x7f0d002a;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large=0x7f0d002b;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small=0x7f0d002c;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle=0x7f0d002d;
    public static final int TextAppearance_AppCompat_SearchResult_Title=0x7f0d002e;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu=0x7f0d002f;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle=0x7f0d0030;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse=0x7f0d0031;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title=0x7f0d0032;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse=0x7f0d0033;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle=0x7f0d0034;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse=0x7f0d0035;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title=0x7f0d0036;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse=0x7f0d0037;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Menu=0x7f0d0038;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle=0x7f0d0039;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle_Inverse=0x7f0d003a;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Title=0x7f0d003b;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Title_Inverse=0x7f0d003c;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle=0x7f0d003d;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle_Inverse=0x7f0d003e;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Title=0x7f0d003f;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Title_Inverse=0x7f0d0040;
    public static final int TextAppearance_AppCompat_Widget_Base_DropDownItem=0x7f0d0041;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem=0x7f0d0042;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large=0x7f0d0043;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small=0x7f0d0044;
    public static final int TextAppearance_Widget_AppCompat_Base_ExpandedMenu_Item=0x7f0d0045;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item=0x7f0d0046;
    /**
     * Theme_ entries take 0x0047 to 0x0058 in listing order, except the two DialogWhenLarge_Base
     * fields below, whose values sit at the very top of the range.
     */
    public static final int Theme_AppCompat=0x7f0d0047;
    public static final int Theme_AppCompat_Base_CompactMenu=0x7f0d0048;
    public static final int Theme_AppCompat_Base_CompactMenu_Dialog=0x7f0d0049;
    public static final int Theme_AppCompat_CompactMenu=0x7f0d004a;
    public static final int Theme_AppCompat_CompactMenu_Dialog=0x7f0d004b;
    public static final int Theme_AppCompat_DialogWhenLarge=0x7f0d004c;
    public static final int Theme_AppCompat_Light=0x7f0d004d;
    public static final int Theme_AppCompat_Light_DarkActionBar=0x7f0d004e;
    public static final int Theme_AppCompat_Light_DialogWhenLarge=0x7f0d004f;
    public static final int Theme_Base=0x7f0d0050;
    public static final int Theme_Base_AppCompat=0x7f0d0051;
    public static final int Theme_Base_AppCompat_Dialog_FixedSize=0x7f0d0052;
    public static final int Theme_Base_AppCompat_Dialog_Light_FixedSize=0x7f0d0053;
    public static final int Theme_Base_AppCompat_DialogWhenLarge=0x7f0d0054;
    /**
     * Holds 0x00fd, higher than every value except its Light counterpart, so it does not fit the
     * run around it: its listed neighbours hold 0x0054 and 0x0055. A scan that assumes values rise
     * down the list would pass over it.
     */
    public static final int Theme_Base_AppCompat_DialogWhenLarge_Base=0x7f0d00fd;
    public static final int Theme_Base_AppCompat_Light=0x7f0d0055;
    public static final int Theme_Base_AppCompat_Light_DarkActionBar=0x7f0d0056;
    public static final int Theme_Base_AppCompat_Light_DialogWhenLarge=0x7f0d0057;
    /**
     * Holds 0x00fe, the highest value in the class and one above the matching non-Light field's
     * 0x00fd. Its listed neighbours hold 0x0057 and 0x0058.
     */
    public static final int Theme_Base_AppCompat_Light_DialogWhenLarge_Base=0x7f0d00fe;
    public static final int Theme_Base_Light=0x7f0d0058;
    /**
     * Follows the Theme_ entries in both listing and value, so the step from Theme_Base_Light's
     * 0x0058 to 0x0059 stays a single increment.
     */
    public static final int ThemeActivity=0x7f0d0059;
    /**
     * The Widget_AppCompat_ entries fill 0x005a through 0x00a7 without gaps. Base and Light
     * variants are interleaved by name, so Widget_AppCompat_ActionBar is 0x005a while
     * Widget_AppCompat_Base_ActionBar is 0x0065, eleven steps later.
     */
    public static final int Widget_AppCompat_ActionBar=0x7f0d005a;
    public static final int Widget_AppCompat_ActionBar_Solid=0x7f0d005b;
    public static final int Widget_AppCompat_ActionBar_TabBar=0x7f0d005c;
    public static final int Widget_AppCompat_ActionBar_TabText=0x7f0d005d;
    public static final int Widget_AppCompat_ActionBar_TabView=0x7f0d005e;
    public static final int Widget_AppCompat_ActionButton=0x7f0d005f;
    public static final int Widget_AppCompat_ActionButton_CloseMode=0x7f0d0060;
    public static final int Widget_AppCompat_ActionButton_Overflow=0x7f0d0061;
    public static final int Widget_AppCompat_ActionMode=0x7f0d0062;
    public static final int Widget_AppCompat_ActivityChooserView=0x7f0d0063;
    public static final int Widget_AppCompat_AutoCompleteTextView=0x7f0d0064;
    public static final int Widget_AppCompat_Base_ActionBar=0x7f0d0065;
    public static final int Widget_AppCompat_Base_ActionBar_Solid=0x7f0d0066;
    public static final int Widget_AppCompat_Base_ActionBar_TabBar=0x7f0d0067;
    public static final int Widget_AppCompat_Base_ActionBar_TabText=0x7f0d0068;
    public static final int Widget_AppCompat_Base_ActionBar_TabView=0x7f0d0069;
    public static final int Widget_AppCompat_Base_ActionButton=0x7f0d006a;
    public static final int Widget_AppCompat_Base_ActionButton_CloseMode=0x7f0d006b;
    public static final int Widget_AppCompat_Base_ActionButton_Overflow=0x7f0d006c;
    public static final int Widget_AppCompat_Base_ActionMode=0x7f0d006d;
    public static final int Widget_AppCompat_Base_ActivityChooserView=0x7f0d006e;
    public static final int Widget_AppCompat_Base_AutoCompleteTextView=0x7f0d006f;
    public static final int Widget_AppCompat_Base_DropDownItem_Spinner=0x7f0d0070;
    public static final int Widget_AppCompat_Base_ListPopupWindow=0x7f0d0071;
    public static final int Widget_AppCompat_Base_ListView_DropDown=0x7f0d0072;
    public static final int Widget_AppCompat_Base_ListView_Menu=0x7f0d0073;
    public static final int Widget_AppCompat_Base_PopupMenu=0x7f0d0074;
    public static final int Widget_AppCompat_Base_ProgressBar=0x7f0d0075;
    public static final int Widget_AppCompat_Base_ProgressBar_Horizontal=0x7f0d0076;
    public static final int Widget_AppCompat_Base_Spinner=0x7f0d0077;
    public static final int Widget_AppCompat_DropDownItem_Spinner=0x7f0d0078;
    /**
     * The Light_ subgroup starts at 0x0079. Light_ActionBar (0x0079) and Light_Base_ActionBar
     * (0x0088) are fifteen apart while the non-Light pair above is eleven apart, so no fixed
     * offset links a field to its Base form. Each value has to be read from its own line.
     */
    public static final int Widget_AppCompat_Light_ActionBar=0x7f0d0079;
    public static final int Widget_AppCompat_Light_ActionBar_Solid=0x7f0d007a;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse=0x7f0d007b;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar=0x7f0d007c;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse=0x7f0d007d;
    public static final int Widget_AppCompat_Light_ActionBar_TabText=0x7f0d007e;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse=0x7f0d007f;
    public static final int Widget_AppCompat_Light_ActionBar_TabView=0x7f0d0080;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse=0x7f0d0081;
    public static final int Widget_AppCompat_Light_ActionButton=0x7f0d0082;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode=0x7f0d0083;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow=0x7f0d0084;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse=0x7f0d0085;
    public static final int Widget_AppCompat_Light_ActivityChooserView=0x7f0d0086;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView=0x7f0d0087;
    public static final int Widget_AppCompat_Light_Base_ActionBar=0x7f0d0088;
    public static final int Widget_AppCompat_Light_Base_ActionBar_Solid=0x7f0d0089;
    public static final int Widget_AppCompat_Light_Base_ActionBar_Solid_Inverse=0x7f0d008a;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabBar=0x7f0d008b;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabBar_Inverse=0x7f0d008c;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabText=0x7f0d008d;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabText_Inverse=0x7f0d008e;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabView=0x7f0d008f;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabView_Inverse=0x7f0d0090;
    public static final int Widget_AppCompat_Light_Base_ActionButton=0x7f0d0091;
    public static final int Widget_AppCompat_Light_Base_ActionButton_CloseMode=0x7f0d0092;
    public static final int Widget_AppCompat_Light_Base_ActionButton_Overflow=0x7f0d0093;
    public static final int Widget_AppCompat_Light_Base_ActionMode_Inverse=0x7f0d0094;
    public static final int Widget_AppCompat_Light_Base_ActivityChooserView=0x7f0d0095;
    public static final int Widget_AppCompat_Light_Base_AutoCompleteTextView=0x7f0d0096;
    public static final int Widget_AppCompat_Light_Base_DropDownItem_Spinner=0x7f0d0097;
    public static final int Widget_AppCompat_Light_Base_ListPopupWindow=0x7f0d0098;
    public static final int Widget_AppCompat_Light_Base_ListView_DropDown=0x7f0d0099;
    public static final int Widget_AppCompat_Light_Base_PopupMenu=0x7f0d009a;
    public static final int Widget_AppCompat_Light_Base_Spinner=0x7f0d009b;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner=0x7f0d009c;
    public static final int Widget_AppCompat_Light_ListPopupWindow=0x7f0d009d;
    public static final int Widget_AppCompat_Light_ListView_DropDown=0x7f0d009e;
    public static final int Widget_AppCompat_Light_PopupMenu=0x7f0d009f;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar=0x7f0d00a0;
    public static final int Widget_AppCompat_ListPopupWindow=0x7f0d00a1;
    public static final int Widget_AppCompat_ListView_DropDown=0x7f0d00a2;
    public static final int Widget_AppCompat_ListView_Menu=0x7f0d00a3;
    public static final int Widget_AppCompat_PopupMenu=0x7f0d00a4;
    public static final int Widget_AppCompat_ProgressBar=0x7f0d00a5;
    public static final int Widget_AppCompat_ProgressBar_Horizontal=0x7f0d00a6;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar=0x7f0d00a7;
    /**
     * Lowercase names begin here at 0x00a8, continuing directly from
     * Widget_AppCompat_Spinner_DropDown_ActionBar's 0x00a7. Apart from the two
     * DialogWhenLarge_Base fields, every capitalised name above has a lower value than every
     * lowercase name below.
     */
    public static final int a_main_divider_vertical=0x7f0d00a8;
    public static final int a_main_plaza_btn_region=0x7f0d00a9;
    public static final int a_main_plaza_item_sencond_text=0x7f0d00aa;
    public static final int a_main_plaza_title_container=0x7f0d00ab;
    public static final int a_main_plaza_title_filter=0x7f0d00ac;
    public static final int a_msg_nologin_bth=0x7f0d00ad;
    /**
     * The account_ entries take five consecutive values, 0x00ae to 0x00b2. Their numbers follow
     * name order here, with account_btn lowest and account_label_text highest.
     */
    public static final int account_btn=0x7f0d00ae;
    public static final int account_divider=0x7f0d00af;
    public static final int account_edit_item=0x7f0d00b0;
    public static final int account_edit_text=0x7f0d00b1;
    public static final int account_label_text=0x7f0d00b2;
    /**
     * The three activity_ styles hold 0x00b3 to 0x00b5. Names that differ by one word still carry
     * unrelated numbers, so the number gives no hint of which style is meant.
     */
    public static final int activity_alert=0x7f0d00b3;
    public static final int activity_dialog=0x7f0d00b4;
    public static final int activity_no_translucent=0x7f0d00b5;
    public static final int add_event_edit=0x7f0d00b6;
    public static final int add_event_item_layout=0x7f0d00b7;
    public static final int add_event_text=0x7f0d00b8;
    public static final int base_dialog=0x7f0d00b9;
    public static final int bottom_button=0x7f0d00ba;
    public static final int bottom_style=0x7f0d00bb;
    public static final int btn_authcode=0x7f0d00bc;
    public static final int btn_bottom_text=0x7f0d00bd;
    public static final int btn_exit_style=0x7f0d00be;
    public static final int btn_navi_cancel_style=0x7f0d00bf;
    public static final int btn_navi_map_style=0x7f0d00c0;
    public static final int btn_negative=0x7f0d00c1;
    public static final int btn_send_style=0x7f0d00c2;
    public static final int button_green=0x7f0d00c3;
    public static final int c_message_item_title_text=0x7f0d00c4;
    public static final int c_msg_listitem_description_text=0x7f0d00c5;
    public static final int c_msg_listitem_layout=0x7f0d00c6;
    public static final int c_msg_listitem_logoimg_layout=0x7f0d00c7;
    public static final int c_msg_listitem_time_text=0x7f0d00c8;
    public static final int calendar_spuare_list_item=0x7f0d00c9;
    /**
     * The chat_ entries fill eight consecutive values, 0x00ca to 0x00d1. As elsewhere in the
     * lowercase part, position in the listing matches numeric order.
     */
    public static final int chat_content_date_style=0x7f0d00ca;
    public static final int chat_receive_voicetime_style=0x7f0d00cb;
    public static final int chat_send_voicetime_style=0x7f0d00cc;
    public static final int chat_send_voteitem_style=0x7f0d00cd;
    public static final int chat_send_votetitle_style=0x7f0d00ce;
    public static final int chat_sendcontent_style=0x7f0d00cf;
    public static final int chat_text_date_style=0x7f0d00d0;
    public static final int chat_text_name_style=0x7f0d00d1;
    public static final int content_text=0x7f0d00d2;
    public static final int date_time_btn=0x7f0d00d3;
    public static final int date_time_textview=0x7f0d00d4;
    public static final int dialog_anim=0x7f0d00d5;
    /**
     * The two divider_horizontal fields hold 0x00d6 and 0x00d7. The shorter name takes the lower
     * number, the same pattern as list_divider and list_divider_deep below.
     */
    public static final int divider_horizontal=0x7f0d00d6;
    public static final int divider_horizontal_holo_blue_light=0x7f0d00d7;
    public static final int empty_notice_style=0x7f0d00d8;
    public static final int event_detail_item_layout=0x7f0d00d9;
    public static final int event_item_layout=0x7f0d00da;
    public static final int event_item_time_text=0x7f0d00db;
    public static final int event_item_title_text=0x7f0d00dc;
    public static final int event_type_anim=0x7f0d00dd;
    public static final int item_style=0x7f0d00de;
    public static final int label_text=0x7f0d00df;
    /**
     * The line_ entries take five values from 0x00e0 to 0x00e4. Their names share long prefixes,
     * so a reference picked by autocompletion can land on a neighbour one number away.
     */
    public static final int line_horizontal=0x7f0d00e0;
    public static final int line_horizontal_bold=0x7f0d00e1;
    public static final int line_horizontal_second=0x7f0d00e2;
    public static final int line_vertical=0x7f0d00e3;
    public static final int line_vertical_second=0x7f0d00e4;
    public static final int list_divider=0x7f0d00e5;
    public static final int list_divider_deep=0x7f0d00e6;
    public static final int list_item=0x7f0d00e7;
    public static final int mail_dialog=0x7f0d00e8;
    public static final int message_detail_description_text=0x7f0d00e9;
    public static final int message_detail_title_text=0x7f0d00ea;
    public static final int message_item_layout=0x7f0d00eb;
    public static final int month_title_btn=0x7f0d00ec;
    public static final int pop_menu_divider=0x7f0d00ed;
    public static final int pop_text_item=0x7f0d00ee;
    /**
     * The two progress_bar_ entries hold 0x00ef and 0x00f0, and progress_dialog follows at 0x00f1.
     * Their numbers are consecutive but fixed to their names, not to their relative order.
     */
    public static final int progress_bar_circle=0x7f0d00ef;
    public static final int progress_bar_loading_events=0x7f0d00f0;
    public static final int progress_dialog=0x7f0d00f1;
    public static final int setting_option=0x7f0d00f2;
    public static final int setting_option_img_left=0x7f0d00f3;
    public static final int setting_option_text=0x7f0d00f4;
    /**
     * The four top_bar_ entries run from 0x00f5 to 0x00f8 in listing order.
     */
    public static final int top_bar_back=0x7f0d00f5;
    public static final int top_bar_divider=0x7f0d00f6;
    public static final int top_bar_label=0x7f0d00f7;
    public static final int top_bar_layout=0x7f0d00f8;
    public static final int vertical_divider=0x7f0d00f9;
    public static final int vertical_divider_margin=0x7f0d00fa;
    public static final int vertical_separate_line=0x7f0d00fb;
    /**
     * The last field in the listing holds 0x00fc, the highest value among lowercase names. 0x00fd
     * and 0x00fe belong to the two DialogWhenLarge_Base fields listed earlier, so 0x00ff is the
     * next lower value not used in this class.
     */
    public static final int week_interval_layout=0x7f0d00fc;

}
