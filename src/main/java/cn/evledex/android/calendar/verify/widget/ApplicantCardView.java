/*
 * Binds one applicant entry to a card whose child views are looked up after XML inflation.
 * setItemPersonalModel shows name, count and optional registration details without the time or the
 * action menu. setItemTeamModel adds the creation time and either accept and refuse buttons or a
 * status label; callers wire the buttons through the getters. Both setters need onFinishInflate to
 * have run, since every child reference is null before it.
 */
package cn.evledex.android.calendar.verify.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.LikelyTime;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.model.ApplicantInfoEntity;

public class ApplicantCardView extends LinearLayout {
	
	private String TAG = "ApplicantCardView";
	private TextView timeText;
	private LinearLayout teamLayout;
	private LinearLayout menuLayout;
	private TextView infoText;
	private Button refuseButton;
	private Button acceptButton;
	private TextView statusText;
	private ApplicantInfoView infoView;
	
	private LayoutInflater inflater;
	
	public ApplicantCardView(Context context) {
		super(context);
	}
	
	/**
	 * Constructor used when the card is inflated from XML; the child views are found later, in
	 * onFinishInflate.
	 */
	public ApplicantCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeText = (TextView) findViewById(R.id.join_user_time);
		teamLayout = (LinearLayout) findViewById(R.id.join_user_team_layout);
		menuLayout = (LinearLayout) findViewById(R.id.join_user_menu_layout);
		infoText = (TextView) findViewById(R.id.join_user_info);
		refuseButton = (Button) findViewById(R.id.join_user_refuse);
		acceptButton = (Button) findViewById(R.id.join_user_accept);
		statusText = (TextView) findViewById(R.id.join_user_status);
		infoView = (ApplicantInfoView) findViewById(R.id.join_user_upload_info);
		// Fonts are applied after all children are found, so they reach the whole card.
		UiHelper.applyTypeface(getContext(), this);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public Button getRefuseButton() {
		return refuseButton;
	}
	
	public Button getAcceptButton() {
		return acceptButton;
	}
	
	public LinearLayout getmMenu() {
		return menuLayout;
	}
	
	public void setItemPersonalModel(ApplicantInfoEntity info) {
		// A null info leaves every view as it was, so a reused card keeps its previous content.
		if (info != null) {
			timeText.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			Spanned info_text_html = Html.fromHtml(getResources().getString(R.string.join_user_info, info.getApplicantName(), info.getNumber()));
			infoText.setText(info_text_html);
			// Registration details appear only for check id 1, and ApplicantInfoView.setItem may
			// still hide itself when no field is filled.
			if (info.getCheckId() == 1) {
				infoView.setVisibility(View.VISIBLE);
				infoView.setItem(info.getType());
			} else {
				infoView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setItemTeamModel(ApplicantInfoEntity info, boolean hideTime) {
		if (info != null) {
			timeText.setText(LikelyTime.formatFullDateTime(info.getCreateTime()));
			// hideTime controls only the team layout's visibility; the time text is filled either
			// way.
			if (hideTime) {
				teamLayout.setVisibility(View.GONE);
			} else {
				teamLayout.setVisibility(View.VISIBLE);
			}
			
			Spanned info_text_html = Html.fromHtml(getResources().getString(R.string.join_user_info, info.getApplicantName(), info.getNumber()));
			infoText.setText(info_text_html);
			// Status 4 shows the accept and refuse buttons. Other statuses show a label instead:
			// 2, 3 and 5 map to strings, and any other value leaves the label empty.
			if (info.getInviteStatus() == 4) {
				acceptButton.setVisibility(View.VISIBLE);
				refuseButton.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
			} else {
				acceptButton.setVisibility(View.GONE);
				refuseButton.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				String status = "";
				switch (info.getInviteStatus()) {
				case 2:
					status = getResources().getString(R.string.invite_list_state_accept);
					break;
				case 3:
					status = getResources().getString(R.string.invite_list_state_refuse);
					break;
				case 5:
					status = getResources().getString(R.string.invite_list_state_join);
					break;
				}
				statusText.setText(status);
			}
			
			if (info.getCheckId() == 1) {
				infoView.setVisibility(View.VISIBLE);
				infoView.setItem(info.getType());
			} else {
				infoView.setVisibility(View.GONE);
			}
		}
	}

}
