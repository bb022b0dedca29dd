/*
 * Shows the accounting screen for one event: the logged-in user and the attendees with status 2,
 * each with their latest fee record, plus a head count and a total of valid fees. onCreate reads
 * the event and account, builds the list and starts a background load of fees by event gid. That
 * result returns as message 1. handleMessage then refills the shared fee list, redraws rows, and
 * sets each row's checked mark and the total. Dialog listeners save a fee record and start the
 * same load again. moneyEdit refers to the edit box of the most recently opened dialog.
 */
package cn.evledex.android.calendar.cost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.cost.db.CFee;
import cn.evledex.android.calendar.cost.widget.AccountListItemView;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "AccountActivity";
	
	/**
	 * 标题栏标题
	 */
	private TextView titleView;
	/**
	 * 标题栏退出按钮
	 */
	private ImageView backButton;
	/**
	 * 标题栏右侧按钮
	 */
	private ImageView rightButton;
	
	/**
	 * 参会人列表
	 */
	PullRefreshListView listView;
	
	/**
	 * 列表适配器
	 */
	private AccountActivity$AccountAdapter adapter;
	
	/**
	 * 事件相关参会人列表
	 */
	private ArrayList<CAttendees> attendees = new ArrayList<CAttendees>();
	
	/**
	 * 事件相关费用列表
	 */
	private ArrayList<CFee> fees = new ArrayList<CFee>();

	/**
	 * 参会人数TextView
	 */
	private TextView countView;
	/**
	 * 参会总费用TextView
	 */
	private TextView totalView;
	
	/**
	 * 支付金额对话框标题View
	 */
	private TextView dialogTitle;
	
	/**
	 * 支付金额对话框输入框
	 */
	EditText moneyEdit;
	
	/**
	 * 登录账户
	 */
	CalAccount account;
	
	/**
	 * 事件详情
	 */
	CEvent event;
	
	/**
	 * 将事件详情放入跳转Intent
	 * 
	 * @param intent 跳转Intent
	 * @param event 事件详情
	 */
	public static void putEventExtra(Intent intent, CEvent event) {
		// The event is stored as a serializable extra under the key that loadIntentData reads
		// back.
		intent.putExtra("event", event);
	}
	
	private void loadIntentData() {
		account = CalAccountSharedPrefUtils.loadAccount(this);
		// Without extras, event stays null and the list stays empty. With extras, the event is
		// required, because its row id is read directly.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			event = (CEvent)mBundle.getSerializable("event");
			ArrayList<CAttendees> atts = (ArrayList<CAttendees>)ParticipateController.getAttendeesByEventId(this, event.getRowId());
			if(atts != null && !atts.isEmpty()) {
				attendees.clear();
				for(CAttendees att : atts) {
					// Only attendees with status 2 are listed. If the lookup returns nothing, the
					// list is left as it was.
					if(att.getAttendeesStatus() == 2) {
						attendees.add(att);
					}
				}
			}
			// The logged-in user is inserted at index 0 with status 1, so it is the first row and
			// is included in the head count.
			CAttendees self = new CAttendees();
			self.setAttendeesName(account.getNickName());
			self.setAttendeesAccount(account.getAccount());
			self.setUserId((long)account.getUserId());
			self.setAttendeesStatus(1);
			attendees.add(0, self);
		}
	}
	
	private void initTitleBar() {
		titleView = (TextView)findViewById(R.id.header_titelbar_txt_title);
		titleView.setText(R.string.account);
		backButton = (ImageView)findViewById(R.id.header_titlebar_img_left);
		backButton.setImageResource(R.drawable.arrow_back);
		backButton.setOnClickListener(this);
		rightButton = (ImageView)findViewById(R.id.header_titlebar_img_right);
		rightButton.setVisibility(View.INVISIBLE);
	}
	
	private void setupViews() {
		countView = (TextView)findViewById(R.id.account_people_count_text);
		totalView = (TextView)findViewById(R.id.account_total_cost_text);
		// The count includes the user's own row. The total starts at 0 and is filled in once fees
		// arrive.
		showCount(null == attendees ? 0 : attendees.size());
		showTotal(0);
		listView = (PullRefreshListView) findViewById(R.id.account_list_view);
		listView.setTopHeadHeight(0);
		listView.setBottomFooterHeight(0);
		adapter = new AccountActivity$AccountAdapter(this, this, attendees, fees);
		listView.setAdapter(adapter);
		// Multiple choice mode lets each row carry its own checked mark, which handleMessage sets
		// from the fee records.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new ItemClickListener(this));
		initTitleBar();
		UiHelper.applyTypeface(this, (ViewGroup)getWindow().getDecorView());
	}
	
	
	final void loadFeesAsync() {
		// Each call starts a new thread. Results reach the screen only through message 1.
		Thread thread = new Thread(new LoadFeesRunnable(this));
		thread.start();
	}
	
	public void showTotal(double total) {
		if(totalView != null) {
			String txt = AccountListItemView.formatMoney(total);
			String text = getResources().getString(R.string.account_total_cost, txt);
			totalView.setText(Html.fromHtml(text));
		}
	}
	
	public void showCount(int count) {
		if(countView != null) {
			countView.setText(getResources().getString(R.string.account_people_count, count));
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// The fee list is cleared and refilled in place because the adapter holds this same
			// list object.
			if(null != msg.obj && msg.obj instanceof List) {
				List<CFee> fs = (List<CFee>)msg.obj;
				fees.clear();
				fees.addAll(fs);
				if(adapter != null) {
					adapter.notifyDataSetChanged();
					double total = 0d;
					// Each attendee's latest record decides the row: a valid record (1) checks it
					// and adds its amount, and anything else unchecks it. Row i sits at list
					// position i plus the header count, so row 0 with one header is position 1.
					// For example, a record of 50 followed by a later invalid record leaves the
					// row unchecked and adds nothing.
					for(int i = 0; i < adapter.getCount(); i++) {
						CAttendees attendee = (CAttendees) adapter.getItem(i);
						CFee fee = adapter.getFeeByAttendee(attendee.getUserId());
						
						if(fee != null && fee.getIsValid() == 1) {
							listView.setItemChecked(i + listView.getHeaderViewsCount(), true);
							total += fee.getFee();
						} else {
							listView.setItemChecked(i + listView.getHeaderViewsCount(), false);
						}
					}
					showTotal(total);
				}
			}
		}
	}
	
	
	public void showPayDialog(CAttendees attendee, CFee fee, int pos) {
		
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A fresh dialog view is built on every call, and moneyEdit is pointed at its edit box,
        // which the watcher and the confirm listener read. The hint holds the event's default fee,
        // or 0 when there is no event.
        View view = factory.inflate(R.layout.dialog_cost, null);
        
        dialogTitle = (TextView)view.findViewById(R.id.cost_dialog_text);
        
        dialogTitle.setText(getResources().getString(R.string.cost_dialog_title, attendee != null ? attendee.getAttendeesName() : ""));
        
        moneyEdit = (EditText)view.findViewById(R.id.cost_dialog_money_input);
        
        moneyEdit.setHint(AccountListItemView.formatMoney(event != null ? event.getFee() : 0));
        
        moneyEdit.addTextChangedListener(new AccountActivity$FeeTextWatcher(this));
        
        UiHelper.applyTypeface(this, (ViewGroup)view);
        
        UiHelper.createCustomViewDialog(this, view,R.string.ok, R.string.cancel, new AccountActivity$PositiveClickListener(this,attendee, fee, pos), null).show();
	}
	
	public void showEditFeeDialog(CAttendees attendee, CFee fee, int pos) {
		
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view = factory.inflate(R.layout.dialog_cost, null);
        
        dialogTitle = (TextView)view.findViewById(R.id.cost_dialog_text);
        
        dialogTitle.setText(getResources().getString(R.string.cost_dialog_title_ensure, attendee != null ? attendee.getAttendeesName() : ""));
        
        moneyEdit = (EditText)view.findViewById(R.id.cost_dialog_money_input);
        
        // The hint shows the attendee's current amount, so fee must not be null here.
        moneyEdit.setHint(AccountListItemView.formatMoney(fee.getFee()));
        
        moneyEdit.addTextChangedListener(new AccountActivity$FeeTextWatcher(this));
        
        UiHelper.applyTypeface(this, (ViewGroup)view);
        
        UiHelper.createCustomViewDialog(this, view,R.string.ok, R.string.cancel, new AccountActivity$PositiveClickListener(this,attendee, fee, pos), null).show();
	}
	
	public void showCancelDialog(CAttendees attendee,CFee fee, int pos) {
		// Confirming runs CancleClickListener, which invalidates the fee record and reloads fees.
		UiHelper.createNoticeDialog(this, 0, getResources().getString(R.string.cost_cancel_dialog_title, attendee != null ? attendee.getAttendeesName() : ""), R.string.ok, R.string.cancel, new AccountActivity$CancleClickListener(this,attendee, fee, pos)).show();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The collect button only writes a log entry.
		case R.id.account_collect_btn:
			EvtLog.debug(TAG, "跳转进入记账页面");
			break;

		case R.id.header_titlebar_img_left:
			goBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// Order matters: intent data fills attendees before setupViews builds the adapter and
		// count. The fee load needs event, adapter and views in place.
		loadIntentData();
		setupViews();
		loadFeesAsync();
	}
}
