package cn.evledex.android.calendar.dragsort.myinterface;

import android.view.View;

/**
 * Callback that receives a child view and its position when that child changes.
 */
public interface OnChildChangeListener {
    void onChildChanged(View v, int position);
}
