/*
 * Starts a drag on long press: it snapshots the pressed child, hides it, records it as the dragged
 * child, and hands the snapshot with its record to the float view manager if one is set.
 */
package cn.evledex.android.calendar.dragsort;

import android.graphics.Bitmap;
import android.view.View;

import cn.evledex.android.calendar.dragsort.model.childInfo;

public class DragSortScrollView$onLongClickListener implements View.OnLongClickListener {
    final DragSortScrollView scrollView;

    DragSortScrollView$onLongClickListener(final DragSortScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onLongClick(View v) {
        scrollView.dragging = true;
        v = scrollView.findViewById(v.getId());
        // Destroying and then rebuilding the cache makes the snapshot match the child's current
        // drawing.
        v.destroyDrawingCache();
        v.buildDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap dragBitmap = Bitmap.createBitmap(v.getDrawingCache());
        // 生成缓存图片。若DrawingCacheEnabled为false则获取到得bitmap为Null
        // 去掉当前选中快照边框
        Bitmap tempBitmap = Bitmap.createBitmap(dragBitmap, scrollView.padding / 2, scrollView.padding / 2,
                dragBitmap.getWidth() - scrollView.padding, dragBitmap.getHeight() - scrollView.padding);
        v.setVisibility(View.INVISIBLE);// 不可见
        scrollView.dragChild = v;// 将当前拖动view信息存为全局变量
        if (scrollView.floatViewManager != null) {
            childInfo info = scrollView.imageLocate.getChildInfo(v.getId());
            scrollView.floatViewManager.showFloatView(dragBitmap, info,
                    v.getId());
        }

        v.setDrawingCacheEnabled(false);// 复原

        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
