/*
 * Holds ids of the custom attributes the top bar reads; R$styleable.top_bar repeats these exact
 * values, so changing one here means changing that array too.
 */
package cn.evledex.lib_mantu;

public final class R$attr{
    public static final int leftArrow = 2130772165;
    public static final int leftImg = 2130772163;
    public static final int leftText = 2130772164;
    public static final int mantu_title = 2130772161;
    public static final int rightArrow = 2130772168;
    public static final int rightCBox = 2130772169;
    public static final int rightImg = 2130772166;
    public static final int rightText = 2130772167;
    public static final int titleImg = 2130772162;
}
