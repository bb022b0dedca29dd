/*
 * Maps the top bar's custom attributes to positions in an obtained attribute array: top_bar lists
 * the attribute ids and each constant is an index into it.
 */
package cn.evledex.lib_mantu;

public final class R$styleable{

    /**
     * The ids are in ascending order and equal the R$attr values, so the order here, not the
     * declaration order of the constants, fixes each index.
     */
    public static final int[] top_bar = {2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166,
            2130772167, 2130772168, 2130772169};
    /**
     * Example: leftArrow = 4 selects 2130772165, which is R$attr.leftArrow; mantu_title = 0
     * selects 2130772161, which is R$attr.mantu_title.
     */
    public static final int top_bar_leftArrow = 4;
    public static final int top_bar_leftImg = 2;
    public static final int top_bar_leftText = 3;

    public static final int top_bar_mantu_title = 0;
    public static final int top_bar_rightArrow = 7;
    public static final int top_bar_rightCBox = 8;
    public static final int top_bar_rightImg = 5;
    public static final int top_bar_rightText = 6;

    public static final int top_bar_titleImg = 1;
}
