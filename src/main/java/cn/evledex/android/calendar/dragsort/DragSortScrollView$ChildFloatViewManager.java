/*
 * Callback that receives a dragged child's snapshot bitmap, its position record and its view id.
 */
package cn.evledex.android.calendar.dragsort;

import android.graphics.Bitmap;

import cn.evledex.android.calendar.dragsort.model.childInfo;

public interface DragSortScrollView$ChildFloatViewManager {
    void showFloatView(Bitmap bitmap, childInfo info, int id);
}
