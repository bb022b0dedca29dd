package cn.evledex.android.calendar.dragsort;

import cn.evledex.android.calendar.dragsort.model.childInfo;

// 匹配空白块
class DragSortScrollView$matchBlankRunnable implements Runnable {
    int targetIndex;
    childInfo info;
    final DragSortScrollView this$0;

    /**
     * The entry is captured now. Running calls moveDragChild as a task, which reorders the list.
     */
    DragSortScrollView$matchBlankRunnable(final DragSortScrollView this$0, int id, int targetIndex) {
        this.this$0 = this$0;
        info = this$0.imageLocate.getChildInfo(id);
        this.targetIndex = targetIndex;
    }

    @Override
    public void run() {
        // 移动空白块
        if (info != null) {
            this$0.moveDragChild(info, targetIndex, true);
        }
    }
}
