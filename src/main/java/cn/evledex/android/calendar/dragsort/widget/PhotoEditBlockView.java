/*
 * Shows one block's photos as image children inside a DragSortScrollView, followed by a plus-icon
 * child with the fixed id R.id.textView. setItem rebuilds the children from the entity's photo
 * list, giving each one a free view id from generateChildId and filling it through setPhotoBitmap,
 * which tries the memory cache, then the disk cache, then a background CommonBitmapTask. Drag
 * events go through handleDragEvent, which picks or creates a temporary child for the dragged
 * image and forwards the action to the scroll view; setDragData later re-lays the children from
 * the scroll view's imageLocate records. scrollView is found in onFinishInflate, so methods that
 * use it without a null check need the view to be inflated first.
 */
package cn.evledex.android.calendar.dragsort.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.dragsort.DragSortScrollView;
import cn.evledex.android.calendar.dragsort.model.DragChildStructure;
import cn.evledex.android.calendar.dragsort.model.PhotoEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.dragsort.model.childInfo;
import cn.evledex.android.calendar.dragsort.myinterface.IDragSortItemView;
import cn.evledex.android.calendar.dragsort.myinterface.OnChildChangeListener;
import cn.evledex.android.calendar.dragsort.myinterface.OnChildClickListener;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;

/**
 * 照片块控件
 */
public class PhotoEditBlockView extends LinearLayout implements IDragSortItemView
{



    /**
     * 本地下载图片任务
     */
    CommonBitmapTask[] bitmapTasks;

    /**
     * 拖拽图片结构
     */
    DragChildStructure[] childStructures;


    private String TAG = "PhotoEditBlockView";

    private PhotoEditBlockEntity entity;
    /**
     * Index of this block; handleDragEvent compares it with the drag source, and it is passed on
     * to the scroll view.
     */
    private int position;
    /**
     * View id of the temporary drag child; reset to 1 once the drag child is removed.
     */
    private int tempChildId = 1;
    private DragChildStructure tempChild = null;// 用于本地拖拽的子view


    public PhotoEditBlockView(Context context)
    {
        super(context);
    }

    public PhotoEditBlockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Assigned in onFinishInflate; null until then.
     */
    private DragSortScrollView scrollView;


    public void resetScrollView()
    {
        // Before inflation there is no scroll view, so the call does nothing.
        if (scrollView != null)
        {
            scrollView.cancelPendingTasks();
        }
    }

    /**
     * 添加子控件并记录其id
     *
     * @param child
     */
    public void addChildView(View child, int id)
    {
        // The view and its id are added to the scroll view and to imageLocate together, so the
        // layout records match the children; removeChildView undoes both.
        scrollView.addView(child, child.getLayoutParams());
        scrollView.imageLocate.addChild(id);
        for (int i = 0; i < scrollView.getChildCount(); i++)
        {
            Log.d(TAG, "add id = " + scrollView.getChildAt(i).getId());
        }
    }

    /**
     * For action 1, if the dragged item's childInfo.getRight() equals this block's position the
     * drag started here, so the existing child whose id equals childInfo.getPosition() is reused;
     * if no such child is found, or the drag came from another block, a new child with a fresh id
     * is added. The chosen view becomes the scroll view's drag view before the action is
     * forwarded. Action 3 forwards first and then hides and removes the temporary child; any other
     * action is only forwarded.
     */
    public void handleDragEvent(DragChildStructure structure, int action, int x, int y)
    {
        if (action == 1)
        {
            int srcPosition = structure.getChildInfo().getRight();
            Log.d(TAG, "srcPosition = " + srcPosition + " mPosition = "
					+ position);
            if (srcPosition == position)
            {

                tempChild = null;
                for (int i = 0; i < scrollView.getChildCount(); i++)
                {
                    if (scrollView.getChildAt(i).getId() == structure.getChildInfo().getPosition())
                    {
                        tempChild = new DragChildStructure();
                        tempChild.setImageView((ImageView) scrollView.getChildAt(i));

                        // The reused child's layout record comes from imageLocate by the same id,
                        // so it reflects the child's current place.
                        tempChild.setChildInfo(scrollView.imageLocate.getChildInfo(structure.getChildInfo().getPosition()));
                        break;
                    }
                }


                if (tempChild != null)
                {
                    tempChildId = (tempChild.getImageView().getId());
                } else
                {
                    // No child had the dragged id, so this falls back to the same path as a drag
                    // from another block.
                    tempChildId = generateChildId();
                    tempChild = new DragChildStructure(tempChildId, scrollView);
                    addChildView(tempChild.getImageView(), tempChildId);
                    tempChild.setChildInfo(scrollView.imageLocate.getChildInfo(tempChildId));
                }
            } else
            {
                tempChildId = generateChildId();
                tempChild = new DragChildStructure(tempChildId, scrollView);
                addChildView(tempChild.getImageView(), tempChildId);
                tempChild.setChildInfo(scrollView.imageLocate.getChildInfo(tempChildId));

            }
            Log.d(TAG, "mTempChild = " + tempChild + "  mTempChildId = " + tempChildId);
            // The drag view must be set before onDragAction so the scroll view moves the right
            // child.
            scrollView.setDragChildView(tempChild.getImageView());
            scrollView.onDragAction(action, x, y);

        } else if (action == 3)
        {

            // Forwarded before removal so the scroll view handles the drop while the temporary
            // child still exists.
            scrollView.onDragAction(action, x, y);
            if (tempChild != null)
            {
                // removeViewInLayout does not request a new layout, so the child is hidden first
                // to keep it from showing until the next layout.
                tempChild.getImageView().setVisibility(View.INVISIBLE);
                removeChildView(tempChild.getImageView(), tempChildId);

                tempChild = null;
                tempChildId = 1;
            }

        } else
        {

            scrollView.onDragAction(action, x, y);
        }
    }

