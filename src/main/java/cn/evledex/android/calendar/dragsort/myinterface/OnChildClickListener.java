package cn.evledex.android.calendar.dragsort.myinterface;

import android.view.View;

/**
 * Callback that receives a clicked child view and that child's position.
 */
public interface OnChildClickListener {
    void onChildClick(View v, int childPosition);
}
