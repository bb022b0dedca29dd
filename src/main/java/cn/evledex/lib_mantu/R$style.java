/*
 * Holds style resource ids for activity themes and animations, bottom buttons and layouts, item
 * rows, horizontal and vertical lines in plain, bold and faded forms, and the dialog style.
 */
package cn.evledex.lib_mantu;

public final class R$style {

    /**
     * Activity animation style, paired with the activity theme style below.
     */
    public static final int AnimationActivity = 2131558400;

    public static final int ThemeActivity = 2131558489;

    /** 底部按钮样式-线性布局 */
    public final static int bottom_button = 2131558586;
    /** 底部样式-相对布局 */
    public final static int bottom_style = 2131558587;
    /**
     * Green button style; unlike its neighbours it has no description.
     */
    public final static int button_green = 2131558595;
    /** 选项样式(非邮箱中item) */
    public final static int item_style = 2131558622;
    /** 横线 */
    public final static int line_horizontal = 2131558624;
    /** 粗横线 */
    public final static int line_horizontal_bold = 2131558625;
    /** 淡化横线 */
    public final static int line_horizontal_second = 2131558626;
    /** 竖线 */
    public final static int line_vertical = 2131558627;
    /** 淡化竖线 */
    public final static int line_vertical_second = 2131558628;
    /** 提示框样式 */
    public final static int mail_dialog = 2131558632;
}
