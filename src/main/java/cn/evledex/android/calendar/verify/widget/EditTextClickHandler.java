/*
 * Click listener for one input field of a RegistrationCardView. It adds up the measured heights of
 * the rows above the tapped field to get that field's offset within the card, and hands the
 * offset, the target row and the card's position to the card's OnEditTextClickListener. Heights
 * come from the last measure pass, so the offset is only meaningful once the card has been laid
 * out.
 */
package cn.evledex.android.calendar.verify.widget;

import android.view.View;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.R;

class EditTextClickHandler implements View.OnClickListener {
	
	final RegistrationCardView cardView;
	
	private int index;

	public EditTextClickHandler(RegistrationCardView cardView,int index) {
		this.cardView = cardView;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		LinearLayout targetView = null;
		int adjust = 0;
		int nameHeight = 0;
		int userNumberHeight = 0;
		int certNoHeight = 0;
		
		
		// A row the current type does not define is null and counts as zero height.
		nameHeight = cardView.nameView == null ? 0
				: cardView.nameView.getMeasuredHeight();
		userNumberHeight = cardView.userNumberView == null ? 0
				: cardView.userNumberView.getMeasuredHeight();
		certNoHeight = cardView.certNoView == null ? 0
				: cardView.certNoView.getMeasuredHeight();
		// nameHeight is reused as the running offset, e.g. for index 2 it becomes name height plus
		// user number height; the remark field has its own id, so index 3 is handled by the second
		// case.
		switch (v.getId()) {
		case R.id.registration_input_et:
			switch (index) {
			case 0:
				nameHeight = 0;
				targetView = cardView.nameView;
				break;
			case 1:
				targetView = cardView.userNumberView;
				break;
			case 2:
				nameHeight += userNumberHeight;
				targetView = cardView.certNoView;
				break;
			}
			break;
		case R.id.registration_remark_et:
			nameHeight = nameHeight + userNumberHeight + certNoHeight;
			targetView = cardView.remarkView;
			break;
		}
		// 计算被点击项在卡片中的偏移量，交给监听器滚动
		if(targetView != null) {
			// The header is gone on the first card, so only later cards add its height.
			if (cardView.topLayout!=null && cardView.topLayout.getVisibility() == View.VISIBLE) {
				adjust += cardView.topLayout.getMeasuredHeight();
			}
			if (cardView.onEditTextClickListener != null)
				cardView.onEditTextClickListener
						.onEditTextClick(targetView, cardView.position, nameHeight 
								+ adjust);
		}
	}

}
