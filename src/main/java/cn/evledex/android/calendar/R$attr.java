/*
 * Assigns int IDs to the XML attributes that belong to the app's own package. A view or theme
 * reads the value an attribute is given in layout XML or a style by passing these IDs, normally
 * gathered in an int array, to Context.obtainStyledAttributes, then indexing the TypedArray it
 * returns. All IDs here carry package byte 0x7F and type byte 0x01, which keeps them apart from
 * the platform's android.R.attr IDs, whose package byte is 0x01.
 */
package cn.evledex.android.calendar;

/**
 * Fields are listed alphabetically with uppercase names first, but their values do not follow that
 * order, so a field's position says nothing about its ID.
 */
public final class R$attr {
    /**
     * LoadingImage is 2130772089 - 2130771968 = 121 = entry 0x79. LoadingInfo (0x7B) comes after
     * LoadingProgress (0x7A) in value even though it is listed before it.
     */
    public static final int LoadingImage = 2130772089;
    public static final int LoadingInfo = 2130772091;
    public static final int LoadingProgress = 2130772090;
    /**
     * SwipeBackLayoutStyle holds 2130771968 = 0x7F010000, the lowest attribute entry here; the
     * highest is rightCBox at 2130772169, entry 0xC9 (201).
     */
    public static final int SwipeBackLayoutStyle = 2130771968;
    public static final int actionBarDivider = 2130771969;
    public static final int actionBarItemBackground = 2130771970;
    public static final int actionBarSize = 2130771971;
    public static final int actionBarSplitStyle = 2130771972;
    public static final int actionBarStyle = 2130771973;
    public static final int actionBarTabBarStyle = 2130771974;
    public static final int actionBarTabStyle = 2130771975;
    public static final int actionBarTabTextStyle = 2130771976;
    public static final int actionBarWidgetTheme = 2130771977;
    public static final int actionButtonStyle = 2130771978;
    public static final int actionDropDownStyle = 2130772153;
    public static final int actionLayout = 2130772096;
    public static final int actionMenuTextAppearance = 2130771979;
    public static final int actionMenuTextColor = 2130771980;
    public static final int actionModeBackground = 2130771981;
    public static final int actionModeCloseButtonStyle = 2130771982;
    public static final int actionModeCloseDrawable = 2130771983;
    public static final int actionModeCopyDrawable = 2130771984;
    public static final int actionModeCutDrawable = 2130771985;
    public static final int actionModeFindDrawable = 2130771986;
    public static final int actionModePasteDrawable = 2130771987;
    public static final int actionModePopupWindowStyle = 2130771988;
    public static final int actionModeSelectAllDrawable = 2130771989;
    public static final int actionModeShareDrawable = 2130771990;
    public static final int actionModeSplitBackground = 2130771991;
    public static final int actionModeStyle = 2130771992;
    public static final int actionModeWebSearchDrawable = 2130771993;
    public static final int actionOverflowButtonStyle = 2130771994;
    public static final int actionProviderClass = 2130772098;
    public static final int actionViewClass = 2130772097;
    public static final int activityChooserViewStyle = 2130771995;
    public static final int allowSingleTap = 2130772134;
    public static final int animateOnClick = 2130772135;
    public static final int arrow = 2130772084;
    /**
     * background, backgroundStacked and backgroundSplit are separate attributes at entries 0x49,
     * 0x4A and 0x4B, yet the listing puts backgroundNormalColor and backgroundPressedColor
     * (entries 124 and 125) between them.
     */
    public static final int background = 2130772041;
    public static final int backgroundNormalColor = 2130772092;
    public static final int backgroundPressedColor = 2130772093;
    public static final int backgroundSplit = 2130772043;
    public static final int backgroundStacked = 2130772042;
    /**
     * bg_on precedes bg_off in value (2130772136, then 2130772137), the reverse of their listed
     * order.
     */
    public static final int bg_off = 2130772137;
    public static final int bg_on = 2130772136;
    public static final int button = 2130772138;
    public static final int buttonBarButtonStyle = 2130771996;
    public static final int buttonBarStyle = 2130771997;
    /**
     * The attributes from collapsed_height (2130772060) through use_default_controller
     * (2130772077) take the 18 consecutive entries 0x5C to 0x6D in an order unrelated to the
     * alphabetical listing. They are therefore scattered across this class but adjacent by value.
     */
    public static final int click_remove_id = 2130772076;
    /**
     * collapsedHeight (2130772139) and collapsed_height (2130772060) differ only in spelling but
     * are two different attributes, so a value set for one is never returned when code asks for
     * the other.
     */
    public static final int collapsedHeight = 2130772139;
    public static final int collapsedOffset = 2130772132;
    public static final int collapsed_height = 2130772060;
    public static final int color_hint = 2130772081;
    public static final int content = 2130772130;
    public static final int customNavigationLayout = 2130772044;
    public static final int disableChildrenWhenDisabled = 2130772147;
    public static final int divider = 2130772040;
    public static final int dividerColor = 2130772111;
    public static final int dividerHorizontal = 2130771998;
    public static final int dividerPadding = 2130772083;
    public static final int dividerVertical = 2130771999;
    public static final int dragView = 2130772143;
    public static final int drag_enabled = 2130772070;
    public static final int drag_handle_id = 2130772074;
    public static final int drag_scroll_start = 2130772061;
    public static final int drag_start_mode = 2130772073;
    public static final int dropDownListViewStyle = 2130772000;
    public static final int drop_animation_duration = 2130772069;
    public static final int dropdownListPreferredItemHeight = 2130772154;
    public static final int edge_flag = 2130772149;
    public static final int edge_size = 2130772148;
    public static final int expandActivityOverflowButtonDrawable = 2130772058;
    public static final int expandedOffset = 2130772133;
    public static final int fadeColor = 2130772141;
    public static final int flingVelocity = 2130772142;
    public static final int fling_handle_id = 2130772075;
    public static final int float_alpha = 2130772066;
    public static final int float_background_color = 2130772063;
    /**
     * handle, content, orientation, collapsedOffset, expandedOffset, allowSingleTap and
     * animateOnClick sit at the consecutive entries 0xA1 to 0xA7 (2130772129 to 2130772135).
     */
    public static final int handle = 2130772129;
    /**
     * height, like icon, logo, title and orientation here, is an ID in the app's package,
     * 2130772001 = 0x7F010021. It is not the android.R.attr ID of the same name, whose package
     * byte is 0x01, and the two are resolved independently.
     */
    public static final int height = 2130772001;
    public static final int homeAsUpIndicator = 2130772002;
    public static final int homeLayout = 2130772045;
    public static final int icon = 2130772038;
    public static final int iconifiedByDefault = 2130772121;
    public static final int indeterminateProgressStyle = 2130772047;
    /**
     * indicatorColor through shouldExpand (2130772109 to 2130772117) form one run of nine
     * consecutive entries, 0x8D to 0x95, with the underline, divider and tab attributes
     * interleaved by value.
     */
    public static final int indicatorColor = 2130772109;
    public static final int indicatorHeight = 2130772112;
    public static final int initialActivityCount = 2130772057;
    public static final int internalLayout = 2130772107;
    public static final int internalMaxHeight = 2130772104;
    public static final int internalMaxWidth = 2130772106;
    public static final int internalMinHeight = 2130772103;
    public static final int internalMinWidth = 2130772105;
    public static final int isLightTheme = 2130772003;
    public static final int itemPadding = 2130772049;
    public static final int label_name = 2130772079;
    public static final int leftArrow = 2130772165;
    public static final int leftEnd = 2130772123;
    public static final int leftImg = 2130772163;
    public static final int leftText = 2130772164;
    public static final int length_width_ratio = 2130772120;
    public static final int listChoiceBackgroundIndicator = 2130772158;
    public static final int listPopupWindowStyle = 2130772004;
    public static final int listPreferredItemHeight = 2130772005;
    public static final int listPreferredItemHeightLarge = 2130772006;
    public static final int listPreferredItemHeightSmall = 2130772007;
    public static final int listPreferredItemPaddingLeft = 2130772008;
    public static final int listPreferredItemPaddingRight = 2130772009;
    public static final int logo = 2130772039;
    public static final int mantu_title = 2130772161;
    public static final int maskNormal = 2130772094;
    public static final int max_drag_scroll_speed = 2130772062;
    public static final int navigationMode = 2130772033;
    public static final int numberPickerStyle = 2130772010;
    public static final int orientation = 2130772131;
    /**
     * paddingStart (2130772159) and paddingEnd (2130772160) are also the app's own attributes. XML
     * must therefore set them in the app's resource namespace rather than android: for lookups by
     * these IDs to find a value.
     */
    public static final int paddingEnd = 2130772160;
    public static final int paddingStart = 2130772159;
    public static final int panelMenuListTheme = 2130772157;
    public static final int panelMenuListWidth = 2130772156;
    public static final int pattern = 2130772125;
    public static final int popupMenuStyle = 2130772155;
    public static final int popupPromptView = 2130772146;
    public static final int progressBarPadding = 2130772048;
    public static final int progressBarStyle = 2130772046;
    public static final int progress_ring = 2130772085;
    public static final int prompt = 2130772144;
    public static final int pull_hint_view = 2130772118;
    public static final int pull_to_invoke = 2130772087;
    public static final int queryHint = 2130772122;
    public static final int release_to_invoke = 2130772088;
    public static final int remove_animation_duration = 2130772068;
    public static final int remove_enabled = 2130772072;
    public static final int remove_mode = 2130772064;
    public static final int rightArrow = 2130772168;
    public static final int rightCBox = 2130772169;
    public static final int rightEnd = 2130772124;
    public static final int rightImg = 2130772166;
    public static final int rightText = 2130772167;
    public static final int scrollOffset = 2130772115;
    public static final int searchDropdownBackground = 2130772011;
    public static final int searchResultListItemHeight = 2130772012;
    public static final int searchViewAutoCompleteTextView = 2130772013;
    public static final int searchViewCloseIcon = 2130772014;
    public static final int searchViewEditQuery = 2130772015;
    public static final int searchViewEditQueryBackground = 2130772016;
    public static final int searchViewGoIcon = 2130772017;
    public static final int searchViewSearchIcon = 2130772018;
    public static final int searchViewTextField = 2130772019;
    public static final int searchViewTextFieldRight = 2130772020;
    public static final int searchViewVoiceIcon = 2130772021;
    public static final int secondaryleftEnd = 2130772126;
    public static final int secondarypattern = 2130772128;
    public static final int secondaryrightEnd = 2130772127;
    public static final int selectableItemBackground = 2130772022;
    public static final int selectionDivider = 2130772100;
    public static final int selectionDividerHeight = 2130772101;
    public static final int selectionDividersDistance = 2130772102;
    public static final int shadowHeight = 2130772140;
    /**
     * edge_size, edge_flag, shadow_left, shadow_right and shadow_bottom take the consecutive
     * entries 0xB4 to 0xB8 (2130772148 to 2130772152).
     */
    public static final int shadow_bottom = 2130772152;
    public static final int shadow_left = 2130772150;
    public static final int shadow_right = 2130772151;
    public static final int shouldExpand = 2130772117;
    public static final int showAsAction = 2130772095;
    public static final int showDividers = 2130772082;
    public static final int slide_shuffle_speed = 2130772067;
    public static final int solidColor = 2130772099;
    public static final int sort_enabled = 2130772071;
    public static final int spinnerDropDownItemStyle = 2130772023;
    public static final int spinnerMode = 2130772145;
    public static final int spinnerStyle = 2130772024;
    public static final int subtitle = 2130772035;
    public static final int subtitleTextStyle = 2130772037;
    public static final int tabBackground = 2130772116;
    public static final int tabPaddingLeftRight = 2130772114;
    public static final int text = 2130772078;
    public static final int textAllCaps = 2130772059;
    public static final int textAppearanceLargePopupMenu = 2130772025;
    public static final int textAppearanceListItem = 2130772026;
    public static final int textAppearanceListItemSmall = 2130772027;
    public static final int textAppearanceSearchResultSubtitle = 2130772028;
    public static final int textAppearanceSearchResultTitle = 2130772029;
    public static final int textAppearanceSmallPopupMenu = 2130772030;
    public static final int textColorSearchUrl = 2130772031;
    public static final int title = 2130772032;
    public static final int titleImg = 2130772162;
    public static final int titleTextStyle = 2130772036;
    public static final int track_drag_sort = 2130772065;
    public static final int txt_hint = 2130772086;
    public static final int underlineColor = 2130772110;
    public static final int underlineHeight = 2130772113;
    public static final int use_default_controller = 2130772077;
    public static final int value_hint = 2130772080;
    public static final int virtualButtonPressedDrawable = 2130772108;
    public static final int wait_hint_view = 2130772119;
    public static final int windowActionBar = 2130772050;
    public static final int windowActionBarOverlay = 2130772051;
    /**
     * The window attributes run from 2130772050 to 2130772056 in the order ActionBar,
     * ActionBarOverlay, SplitActionBar, FixedWidthMajor, FixedHeightMinor, FixedWidthMinor,
     * FixedHeightMajor. That value order differs from the listing, so rely on the field names and
     * not on position.
     */
    public static final int windowFixedHeightMajor = 2130772056;
    public static final int windowFixedHeightMinor = 2130772054;
    public static final int windowFixedWidthMajor = 2130772053;
    public static final int windowFixedWidthMinor = 2130772055;
    public static final int windowSplitActionBar = 2130772052;
}
