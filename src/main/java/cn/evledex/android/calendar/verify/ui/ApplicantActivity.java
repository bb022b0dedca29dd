/*
 * Shows one event's applicants in a pull-to-refresh list that pages 20 teams at a time, and lets
 * the organiser accept or refuse each one. Requests go out through the app's HTTP proxy. Their
 * listeners turn results into Handler messages, and handleMessage applies them to the shared
 * applicants list, which the adapter reads directly. The lastId field is the paging cursor. A
 * refresh resets it to 0 and each successful page moves it forward. Accept and refuse flows show a
 * progress dialog that the matching success or error message dismisses.
 */
package cn.evledex.android.calendar.verify.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.statistics.StatisticsController;
import cn.evledex.android.calendar.ui.widget.ListFooterLoadView;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.model.ApplicantInfoEntity;
import cn.evledex.android.calendar.verify.net.RegistrationSearchResponse;
import cn.evledex.android.calendar.verify.net.VerifyNetController;
import cn.evledex.android.calendar.verify.net.entity.RegistrationAcceptEntity;
import cn.evledex.android.calendar.verify.net.entity.RegistrationRefuseEntity;
import cn.evledex.android.calendar.verify.net.entity.RegistrationSearchEntity;
import cn.evledex.android.calendar.verify.net.parsers.RegistrationSearchParser;
import cn.evledex.android.calendar.verify.net.type.RegistrationGroupType;
import cn.evledex.android.calendar.verify.net.type.RegistrationRefuseType;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.calendar.verify.widget.ApplicantCardView;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 参与人列表页
 activity_applicant
 */
public class ApplicantActivity extends BaseActivity implements View.OnClickListener {
    // 消息类型
    private static final int WHAT_ADD_CONTENT_REFRESH = 1;
    /**
     * The WHAT_ values are both Handler message codes and request tags. Search listeners carry
     * REFRESH or LOAD, and accept and refuse listeners carry ACCEPT or REFUSE. On failure the tag
     * goes in arg1 of a WHAT_QUERY_ERROR message, so handleMessage can tell which kind of request
     * failed.
     */
    private static final int WHAT_ADD_CONTENT_LOAD = 2;
    private static final int WHAT_QUERY_ERROR = 3;
    private static final int WHAT_ACCEPT_APPLICANT = 4;
    private static final int WHAT_REFUSE_APPLICANT = 5;

    // View
    PullRefreshListView listView;
    LoadingProgress loadingProgress;
    private TextView titleView;
    private ImageView backButton;
    private ImageView menuButton;
    ListFooterLoadView footerView;
    // 参与人数据列表
    private ArrayList<ApplicantInfoEntity> applicants = new ArrayList<>();
    private ApplicantAdapter adapter;
    /**
     * Paging cursor. It holds the checkId of the last team in the latest successful page and is
     * sent as lastId by the next load-more request. A value of 0 asks for the first page and
     * selects the refresh listener.
     */
    int lastId = 0; // 参与人最后一条ID
    // 相关条件
    String eventGid;
    /**
     * Used only for the operator's nickname in accept and refuse requests, with "" when no account
     * was loaded. Each request loads the account again for its sid and token.
     */
    CalAccount account;
    // 上一次刷新的回调
    private Runnable pendingRefresh = null;
    // 拒绝原因
    EditText reasonInput;

