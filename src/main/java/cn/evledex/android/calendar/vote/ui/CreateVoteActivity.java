/*
 * Screen for creating a vote on one event. The event id arrives as an intent extra set through
 * putEventGid. initViews starts with two option rows, and the add button appends more. submit
 * checks the title and non-empty options, builds a VoteCreateEntity with the stored account's sid
 * and token, and sends it through the application's HTTP proxy. createReceiver turns the reply
 * into a handler message. handleMessage then closes with RESULT_OK or shows the error.
 */
package cn.evledex.android.calendar.vote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.vote.net.VoteNetController;
import cn.evledex.android.calendar.vote.net.entity.VoteCreateEntity;
import cn.evledex.android.calendar.vote.net.parsers.VoteCreateParser;
import cn.evledex.android.calendar.vote.net.type.VoteOptionType;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.ImeUtil;

import java.util.ArrayList;

/**
 * 创建投票：标题、单选或多选、至少两个选项；成功后以 RESULT_OK 返回，投票列表随之刷新
 */
public class CreateVoteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * putEventGid and onCreate share this key, and both must use it for the id to arrive.
	 */
	private static final String KEY_EVENTID = "eventgid";

	private String eventGid;

	private EditText titleEdit;
	private RadioGroup modeGroup;
	private LinearLayout optionContainer;

	public static void putEventGid(Intent intent, String eventGid) {
		intent.putExtra(KEY_EVENTID, eventGid);
	}

	/**
	 * This only posts a message, so all screen updates happen in handleMessage.
	 */
	private IReceiverListener createReceiver = new IReceiverListener() {

		@Override
		public void onReceive(AEntity entity) {
			VoteCreateEntity createEntity = (VoteCreateEntity) entity;
			// what 1 创建成功，what 64 创建失败并带上服务器的提示
			if (createEntity.success) {
				// On success the message carries mType, but handleMessage ignores obj for what 1.
				handler.sendMessage(HandlerUtil.obtainMessage(1, createEntity.mType));
			} else {
				handler.sendMessage(HandlerUtil.obtainMessage(64, createEntity.errorMsg));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventGid = getIntent().getStringExtra(KEY_EVENTID);
		setContentView(R.layout.a_votecreate_activity);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.header_title)).setText(R.string.a_vote_create_title);
		ImageView backButton = (ImageView) findViewById(R.id.header_left_button);
		ImageView doneButton = (ImageView) findViewById(R.id.header_right_button);
		backButton.setImageResource(R.drawable.icon_back);
		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.vote_title);
		modeGroup = (RadioGroup) findViewById(R.id.vote_mode);
		optionContainer = (LinearLayout) findViewById(R.id.options_container);
		findViewById(R.id.vote_add_option).setOnClickListener(this);
		// 至少两个选项
		addOption();
		addOption();
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}

	private void addOption() {
		// The row is inflated with attachToRoot false and then added by hand, so it still gets the
		// container's layout params.
		View option = LayoutInflater.from(this).inflate(R.layout.a_votecreate_option, optionContainer, false);
		optionContainer.addView(option);
	}

	/**
	 * 非空的选项内容，按界面顺序
	 */
	final ArrayList<VoteOptionType> collectOptions() {
		ArrayList<VoteOptionType> options = new ArrayList<VoteOptionType>();
		for (int i = 0; i < optionContainer.getChildCount(); i++) {
			// Each option row must contain an EditText with the id edit_text.
			EditText edit = (EditText) optionContainer.getChildAt(i).findViewById(R.id.edit_text);
			String desc = edit.getText().toString().trim();
			// Blank rows are skipped, so three rows with one left empty give two options. The
			// options keep row order and carry no ids.
			if (desc.length() > 0) {
				VoteOptionType option = new VoteOptionType();
				option.setItemDesc(desc);
				options.add(option);
			}
		}
		return options;
	}

	private void submit() {
		String title = titleEdit.getText().toString().trim();
		if (title.length() == 0) {
			UiHelper.showToastResId(this, R.string.vote_create_title_empty);
			return;
		}
		ArrayList<VoteOptionType> options = collectOptions();
		if (options.size() < 2) {
			UiHelper.showToastResId(this, R.string.vote_create_option_less);
			return;
		}
		// A checked button other than vote_mode_multiple, or no checked button at all (-1), gives
		// mode 0.
		int mode = modeGroup.getCheckedRadioButtonId() == R.id.vote_mode_multiple ? 1 : 0;
		// A stored account is required, because its sid and token go into the create request.
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		VoteCreateEntity entity = new VoteCreateEntity(this, new VoteCreateParser(), createReceiver);
		entity.setRequestObj(VoteNetController.createCreateRequest(account.getSid(), account.getToken(), eventGid,
				mode, title, options));
		// The dialog is shown just before sending, and handleMessage dismisses it for every
		// message.
		showProgressDialog(R.string.a_vote_create_waiting);
		CalendarApplication.getHttpProxy().send(entity);
	}

	private void exitPage() {
		// The keyboard is hidden before the activity finishes with the slide-down exit animation.
		ImeUtil.hideSoftInput(this);
		finish();
		overridePendingTransition(0, R.anim.fade_out_slide_down);
	}

	@Override
	protected void handleMessage(Message msg) {
		// The dialog is dismissed before the switch, so even an unknown what value clears it.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			setResult(RESULT_OK);
			exitPage();
			break;
		case 64:
			// A non-empty server message is shown as it is. Null, a non-string or an empty string
			// falls back to the generic request error text.
			String errMsg = msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
					: getString(R.string.common_request_error);
			UiHelper.showToastMessage(this, errMsg);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through exitPage so that it gets the same keyboard hiding and exit animation
		// as the header button.
		exitPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_button:
			exitPage();
			break;
		case R.id.header_right_button:
			submit();
			break;
		case R.id.vote_add_option:
			addOption();
			break;
		}
	}
}
