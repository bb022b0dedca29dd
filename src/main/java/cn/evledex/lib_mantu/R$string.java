/*
 * Holds string resource ids for the a_mantu picker: album, cancel and done labels, a count format,
 * image description, screen titles and the recent photos header.
 */
package cn.evledex.lib_mantu;

public final class R$string{

    /** 打开照片选择界面的btn-相册 */
    public final static int a_mantu_album = 2131493058;

    public final static int a_mantu_app_name = 2131493059;

    public final static int a_mantu_back_clear = 2131493060;
    /** dialog cancel */
    public final static int a_mantu_cancel = 2131493061;

    /**
     * A format string, so callers supply arguments instead of showing it as plain text.
     */
    public final static int a_mantu_count_format = 2131493062;

    /** topbar点击“完成” */
    public final static int a_mantu_done = 2131493063;

    public final static int a_mantu_img_desc = 2131493064;

    public final static int a_mantu_photo_album = 2131493065;

    public final static int a_mantu_photo_bucket = 2131493066;

    public final static int a_mantu_preview = 2131493067;

    /** “相册”名称悬浮在第一项 */
    public final static int a_mantu_recent_photo = 2131493068;

    /**
     * These two entries lack the a_mantu_ prefix that the rest of the strings here share.
     */
    public final static int action_settings = 2131493403;
    public final static int hello_world = 2131493487;

}
