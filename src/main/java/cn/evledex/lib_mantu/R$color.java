/*
 * Holds color resource ids for the library's palette: top bar, background, transparencies, text
 * shades, accent colors, divider lines, white and list item states.
 */
package cn.evledex.lib_mantu;

/**
 * A final class of static constants only, so it is never instantiated and each id is read directly
 * as R$color.name.
 */
public final class R$color{

	/**
	 * Top bar color; it is the only entry here without a description.
	 */
	public final static int a_mantu_topbar_color = 2131230725;

    /** 背景色 */
    public final static int background= 2131230758;

    /** 透明 */
    public final static int transparent = 2131230855;
    /** 透明30% */
    public final static int transparent_per30 = 2131230856;
    /** 白色透明（popmenu背景） */
    public final static int white_transparent = 2131230867;

    /** 主要的黑色 */
    public final static int black_desc= 2131230760;
    /** 辅助的黑色 */
    public final static int black_second_desc = 2131230762;
    /** 莫兰迪色主颜色（首页及名片夹页面） */
    public final static int green_home = 2131230815;
    /** 主色背景-暗色 */
    public final static int blue_button_unclick = 2131230763;
    /** 主色-警告色-(淡绿色) */
    public final static int green_button_unclick = 2131230814;

    /** 分割线-1px-单选选项卡-编辑框用 */
    public final static int divider_line = 2131230808;
    /** 分割线-5px-空白区域用 */
    public final static int divider_line_second= 2131230809;

    /** 白色 */
    public final static int white = 2131230865;


    /** item条目normal色 */
    public final static int item_normal = 2131230820;
    /** item条目press色 */
    public final static int item_pressed = 2131230824;

}
