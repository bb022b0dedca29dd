/*
 * Forwards a click to the scroll view's child click listener, passing the view's stored row
 * position rather than the clicked child's index; without a listener it only logs.
 */
package cn.evledex.android.calendar.dragsort;

import android.util.Log;
import android.view.View;

// 绑定事件回调监听器，闭包
public class DragSortScrollView$onClickListener implements View.OnClickListener {
    final DragSortScrollView scrollView;

    DragSortScrollView$onClickListener(final DragSortScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        if (scrollView.childClickListener != null) {
            // 点击将自己的listener 传递给mychildClickListener 执行回调
            scrollView.childClickListener.onChildClick(v, scrollView.position);
        } else {
            Log.d("MyScrollView", "mChildClickListener = null");
        }
    }
}
