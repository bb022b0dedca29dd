package cn.evledex.android.calendar.dragsort.myinterface;

/**
 * Callback that reports a new drag status as an int code.
 */
public interface OnDragStatusListener {
    void onDragStatusChanged(int status);
}
