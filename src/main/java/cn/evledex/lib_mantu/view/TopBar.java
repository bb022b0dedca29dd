/*
 * A title bar that inflates a fixed layout into itself and keeps references to its left text,
 * title text and image, and right text, image and check box. XML attributes are applied once at
 * construction through the same setters callers use. Every content setter also makes its view
 * visible, so parts left unset keep the layout's own visibility. Click-listener setters only
 * attach listeners and leave visibility alone.
 */
package cn.evledex.lib_mantu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.lib_mantu.R;

public class TopBar extends RelativeLayout {

    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleTextView;

    private ImageView titleImageView;
    private ImageView rightImageView;

    private CheckBox rightCheckBox;

    /**
     * This constructor inflates even in the layout editor but applies no XML attributes.
     */
    public TopBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.a_mantu_top_bar, this, true);
        initViews();
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and every view field stays null, so no setter
        // can be used and every getter returns null in that mode.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.a_mantu_top_bar, this, true);
            initViews();
            applyAttributes(context, attrs);
        }
    }

    private void initViews() {
        this.leftTextView = (TextView) this.findViewById(R.id.top_left);
        this.titleTextView = (TextView) this.findViewById(R.id.top_title);
        this.rightTextView = (TextView) this.findViewById(R.id.top_right);
        this.titleImageView = (ImageView) this.findViewById(R.id.top_title_img);
        this.rightCheckBox = (CheckBox) this.findViewById(R.id.top_right_cbox);
        this.rightImageView = (ImageView) findViewById(R.id.top_right_img);

    }

    /**
     * The raw indexes 0 to 8 must match the attribute order of the top_bar styleable. A string or
     * drawable is applied only when the XML set it.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.top_bar);
        String title = typedArray
                .getString(0);
        String left = typedArray.getString(3);
        String right = typedArray.getString(6);

        Drawable titleImg = typedArray.getDrawable(1);
        typedArray.getDrawable(2);
        Drawable rightImg = typedArray.getDrawable(5);
        Drawable rightCheckBoxImg = typedArray.getDrawable(8);
        Drawable rightArrow = typedArray.getDrawable(7);
        Drawable leftArrow = typedArray.getDrawable(4);

        if (title != null) {
            setTitle(title);
        }
        if (left != null) {
            setLeftText(left);
        }
        if (right != null) {
            setRightText(right);
        }
        if (titleImg != null) {
            setTitleImg(titleImg);
        }
        if (rightArrow != null) {
            setRightArrow(rightArrow);
        }
        if (leftArrow != null) {
            setLeftArrow(leftArrow);
        }
        if (rightImg != null) {
            setRightImg(rightImg);
        }
        if (rightCheckBoxImg != null) {
            setRightCheckBox(rightCheckBoxImg);
        }
        // Recycling returns the TypedArray to a shared pool, so every read above must come before
        // it.
        typedArray.recycle();
    }

    /**
     * The getters hand out the inner views themselves, so callers can change them beyond what the
     * setters cover.
     */
    public TextView getLeftTextView() {
        return leftTextView;
    }

    public CheckBox getRightCheckBox() {
        return rightCheckBox;
    }

    public ImageView getRightImg() {
        return rightImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Draws the drawable at its intrinsic size to the left of the left label.
     */
    public void setLeftArrow(Drawable drawable) {
        this.leftTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.leftTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Only attaches the listener; a view the layout hides gets no clicks until a content setter
     * shows it.
     */
    public void setLeftOnClickListener(View.OnClickListener l) {
        this.leftTextView.setOnClickListener(l);
    }

    /**
     * The int overloads here and below take resource ids.
     */
    public void setLeftText(int r) {
        this.leftTextView.setVisibility(View.VISIBLE);
        this.leftTextView.setText(r);
    }

    public void setLeftText(String text) {
        this.leftTextView.setVisibility(View.VISIBLE);
        this.leftTextView.setText(text);
    }

    /**
     * Draws the drawable at its intrinsic size to the right of the right label.
     */
    public void setRightArrow(Drawable drawable) {
        this.rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        this.rightTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the check box's background rather than its button drawable, here and in the Drawable
     * overload.
     */
    public void setRightCheckBox(int r) {
        this.rightCheckBox.setVisibility(View.VISIBLE);
        this.rightCheckBox.setBackgroundResource(r);
    }

    public void setRightCheckBox(Drawable drawable) {
        this.rightCheckBox.setVisibility(View.VISIBLE);
        this.rightCheckBox.setBackgroundDrawable(drawable);
    }

    public void setRightImg(int r) {
        this.rightImageView.setVisibility(View.VISIBLE);
        this.rightImageView.setImageResource(r);
    }

    public void setRightImg(Drawable drawable) {
        this.rightImageView.setVisibility(View.VISIBLE);
        this.rightImageView.setImageDrawable(drawable);
    }

    public void setRightImgOnClickListener(View.OnClickListener l) {
        this.rightImageView.setOnClickListener(l);
    }

    public void setRightOnClickListener(View.OnClickListener l) {
        this.rightTextView.setOnClickListener(l);
    }

    public void setRightText(int r) {
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setText(r);
    }

    public void setRightText(String text) {
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setText(text);
    }

    public void setTitle(int r) {
        this.titleTextView.setVisibility(View.VISIBLE);
        this.titleTextView.setText(r);
    }

    public void setTitle(String text) {
        this.titleTextView.setVisibility(View.VISIBLE);
        this.titleTextView.setText(text);
    }

    public void setTitleImg(int r) {
        this.titleImageView.setVisibility(View.VISIBLE);
        this.titleImageView.setImageResource(r);
    }

    public void setTitleImg(Drawable drawable) {
        this.titleImageView.setVisibility(View.VISIBLE);
        this.titleImageView.setImageDrawable(drawable);
    }

    public void setTitleImgOnClickListener(View.OnClickListener l) {
        this.titleImageView.setOnClickListener(l);
    }

    public void setTitleOnClickListener(View.OnClickListener l) {
        this.titleTextView.setOnClickListener(l);
    }

}
