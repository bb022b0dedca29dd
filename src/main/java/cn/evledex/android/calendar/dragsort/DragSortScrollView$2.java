package cn.evledex.android.calendar.dragsort;

import android.view.View;

/**
 * One frame of a shift animation, laid out with the same 10 px inset as onLayout. Frame 24 snaps
 * to val$startLeft, which the caller passes as the final left.
 */
class DragSortScrollView$2 implements Runnable {
    final int val$bottom;
    final int val$endLeft;
    final int val$index;
    final DragSortScrollView this$0;
    final int val$startLeft;
    final int val$startTop;
    final View val$target;
    final int val$width;

    DragSortScrollView$2(DragSortScrollView this$0, int i, View view, int startLeft, int startTop, int width, int bottom, int endLeft) {
        this.this$0 = this$0;
        this.val$index = i;
        this.val$target = view;
        this.val$startLeft = startLeft;
        this.val$startTop = startTop;
        this.val$width = width;
        this.val$bottom = bottom;
        this.val$endLeft = endLeft;
    }

    public void run() {
        // Every other frame uses the intermediate val$endLeft.
        if (val$index == 24) {
            val$target.layout(val$startLeft + 10, val$startTop + 10, (val$startLeft + val$width) - 10, val$bottom - 10);
        } else {
            val$target.layout(val$endLeft + 10, val$startTop + 10, (val$endLeft + val$width) - 10, val$bottom - 10);
        }
        val$target.postInvalidate();
    }
}