    /**
     * initData must run before the first load because loadApplicants sends eventGid. setupViews
     * must run before showLoadingText because loadingProgress is assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant);
        initData();
        setupViews();
        lastId = 0;
        loadApplicants(0, lastId, 20);
        loadingProgress.showLoadingText(getResources().getString(R.string.message_loading_data));
        // 删除消息
        if (!StringUtil.isEmpty(eventGid)) {
            // Cleanup of this event's stored apply messages and statistic runs only when an event
            // gid was passed in.
            MsgController.deleteApplyMessages(ApplicantActivity.this, eventGid);
            StatisticsController.removeStatistic(ApplicantActivity.this, eventGid);
        }
    }

    protected void initData() {
        Bundle parameters = getIntent().getExtras();
        if (parameters != null) {
            // Reads the value written by putEventGid under the same key. If there are no extras,
            // eventGid stays null.
            eventGid = (String) parameters.getSerializable(PARAM_EVENTGID);
        }
        account = CalAccountSharedPrefUtils.loadAccount(this);
    }

    private void setupViews() {
        titleView = (TextView) findViewById(R.id.text_title_top);
        backButton = (ImageView) findViewById(R.id.image_day_back);
        menuButton = (ImageView) findViewById(R.id.image_day_record);

        backButton.setImageResource(R.drawable.mail_titlebar_return_selector);
        menuButton.setVisibility(View.GONE);
        titleView.setText(R.string.text_title_participant);

        // 监听事件
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        //初始化List
        listView = (PullRefreshListView) findViewById(R.id.list_participants);
        listView.setTopHeadHeight(0);
        // Footer height is 15 × density / 1.5, cast to int. For example, a density of 3.0 gives 15
        // × 3.0 / 1.5 = 30 px.
        listView.setBottomFooterHeight((int) (15 * getResources().getDisplayMetrics().density / 1.5f));
        // The pull gesture runs refresh with a callback that ends the list's refresh indicator.
        // handleMessage runs that callback once the refresh result or its error arrives, or
        // refresh runs it early when a newer pull replaces it.
        listView.setTask(new Runnable() {
            @Override
            public void run() {
                final Runnable refreshCallback = new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                };
                refresh(refreshCallback);
            }
        });


        // 设置ListView头部View（下拉控件）
        View headView = LayoutInflater.from(this).inflate(R.layout.list_pull_head, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        headView.setLayoutParams(lp);
        listView.setPullnReleaseHintView(headView);
        listView.setHeaderBackgroudColor(getResources().getColor(R.color.calendar_menu));

        // 设置ListView尾部View（加载更多）
        footerView = (ListFooterLoadView) LayoutInflater.from(this).inflate(R.layout.list_footer_load, null);
        footerView.showIdle();
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListFooterLoadView view = (ListFooterLoadView) v;
                // Only a footer in status 2 or 3 reacts to a tap by loading the next page from the
                // current cursor. Taps in any other status do nothing.
                if (view.getStatus() == 2 || view.getStatus() == 3) {
                    view.showLoading();
                    Log.d("ApplicantActivity","点击加载更多");
                    loadApplicants(0, lastId, 20);
                }
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Auto-load needs real rows beyond headers and footers, a footer still attached to
                // this list, footer status 0, and a first visible position past the header count.
                // When the footer is no longer this list's child, a status of 2 or 3 is reset to
                // idle.
                if (listView.getChildCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    if (footerView.getParent() == listView) {
                        if (footerView.getStatus() == 0 && listView.getFirstVisiblePosition() > listView.getHeaderViewsCount()) {
                            footerView.showLoading();
                            Log.d("ApplicantActivity","滚动加载更多");
                            loadApplicants(0, lastId, 20);
                        }
                    } else {
                        if (footerView.getStatus() == 2 || footerView.getStatus() == 3) {
                            footerView.showIdle();
                        }
                    }
                }
            }
        });

        // 无数据提示
        loadingProgress = (LoadingProgress) findViewById(R.id.loading_progress);
        loadingProgress.setShowImage(R.drawable.list_empty_bk);
        loadingProgress.setProgressClickListener(new LoadingProgress.onProgressClickListener() {
            @Override
            public void onClick(View v) {

            }

            // Retrying from the empty view always asks for the first page. Passing 0 as lastId
            // makes the response go through the refresh path, which replaces the whole list.
            @Override
            public void onLoadingClick(View v) {
                loadApplicants(0, 0, 20);
                loadingProgress.showLoadingText(getResources().getString(R.string.message_loading_data));
            }
        });
        // Because loadingProgress is the empty view, the messages set on it in handleMessage are
        // seen only while the applicants list is empty.
        listView.setEmptyView(loadingProgress);

        // 适配
        adapter = new ApplicantAdapter(this, applicants);
        listView.setAdapter(adapter);

        UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
    }

    /**
     * 分页查询报名人，lastId 为 0 时刷新，否则加载更多
     */
    private void loadApplicants(long source, int lastId, int num) {
        // The sid and the token from the stored account go into every request. The token is passed
        // in the uid position.
        CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
        String sid = account.getSid();
        String uid = account.getToken();
        RegistrationSearchParser parser = new RegistrationSearchParser();
        // The local lastId parameter hides the field. Its value chooses the listener: 0 tags the
        // response as a refresh, and anything else tags it as a load-more.
        RegistrationSearchEntity entity = new RegistrationSearchEntity(this, parser,
                lastId == 0 ? new SearchInfoListener(WHAT_ADD_CONTENT_REFRESH) : new SearchInfoListener(WHAT_ADD_CONTENT_LOAD));
        // The event gid, source, cursor and page size go into the search request. This activity
        // always passes source 0 and a page size of 20.
        entity.setRequestObj(VerifyNetController.createSearchRequest(sid, uid, this.eventGid, source, lastId, num, 1));
        CalendarApplication.getHttpProxy().send(entity);
    }

