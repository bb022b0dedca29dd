/*
 * Pairs an ImageView created for a DragSortScrollView with a childInfo record that holds that
 * child's id, position and bounds. The two-argument constructor builds the view, sizes it from the
 * display density and attaches the scroll view's click and long-click listeners. Those listener
 * fields are read once, when the constructor runs, so later reassignments on the scroll view do
 * not reach views built earlier.
 */
package cn.evledex.android.calendar.dragsort.model;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.dragsort.DragSortScrollView;

public class DragChildStructure {

    ImageView imageView;
    childInfo childInfo;

    public DragChildStructure() {
    }

    public DragChildStructure(int imageId, DragSortScrollView dragSortScrollView) {
        imageView = new ImageView(dragSortScrollView.getContext());

        DisplayMetrics dm = dragSortScrollView.getContext().getResources().getDisplayMetrics();
        float density = dm.density;
        // The width and height are 68 density-independent units converted to pixels and truncated;
        // for example, a density of 2.0 gives 136 pixels per side and 1.5 gives 102.
        int imageSize = (int) (68.0f * density);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize,imageSize));
        // drawable resource id
        imageView.setBackgroundResource(2130837725);
        // The caller's imageId becomes the view id, which tells apart the children that share the
        // same click and long-click listeners.
        imageView.setId(imageId);
        imageView.setClickable(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(dragSortScrollView.clickListener);
        imageView.setOnLongClickListener(dragSortScrollView.longClickListener);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        // Replacing the view also forces it visible, and a null argument throws here at
        // setVisibility.
        this.imageView = imageView;
        this.imageView.setVisibility(View.VISIBLE);
    }

    public void setChildInfo(childInfo childInfo) {
        this.childInfo = childInfo;
    }

    public childInfo getChildInfo() {
        return childInfo;
    }
}
