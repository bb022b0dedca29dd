/*
 * Row view for the mass-texting recipient list. It binds one ApplicantInfoEntity into an optional
 * group label, a name, a number and a checkbox, and implements Checkable so a list can drive its
 * checked state. onFinishInflate must run before setItem, because it looks up every child view
 * that setItem uses. setItem decides from the contact's phone number whether the row can be
 * selected. setChecked copies the state into the checkbox only while that checkbox is enabled.
 */
package cn.evledex.android.calendar.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.model.ApplicantInfoEntity;
import cn.evledex.android.library.util.StringUtil;

/**
 * 
 * 群发短信收件人列表选项
 * 
 */
public class MassTextingListItemView extends LinearLayout implements Checkable {

	//联系人信息
	ApplicantInfoEntity applicantInfo;
    //标签布局
	private MassTextingListLabelView labelView;
	//内容界面
	private LinearLayout contentLayout;
	//分割线
	private View divider;
	//checkbox
	private CheckBox checkBox;
	//姓名textview
	private TextView nameView;
	//电话号码textview
	private TextView numberView;
	//当前checkable是否被选中
	private boolean checked;
	
	
	public MassTextingListItemView(Context context) {
		super(context);
	}

	public MassTextingListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		labelView = (MassTextingListLabelView)findViewById(R.id.mass_texting_list_label_layout);
		contentLayout = (LinearLayout)findViewById(R.id.mass_texting_item_content_layout);
		divider = findViewById(R.id.mass_texting_list_item_divider);
		checkBox = (CheckBox)findViewById(R.id.mass_texting_list_item_checkbox);
		nameView = (TextView)findViewById(R.id.mass_texting_list_item_name);
		numberView = (TextView)findViewById(R.id.mass_texting_list_item_number);
		UiHelper.applyTypeface(getContext(), this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setChecked(boolean checked) {
		// The flag changes only when the value differs and the checkbox exists and is enabled. For
		// a disabled row, both this call and toggle leave checked as it was, so checked and the
		// checkbox stay in step.
		if (this.checked != checked) {
			if(checkBox != null && checkBox.isEnabled()){
				this.checked = checked;
				checkBox.setChecked(checked);
			}
		}
	}

	/**
	 * 
	 * 填充Item
	 * @param applicantInfo 联系人信息
	 * @param isChecked 是否选中
	 * @param showLabel 是否显示标签
	 * @param hideItem 是否隐藏Item
	 */
	public void setItem(ApplicantInfoEntity applicantInfo, boolean isChecked, boolean showLabel, boolean hideItem){
		// A null entity or hideItem sets the label, content and divider to GONE rather than
		// removing the row. A recycled view must be rebound to show again.
		if(applicantInfo != null && !hideItem){
			labelView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			this.applicantInfo = applicantInfo;
			String number = null;
			String name = null;
			// Name and number come from the entity's type. With no type, both stay null and the
			// row falls into the no-phone branch below.
			if(this.applicantInfo.getType() != null){
				number = this.applicantInfo.getType().getUserNumber();
				name = this.applicantInfo.getType().getName();
			}
			labelView.setItem(this.applicantInfo.getApplicantName() +"("+this.applicantInfo.getNumber()+")");
			if(showLabel){
				labelView.setVisibility(View.VISIBLE);
			} else {
				labelView.setVisibility(View.GONE);
			}
			// A non-empty number makes the row selectable with the normal checkbox drawable.
			// setChecked is called after setEnabled(true) because it ignores changes while the
			// checkbox is disabled.
			if(!StringUtil.isEmpty(number)){
				checkBox.setEnabled(true);
				checkBox.setButtonDrawable(R.drawable.expandable_list_item_checkbox);
				setChecked(isChecked);
				nameView.setText(StringUtil.isEmpty(name) ? "" : name);
				nameView.setTextColor(getResources().getColor(R.color.list_item_main_text_color));
				numberView.setVisibility(View.VISIBLE);
				numberView.setText(number);
			} else {
				// Unchecking comes before disabling for the same reason. The row then shows
				// placeholder text in a lighter color and hides the number.
				setChecked(false);
				checkBox.setEnabled(false);
				checkBox.setButtonDrawable(R.drawable.exp_list_checkbox_disabled);
				nameView.setText(R.string.mass_texting_none_phone);
				nameView.setTextColor(getResources().getColor(R.color.main_title_gray_more_light));
				numberView.setVisibility(View.GONE);
			}
		} else {
			labelView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void toggle() {
		// Goes through setChecked, so toggling a row that has no phone number changes nothing.
		setChecked(!checked);
	}

}