    /**
     * Resets the cursor and reloads the first page. The refresh callback is saved in
     * pendingRefresh until handleMessage receives the result.
     */
    private void refresh(Runnable callback) {
        Log.d("ApplicantActivity","下拉刷新数据");
        // If an earlier pull is still waiting, its callback runs now so that indicator is not left
        // open. The new callback then takes its place.
        if (pendingRefresh != null) {
            pendingRefresh.run();
        }
        pendingRefresh = callback;
        lastId = 0;
        loadApplicants(0, lastId, 20);
    }

    /**
     * 接受报名人（参与）
     */
    private void acceptApplicant(String nickName, int checkId, List<AttendeesType> inviteeArray) {
        // The listener keeps checkId, so the success message can find every row of this
        // applicant's team. The invitee list, built by the card click handler, holds a single
        // entry.
        CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
        String sid = account.getSid();
        String uid = account.getToken();
        CommonParser parser = new CommonParser();
        RegistrationAcceptEntity entity = new RegistrationAcceptEntity(this, parser, new acceptInfoListener(checkId, WHAT_ACCEPT_APPLICANT));
        entity.setRequestObj(VerifyNetController.createAcceptRequest(sid, uid, this.eventGid, nickName, inviteeArray));
        CalendarApplication.getHttpProxy().send(entity);
    }

    /**
     * 拒绝报名人
     */
    final void refuseApplicant(String nickName, int checkId, List<RegistrationRefuseType> refuse) {
        // Uses the same listener class as accept, tagged WHAT_REFUSE_APPLICANT, so success and
        // failure come back as that message code.
        CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
        String sid = account.getSid();
        String uid = account.getToken();
        CommonParser parser = new CommonParser();
        RegistrationRefuseEntity entity = new RegistrationRefuseEntity(this, parser, new acceptInfoListener(checkId, WHAT_REFUSE_APPLICANT));
        entity.setRequestObj(VerifyNetController.createRefuseRequest(sid, uid, this.eventGid, nickName, refuse));
        CalendarApplication.getHttpProxy().send(entity);
    }

    /**
     * 监听器
     * 搜索参与人
     */
    class SearchInfoListener implements IReceiverListener {

        /**
         * Holds WHAT_ADD_CONTENT_REFRESH or WHAT_ADD_CONTENT_LOAD. It becomes the success message
         * code, or arg1 of the error message.
         */
        private int requestType; // 请求的类型

