/*
 * Displays the filled-in registration details of one applicant as up to four rows: name, phone,
 * certificate number and remark, each shown only when its value is non-empty. setItem stores the
 * RegistrationType and sets each row, and the view itself, visible or gone. onClick reads the
 * stored value to open the dialer. Views are found in onFinishInflate, so setItem and clicks
 * depend on inflation having finished.
 */
package cn.evledex.android.calendar.verify.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.library.util.StringUtil;

public class ApplicantInfoView extends LinearLayout implements View.OnClickListener{

    private String TAG = "ApplicantInfoView";
    private TextView nameText;
    private TextView phoneText;
    private ImageView dialImage;
    private TextView certText;
    private TextView remarkText;
    private LinearLayout nameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout certLayout;
    private LinearLayout remarkLayout;

    /**
     * Last item passed to setItem; the dial click reads its phone number from here.
     */
    private RegistrationType registration;

    public ApplicantInfoView(Context context) {
        super(context);
    }

    public ApplicantInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameLayout = (LinearLayout) findViewById(R.id.join_user_complete_name_layout);
        nameText = (TextView) findViewById(R.id.join_user_complete_name);
        phoneLayout = (LinearLayout) findViewById(R.id.join_user_complete_phone_layout);
        phoneText = (TextView) findViewById(R.id.join_user_complete_phone);
        dialImage = (ImageView) findViewById(R.id.join_user_complete_dial);
        // The view itself handles the dial icon click through onClick.
        dialImage.setOnClickListener(this);
        certLayout = (LinearLayout) findViewById(R.id.join_user_complete_certNo_layout);
        certText = (TextView) findViewById(R.id.join_user_complete_certNo);
        remarkLayout = (LinearLayout) findViewById(R.id.join_user_complete_remark_layout);
        remarkText = (TextView) findViewById(R.id.join_user_complete_remark);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_user_complete_dial:
                // Does nothing when no item is set or its number is empty; otherwise opens the
                // dialer prefilled through a tel: URI rather than placing the call.
                if (registration != null && !StringUtil.isEmpty(registration.getUserNumber())) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + registration.getUserNumber()));
                    // FLAG_ACTIVITY_NEW_TASK is needed because getContext may not be an Activity,
                    // and starting an activity from a non-Activity context without it fails.
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(phoneIntent);
                }
                break;
            default:
                break;
        }
    }

    public void setItem(RegistrationType registration) {
        this.registration = registration;
        // A null item hides the whole view but leaves the rows untouched.
        if (this.registration == null) {
            setVisibility(View.GONE);
        } else {
            // Turns true when any row is shown. If all four values are empty the whole view is
            // hidden; a registration with only a blank remark, for example, hides everything.
            boolean visibility = false;
            // 姓名
            if (!StringUtil.isEmpty(this.registration.getName())) {
                nameLayout.setVisibility(VISIBLE);
                nameText.setText(this.registration.getName());
                visibility = true;
            } else {
                nameLayout.setVisibility(GONE);
            }

            // 电话
            if (!StringUtil.isEmpty(this.registration.getUserNumber())) {
                phoneLayout.setVisibility(VISIBLE);
                phoneText.setText(this.registration.getUserNumber());
                visibility = true;
            } else {
                phoneLayout.setVisibility(GONE);
            }

            // 证件号
            if (!StringUtil.isEmpty(this.registration.getCertNo())) {
                certLayout.setVisibility(VISIBLE);
                certText.setText(this.registration.getCertNo());
                visibility = true;
            } else {
                certLayout.setVisibility(View.GONE);
            }

            // 备注
            if (!StringUtil.isEmpty(this.registration.getRemark())) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkText.setText(this.registration.getRemark());
                visibility = true;
            } else {
                remarkLayout.setVisibility(View.GONE);
            }

            if (visibility) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }

    }

}
