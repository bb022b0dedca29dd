/*
 * Holds view ids used to find widgets in the library's layouts: top bar parts, album and bucket
 * list items, the photo grid, preview and view pager, and dialog and bottom buttons.
 */
package cn.evledex.lib_mantu;

public final class R$id{

    public final static int action_settings = 2131296995;
    public final static int album = 2131296637;
    public final static int arrow = 2131296639;
    /** 底部按钮 */
    public final static int bottom = 2131296287;
    /**
     * Ids for bucket views and their counts.
     */
    public final static int bucket = 2131296642;
    public final static int bucket_count = 2131296644;
    public final static int count = 2131296640;

    /** dialog 按钮 */
    public final static int done = 2131296325;
    /** 收藏夹的名字 */
    public final static int name = 2131296340;
    public final static int photo_grid = 2131296645;
    public final static int photo_select = 2131296646;
    public final static int preview = 2131296643;
    public final static int thumbnail = 2131296638;
    /** item项的title(收藏夹，草稿箱等名字) */
    public final static int title = 2131296373;
    /** topbar相关的资源 */
    public final static int top_left = 2131296648;

    /**
     * The right side of the top bar has text, checkbox and image ids, named after the rightText,
     * rightCBox and rightImg attributes, so code looks up whichever view the bar uses.
     */
    public final static int top_right = 2131296651;
    public final static int top_right_cbox = 2131296653;
    public final static int top_right_img = 2131296652;
    public final static int top_title = 2131296649;
    public final static int top_title_img = 2131296650;
    /**
     * The id of the top bar container itself; topbar_album is a separate id.
     */
    public final static int topbar = 2131296641;
    public final static int topbar_album = 2131296636;
    public final static int view_pager = 2131296647;
}
