/*
 * Shows the registration entries of one event attendee as a pull-to-refresh list of cards. The
 * event id and a serialized CAttendees arrive through intent extras, and any check info the
 * attendee already carries is flattened into list items so the list can show before the network
 * answers. Requests run through the application's HTTP proxy. The callback posts message 1 (an
 * entity list or null) or message 2 (error text, code in arg1), and handleMessage applies it on
 * the UI side. The adapter holds the same list object that handleMessage clears and refills, so
 * that list must be created before setupViews builds the adapter.
 */
package cn.evledex.android.calendar.verify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.model.ApplicantInfoEntity;
import cn.evledex.android.calendar.verify.net.RegistrationSearchResponse;
import cn.evledex.android.calendar.verify.net.VerifyNetController;
import cn.evledex.android.calendar.verify.net.entity.RegistrationSearchEntity;
import cn.evledex.android.calendar.verify.net.parsers.RegistrationSearchParser;
import cn.evledex.android.calendar.verify.net.type.RegistrationGroupType;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.calendar.verify.widget.ApplicantCardView;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.StringUtil;

import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.List;

public class ApplicantInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    PullRefreshListView listView;
    private ApplicantAdapter adapter;
    private String eventGid;
    private CAttendees attendees;
    private String displayName;
    private CalAccount account;

    private ImageView backButton;
    private ImageView extraButton;
    /**
     * Pending completion action of a pull-to-refresh; run and cleared when a result message
     * arrives, or run early when a newer refresh replaces it.
     */
    private Runnable refreshCallback = null;
    /**
     * The list shared with the adapter; after setupViews it is only changed in place
     * (clear/addAll), never reassigned, or the adapter would keep showing the old one.
     */
    private ArrayList<ApplicantInfoEntity> applicants = new ArrayList<ApplicantInfoEntity>();
    /**
     * Zero or less means no attendee is known; every network request below is skipped in that
     * case.
     */
    long attendeeId;

    /**
     * 自带进度条和空视图的加载器
     */
    LoadingProgress loadingProgress;

    /**
     * 将组信息转换为列表项信息实体集合
     * 
     * @param registrationGroups
     * @return
     */
    private ArrayList<ApplicantInfoEntity> toApplicantEntities(List<RegistrationGroupType> registrationGroups) {

        ArrayList<ApplicantInfoEntity> applicantEntities = null;
        List<RegistrationType> registrationList = null;
        RegistrationType registrationType = null;
        RegistrationGroupType registrationGroup = null;

        // A null input yields null rather than an empty list. Each RegistrationType in a group
        // becomes its own item carrying the group's shared fields and the group's entry count. A
        // group without check info yields one item with getNumber() as count and no registration.
        // Example: group A with 3 entries plus group B with none gives 4 items, the first three
        // with count 3.
        if (registrationGroups != null) {
            applicantEntities = new ArrayList<ApplicantInfoEntity>();
            for (int i = 0; i < registrationGroups.size(); i++) {
                registrationGroup = registrationGroups.get(i);
                registrationList = registrationGroup.getCheckInfo();
                if (registrationList != null && registrationList.size() > 0) {
                    for (int j = 0; j < registrationList.size(); j++) {
                        registrationType = registrationList.get(j);
                        applicantEntities.add(new ApplicantInfoEntity(registrationGroup.getCheckId(), registrationGroup.getNickname(),
                                registrationGroup.getCheckStatus(), registrationGroup.getApplyTime(), registrationGroup
                                        .getUserNumber(), registrationGroup.getUserId(), registrationList.size(), registrationType
                                        .clone(), registrationGroup.getShowCheckInfo()));
                    }
                } else {
                    applicantEntities.add(new ApplicantInfoEntity(registrationGroup.getCheckId(), registrationGroup.getNickname(), registrationGroup
                            .getCheckStatus(), registrationGroup.getApplyTime(), registrationGroup.getUserNumber(), registrationGroup.getUserId(),
                            registrationGroup.getNumber(), null, registrationGroup.getShowCheckInfo()));
                }
            }
        }
        return applicantEntities;
    }

    /**
     * 联网拉取活动报名者信息
     */
    private void requestApplicants(long attendeeId, int lastCheckId, int count) {
        // Reloads the account from shared preferences on each call for the sid and token, rather
        // than using the field set in initData.
        CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
        String sid = account.getSid();
        String token = account.getToken();
        RegistrationSearchEntity aEntity = null;
        RegistrationSearchParser parsr = new RegistrationSearchParser();
        IReceiverListener receiverListener = new IReceiverListener() {

            @Override
            public void onReceive(AEntity entity) {

                RegistrationSearchEntity searchEntity = (RegistrationSearchEntity) entity;
                // Both a failed request and a successful one with no parsed payload are reported
                // as message 2, so handleMessage treats them alike.
                if (!searchEntity.success || searchEntity.mType == null) {
                    // 拉取数据失败或解析失败
                    Message msg = HandlerUtil.obtainMessage(2, searchEntity.errorMsg);
                    msg.arg1 = searchEntity.code;
                    handler.sendMessage(msg);
                    return;
                }
                RegistrationSearchResponse response = (RegistrationSearchResponse) searchEntity.mType;
                List<RegistrationGroupType> registrationList = response.getRegistrationList();
                // A null registration list is passed on as a null payload, which handleMessage
                // answers by clearing the shown items.
                Message msg = HandlerUtil.obtainMessage(1, registrationList != null ? toApplicantEntities(registrationList) : null);
                handler.sendMessage(msg);
            }
        };
        aEntity = new RegistrationSearchEntity(this, parsr, receiverListener);
        // Always asks with lastCheckId 0 and count Integer.MAX_VALUE; the final 0 is passed
        // through to createSearchRequest unchanged.
        aEntity.setRequestObj(VerifyNetController.createSearchRequest(sid, token, eventGid, attendeeId, lastCheckId, count, 0));
        CalendarApplication.getHttpProxy().send(aEntity);

    }

    /**
     * 适配器
     */
    public class ApplicantAdapter extends BaseAdapter {

        /**
         * Returned by getViewTypeCount; all rows use view type 0.
         */
        private final static int VIEW_TYPE = 1;
        private LayoutInflater inflater;
        private ArrayList<ApplicantInfoEntity> applicants;

        public ApplicantAdapter(Context context, ArrayList applicants) {
            super();
            inflater = LayoutInflater.from(context);
            // Keeps the caller's list object itself, so later in-place edits plus
            // notifyDataSetChanged are enough to update rows.
            this.applicants = applicants;
        }

        @Override
        public int getCount() {
            return applicants == null ? 0 : applicants.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range or missing data gives null, which getView treats as nothing to bind.
            if (applicants != null && position >= 0 && position < applicants.size()) {
                return applicants.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            switch (getItemViewType(position)) {
                case 0:
                    ApplicantCardView applicantCardView;
                    // Reuses the recycled row only when it is already an ApplicantCardView;
                    // otherwise inflates a new card attached to the parent's layout params.
                    if (view == null || !(view instanceof ApplicantCardView)) {
                        applicantCardView = (ApplicantCardView) inflater.inflate(R.layout.applicantinfo_card_item, parent, false);
                        view = applicantCardView;
                    } else {
                        applicantCardView = (ApplicantCardView) view;
                        view = applicantCardView;
                    }
                    Object obj = getItem(position);
                    // A null item leaves a reused card showing whatever it was bound to before.
                    if (obj != null && obj instanceof ApplicantInfoEntity) {
                        applicantCardView.setItemPersonalModel((ApplicantInfoEntity) obj);
                    }
                    break;
            }
            return view;
        }

    }

    /**
     * 启动该Activity
     * 
     * @param context 上下文
     */
    public static void start(Context context, String eventGid, CAttendees attendees) {
        // The extras written by putArguments are read back by initData under the same keys.
        Intent start = new Intent();
        start.setClass(context, ApplicantInfoActivity.class);
        putArguments(start, eventGid, attendees);

        context.startActivity(start);
        // overridePendingTransition exists only on Activity, so a non-activity context starts the
        // screen with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
        }
    }

    /**
     * 添加启动该Activity所需参数
     * 
     * @param intent
     * @param eventGid
     * @param attendees
     */
    private static void putArguments(Intent intent, String eventGid, CAttendees attendees) {
        Bundle arg = new Bundle();
        // Keys "eventgid" and "attendees" must stay in step with initData.
        arg.putString("eventgid", eventGid);
        arg.putSerializable("attendees", attendees);
        intent.putExtras(arg);
    }

    /**
     * 执行刷新操作
     * 
     * @param callback 刷新结束后执行的回调函数
     */
    private void refresh(Runnable callback) {
        // 数据刷新加载
        Log.d("ApplicantInfoActivity", "下拉刷新数据");
        // A refresh that starts while another is pending finishes the old one first, so its pull
        // indicator is not left spinning.
        if (refreshCallback != null) {
            refreshCallback.run();
        }
        refreshCallback = callback;
        // Without an attendee id no request is sent, and the stored callback stays pending until a
        // later result message runs it.
        if (attendeeId > 0) {// 有报名者Id信息时才拉取数据
            requestApplicants(attendeeId, 0, Integer.MAX_VALUE);
        }
    }

    /**
     * Fills eventGid, attendeeId, the title text and, when the attendee's check info parses to a
     * non-null list, a single synthetic group built from CAttendees fields. checkId and userId are
     * not set on it. Flattening that group replaces applicants, which is why this must run before
     * setupViews hands the list to the adapter.
     */
    protected void initData() {
        Bundle argu = getIntent().getExtras();
        if (argu != null) {
            eventGid = argu.getString("eventgid");
            attendees = (CAttendees) argu.getSerializable("attendees");
            if (attendees != null) {
                // Example: name "Li" with user number 3 gives the title "Li(3)".
                displayName = attendees.getAttendeesName() + "(" + attendees.getUserNum() + ")";
                attendeeId = attendees.getUserId();
                ArrayList<RegistrationType> registrationTypes = RegistrationType.parseList(attendees.getCheckInfo());
                if (registrationTypes != null) {
                    RegistrationGroupType group = new RegistrationGroupType();
                    group.setApplyTime(attendees.getApplyTime());
                    group.setNickname(attendees.getAttendeesName());
                    group.setNumber(attendees.getUserNum());
                    group.setUserNumber(attendees.getAttendeesAccount());
                    group.setCheckInfo(registrationTypes);
                    group.setShowCheckInfo(attendees.getShowCheckInfo());
                    ArrayList<RegistrationGroupType> showCheckInfo = new ArrayList<RegistrationGroupType>();
                    showCheckInfo.add(group);
                    applicants = toApplicantEntities(showCheckInfo);
                }
            }
        }
        account = CalAccountSharedPrefUtils.loadAccount(this);
    }

    /**
     * Wires the title bar, the pull-to-refresh list and the loading view, and binds the adapter.
     * It needs setContentView done and initData already run.
     */
    private void setupViews() {

        titleText = (TextView) findViewById(R.id.title_text);
        backButton = (ImageView) findViewById(R.id.left_button);
        extraButton = (ImageView) findViewById(R.id.right_button);
        backButton.setImageResource(R.drawable.calendar_title_backbutton);
        extraButton.setVisibility(View.GONE);
        if (StringUtil.isEmpty(displayName)) {
            titleText.setText(getResources().getString(R.string.registration_title));
        } else {
            titleText.setText(displayName);
        }

        backButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);

        listView = (PullRefreshListView) findViewById(R.id.person_plist);
        listView.setTopHeadHeight(0);
        // Scales 15 by density over 1.5 before truncating to int; on a density-3.0 screen the
        // footer is 30 px.
        listView.setBottomFooterHeight((int) (15.0F * getResources().getDisplayMetrics().density / 1.5F));
        // A pull triggers refresh with a callback that ends the list's refresh animation once a
        // result message is handled.
        listView.setTask(new Runnable() {

            @Override
            public void run() {
                refresh(new Runnable() {

                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        });
        View pullReleaseHintView = LayoutInflater.from(this).inflate(R.layout.list_header_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.height_long));
        pullReleaseHintView.setLayoutParams(params);
        listView.setPullnReleaseHintView(pullReleaseHintView);// 下拉刷新view
        listView.setHeaderBackgroudColor(getResources().getColor(R.color.color_background));// 设置下拉刷新的背景色
        // 添加带进度条、带空视图的加载器
        loadingProgress = (LoadingProgress) findViewById(R.id.loadingProgress);
        loadingProgress.setShowImage(R.drawable.mails_background);// 设置界面没有数据时的背景图片
        loadingProgress.setProgressClickListener(new LoadingProgress.onProgressClickListener() {

            @Override
            public void onClick(View v) {
            }

            @Override
            public void onLoadingClick(View v) {
                // The retry tap reloads only when an attendee id is known; otherwise the loading
                // view stays as it was.
                if (attendeeId > 0) {// 当且仅当有报名者Id信息才重新请求数据
                    requestApplicants(attendeeId, 0, Integer.MAX_VALUE);
                    loadingProgress.showLoadingText(getResources().getString(R.string.progressing));
                }
            }
        });
        // The loading view doubles as the empty view, so it is shown whenever the adapter reports
        // zero rows.
        listView.setEmptyView(loadingProgress);
        adapter = new ApplicantAdapter(this, applicants);
        listView.setAdapter(adapter);
        // 改变该界面中控件字体类型
        UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
    }

    /**
     * Runs for the codes posted by the network callback: 1 carries an ArrayList of items or null,
     * 2 carries a failure.
     */
    @Override
    protected void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // 拉取数据成功，回调中调用
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    ArrayList results = (ArrayList) msg.obj;
                    // Contents are replaced in place so the adapter, which holds this same list,
                    // sees the new rows.
                    applicants.clear();
                    applicants.addAll(results);
                } else {
                    // 有接口返回无结果，需要清空已缓存的数据
                    applicants.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Ends the pending pull-to-refresh, if any, and clears it so it is not run twice.
                if (refreshCallback != null) {
                    refreshCallback.run();
                    refreshCallback = null;
                }
                // Sets the no-applicants text on the empty view; it is only visible when the new
                // list is empty.
                loadingProgress.showMessage(getResources().getString(R.string.no_apply_list), R.drawable.mails_background);
                break;
            case 2:
                // 拉取数据失败，回调中调用
                dismissProgressDialog();// 关闭进度提示框
                UiHelper.showToastResId(this, R.string.get_registration_fail);
                if (refreshCallback != null) {
                    refreshCallback.run();
                    refreshCallback = null;
                }
                // 数据加载失败且当前无数据缓存时显示空视图信息
                if (applicants.isEmpty()) {
                    loadingProgress.showEmpty(getResources().getString(R.string.get_registration_fail), R.drawable.mails_background);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * setContentView comes first so the findViewById calls work, and initData precedes setupViews
     * so the adapter is bound to the final list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.applicantinfo_activity);

        initData();
        setupViews();
        // When initData already produced items from the intent, no network request is made on
        // entry; the list then changes only on pull-to-refresh.
        if (attendeeId > 0 && applicants.isEmpty()) {// 首次进入若无数据则拉取信息
            requestApplicants(attendeeId, 0, Integer.MAX_VALUE);
            loadingProgress.showLoadingText(getResources().getString(R.string.progressing));
        }
    }

    /**
     * Only the back button is handled; the extra button is hidden in setupViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                goBack();
                break;
        }
    }
}
