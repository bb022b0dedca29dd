/*
 * Shows a checklist of event attendees as SMS recipients and hands the checked phone numbers to
 * the system's messaging app. onCreate must run loadExtras before setupViews: loadExtras reads the
 * attendee list from the launching intent, expands it into applicant rows and sets state, and
 * setupViews builds the adapter over those rows and picks the bottom bar and empty-view message
 * from state. The row list is shared by reference with the adapter, and the ListView's checked
 * positions index straight into it when counting or collecting numbers. A floating label above the
 * list follows scrolling to show the top row's name and number, and an inviter-query listener
 * stores fetched attendees for the event.
 */
package cn.evledex.android.calendar.contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.contact.adapter.MassTextingAdapter;
import cn.evledex.android.calendar.contact.widget.MassTextingListLabelView;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.net.QueryInvitersResponse;
import cn.evledex.android.calendar.participate.net.entity.QueryInvitersEntity;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.model.ApplicantInfoEntity;
import cn.evledex.android.calendar.verify.net.type.RegistrationGroupType;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发短信页面
 */
public class MassTextingActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView backButton, closeButton;
	private TextView titleView;

	IndexableListView listView;
	MassTextingAdapter adapter;

	private LoadingProgress loadingProgress;

	MassTextingListLabelView labelView;

	private LinearLayout bottomBar;
	private CheckBox selectAllCheckBox;
	private TextView selectAllLabel;
	private Button sendButton;

	/**
	 * Read by the receiver, which skips the database replace while StringUtil.isEmpty reports this
	 * id empty.
	 */
	String calendarId; // 日程id

	/**
	 * The same list object is handed to the adapter, and positions from the ListView's checked
	 * array are used directly as indices into it.
	 */
	private ArrayList<ApplicantInfoEntity> applicants = new ArrayList<ApplicantInfoEntity>();

	private ArrayList<CAttendees> attendees = new ArrayList<CAttendees>();

	/**
	 * Passed to the adapter, which flags any row whose user number matches an entry here.
	 */
	private ArrayList<ApplicantInfoEntity> selectedApplicants = new ArrayList<ApplicantInfoEntity>();

	private CalAccount account = null;

	/**
	 * Set by loadExtras and read by setupViews; any non-zero value comes with applicants cleared,
	 * so the list shows its empty view carrying the message for that state.
	 */
	private int state = 0; // 0：正常，未屏蔽被点名者，1：被点名者全部被屏蔽，2：被点名者均正常，且均为未报名成功者

	/**
	 * 查询邀请人接口返回监听
	 */
	private IReceiverListener receiver = new IReceiverListener()
	{

		@Override
		public void onReceive(AEntity entity)
		{

			// The cast has no type check, so this listener expects QueryInvitersEntity results
			// only; an unsuccessful response or one with no payload is ignored.
			QueryInvitersEntity inviters = (QueryInvitersEntity) entity;
			if (inviters.success && inviters.mType != null)
			{
				QueryInvitersResponse response = (QueryInvitersResponse) inviters.mType;

				List<AttendeesType> list = response.inviter;

				// 将被邀请者转换为db对象
				ArrayList<CAttendees> listAtt = new ArrayList<CAttendees>();
				if (list != null)
				{
					for (AttendeesType att : list)
					{
						if (att != null)
						{
							CAttendees attendees = new CAttendees();
							attendees.setAttendeesName(att.nickname);
							attendees.setAttendeesAccount(att.userNumber);
							attendees.setAttendeesStatus(att.inviteStatus);
							listAtt.add(attendees);
						}
					}
				}

				// 将邀请人加入列表中
				CAttendees attendees = new CAttendees();
				attendees.setAttendeesName(response.senderUserName);
				attendees.setAttendeesAccount(response.senderUserNumber);
				attendees.setUserPic(response.senderPhotoUrl);
				attendees.setAttendeesStatus(1);
				ArrayList<String> calendarIds = new ArrayList<String>();

				listAtt.add(attendees);

				if (!StringUtil.isEmpty(calendarId))
				{
					ParticipateController.replaceAttendees(CalendarApplication.appContext, listAtt, calendarId);
				}

				// Message what 2 carries the response to handleMessage.
				Message msg = HandlerUtil.obtainMessage(2, response);
				handler.sendMessage(msg);

			}
		}
	};

	/**
	 * Expands each group into one row per check-info entry, each with its own clone of that entry
	 * and the entry count, so a group with three entries yields three rows each passed 3. A group
	 * with no entries gets one row with a null registration type and the group's own number, so
	 * the send code, which reads numbers only from the type, finds none for it. A null list gives
	 * null rather than an empty list.
	 */
	private ArrayList<ApplicantInfoEntity> convertToApplicants(List<RegistrationGroupType> list)
	{
		ArrayList<ApplicantInfoEntity> applicants = null;

		if (list != null)
		{
			applicants = new ArrayList<ApplicantInfoEntity>();
			for (int i = 0; i < list.size(); i++)
			{
				RegistrationGroupType group = list.get(i);
				List<RegistrationType> types = group.getCheckInfo();
				if (types != null && types.size() > 0)
				{
					for (int j = 0; j < types.size(); j++)
					{
						applicants.add(new ApplicantInfoEntity(group.getCheckId(), group.getNickname(), group
								.getCheckStatus(), group.getApplyTime(), group.getUserNumber(), group.getUserId(),
								types.size(), types.get(j).clone(), group.getShowCheckInfo()));
					}
				}
				else
				{
					applicants.add(new ApplicantInfoEntity(group.getCheckId(), group.getNickname(), group
							.getCheckStatus(), group.getApplyTime(), group.getUserNumber(), group.getUserId(),
							group.getNumber(), null, group.getShowCheckInfo()));
				}
			}
		}

		return applicants;
	}

	/**
	 * 设置屏蔽缺号者发送数量文本
	 * 
	 * @param count
	 *            选中的有号收件人数量
	 */
	private void setSendCountText(int count)
	{
		String nameText = getResources().getString(R.string.calendar_mass_texting_send_text);
		// Example: 0 gives (0), 37 gives (37), 1500 gives (999+), and a negative count also gives
		// (0).
		String text = count > 0 ? (count < 1000 ? (nameText + "(" + count + ")") : (nameText + "(999+)"))
				: (nameText + "(0)");

		sendButton.setText(text);
	}

	/**
	 * 从外部跳转到群发短信界面
	 */
	public static void start(Context context, ArrayList<CAttendees> attendees)
	{
		Intent intent = new Intent();
		intent.setClass(context, MassTextingActivity.class);
		putAttendees(intent, attendees);
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so other contexts open the screen
		// with the default animation.
		if (context instanceof Activity)
		{
			((Activity) context).overridePendingTransition(R.anim.common_activity_slide_in_bottom,
					R.anim.common_activity_no_exit_anim);
		}
	}

	/**
	 * 向intent中设置被点名者列表extra
	 * 
	 * @param intent
	 * @param attendees
	 *            要设置的被点名者列表
	 */
	public static void putAttendees(Intent intent, ArrayList<CAttendees> attendees)
	{

		// The key must match the one loadExtras reads.
		intent.putExtra("event_attended", attendees);
	}

	/**
	 * Drops null attendees and those with status 1, wraps each remaining one in a one-group list
	 * and expands it through convertToApplicants. Returns null, not an empty list, when nothing is
	 * kept, which loadExtras checks for.
	 */
	private ArrayList<ApplicantInfoEntity> buildApplicants(List<CAttendees> attendees)
	{
		ArrayList<ApplicantInfoEntity> applicants = null;

		if (attendees != null && attendees.size() > 0)
		{
			RegistrationGroupType type;
			for (CAttendees attendee : attendees)
			{
				if (attendee == null)
					continue;
				if (attendee.getAttendeesStatus() == 1)
					continue;
				ArrayList<RegistrationType> checkInfos = RegistrationType.parseList(attendee.getCheckInfo());
				type = new RegistrationGroupType();
				type.setApplyTime(attendee.getApplyTime());
				type.setNickname(attendee.getAttendeesName());
				type.setNumber(attendee.getUserNum());
				type.setUserNumber(attendee.getAttendeesAccount());
				type.setCheckInfo(checkInfos);
				type.setShowCheckInfo(attendee.getShowCheckInfo());
				ArrayList<RegistrationGroupType> typeList = new ArrayList<RegistrationGroupType>();
				typeList.add(type);
				if (applicants == null)
				{
					applicants = new ArrayList<ApplicantInfoEntity>();
				}
				applicants.addAll(convertToApplicants(typeList));
			}
		}

		return applicants;
	}

	private void loadExtras()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{

			// 被点名者列表
			ArrayList<CAttendees> attendees = (ArrayList<CAttendees>) bundle
					.getSerializable("event_attended");
			// An absent or empty attendee list leaves state at its initial 0 and the rows empty.
			if (attendees != null && !attendees.isEmpty())
			{
				this.attendees.clear();
				this.attendees.addAll(attendees);

				ArrayList<ApplicantInfoEntity> listApplicantInfos;

				state = 0;
				listApplicantInfos = buildApplicants(this.attendees);
				if (listApplicantInfos != null && listApplicantInfos.size() > 0)
				{
					applicants.addAll(listApplicantInfos);
				}

				List<ApplicantInfoEntity> succeedApplicants = new ArrayList<ApplicantInfoEntity>();
				for (ApplicantInfoEntity applicant : applicants)
				{
					if (applicant != null && applicant.getCheckId() == 1)
					{
						succeedApplicants.add(applicant);
					}
				}
				// State 2 means rows exist but none has check id 1. If every attendee was dropped
				// the rows are empty, this test fails and state stays 0; getApplicantsWithNumber
				// then returns null, so that case ends up as state 1.
				if (succeedApplicants.size() == 0 && applicants.size() > 0)
				{
					state = 2;
				}
				if (state == 0)
				{
					// This local list shadows the applicants field and only its size is used.
					ArrayList<ApplicantInfoEntity> applicants = getApplicantsWithNumber();
					if (applicants == null || applicants.size() == 0)
					{
						state = 1;
					}
				}

				if (state != 0)
				{
					// This is the field again: clearing the shared rows makes the list show its
					// empty view with the message setupViews picks for this state.
					applicants.clear();
				}
			}
		}

		account = CalAccountSharedPrefUtils.loadAccount(this);

	}

	/**
	 * 获取选中人号码
	 */
	private ArrayList<String> getSelectedNumbers()
	{
		ArrayList<String> tels = new ArrayList<String>();

		// Keys are list positions and valueAt tells whether each is still checked, since an
		// unchecked position may remain in the array with false.
		SparseBooleanArray array = listView.getCheckedItemPositions();
		for (int i = 0; i < array.size(); i++)
		{
			if (array.valueAt(i))
			{
				int key = array.keyAt(i);
				ApplicantInfoEntity applicant = applicants.get(key);
				RegistrationType type = applicant == null ? null : applicant.getType();
				// Checked rows without a user number are skipped here and in getSelectedCount, so
				// the button count equals the number of recipients sent.
				if (type != null && !StringUtil.isEmpty(type.getUserNumber()))
				{
					tels.add(type.getUserNumber());
				}
			}
		}

		return tels;
	}

	/**
	 * 统计选中的有号收件人数量
	 */
	final int getSelectedCount()
	{
		int count = 0;
		SparseBooleanArray array = listView.getCheckedItemPositions();
		for (int i = 0; i < array.size(); i++)
		{
			if (array.valueAt(i))
			{
				int key = array.keyAt(i);
				ApplicantInfoEntity applicant = applicants.get(key);
				RegistrationType type = applicant == null ? null : applicant.getType();
				if (type != null && !StringUtil.isEmpty(type.getUserNumber()))
				{
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 初始化标题bar
	 */
	private void initTitleBar()
	{
		titleView = (TextView) findViewById(R.id.common_title_bar_tv_title);
		backButton = (ImageView) findViewById(R.id.common_title_bar_iv_back);
		closeButton = (ImageView) findViewById(R.id.common_title_bar_iv_close);
		titleView.setText(R.string.calendar_mass_texting_title_text);
		backButton.setOnClickListener(this);
		// INVISIBLE hides the close icon but keeps its space in the title bar.
		closeButton.setVisibility(View.INVISIBLE);
	}

	private void setupViews()
	{
		initTitleBar();

		listView = (IndexableListView) findViewById(R.id.mass_texting_list_Lv);
		// 初始化并设置空视图
		loadingProgress = (LoadingProgress) findViewById(R.id.loadingView);
		// While the rows are empty, the loading view is shown in place of the list.
		listView.setEmptyView(loadingProgress);

		// Depends on loadExtras having filled applicants, since the adapter keeps the same list
		// object.
		adapter = new MassTextingAdapter(MassTextingActivity.this, applicants, selectedApplicants);
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(false);

		float density = getResources().getDisplayMetrics().density;
		// 25 dp in pixels, the same height the scroll listener uses for the floating label.
		listView.setScrollBarMarginTop(25 * density);

		// Multiple choice makes the ListView keep the checked positions that getSelectedNumbers
		// and getSelectedCount read.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				EvtLog.debug("MassTextingActivity", "点击事件：" + position);
				// The ListView updates the row's checked state before calling this listener, so
				// the count read here includes the click.
				setSendCountText(getSelectedCount());
			}

		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				EvtLog.debug("MassTextingActivity", "onScroll: firstVisibleItem = " + firstVisibleItem
						+ "  visibleItemCount = " + visibleItemCount + "  totalItemCount = " + totalItemCount);

				// The first child is the topmost visible row; with no children nothing is done.
				View v = view.getChildAt(0);

				if (null != v)
				{
					int curOffset = v.getTop();
					int curViewBottom = v.getBottom();
					EvtLog.debug("MassTextingActivity", "curOffset = " + curOffset + "  curViewBottom = " + curViewBottom);
					DisplayMetrics dm = getResources().getDisplayMetrics();
					float density = dm.density;
					float tabHeight = 25 * density;
					float mTabOffset = 0.0f;
					// Pushes the label up as the top row scrolls out: with density 2 the tab
					// height is 50 px, and a top row whose bottom sits at 30 px gives an offset of
					// -20, drawing the label 20 px above the list top.
					if (curViewBottom <= tabHeight)
					{
						mTabOffset = curViewBottom - tabHeight;
					}

					// 获取当前显示的名称
					String curGroup = adapter.getDisplayText(firstVisibleItem);
					// 获取下一条显示的名称，用于比较
					String nextGroup;

					if (firstVisibleItem + 1 < totalItemCount)
					{
						nextGroup = adapter.getDisplayText(firstVisibleItem + 1);
					}
					else
					{
						nextGroup = "";
					}

					int headerViewsCount = 0;
					// When the next row shows the same text, the label stays at the top instead of
					// being pushed up.
					if (curGroup.equals(nextGroup))
					{
						mTabOffset = 0.0f;
					}
					// At the very top, with the first row after any header views at offset 0, the
					// label is hidden because that row is itself fully in view.
					if (firstVisibleItem == (view instanceof ListView ? ((ListView) view).getHeaderViewsCount()
							: headerViewsCount) && curOffset == 0)
					{
						labelView.setVisibility(View.INVISIBLE);
					}
					else
					{
						labelView.setVisibility(View.VISIBLE);

						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) labelView.getLayoutParams();
						lp.gravity = Gravity.TOP;
						lp.setMargins(0, (int) mTabOffset, 0, 0);

						labelView.setLayoutParams(lp);

						if (null != adapter)
						{
							labelView.setItem("" + curGroup);
						}
					}
				}
			}
		});
		// When this listener's a method gets a position, the label is shown with that row's text.
		listView.setOnSelectionListener(new IndexableListView.onSelectionListener()
		{
			@Override
			public void a(int position)
			{
				String curGroup = adapter.getDisplayText(position);

				if (null != labelView)
				{
					labelView.setVisibility(View.VISIBLE);
					labelView.setItem("" + curGroup);
				}
			}
		});

		labelView = (MassTextingListLabelView) findViewById(R.id.mass_label);

		// With no rows the label is GONE and takes no space.
		if (adapter != null && adapter.getCount() > 0)
		{
			labelView.setVisibility(View.VISIBLE);
		}
		else
		{
			labelView.setVisibility(View.GONE);
		}

		bottomBar = (LinearLayout) findViewById(R.id.mass_texting_bottom_bar);
		selectAllCheckBox = (CheckBox) findViewById(R.id.mass_texting_select_all_checkbox);
		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// The selection is held in the ListView's checked positions, not in the row
					// objects, so select-all works through setItemChecked.
					for (int i = 0; i < listView.getAdapter().getCount(); i++)
					{
						listView.setItemChecked(i, true);
					}
				}
				else
				{
					for (int i = 0; i < listView.getAdapter().getCount(); i++)
					{
						listView.setItemChecked(i, false);
					}
				}

				// Redraws the rows so their check marks match the new selection.
				adapter.notifyDataSetChanged();
				setSendCountText(getSelectedCount());
			}
		});

		selectAllLabel = (TextView) findViewById(R.id.mass_texting_select_all_name);
		selectAllLabel.setOnClickListener(this);

		sendButton = (Button) findViewById(R.id.mass_texting_send_button);
		sendButton.setOnClickListener(this);

		// States 1 and 2 put their message in the empty view and hide the bottom bar, so nothing
		// can be selected or sent.
		if (state == 1)
		{
			loadingProgress.showMessage(getResources().getString(R.string.calendar_mass_texting_no_number_prompt_text),
					0);

			bottomBar.setVisibility(View.GONE);
		}
		else if (state == 2)
		{
			loadingProgress.showMessage(getResources().getString(R.string.calendar_mass_texting_all_failed_prompt_text),
					0);
			bottomBar.setVisibility(View.GONE);
		}
		else
		{
			bottomBar.setVisibility(View.VISIBLE);
		}

		// If the box starts unchecked, this fires the listener above, so the screen opens with
		// every row checked and the send count filled in.
		selectAllCheckBox.setChecked(true);

		// 设置字体
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());

	}

	/**
	 * 获取有号收件人
	 */
	private ArrayList<ApplicantInfoEntity> getApplicantsWithNumber()
	{
		// Returns null, not an empty list, when there are no rows; loadExtras treats null and
		// empty alike.
		ArrayList<ApplicantInfoEntity> numbers = null;
		if (applicants == null || applicants.size() == 0)
		{
			return numbers;
		}

		numbers = new ArrayList<ApplicantInfoEntity>();

		for (ApplicantInfoEntity applicantInfo : applicants)
		{
			if (applicantInfo != null && applicantInfo.getType() != null
					&& !StringUtil.isEmpty(applicantInfo.getType().getUserNumber()))
			{
				numbers.add(applicantInfo);
			}
		}

		return numbers;
	}

	@Override
	protected void handleMessage(Message msg)
	{
		// Every message, including what 2 from the receiver, reaches the default branch and has no
		// effect.
		switch (msg.what)
		{
		default:
			break;
		}
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_title_bar_iv_back:
			goBack();
			break;

		case R.id.mass_texting_select_all_name:
			// toggle fires the checkbox listener, so tapping the label works the same as tapping
			// the box.
			selectAllCheckBox.toggle();
			break;

		case R.id.mass_texting_send_button:
			ArrayList<String> numbers = getSelectedNumbers();
			// Numbers are joined with semicolons into one smsto URI: two checked numbers give
			// smsto:first;second, and none gives smsto: with no recipients.
			StringBuffer content = new StringBuffer();
			if (null != numbers)
			{
				for (String number : numbers)
				{
					if (content.length() > 0)
					{
						content.append(";");
					}
					content.append(number);
				}
			}
			// ACTION_SENDTO with an smsto URI opens an SMS composer addressed to those numbers,
			// and sms_body starts it with empty text.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + content.toString()));
			intent.putExtra("sms_body", "");
			MassTextingActivity.this.startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_mass_texting_activity);
		// setContentView must come first so setupViews finds its views, and loadExtras must come
		// before setupViews, which builds the adapter over the rows and reads state.
		loadExtras();
		setupViews();
	}
}
