/*
 * Edits an event's fee description and prepaid amount, seeded from intent extras and handed back
 * to the caller as a result. onCreate wires the views, then initData fills both fields and stores
 * their starting values as view tags. The overridden finish compares the current text against
 * those tags and either asks whether to keep the changes or closes directly. Saving and discarding
 * both end in closeWithAnimation, which calls the base finish so the change check does not run
 * again. While the screen is open, a broadcast receiver forwards the current description to the
 * auto-save service, and a watcher trims the amount to five integer digits and two decimals.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.draft.AutoSaveService;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.ui.utils.EditAppendHelper;
import cn.evledex.android.calendar.util.NumberFormatUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.ImeUtil;

public class FeeDescActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backView, confirmView;
	private TextView titleView;
	EditText descEdit;
	EditText prepayEdit;
	
	/**
	 * A null desc is read back as an empty string in initData, and a prepay of 0 or less leaves
	 * the amount field blank.
	 */
	public static Intent createIntent(Context context, String desc, double prepay) {
		Intent intent = new Intent(context, FeeDescActivity.class);
		intent.putExtra("fee_desc", desc);
		intent.putExtra("prepay", prepay);
		return intent;
	}
	
	private TextWatcher prepayWatcher = new PrepayTextWatcher(this);
	
	private void showDiscardDialog() {
		// Keep returns the result and discard closes with no result; both go through
		// closeWithAnimation, so the dialog does not come back.
		KeepChangesListener saveListener = new KeepChangesListener(this);
		
		DiscardChangesListener discardListener = new DiscardChangesListener(this);
		
		UiHelper.createTwoButtonDialog(this, 0, getString(R.string.event_content_change_desc), 
				R.string.keep, R.string.discard,
				saveListener, discardListener).show();
	}
	
	private void setupViews() {
		titleView = (TextView) findViewById(R.id.title);
		backView = (ImageView) findViewById(R.id.back);
		confirmView = (ImageView) findViewById(R.id.confirm);
		
		descEdit = (EditText) findViewById(R.id.fee_desc_edittext);
		// The description watcher holds this field so that it can rewrite the field's text.
		descEdit.addTextChangedListener(new FeeDescActivity$LimitTextWatcher(this, descEdit));
		prepayEdit = (EditText) findViewById(R.id.fee_prepay_edittext);
		prepayEdit.addTextChangedListener(prepayWatcher);
		
		backView.setImageResource(R.drawable.btn_back_selector);
		titleView.setText(R.string.fee_desc);
		
		backView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}

	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			String desc = intent.getStringExtra("fee_desc");
			if (desc == null) {
				desc = "";
			}
			descEdit.setText(desc);
			// The tags keep the starting values that finish compares against to detect unsaved
			// edits. finish casts both tags, so it depends on their being set here.
			descEdit.setTag(desc);
			descEdit.setSelection(descEdit.length());
			// 预支金额
			double prepay = intent.getDoubleExtra("prepay", 0);
			prepayEdit.setTag(prepay);
			// An amount of zero or less leaves the field empty, so getPrepayText then yields "0",
			// which compares equal to the 0.0 tag.
			if (prepay > 0) {
				prepayEdit.setText(NumberFormatUtil.formatNumber(prepay));
				prepayEdit.setSelection(prepayEdit.length());
			}
			
			String unitString = getString(R.string.event_budget_edittext_append_text);
			String initialText = prepay > 0 ? String.valueOf(prepay) : "";
			// The helper becomes the amount field's focus listener and uses the same unit string
			// that getPrepayText strips off.
			EditAppendHelper helper = new EditAppendHelper(prepayEdit, initialText, unitString);
			helper.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			helper.setMaxIntegerDigits(5);
			prepayEdit.setOnFocusChangeListener(helper);
		}
	}
	
	/**
	 * Removes a trailing unit string and returns what is left, or "0" when nothing is left. An
	 * amount followed by the unit returns just the number text, and a field holding only the unit
	 * returns "0".
	 */
	private String getPrepayText() {
		String unitString = getString(R.string.event_budget_edittext_append_text);
		String numText = prepayEdit.getText().toString();
		if (numText.endsWith(unitString)) {
			int index = numText.lastIndexOf(unitString);
			if (index != -1) {
				numText = numText.substring(0, index);
			}
		}
		if (TextUtils.isEmpty(numText)) {
			numText = "0";
		}
		return numText;
	}
	
	/**
	 * The amount is returned as a string extra under "prepay", while createIntent takes it as a
	 * double. The description is trimmed before it is returned.
	 */
	final void saveResult() {
		// 把输入的费用说明、预支款金额获取并传给上一个界面
		Intent intent = new Intent();
		intent.putExtra("fee_desc", descEdit.getText().toString().trim());
		intent.putExtra("prepay", getPrepayText());
		setResult(RESULT_OK, intent);
		closeWithAnimation();
	}
	
	/**
	 * Calls super.finish directly so that the overridden finish, with its change check and dialog,
	 * is bypassed. The soft keyboard is hidden first.
	 */
	final void closeWithAnimation() {
		ImeUtil.hideSoftInput(this);
		super.finish();
		overridePendingTransition(R.anim.slide_pop_enter, R.anim.slide_pop_exit);
	}
	
	private void registerAutoSaveReceiver() {
		IntentFilter filter = new IntentFilter("cn.evledex.android.calendar.TIMER_SAVE");
		registerReceiver(autoSaveReceiver, filter);
	}
	
	private void unregisterAutoSaveReceiver() {
		unregisterReceiver(autoSaveReceiver);
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so each created activity holds one
	 * registration.
	 */
	private BroadcastReceiver autoSaveReceiver = new AutoSaveReceiver(this);

	@Override
	public void finish() {
		// Both checks can only set the flag. Descriptions are compared after trimming, so added
		// leading or trailing spaces do not count as a change.
		boolean contentChanged = false;
		
		// 判断费用说明内容是否改变
		String desc = descEdit.getText().toString().trim();
		String lastDesc = (String) descEdit.getTag();
		if (!lastDesc.trim().equals(desc)) {
			contentChanged = true;
		}
		
		// 判断预支款金额是否改变
		double lastPrepay = (Double) prepayEdit.getTag();
		String newPrepayText = getPrepayText();
		// If the amount text cannot be parsed, the exception is logged and only the description
		// comparison decides. For example, a 0.0 tag with an empty field gives "0", which parses
		// to 0.0, so no change is found.
		try {
			double newPrepay = Double.parseDouble(newPrepayText);
			if (lastPrepay != newPrepay) {
				contentChanged = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (contentChanged) {
			showDiscardDialog();
		} else {
			closeWithAnimation();
		}
	}

	/**
	 * Back goes through the overridden finish, so unsaved edits bring up the dialog; confirm saves
	 * without asking.
	 */
	public void onClick(View v) {
		if (v == backView) {
			finish();
		} else if (v == confirmView) {
			saveResult();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_desc);
		// setupViews must run before initData, because initData writes into the edit fields that
		// setupViews looks up.
		setupViews();
		initData();
		setWindowStyle(0);
		registerAutoSaveReceiver();
	}

	@Override
	protected void onDestroy() {
		unregisterAutoSaveReceiver();
		super.onDestroy();
	}

	private static class KeepChangesListener implements DialogInterface.OnClickListener {
		KeepChangesListener(FeeDescActivity owner) {
			activity = owner;
		}

		public void onClick(final DialogInterface dialog, final int which) {
			activity.saveResult();
		}

		private final FeeDescActivity activity;
	}

	private static class DiscardChangesListener implements DialogInterface.OnClickListener {
		DiscardChangesListener(FeeDescActivity owner) {
			activity = owner;
		}

		public void onClick(final DialogInterface dialog, final int which) {
			activity.closeWithAnimation();
		}

		private final FeeDescActivity activity;
	}

	private static class PrepayTextWatcher implements TextWatcher {
		PrepayTextWatcher(FeeDescActivity owner) {
			lastCount = 0;
			activity = owner;
		}

		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		/**
		 * Records how many characters the latest change inserted, so afterTextChanged can tell a
		 * multi-character insert, such as a paste, from a single keystroke.
		 */
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			lastCount = count;
		}

		// 限制金额：整数部分最多5位，小数部分最多2位
		public void afterTextChanged(final Editable s) {
			// Edits made while the field has no focus are left untouched.
			if (!activity.prepayEdit.hasFocus()) {
				return;
			}
			final String prepayText = s.toString();
			try {
				final double prepay = Double.parseDouble(prepayText);
				// A multi-character insert whose value exceeds the limit is replaced outright by
				// 99999.99. Single keystrokes fall through to the trimming below.
				if ((lastCount > 1) && (prepay > 99999.99)) {
					s.clear();
					s.append(String.valueOf(99999.99));
					return;
				}
			} catch (final NumberFormatException e) {
				e.printStackTrace();
			}
			final int length = prepayText.length();
			final int pointIndex = prepayText.indexOf(".");
			// Each change made to s fires this watcher again, so trimming happens one character
			// per pass. For example, "123456" loses its last digit and becomes "12345", and ".5"
			// becomes "0.5". "1.234" has three decimals, so the character at pointIndex+3 is
			// removed, giving "1.23".
			if (pointIndex == -1) {
				if (length > 5) {
					final int start = length - 1;
					final int end = length;
					s.delete(start, end);
				}
			} else if (pointIndex == 0) {
				s.insert(0, "0");
			} else if ((length - pointIndex) - 1 > 2) {
				final int start = (pointIndex + 3);
				final int end = (pointIndex + 4);
				s.delete(start, end);
			}
		}

		private int lastCount;

		final FeeDescActivity activity;
	}

	private static class AutoSaveReceiver extends BroadcastReceiver {
		AutoSaveReceiver(FeeDescActivity owner) {
			activity = owner;
		}

		/**
		 * On each timed-save broadcast, the current description is passed to the auto-save service
		 * untrimmed.
		 */
		public void onReceive(final Context context, final Intent intent) {
			EvtLog.debug(activity.TAG, "\u63a5\u6536\u5b9a\u65f6\u4fdd\u5b58\u5e7f\u64ad");
			final String description = activity.descEdit.getText().toString();
			AutoSaveService.startAutoSaveWithFeeDesc(activity, description);
		}

		final FeeDescActivity activity;
	}
}
