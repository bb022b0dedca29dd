/*
 * Callback that receives the PhotoInfo of a photo item the user selected.
 */
package cn.evledex.lib_mantu.photo.callback;

import cn.evledex.lib_mantu.photo.data.PhotoInfo;

public interface IItemCallBack {
    void onItemSelected(PhotoInfo photoInfo);
}
