/*
 * A checkable list row that shows one attendee's name, the time of that attendee's fee record and
 * an editable amount, with a checkbox tracking whether the fee counts. onFinishInflate looks up
 * the child views by id, setItem fills them from an attendee and an optional fee, and the checked
 * state lives in a field that setChecked mirrors onto the checkbox. The row must be inflated
 * before setItem or setChecked is called: setItem uses the child views directly, and setChecked
 * drops any change while the checkbox is still null.
 */
package cn.evledex.android.calendar.cost.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.cost.db.CFee;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.util.UiHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountListItemView extends LinearLayout implements Checkable {

    private TextView         titleView;
    private CheckBox         checkBox;
    private TextView         amountView;
    private View             divider;
    private TextView         moneyView;
    private CAttendees       attendees;
    private CFee             fee;
    private String           tag     = "AccountListItemView";
    private boolean          checked = false;

    public AccountListItemView(Context context) {
        super(context);
    }

    public AccountListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always gives two decimal places and at least one integer digit, using the default locale's
     * symbols, so 0.5 becomes "0.50" and 7 becomes "7.00".
     */
    public static String formatMoney(double fee) {
        DecimalFormat formatter = new DecimalFormat();
        formatter.applyPattern("##0.00");
        return formatter.format(fee);
    }

    /**
     * Treats time as milliseconds since the epoch and formats it in the default time zone,
     * building a new formatter on each call.
     */
    public static String formatDate(long time) {
        Date date = new Date(time);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * True only when a fee is attached and its valid flag equals 1; with no fee it reports false.
     */
    public boolean isFeeSelected() {
        if (fee != null) {
            return fee.getIsValid() == 1;
        } else {
            return false;
        }
    }

    public CAttendees getAttendess() {
        return attendees;
    }

    public CFee getFee() {
        return fee;
    }

    public TextView getMoneyView() {
        return moneyView;
    }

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
        checkBox = (CheckBox) findViewById(R.id.onService);
        titleView = (TextView) findViewById(R.id.usernameMapping);
        amountView = (TextView) findViewById(R.id.amount);
        divider = findViewById(R.id.divider);
        moneyView = (TextView) findViewById(R.id.moneyTv);
        UiHelper.applyTypeface(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A call that matches the current state does nothing. Before inflation the checkbox is null,
     * so the request is dropped and the field keeps its old value.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            if (checkBox != null) {
                this.checked = checked;
                checkBox.setChecked(checked);
            }
        }
    }

    /**
     * A null attendee leaves every field and view as it was, so a reused row keeps its previous
     * contents. The fee may be null, and defaultAmount is only shown as a hint.
     */
    public void setItem(CAttendees attendees, CFee fee, double defaultAmount, boolean isLocalUse) {
        if (null != attendees) {
            this.attendees = attendees;
            this.fee = fee;
            if (isLocalUse) {
                // A null name becomes the empty string, so the local user's row then shows only
                // the suffix.
                String name = null == this.attendees.getAttendeesName() ? "" : this.attendees.getAttendeesName();
                name = name.trim();
                name = name + getResources().getString(R.string.txt_cost_me);
                SpannableString styledText = new SpannableString(name);
                // The span starts at the total length minus the suffix length, so only the
                // appended suffix is coloured: a three-letter name with a two-character suffix
                // gets the span 3 to 5.
                styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccount)),
                                   name.length() - getResources().getString(R.string.txt_cost_me).length(),
                                   name.length(),
                                   Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(styledText);
            } else {
                titleView.setText(null == this.attendees.getAttendeesName() ? "" : this.attendees.getAttendeesName().trim());
            }

            // 设置默认值
            moneyView.setHint(formatMoney(defaultAmount));

            // Every branch sets both the checkbox and the amount text, so a reused row never
            // carries over the previous fee's amount or check state.
            if (this.fee != null) {
                amountView.setVisibility(View.VISIBLE);
                String formatedDate = formatDate(this.fee.getTime());
                amountView.setText(formatedDate);
                if (this.fee.getIsValid() == 1) {
                    setChecked(true);
                    String feeValue = formatMoney(this.fee.getFee());
                    moneyView.setText(feeValue);
                } else {
                    setChecked(false);
                    moneyView.setText("");
                }
            } else {
                amountView.setVisibility(View.GONE);
                setChecked(false);
                moneyView.setText("");
            }
        }
    }

    public void toggle() {
        setChecked(!checked);
    }
}
