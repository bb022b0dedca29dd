/*
 * Checkable contact list row that shows a name, a number, an optional badge and an alphabetic
 * section label. Child views are found in onFinishInflate. setItem fills them and routes its
 * checked flag through setChecked, which keeps the checked field and the CheckBox in step, so list
 * code using Checkable sees the same state as the box.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.ui.entity.ContactEntity;

import java.util.Locale;

public class MyContactsListItemView extends LinearLayout implements Checkable{

	private TextView nameView,subtitleView,badgeView;
	private MyContactsListLabelItemView labelView;
	private CheckBox checkBox;
	ContactEntity contact;
	private boolean checked;
	public MyContactsListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public MyContactsListItemView(Context context) {
		super(context);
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
		labelView = (MyContactsListLabelItemView)this.findViewById(R.id.mclw_label);
		checkBox = (CheckBox)this.findViewById(R.id.mcl_checkbox);
		nameView = (TextView)this.findViewById(R.id.mcl_name);
		subtitleView = (TextView)this.findViewById(R.id.mcl_subtitle);
		badgeView = (TextView)this.findViewById(R.id.mcl_badge);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public void setChecked(boolean checked) {
		// Acts only on a real change, and only once the CheckBox exists; a call made before
		// inflation is dropped, and checked keeps its old value.
		if((this.checked == !checked)&&(checkBox != null)){
			this.checked = checked;
			checkBox.setChecked(this.checked);
		}
	}
	public void setItem(ContactEntity contact,boolean checked,boolean showBadge,boolean showLabel){
		if(contact != null){
			this.contact = contact;
			this.setChecked(checked);
			nameView.setText(this.contact.displayName == null ? "":this.contact.displayName);
			subtitleView.setText(this.contact.number == null ? "":this.contact.number);
			if(showBadge){
				badgeView.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the badge's space in the layout, while the section label below
				// uses GONE, which frees it.
				badgeView.setVisibility(View.INVISIBLE);
			}
			// The section label is the sort key's first character in upper case, and anything
			// outside A–Z shows as '#': "li" gives L and "3g" gives #.
			char firstChar = contact.sortKey.toUpperCase(Locale.getDefault()).charAt(0);
			if(firstChar >= 'A' && firstChar <= 'Z'){
			}else{
				firstChar = '#';
			}
			labelView.setItem(""+firstChar);
			if(showLabel){
				labelView.setVisibility(View.VISIBLE);
			}else{
				labelView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void toggle() {
		this.setChecked(!checked);
	}
}
