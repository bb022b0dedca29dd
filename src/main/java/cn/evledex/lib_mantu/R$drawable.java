/*
 * Holds drawable resource ids for button backgrounds in green and blue, their pressed and
 * unpressed states, top bar selectors, and the icons, arrows and item backgrounds of the a_mantu
 * screens.
 */
package cn.evledex.lib_mantu;

public final class R$drawable{

    /**
     * Normal and pressed green button drawables, kept under the name spelled a_buton as it stands;
     * the unpressed entry after them is the pale green variant.
     */
    public final static int a_buton_green = 2130837520;
    public final static int a_buton_green_pressed = 2130837521;
    // 淡绿色
    public final static int a_buton_green_unpressed = 2130837522;

    /**
     * Normal and pressed blue button drawables, followed by the pale blue unpressed variant.
     */
    public final static int a_button_blue = 2130837523;
    public final static int a_button_blue_pressed = 2130837524;
    // 淡蓝色
    public final static int a_button_blue_unpressed = 2130837525;
    // 顶部栏按钮
    public final static int a_mantu_button_blue_selector = 2130837861;
    /**
     * Green selectors placed with the blue one under the top bar button heading, one of them for
     * word buttons.
     */
    public final static int a_mantu_button_green_selector = 2130837862;
    public final static int a_mantu_button_green_word_selector = 2130837863;

    /**
     * The a_mantu_ drawables, from the left arrow and album button through photo selection marks
     * and item selectors.
     */
    public final static int a_mantu_arrow_left_pressed = 2130837857;
    public final static int a_mantu_arrow_left_selector = 2130837858;
    public final static int a_mantu_btn_album_normal = 2130837859;
    public final static int a_mantu_btn_album_press = 2130837860;
    public final static int a_mantu_ic_arrow_left = 2130837864;
    public final static int a_mantu_ic_count_bg = 2130837865;
    public final static int a_mantu_ic_item_arrow_right = 2130837866;
    public final static int a_mantu_ic_photo_noselect = 2130837867;
    /**
     * Selected and unselected photo marks form a pair with consecutive ids.
     */
    public final static int a_mantu_ic_photo_selected = 2130837868;
    public final static int a_mantu_icon = 2130837869;
    public final static int a_mantu_item_selector = 2130837870;
    public final static int a_mantu_photo_bottom = 2130837871;
    public final static int a_mantu_photo_item_selector = 2130837872;
    public final static int a_mantu_top_word_selector = 2130837873;
}
