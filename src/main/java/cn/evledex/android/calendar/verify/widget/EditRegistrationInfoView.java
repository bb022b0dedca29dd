/*
 * Edits which registration fields one item asks for. A title switch opens or closes the detail
 * area, three switches toggle name, phone and certificate number, and an edit text holds the
 * remark. Each change is written straight into the RegistrationType given to setSelectedInfo and
 * reported to the optional OnStatusChangeListener. getSelectedInfo serializes that object to JSON
 * only while the title switch is on. setSelectedInfo must run before the switches have any effect,
 * since onChanged ignores changes while no item is set.
 */
package cn.evledex.android.calendar.verify.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.ui.widget.SlidingSwitch;
import cn.evledex.android.calendar.ui.widget.SlidingSwitch.OnChangedListener;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.library.util.StringUtil;

import com.google.gson.Gson;

public class EditRegistrationInfoView extends LinearLayout implements OnChangedListener {

    private LinearLayout detailLayout;
    private SlidingSwitch selectSwitch;
    private TextView titleText;
    private SlidingSwitch nameSwitch;
    private SlidingSwitch phoneSwitch;
    private SlidingSwitch certSwitch;
    EditText remarkEdit;

    /**
     * Item being edited, passed in by the caller and changed in place by the switches and the
     * remark watcher.
     */
    RegistrationType registration;
    OnStatusChangeListener statusListener;

    public EditRegistrationInfoView(Context context) {
        super(context);
    }

    public EditRegistrationInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        detailLayout = (LinearLayout) findViewById(R.id.join_user_complete_layout);
        selectSwitch = (SlidingSwitch) findViewById(R.id.join_user_title_switch);
        selectSwitch.setOnChangedListener(this);
        titleText = (TextView) findViewById(R.id.join_user_complete_title);
        nameSwitch = (SlidingSwitch) findViewById(R.id.join_user_complete_name_switch);
        nameSwitch.setOnChangedListener(this);
        phoneSwitch = (SlidingSwitch) findViewById(R.id.join_user_complete_phone_switch);
        phoneSwitch.setOnChangedListener(this);
        certSwitch = (SlidingSwitch) findViewById(R.id.join_user_complete_certNo_switch);
        certSwitch.setOnChangedListener(this);
        remarkEdit = (EditText) findViewById(R.id.join_user_complete_remark);
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty remark is stored as null rather than an empty string, and the listener
                // likewise receives null, so a remark counts as set only when non-empty.
                String remark = s.toString();
                if (registration != null && !StringUtil.isEmpty(remark)) {
                	// 输入非空
                    registration.setRemark(remark);
                } else if (registration != null) {
                	// 输入空字符串
                    registration.setRemark(null);
                }
                if (statusListener != null) {
                    statusListener.onRemarkChanged(remarkEdit.getId(), StringUtil.isEmpty(remark) ? null : remark);
                }
            }
        });
        // The remark box starts non-focusable; getRemarkEditText exposes it to callers.
        remarkEdit.setFocusable(false);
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
    public void onChanged(View v, boolean checked) {
        if (registration == null) {
            return;
        }
        switch (v.getId()) {
            // Turning the title on shows the details, resets the three switches and clears the
            // remark, which through the text watcher sets the remark to null. Turning it off hides
            // the details and nulls all four fields.
            case R.id.join_user_title_switch:
                if (checked) {
                    detailLayout.setVisibility(View.VISIBLE);
                    nameSwitch.setChecked(false);
                    phoneSwitch.setChecked(false);
                    certSwitch.setChecked(false);
                    remarkEdit.setText("");
                } else {
                    detailLayout.setVisibility(View.GONE);
                    registration.setName(null);
                    registration.setUserNumber(null);
                    registration.setCertNo(null);
                    registration.setRemark(null);

                }
                if (statusListener != null) {
                    statusListener.onStatusChanged(checked);
                }
                // Returns instead of breaking, so the title switch reports only onStatusChanged
                // and never onSwitchChanged.
                return;

            case R.id.join_user_complete_name_switch:
                if (checked) {
                    // A field is marked as requested by storing its resource label text;
                    // setSelectedInfo treats any non-empty value as a checked switch and null as
                    // unchecked.
                    registration.setName(getResources().getString(R.string.join_user_complete_name));
                } else {
                    registration.setName(null);
                }
                break;

            case R.id.join_user_complete_phone_switch:
                if (checked) {
                    registration.setUserNumber(getResources().getString(R.string.join_user_complete_phone));
                } else {
                    registration.setUserNumber(null);
                }
                break;

            case R.id.join_user_complete_certNo_switch:
                if (checked) {
                    registration.setCertNo(getResources().getString(R.string.join_user_complete_certNo));
                } else {
                    registration.setCertNo(null);
                }
                break;

            default:
                break;
        }

        if (statusListener != null) {
            statusListener.onSwitchChanged(v.getId(), checked);
        }
    }

    /**
     * 设置是否选中及当前的选项
     *
     * @param registration 当前的上传信息
     * @param checked      是否选中
     * @param groupId      当前信息项位置
     */
    public void setSelectedInfo(RegistrationType registration, boolean checked, int groupId) {
        this.registration = registration;
        // The group position is kept as the view's tag, where getTag can read it back.
        setTag(groupId);
        // With no item only the details are hidden; the switches and remark keep their previous
        // state.
        if (this.registration == null) {
            detailLayout.setVisibility(View.GONE);
        } else {
            if (!checked) {
                selectSwitch.setChecked(false);
                detailLayout.setVisibility(View.GONE);
            } else {
                selectSwitch.setChecked(true);
                detailLayout.setVisibility(View.VISIBLE);
            }

            // 姓名
            if (!StringUtil.isEmpty(this.registration.getName())) {
                nameSwitch.setChecked(true);
            } else {
                nameSwitch.setChecked(false);
            }
            // 电话
            if (!StringUtil.isEmpty(this.registration.getUserNumber())) {
                phoneSwitch.setChecked(true);
            } else {
                phoneSwitch.setChecked(false);
            }
            // 证件号
            if (!StringUtil.isEmpty(this.registration.getCertNo())) {
                certSwitch.setChecked(true);
            } else {
                certSwitch.setChecked(false);
            }

            // 备注
            String remark = this.registration.getRemark();
            if (!StringUtil.isEmpty(remark)) {
                // Setting the text fires the remark watcher, which writes the same value back and
                // calls onRemarkChanged.
                remarkEdit.setText(remark);
            } else {
                remarkEdit.setText("");
            }
        }
    }

    public String getSelectedInfo() {
        // Returns null when the title switch is off or no item is set. Otherwise Gson's default
        // output leaves null fields out, so an item with only the name set yields JSON holding
        // just the name.
        if (selectSwitch.isChecked()) {
          if (registration != null) {
							return new Gson().toJson(registration);
					}
        }
        return null;
    }

    public EditText getRemarkEditText() {
        return remarkEdit;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * Callbacks for the title switch, for the three field switches with the switch view id, and
     * for remark edits with the edit text id.
     */
    public interface OnStatusChangeListener {

        void onStatusChanged(boolean status);

        void onSwitchChanged(int resId, boolean status);

        void onRemarkChanged(int resId, String remark);

    }

}