    /**
     * Scans upward from 1000 and returns the first id with no view under the scroll view, so freed
     * ids are reused: with children 1000 and 1002 it returns 1001. The id stays free only until a
     * view carrying it is added, so each generated id must be added through addChildView before
     * the next call.
     */
    public int generateChildId()
    {
        int mId = 1000;
        while (true)
        {
            if (scrollView.findViewById(mId) != null)
            {
                mId++;
            } else
            {
                return mId;
            }
        }

    }

    /**
     * 移除指定id的子控件
     *
     * @param child
     */
    public void removeChildView(View child, int id)
    {
        // Only the first child with a matching id is removed; the imageLocate entry is dropped
        // even if no view matched.
        for (int i = 0; i < scrollView.getChildCount(); i++)
        {
            if (scrollView.getChildAt(i).getId() == id)
            {
                scrollView.removeViewInLayout(scrollView.getChildAt(i));
                break;
            }
        }
        scrollView.imageLocate.removeChild(id);
        for (int i = 0; i < scrollView.getChildCount(); i++)
        {
            Log.d(TAG, "remove id = " + scrollView.getChildAt(i).getId());
        }
    }

    /**
     * Null before any action 1 and after action 3, since those are the points where tempChild is
     * unset.
     */
    public childInfo getLocalChildInfo()
    {
        if (tempChild != null)
        {
            return tempChild.getChildInfo();
        } else
        {
            return null;
        }
    }

    public int getPosition()
    {
        return position;
    }

