/*
 * Keeps the ordered list of child records that DragSortScrollView lays out from, each record
 * holding a child's id, measured size, list index, left and top. Adding or removing a child
 * recomputes every left from the views' measured widths, while a drag reorder recomputes them from
 * the widths stored in the records. List order is display order, and getChildInfo finds a record
 * by view id or returns null when none matches.
 */
package cn.evledex.android.calendar.dragsort;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.android.calendar.dragsort.model.childInfo;

import java.util.ArrayList;
import java.util.List;

// 保存元素位置信息
public class DragSortScrollView$ImageLocate {
    int count;
    List<childInfo> childInfos;

    final DragSortScrollView scrollView;

    public DragSortScrollView$ImageLocate(final DragSortScrollView scrollView) {
        this.scrollView = scrollView;
        count = 0;
        childInfos = new ArrayList<childInfo>();
    }

    public List<childInfo> getChildInfos() {
        return childInfos;
    }

    /**
     * The view must already be inside the scroll view, and its layout params must hold pixel
     * sizes, since they are used as EXACTLY measure specs. Adding the same id twice creates a
     * second record, and lookups find only the first.
     */
    public void addChild(int resId) {
        childInfo item = new childInfo();
        item.setId(resId);

        View child = scrollView.findViewById(resId);
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        int viewWidth = layoutParams.width;
        int viewHeight = layoutParams.height;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(viewWidth,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(viewHeight,
                View.MeasureSpec.EXACTLY);
        child.measure(widthMeasureSpec, heightMeasureSpec);
        item.setWidth(child.getMeasuredWidth());
        item.setHeight(child.getMeasuredHeight());
        count++;
        childInfos.add(item);
        // 保存所有子view位置信息
        scrollView.updateChildPositions(childInfos, true);
        for (int i = 0; i < childInfos.size(); i++) {
            Log.d("MyScrollView", "map index = " + childInfos.get(i).getPosition()
                    + "  id = " + childInfos.get(i).getId());
        }

    }

    // 更新拖动元素的位置信息
    void moveChildInfo(childInfo item, int targetPosition) {
        childInfos.remove(item);
        childInfos.add(targetPosition, item);
        scrollView.updateChildPositions(childInfos, false);
    }

    /**
     * Sums startX, each registered child's measured width and a trailing padding; onMeasure uses
     * the result as the view's width.
     */
    public int getTotalWidth() {
        int width = scrollView.startX;
        int count = childInfos.size();
        for (int i = 0; i < count; i++) {
            childInfo item = childInfos.get(i);
            width += scrollView.findViewById(item.getId()).getMeasuredWidth();
        }
        return width + scrollView.padding;
    }

    public childInfo getChildInfo(int resId) {
        childInfo info = null;

        int count = childInfos.size();
        for (int i = 0; i < count; i++) {
            info = childInfos.get(i);
            if (resId == info.getId()) {
                return info;
            }
        }
        info = null;
        return info;
    }

    public void clear() {
        childInfos.clear();
    }

    public void removeChild(int id) {
        childInfo info = getChildInfo(id);
        if (info != null) {
            childInfos.remove(info);
            count--;
            scrollView.updateChildPositions(childInfos, true);
            for (int i = 0; i < childInfos.size(); i++) {
                Log.d("MyScrollView", "map remove view = "
                        + childInfos.get(i).getId() + " x = "
                        + childInfos.get(i).getLeft());
            }
        }

    }

}
