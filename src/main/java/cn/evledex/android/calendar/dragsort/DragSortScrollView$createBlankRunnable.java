/*
 * Delayed task posted when a drag ends. It looks up the dragged child's record by id when
 * constructed, and when run slides that child and every later one leftwards into place. Only a
 * targetIndex of 1 does anything.
 */
package cn.evledex.android.calendar.dragsort;

import android.util.Log;

import cn.evledex.android.calendar.dragsort.model.childInfo;

// 拖动块移除后，后面的元素左移补位
class DragSortScrollView$createBlankRunnable implements Runnable {
    int targetIndex;
    childInfo info;
    final DragSortScrollView scrollView;

    DragSortScrollView$createBlankRunnable(final DragSortScrollView scrollView, int id, int targetIndex) {
        this.scrollView = scrollView;
        Log.d("MyScrollView", "** id= " + id);
        info = scrollView.imageLocate.getChildInfo(id);
        this.targetIndex = targetIndex;
    }

    @Override
    public void run() {
        // 移动空白块
        if (info != null) {
            moveBlankChildren(info, targetIndex, true);
        }
    }

    /**
     * With isFromTask false it first cancels both pending tasks; run always passes true.
     */
    private void moveBlankChildren(childInfo item, int index, boolean isFromTask) {
        if (!isFromTask) {
            // 一旦当前view发生移动,取消推迟任务!
            scrollView.handler.removeCallbacks(scrollView.createBlankTask);
            scrollView.handler.removeCallbacks(scrollView.matchBlankTask);
        }

        if (index == 1) {

            int width = 0;
            // Right edge of the last record in on-screen coordinates; every branch below still
            // picks minus the item's width.
            int viewLeft = scrollView.imageLocate.childInfos
                    .get(scrollView.imageLocate.childInfos.size() - 1).getLeft();
            viewLeft += scrollView.imageLocate.childInfos
                    .get(scrollView.imageLocate.childInfos.size() - 1).getWidth();
            viewLeft -= scrollView.getScrollX();

            if (viewLeft >= DragSortScrollView.screenWidth) {
                // 没有屏幕外
                width = -item.getWidth();
            } else if ((DragSortScrollView.screenWidth - viewLeft) > item.getWidth()) {
                // 能满足一个空白测试
                width = -item.getWidth();
            } else {
                // 最后一个元素比较宽，无法满足一个view快照
                width = -item.getWidth();
            }

            // Each child from the item's index to the end slides from its stored left plus the
            // item width back to its stored left.
            for (int i = item.getPosition(); i < scrollView.imageLocate.childInfos.size(); i++) {
                childInfo item1 = scrollView.imageLocate.childInfos.get(i);
                scrollView.animateChildMove(item1.getId(), width);
            }

        }
    }

}