    public DragSortScrollView getScrollView()
    {
        return scrollView;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        scrollView = (DragSortScrollView) findViewById(R.id.photo_edit_block_view);
        // Clears the children declared in the layout file so the scroll view starts with only the
        // plus child.
        scrollView.removeAllViews();

        DragChildStructure lastChildView = new DragChildStructure(R.id.textView, scrollView);
        lastChildView.getImageView().setImageResource(R.drawable.icon_plus);
        lastChildView.getImageView().setOnLongClickListener(null);
        // The plus child uses the fixed id R.id.textView rather than one from generateChildId, so
        // the id scan never returns it.
        addChildView(lastChildView.getImageView(), R.id.textView);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setChildChangeListener(OnChildChangeListener changeListener)
    {

    }


    @Override
    public void setChildClickListener(OnChildClickListener clickListener)
    {
        // A listener passed before inflation is dropped, since there is no scroll view to hold it
        // yet.
        if (scrollView != null)
        {
            scrollView.setOnChildClickListener(clickListener);
        }
    }

    /**
     * 设置默认图片
     *
     * @param position
     */
    public void setDefPhoto(int position)
    {
    }

    /**
     * Ends any drag in the scroll view and re-places every child from the imageLocate records,
     * then shows the temporary child again if one is still held.
     */
    public void setDragData()
    {
        scrollView.cancelDrag();
        scrollView.updateChildPositions(scrollView.imageLocate.getChildInfos(), true);
        if (tempChild != null)
        {
            tempChild.getImageView().setVisibility(View.VISIBLE);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Clears all views and layout records, cancels the previous item's pending loads, and resizes
     * the task and child arrays only when the photo count changed. Each photo gets a fresh id, its
     * bitmap and its place in the scroll view, in list order; the plus child is appended last and
     * the position is passed to the scroll view.
     */
    public void setItem(PhotoEditBlockEntity entity, int position)
    {
        this.entity = entity;
        this.position = position;
        scrollView.removeAllViews();
        scrollView.imageLocate.clear();
        if (this.entity != null)
        {
            Log.d(TAG, "设置子控件信息");
            ArrayList<PhotoEditEntity> list = this.entity.getPhotoList();
            if (list != null)
            {
                if (bitmapTasks == null)
                {
                    bitmapTasks = new CommonBitmapTask[list.size()];
                } else
                {
                    // The load callbacks write into bitmapTasks and childStructures by index, so
                    // pending loads from the previous item are cancelled before the slots are
                    // reused for new children.
                    for (int i = 0; i < bitmapTasks.length; i++)
                    {
                        if (bitmapTasks[i] != null)
                        {
                            bitmapTasks[i].cancelLoad();
                            bitmapTasks[i] = null;
                        }
                    }
                    if (bitmapTasks.length != list.size())
                    {
                        bitmapTasks = new CommonBitmapTask[list.size()];
                    }
                }

                if ((childStructures == null) || (list.size() != childStructures.length))
                {
                    childStructures = new DragChildStructure[list.size()];
                }
                for (int i = 0; i < list.size(); i++)
                {
                    // Safe to reuse the scan here because the previous photo's view was added just
                    // before, so each call returns a different id.
                    int id = generateChildId();
                    Log.d(TAG, "id = " + id);
                    childStructures[i] = new DragChildStructure(id, scrollView);
                    // Must follow the assignment above, since setPhotoBitmap writes into
                    // childStructures[i].
                    setPhotoBitmap(i);
                    addChildView(childStructures[i].getImageView(), id);

                }
            }
        }

        DragChildStructure lastChildView = new DragChildStructure(R.id.textView, scrollView);
        lastChildView.getImageView().setImageResource(R.drawable.icon_plus);
        lastChildView.getImageView().setOnLongClickListener(null);
        addChildView(lastChildView.getImageView(), R.id.textView);

        scrollView.setPosition(position);
    }


    /**
     * 显示图片
     *
     * @param position
     */
    public void setPhotoBitmap(int position)
    {
        // The remote URL wins over the local path: a nonempty photo URL is turned into a full
        // address by CalendarHttpApiV1, otherwise the stored local path is used. That string gives
        // the cache key, prefixed with "200_", which is looked up in the memory cache, then as a
        // file of that name under Constants.cacheDir. A hit is put back into the memory cache and
        // shown; a miss shows the default photo and starts a new load for this slot, cancelling
        // any earlier one.
        PhotoEditEntity photoEditEntity = entity.getPhoto(position);
        if (photoEditEntity == null)
        {
            setDefPhoto(position);
            return;
        }

        String imgUrl = photoEditEntity.getPhotoUrl();
        String localPath = (StringUtil.isEmpty(imgUrl) ? photoEditEntity.getPhotoLocalUrl() : CalendarHttpApiV1.getImageUrl(imgUrl));
        if (StringUtil.isEmpty(localPath))
        {
            setDefPhoto(position);
            return;
        }
        String localKey = "200_" + BitmapHelper.getCacheKey(localPath, false);
        if (StringUtil.isEmpty(localKey))
        {
            setDefPhoto(position);
            return;
        }
        Bitmap bitmap = CommonBitmapTask.decodeBitmap().get(localKey);
        if (bitmap == null)
        {
            // 如果在内存中未找到，则尝试从硬盘中进行获取
            bitmap = BitmapFactory.decodeFile(Constants.cacheDir + "/" + localKey);
        }
        if (bitmap != null)
        {
            CommonBitmapTask.decodeBitmap().put(localKey, bitmap);
            childStructures[position].getImageView().setImageBitmap(bitmap);
            return;
        } else
        {
            setDefPhoto(position);
            if (bitmapTasks[position] != null)
            {
                bitmapTasks[position].cancelLoad();
                bitmapTasks[position] = null;
            }
            bitmapTasks[position] = new CommonBitmapTask(localPath, 200, localKey, localKey, position)
            {

                // Shadows the outer position; onStart fills it from its single argument, and the
                // callbacks use it to pick the slot in bitmapTasks and childStructures.
                private int position = -1;

                @Override
                public void onStart(Object... args)
                {
                    if ((args != null) && (args.length == 1))
                    {
                        this.position = (Integer) args[0];
                    }
                }

                @Override
                public void onBitmapLoaded(String filePath, Bitmap bitmap, Object... args)
                {
                    // Clearing the slot marks the load as done, so a later setItem or
                    // setPhotoBitmap has nothing to cancel here.
                    PhotoEditBlockView.this.bitmapTasks[position] = null;
                    PhotoEditBlockView.this.childStructures[position].getImageView().setImageBitmap(bitmap);
                    return;
                }

                @Override
                public void onLoadFailed(String filePath, Object... args)
                {
                    // On failure only the slot is cleared; the image view keeps what setDefPhoto
                    // left in it.
                    PhotoEditBlockView.this.bitmapTasks[position] = null;
                }
            };
            bitmapTasks[position].startLoading();
        }
    }

    @Override
    public void setPosition(int position)
    {
        this.position = position;
        if (scrollView != null)
        {
            // Before inflation only the field is updated; setItem passes it to the scroll view
            // later.
            scrollView.setPosition(this.position);
        }
    }

}
