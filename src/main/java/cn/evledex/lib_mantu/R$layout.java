/*
 * Holds layout resource ids for the a_mantu photo album, bucket, group and preview screens, their
 * list items, and the top bar.
 */
package cn.evledex.lib_mantu;

public final class R$layout{

    public final static int a_mantu_photo_album = 2130903131;
    public final static int a_mantu_photo_album_item = 2130903132;
    public final static int a_mantu_photo_bucket = 2130903133;
    public final static int a_mantu_photo_group = 2130903134;
    public final static int a_mantu_photo_group_item = 2130903135;
    public final static int a_mantu_photo_preview = 2130903136;
    public final static int a_mantu_top_bar = 2130903137;
}