        public SearchInfoListener(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onReceive(AEntity iEntity) {
            RegistrationSearchEntity entity = (RegistrationSearchEntity) iEntity;
            // A response counts as usable only when it succeeded and carries a parsed body.
            // Anything else is reported as WHAT_QUERY_ERROR with the server's message and code.
            if (entity.success && entity.mType != null) {
                RegistrationSearchResponse response = (RegistrationSearchResponse) entity.mType;
                List<RegistrationGroupType> teams = response.getRegistrationList();
                ArrayList<ApplicantInfoEntity> items = null;
                if (teams != null) {
                    items = toApplicantEntities(teams);
                    // The cursor moves only when the page holds teams. It takes the last team's
                    // checkId. For example, teams with checkIds 41, 38 and 35 leave lastId at 35.
                    // An empty page keeps the old cursor.
                    if (teams.size() > 0) {
                        // 分页查询条件
                        ApplicantActivity.this.lastId = teams.get(teams.size() - 1).getCheckId();
                    }
                }
                // The converted rows are handed to the handler instead of touching the list here.
                // items is null when the response had no registration list, and handleMessage
                // treats that as an empty refresh or ignores it for a load-more.
                Message msg = HandlerUtil.obtainMessage(requestType, items);
                handler.sendMessage(msg);
            } else {
                // arg1 records which request failed and arg2 carries the server code. The accept
                // and refuse error handling maps that code to a message.
                Message message = HandlerUtil.obtainMessage(WHAT_QUERY_ERROR, entity.errorMsg);
                message.arg1 = this.requestType;
                message.arg2 = entity.code;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 查询结果转换
     */
    private ArrayList<ApplicantInfoEntity> toApplicantEntities(List<RegistrationGroupType> teams) {
        // Flattens teams into list rows. A team with n check-info entries becomes n rows that
        // share its checkId, user data and a group size of n, each holding a clone of one entry. A
        // team with 3 entries gives 3 rows with group size 3.
        ArrayList<ApplicantInfoEntity> applicants = null;
        if (teams != null) {
            applicants = new ArrayList<>();
            for (int variable = 0; variable < teams.size(); variable++) {
                RegistrationGroupType team = teams.get(variable);
                List<RegistrationType> registration = team.getCheckInfo();

                if (registration != null && registration.size() > 0) {
                    for (int item = 0; item < registration.size(); item++) {
                        applicants.add(new ApplicantInfoEntity(team.getCheckId(), // 0 参与人ID
                                team.getNickname(), // 1 参与人姓名
                                team.getCheckStatus(), // 2 状态
                                team.getApplyTime(), // 3 申请时间
                                team.getUserNumber(), // 4 联系方式
                                team.getUserId(), // 5 参与人ID
                                registration.size(), // 6 同组人数
                                registration.get(item).clone(), // 7 相关信息
                                team.getShowCheckInfo()   // 8 是否显示详情
                        ));
                    }
                } else {
                    // A team without check-info entries becomes a single row. It takes its group
                    // size from getNumber and has no related info.
                    applicants.add(new ApplicantInfoEntity(team.getCheckId(), // 0 参与人ID
                            team.getNickname(), // 1 参与人姓名
                            team.getCheckStatus(), // 2 状态
                            team.getApplyTime(), // 3 申请时间
                            team.getUserNumber(), // 4 联系方式
                            team.getUserId(), // 5 参与人ID
                            team.getNumber(), // 6 同组人数
                            null, // 7 相关信息
                            team.getShowCheckInfo()   // 8 是否显示详情
                    ));
                }
            }
        }
        // Returns null only when teams is null. An empty team list gives an empty ArrayList.
        return applicants;
    }

    /**
     * 监听器 (参与人接受监听器)
     */
    class acceptInfoListener implements IReceiverListener {

        private int type;
        private int arg;

        /**
         * The first argument is the applicant's checkId and the second is the message code. On
         * success the checkId goes back in arg1 so handleMessage can find the rows.
         */
        public acceptInfoListener(int arg, int type) {
            this.arg = arg;
            this.type = type;
        }

        @Override
        public void onReceive(AEntity iEntity) {
            //参与人返回包
            BaseEntity entity = (BaseEntity) iEntity;
            // Success needs a parsed body as well as the success flag. On failure arg1 carries the
            // code WHAT_ACCEPT_APPLICANT or WHAT_REFUSE_APPLICANT.
            if (entity.success && entity.mType != null) {
                Message msg = HandlerUtil.obtainMessage(type, null);
                msg.arg1 = arg;
                handler.sendMessage(msg);
            } else {
                Message message = HandlerUtil.obtainMessage(WHAT_QUERY_ERROR, entity.errorMsg);
                message.arg1 = type;
                message.arg2 = entity.code;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * Every list, footer, empty-view and dialog update happens here, driven by the messages posted
     * from the network listeners.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_ADD_CONTENT_REFRESH: {   // 刷新成功
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    ArrayList<ApplicantInfoEntity> arr = (ArrayList<ApplicantInfoEntity>) msg.obj;
                    // A refresh replaces the whole list. A null or non-list result clears it, so
                    // the empty view appears.
                    applicants.clear();
                    applicants.addAll(arr);
                } else {
                    applicants.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Ends the pull indicator of the refresh that is waiting and forgets it. This
                // stays null for the initial load and for retries from the empty view.
                if (pendingRefresh != null) {
                    pendingRefresh.run();
                    pendingRefresh = null;
                }
                loadingProgress.showMessage(getResources().getString(R.string.residents_tips_title), R.drawable.list_empty_bk);
                break;
            }
            case WHAT_ADD_CONTENT_LOAD: {  // 加载更多
                // A non-empty page is appended and the footer goes back to idle so scrolling can
                // load again. An empty page sets the footer to its end state. A null result leaves
                // the list and footer as they are.
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    // 有数据
                    ArrayList<ApplicantInfoEntity> arr = (ArrayList<ApplicantInfoEntity>) msg.obj;
                    if (arr != null && arr.size() > 0) {
                        applicants.addAll(arr);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (footerView != null) {
                            footerView.showIdle();
                        }
                    } else if (footerView != null) {
                        footerView.showEnd();
                    }
                }
                break;
            }
            case WHAT_QUERY_ERROR: { // 查询参与人失败
                // arg1 holds the tag of the failed request and arg2 the server code. obj is used
                // as the message only when it is a String.
                int requestType = msg.arg1;
                int code = msg.arg2;
                String errorMsg = null;
                if (msg.obj != null && msg.obj instanceof String) {
                    errorMsg = (String) msg.obj;
                }
                switch (requestType) {
                    case WHAT_ADD_CONTENT_REFRESH: {
                        // refresh had reset the cursor to 0. Here it is restored from the last row
                        // still shown, so load-more continues after the existing rows. For
                        // example, with rows whose ids are 12 and 9, lastId becomes 9.
                        if (applicants != null && applicants.size() > 0) {
                            lastId = applicants.get(applicants.size() - 1).getApplicantId();
                        }
                        if (pendingRefresh != null) {
                            pendingRefresh.run();
                            pendingRefresh = null;
                        }
                        UiHelper.showToastResId(this, R.string.common_request_error);
                        // The error text goes to the empty view only when nothing is listed.
                        // Otherwise the old rows stay and only the toast is shown.
                        if (applicants == null || applicants.size() == 0){
                            loadingProgress.showEmpty(getResources().getString(R.string.common_request_error),R.drawable.list_empty_bk);
                        }
                        break;
                    }
                    case WHAT_ADD_CONTENT_LOAD: {
                        if (footerView != null) {
                            footerView.showError();
                        }
                        break;
                    }
                    case WHAT_ACCEPT_APPLICANT:  // 接受
                    case WHAT_REFUSE_APPLICANT: { // 拒绝
                        // The server's own message takes priority. Without one, codes 26, 27 and
                        // 28 get fixed texts and every other code gets the generic request-error
                        // text.
                        if (StringUtil.isEmpty(errorMsg)) {
                            switch (code) {
                                case 26:
                                    errorMsg = "名额已满，不能添加参与人";
                                    break;
                                case 27:
                                    errorMsg = "超出剩余名额，不能添加参与人";
                                    break;
                                case 28:
                                    errorMsg = "超出限制人数，不能添加参与人";
                                    break;
                                default:
                                    errorMsg = getString(R.string.common_request_error);
                            }
                        }
                        // Closes the dialog opened by the accept click or the refuse dialog's
                        // confirm button. It runs for both kinds of failure.
                        dismissProgressDialog();
                        if (!StringUtil.isEmpty(errorMsg)) {
                            UiHelper.showToastMessage(this, errorMsg);
                        }
                        break;
                    }
                }
                break;
            }
            case WHAT_ACCEPT_APPLICANT: { // 接受成功
                int id = msg.arg1;
                // Every row with this checkId is updated, since one team may span several rows. A
                // checkId of 0 skips the update, but the dialog is still dismissed and the success
                // toast still shown.
                if (id != 0 && applicants != null) {
                    for (int i = 0; i < applicants.size(); i++) {
                        ApplicantInfoEntity entity = applicants.get(i);
                        // Accepted rows get invite status 2. The refuse branch below sets 3.
                        if (id == entity.getApplicantId()) {
                            entity.setInviteStatus(2);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                dismissProgressDialog();
                UiHelper.showToastResId(this, R.string.common_request_success);
                break;
            }
            case WHAT_REFUSE_APPLICANT: { // 拒绝成功
                int id = msg.arg1;
                if (id != 0 && applicants != null) {
                    for (int i = 0; i < applicants.size(); i++) {
                        ApplicantInfoEntity entity = applicants.get(i);
                        if (id == entity.getApplicantId()) {
                            entity.setInviteStatus(3);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                dismissProgressDialog();
                UiHelper.showToastResId(this, R.string.common_request_success);
                break;
            }
        }
    }

    /**
     * 参与人列表适配器
     */
    public class ApplicantAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<ApplicantInfoEntity> items;

        /**
         * data is the activity's applicants list itself, so the adapter always reflects what
         * handleMessage puts into it.
         */
        public ApplicantAdapter(Context context, ArrayList<ApplicantInfoEntity> data) {
            this.inflater = LayoutInflater.from(context);
            this.items = data;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            // There is a single view type, so getView always takes the card branch.
            return TYPE_IMAGE_ARROW;
        }

        @Override
        public Object getItem(int position) {
            return items == null || position < 0 || position >= items.size() ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids change whenever rows are inserted or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_IMAGE_ARROW: {
                    ApplicantCardView cardView;
                    if (convertView != null && convertView instanceof ApplicantCardView) {
                        cardView = (ApplicantCardView) convertView;
                    } else {
                        // Views that can't be reused are inflated with the parent but not
                        // attached, because the list attaches them itself.
                        cardView = (ApplicantCardView) inflater.inflate(R.layout.event_applicant_layout, parent, false);
                        convertView = cardView;
                    }
                    ApplicantInfoEntity entity = (ApplicantInfoEntity) getItem(position);
                    if (entity != null) {
                        // Marks a row whose applicant id equals the previous row's, which means a
                        // later row of the same team. The card gets this as the second argument to
                        // setItemTeamModel.
                        boolean samll = isSameGroup(position);
                        cardView.setItemTeamModel(entity, samll); // 设置value值

                        // New listeners are bound on every getView call with the current position,
                        // so recycled cards never keep a stale position.
                        cardView.getmMenu().setOnClickListener(new onRegistrationCardClick(position));
                        cardView.getAcceptButton().setOnClickListener(new onRegistrationCardClick(position));
                        cardView.getRefuseButton().setOnClickListener(new onRegistrationCardClick(position));
                    }
                    break;
                }
            }
            return convertView;
        }

        /**
         * 是否同组
         */
        private boolean isSameGroup(int position) {
            // At position 0, getItem(-1) returns null, so the first row is never treated as part
            // of the same group.
            ApplicantInfoEntity preEntity = (ApplicantInfoEntity) getItem(position - 1);
            ApplicantInfoEntity entity = (ApplicantInfoEntity) getItem(position);
            return preEntity != null && entity != null && preEntity.getApplicantId() == entity.getApplicantId();
        }

        // 活动状态 1、2、3 时不能再处理报名
        final boolean canOperate() {
            // The event is looked up by gid on every check. When no event is found, operations are
            // allowed.
            CEvent mEvent = EventController.queryEventByGid(ApplicantActivity.this, eventGid);
            if (mEvent != null) {
                switch (mEvent.getEventStatus()) {
                    case 1:
                    case 2:
                    case 3:
                        return false;
                }
            }
            return true;
        }

        final String getEventStatusHint() {
            // Status 0, any other status value, or a missing event gives an empty string. In that
            // case the toast text starts directly with the comma.
            String status = "";
            CEvent mEvent = EventController.queryEventByGid(ApplicantActivity.this, eventGid);
            if (mEvent != null) {
                switch (mEvent.getEventStatus()) {
                    case 0: {
                        status = "";
                        break;
                    }
                    case 1: {
                        status = "活动已取消";
                        break;
                    }
                    case 2: {
                        status = "活动已开始";
                        break;
                    }
                    case 3: {
                        status = "活动已结束";
                        break;
                    }
                }
            }
            return status;
        }

        /**
         * 按钮监听器
         */
        class onRegistrationCardClick implements View.OnClickListener {

            /**
             * The position captured when getView bound the card. The click looks up the row again,
             * and a position that is now out of range yields null and the click does nothing.
             */
            private int position;

            public onRegistrationCardClick(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.join_user_accept: {  // 接受按钮
                        // Accept opens the progress dialog, and only the later success or error
                        // message closes it.
                        if (canOperate()) {
                            Object obj = getItem(position);
                            if (obj != null && obj instanceof ApplicantInfoEntity) {
                                ApplicantInfoEntity operateModel = (ApplicantInfoEntity) obj;
                                EvtLog.debug(LOG_TAG, "同意加入活动 " + operateModel.getApplicantName());
                                // 显示进度条
                                ApplicantActivity.this.showProgressDialog(R.string.loading_text);
                                // 提交数据
                                List<AttendeesType> inviteeArray = new ArrayList<>();
                                AttendeesType invitee = new AttendeesType();
                                // The value of getUpdateTime is sent as the invitee's userId,
                                // paired with the applicant's name.
                                invitee.userId = operateModel.getUpdateTime();
                                invitee.nickname = operateModel.getApplicantName();
                                inviteeArray.add(invitee);
                                // Without a loaded account, the operator nickname is sent as an
                                // empty string.
                                String nickName = ApplicantActivity.this.account == null ? "" : ApplicantActivity.this.account.getNickName();
                                acceptApplicant(nickName, operateModel.getApplicantId(), inviteeArray);
                            }
                        } else {
                            String status = getEventStatusHint();
                            UiHelper.showToastMessage(ApplicantActivity.this, status + "，不能同意加入活动!");
                        }
                        break;
                    }
                    case R.id.join_user_refuse: { // 拒绝按钮
                        if (canOperate()) {
                            Object obj = getItem(position);
                            if (obj != null && obj instanceof ApplicantInfoEntity) {
                                ApplicantInfoEntity operateModel = (ApplicantInfoEntity) obj;
                                EvtLog.debug(LOG_TAG, "拒绝加入活动 " + operateModel.getApplicantName());
                                showRefuseDialog(operateModel);
                            }
                        } else {
                            String status = getEventStatusHint();
                            UiHelper.showToastMessage(ApplicantActivity.this, status + "，不能拒绝报名人!");
                        }
                        break;
                    }
                    case R.id.join_user_menu_layout: { // 显示详情页面
                        Object obj = getItem(position);
                        if (obj != null && obj instanceof ApplicantInfoEntity) {
                            ApplicantInfoEntity entity = (ApplicantInfoEntity) obj;
                            // Opens the user detail page with the value of getUpdateTime cast to
                            // int as the user id.
                            ShowUserInfoActivity.startByUserId(ApplicantActivity.this, (int) entity.getUpdateTime()); // 获取用户详情信息
                        }
                        break;
                    }
                }
            }
        }

        private static final String LOG_TAG = "ApplicantActivity";
        private static final int TYPE_IMAGE_ARROW = 0;


    }

    /**
     * Each call inflates a fresh layout and replaces reasonInput. The confirm listener reads the
     * input of the dialog shown most recently. Cancel has no listener, so refusing only happens on
     * confirm.
     */
    public void showRefuseDialog(ApplicantInfoEntity entity) {
        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rejectLayout = factory.inflate(R.layout.event_reject_reason_layout, null);
        reasonInput = (EditText) rejectLayout.findViewById(R.id.input_reject_et);
        // 修改字体
        UiHelper.applyTypeface(this, (ViewGroup) rejectLayout);
        // 显示弹出框
        UiHelper.createCustomViewDialog(this, rejectLayout, R.string.update_ok, R.string.app_cancel, new PositiveClickListener(entity), null);
    }

    /**
     * Writes the gid under the key that initData reads back. Callers must use this method before
     * starting the activity, or eventGid stays null.
     */
    public static void putEventGid(Intent intent, String eventGid) {
        intent.putExtra(PARAM_EVENTGID, eventGid);
    }

    private static final String PARAM_EVENTGID = "eventgid";

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the back button is handled. The menu button is hidden, and its clicks fall through the
     * switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_day_back: { // 后退按钮
                goBack();
                break;
            }
        }
    }

    /**
     * Holds the row chosen for refusal. Confirming sends the refuse request with the typed reason,
     * and a null row sends nothing.
     */
    class PositiveClickListener implements DialogInterface.OnClickListener {

        private ApplicantInfoEntity entity;

        public PositiveClickListener(ApplicantInfoEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (this.entity != null) {
                ApplicantActivity.this.showProgressDialog(R.string.loading_text);
                // A missing input gives an empty reason, which is still sent.
                String reason = ApplicantActivity.this.reasonInput == null ? "" : ApplicantActivity.this.reasonInput.getText().toString();
                List<RegistrationRefuseType> refuse = new ArrayList<>();
                // The refuse entry pairs the value of getUpdateTime with the reason. The checkId
                // passed to refuseApplicant lets the success message mark every row of the team.
                refuse.add(new RegistrationRefuseType(this.entity.getUpdateTime(), reason));
                String nickName = ApplicantActivity.this.account == null ? "" : ApplicantActivity.this.account.getNickName();
                refuseApplicant(nickName, this.entity.getApplicantId(), refuse);
            }
        }
    }
}
