/*
 * Inflates the nickname input layout into itself, attaches the confirm and cancel click handlers
 * the caller passes in to its two buttons, and applies the app typeface. The constructor stores
 * both listeners before calling bindButtons, because bindButtons reads them.
 */
package cn.evledex.android.calendar.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

public class InputNicknameLayout extends LinearLayout {
	
	private Activity activity = null;
	
	private Button confirmButton = null;
	private Button cancelButton = null;
	
	private OnClickListener confirmListener = null;
	private OnClickListener cancelListener = null;
	
	public InputNicknameLayout(Activity activity, OnClickListener confirmListener, OnClickListener cancelListener) {
		
		super(activity);
		
		this.activity = activity;
		
		// Passing this as the root attaches the inflated children to this LinearLayout, so
		// findViewById in bindButtons can reach the buttons.
		LayoutInflater.from(this.activity).inflate(R.layout.table_user_inputnameview, this);
		
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
		
		bindButtons();
	}

	private void bindButtons() {
		
		confirmButton = (Button) findViewById(R.id.button_confirm);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		
		// A null listener leaves that button with no click handler.
		if(confirmListener != null){
			
			confirmButton.setOnClickListener(confirmListener);
		}
		
		if(cancelListener != null){
			
			cancelButton.setOnClickListener(cancelListener);
		}
		
		// Passes the activity's whole decor view, not just this layout, to the typeface helper.
		UiHelper.applyTypeface(this.activity, (ViewGroup) this.activity.getWindow().getDecorView());
	}
}
