/*
 * Holds integer ids for the library's animation resources: number show, hide and refresh, slide in
 * and out, and zoom, passed wherever an animation resource id is expected.
 */
package cn.evledex.lib_mantu;

public final class R$anim{

    public final static int a_number_display = 2130968580;
    public final static int a_number_hide = 2130968581;
    public final static int a_number_refresh = 2130968582;

    /**
     * The values skip numbers between entries, so an id must never be computed from a neighbouring
     * one.
     */
    public final static int a_slide_in_down = 2130968584;

    public final static int a_slide_in_right = 2130968586;

    public final static int a_slide_out_down = 2130968588;

    public final static int a_slide_out_right = 2130968590;

    public final static int a_zoom_delayed = 2130968594;

    public final static int a_zoom_in = 2130968595;

    public final static int a_zoom_out = 2130968596;
}
