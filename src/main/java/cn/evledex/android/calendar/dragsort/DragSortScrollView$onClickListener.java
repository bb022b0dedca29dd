package cn.evledex.android.calendar.dragsort;

import android.util.Log;
import android.view.View;

// 绑定事件回调监听器，闭包
public class DragSortScrollView$onClickListener implements View.OnClickListener {
    final DragSortScrollView this$0;

    DragSortScrollView$onClickListener(final DragSortScrollView this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // Passes the row position set by setPosition, not the child's index.
        if (this$0.childClickListener != null) {
            // 点击将自己的listener 传递给mychildClickListener 执行回调
            this$0.childClickListener.onChildClick(v, this$0.position);
        } else {
            Log.d("MyScrollView", "mChildClickListener = null");
        }
    }
}
