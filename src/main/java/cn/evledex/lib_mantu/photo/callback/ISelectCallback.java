/*
 * Callback told whether an item's selection state became selected or cleared.
 */
package cn.evledex.lib_mantu.photo.callback;

public interface ISelectCallback {
    /**
     * @param selected 是否选择
     */
    void onSelectChanged(boolean selected);
}
