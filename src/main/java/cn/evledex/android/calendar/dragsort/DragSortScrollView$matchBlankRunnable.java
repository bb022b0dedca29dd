/*
 * Delayed task posted by moveFloatView once the insert slot changes. When run, it shifts the
 * neighbours and reorders the records so the dragged child takes targetIndex; the record is
 * resolved at construction.
 */
package cn.evledex.android.calendar.dragsort;

import cn.evledex.android.calendar.dragsort.model.childInfo;

// 匹配空白块
class DragSortScrollView$matchBlankRunnable implements Runnable {
    int targetIndex;
    childInfo info;
    final DragSortScrollView scrollView;

    DragSortScrollView$matchBlankRunnable(final DragSortScrollView scrollView, int id, int targetIndex) {
        this.scrollView = scrollView;
        info = scrollView.imageLocate.getChildInfo(id);
        this.targetIndex = targetIndex;
    }

    @Override
    public void run() {
        // 移动空白块
        if (info != null) {
            scrollView.moveDragChild(info, targetIndex, true);
        }
    }
}
