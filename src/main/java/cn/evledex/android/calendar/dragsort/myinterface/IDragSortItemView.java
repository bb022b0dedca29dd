package cn.evledex.android.calendar.dragsort.myinterface;

/**
 * Contract for an item view that is told its position and given listeners for changes and clicks.
 */
public interface IDragSortItemView {
    void setPosition(int position);

    void setChildChangeListener(OnChildChangeListener onChildChangeListener);

    void setChildClickListener(OnChildClickListener onChildClickListener);
}
