/*
 * Wraps the content EditText of a text block: setItem loads the entity's content into the box, and
 * each user edit is written back to the entity and reported to the change listener together with
 * this block's position. The box is kept unfocusable, so a tap reaches onClick, which passes the
 * view and position to the click listener. editText is found in onFinishInflate, so setItem needs
 * the view inflated first, and the text watcher reads the entity that setItem sets.
 */
package cn.evledex.android.calendar.dragsort.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.dragsort.model.TextEditBlockEntity;
import cn.evledex.android.calendar.dragsort.myinterface.IDragSortItemView;
import cn.evledex.android.calendar.dragsort.myinterface.OnChildChangeListener;
import cn.evledex.android.calendar.dragsort.myinterface.OnChildClickListener;
import cn.evledex.android.calendar.util.UiHelper;

import com.umeng.common.Log;

/**
 * 正文块控件
 */
public class TextEditBlockView extends LinearLayout implements View.OnClickListener ,IDragSortItemView {

    private EditText editText;
    private boolean expand = true;
    TextEditBlockEntity entity;
    /**
     * Read at event time by onClick and the text watcher, so a later setPosition changes what they
     * report.
     */
    int position;

    private OnChildClickListener childClickListener;
    OnChildChangeListener childChangeListener;

    String TAG = "TextEditBlockView";

    public TextEditBlockView(Context context) {
        super(context);
    }

    public TextEditBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取文本编辑框
     *
     * @return 编辑框
     */
    public EditText getEditText() {
        return editText;
    }

    public int getPosition()
    {
        return position;
    }

    @Override
    public void onClick(View v)
    {
        // Taps are ignored until a click listener is set.
        if(childClickListener != null) {
            childClickListener.onChildClick(v, position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.content);

        // 编辑框在不可输入的时候和文本块可以同样点击
        editText.setClickable(true);
        editText.setLongClickable(true);
        editText.setFocusable(false);
        // setTextIsSelectable exists only from Honeycomb on, hence the runtime check alongside the
        // TargetApi annotation.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            editText.setTextIsSelectable(false);
        }

        editText.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editinfo = s.toString();
                // When setItem writes the entity's own content into the box, the text already
                // equals getContent2, so loading is not taken as an edit and no change is
                // reported.
                if(editinfo.equals(entity.getContent2())) {
                    return;
                }
                Log.d(TAG, "子控件  编辑信息变更  editinfo = "+editinfo);
                entity.setContent(editinfo);
                if(childChangeListener != null) {
                    // The listener receives this block view, not the EditText, plus the block's
                    // current position.
                    childChangeListener.onChildChanged(TextEditBlockView.this, position);
                }
            }
        });
        // Applies the app typeface from UiHelper to the box.
        editText.setTypeface(UiHelper.getTypeface(getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setChildChangeListener(OnChildChangeListener changeListener) {
        this.childChangeListener = changeListener;
    }

    @Override
    public void setChildClickListener(OnChildClickListener clickListener)
    {
        this.childClickListener = clickListener;
    }

    /**
     * 设置展开状态
     *
     * @param expand
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * 文本类型的数据
     *
     * @param entity TextEditBlockEntity
     */
    public void setItem(TextEditBlockEntity entity, int position) {
        this.entity = entity;
        this.position = position;
        // A null entity leaves the box showing the previous text.
        if (this.entity != null) {
            String text = editText.getText().toString();
            // A null content is shown as empty text, and setText runs only when the box differs,
            // so rebinding the same entity leaves the text and cursor as they are.
            if(!text.equals(this.entity.getContent2() == null ? "" : this.entity.getContent2())) {
                editText.setText(this.entity.getContent2() == null ? "" : this.entity.getContent2());
            }
        }
    }

    @Override
    public void setPosition(int position)
    {
        Log.d(TAG, "position = "+position);
        // Only the field changes; the click and change callbacks pick up the new value on their
        // next call.
        this.position = position;
    }
}
