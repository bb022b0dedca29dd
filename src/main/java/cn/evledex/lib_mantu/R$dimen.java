/*
 * Holds dimension resource ids for activity margins, line thicknesses, button, dialog and list
 * item sizes, and a text size scale running tiny, small, little, middle, larger, big and huge;
 * views read the real sizes through these ids.
 */
package cn.evledex.lib_mantu;

/**
 * Like the other R$ classes, it holds only static int constants.
 */
public final class R$dimen{

    /**
     * Default horizontal and vertical activity margins, the only pair here without descriptions
     * apart from the two bucket entries below.
     */
    public final static int activity_horizontal_margin = 2131361836;
    public final static int activity_vertical_margin = 2131361837;
    /** 粗线宽度-护眼风设计第五页（写信收信首页）界限 */
    public final static int bold_line_height = 2131361843;
    /** 底部按钮高度（dialog,短信，意见反馈等） */
    public final static int bottom_button_height = 2131361844;
    /** 底部按钮宽度（dialog,短信，意见反馈等） */
    public final static int bottom_button_width = 2131361845;
    /**
     * Sizes for the bucket_photo_item and bucket_select_item entries; these two ids are
     * consecutive.
     */
    public final static int bucket_photo_item = 2131361846;
    /**
     * The ids after this one are not consecutive, so none should be derived from another.
     */
    public final static int bucket_select_item = 2131361847;
    /** 登录 记住密码 dialog button高度  */
    public final static int dialog_button_height = 2131361866;

    /** 登录 记住密码 dialog title高度  */
    public final static int dialog_title_height = 2131361871;

    /** 预览界面编辑框高度 */
    public final static int edit_height = 2131361874;
    /** 四个字的按钮宽度(如回复全部，一对一等按钮) */
    public final static int four_word_button_width = 2131361876;

    /** 服务号列表条目高度 */
    public final static int item_album_height = 2131361884;
    /** 常用长语条目高度 */
    public final static int item_terms_height = 2131361886;

    /** 细线高度-“服务号----------------”中间细线 */
    public final static int line_height = 2131361887;
    /** 竖线宽度-(左，右按钮界限) */
    public final static int line_width = 2131361888;
    /** 邮箱菜单宽度 */
    public final static int menu_width = 2131361895;
    /** 首界面工程缩略图宽度、 */
    public final static int project_thumb_side = 2131361896;
    /** 预览界面快捷栏的高度  */
    public final static int quick_bar_height = 2131361897;
    /** 分享界面条目高度  */
    public final static int share_item_height = 2131361900;
    /** 大字号 */
    public final static int textsize_big = 2131361908;
    /** 极大字号 */
    public final static int textsize_huge = 2131361909;
    /** 较大字号 */
    public final static int textsize_larger = 2131361910;
    /** 较小字号 */
    public final static int textsize_little = 2131361911;
    /** 中字号 */
    public final static int textsize_middle = 2131361912;
    /** 小字号 */
    public final static int textsize_small = 2131361913;
    /** 极小字号 */
    public final static int textsize_tiny = 2131361914;

    /** topbar高度（包括顶部状态条） */
    public final static int topbar_height = 2131361916;
}
