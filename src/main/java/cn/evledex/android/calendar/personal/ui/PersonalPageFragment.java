/*
 * Shows the signed-in account's profile header and its event list, with pull-to-refresh, a
 * spinning refresh icon and an empty state for no account or no events. Pull callbacks from the
 * list resize the cover image and content panel and move the floating header as the finger moves.
 * Loading is coordinated through numbered handler messages: 1 slides the icon in, 8 spins it, 3 or
 * 5 mark events done and 6 or 7 mark user info done. Message 2 then hides the icon once both flags
 * are set. Event queries run on a worker thread, user info goes through the HTTP proxy, and sync
 * callbacks post back into the same handler.
 */
package cn.evledex.android.calendar.personal.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.CreateEventActivity;
import cn.evledex.android.calendar.follow.ui.FollowActitity;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.main.ui.fragment.TabFragment;
import cn.evledex.android.calendar.personal.widget.PersonalPageInfoView;
import cn.evledex.android.calendar.personal.widget.PersonalPageItemView;
import cn.evledex.android.calendar.setting.ui.SettingActivity;
import cn.evledex.android.calendar.sync.IServiceRequest;
import cn.evledex.android.calendar.sync.ServiceManager;
import cn.evledex.android.calendar.sync.ServiceManagerCallBack;
import cn.evledex.android.calendar.sync.SyncService;
import cn.evledex.android.calendar.sync.SyncStatusHandler;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.userinfo.EditUserInfoActivity;
import cn.evledex.android.calendar.userinfo.LoginActivity;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoParser;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoRequest;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoResponse;
import cn.evledex.android.calendar.userinfo.net.entity.QueryUserInfoEntity;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;
import cn.evledex.android.calendar.util.ActivityJumpUtil;
import cn.evledex.android.calendar.util.BroadcastReceiverUtils;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.MobclickAgentUtils;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One onClick handles every listener set in initViews and dispatches on the view id: the avatar,
 * following, followers, settings and add-event views.
 */
public class PersonalPageFragment extends TabFragment implements View.OnClickListener {

    // UI

    // 天气
    FrameLayout headerContainer;
    /**
     * Starts INVISIBLE. updateRefreshIcon positions it through its top margin during a pull, and
     * rotateRefreshIcon turns it through its image matrix while loading.
     */
    ImageView refreshIcon;// 头部，刷新icon
    private ImageView settingIcon;// 头部，设置icon


    /**
     * Rows are the info header, then listHeader, then one row per adapter event.
     */
    PullRefreshListView listView;
    PersonalPageAdapter adapter;
    private PersonalPageInfoView infoView;
    /**
     * Its height follows the bottom edge of the info header while scrolling, and stretches by the
     * pull distance on a downward pull.
     */
    ImageView coverImage;
    /**
     * Sits directly below the cover through its top margin, with its height set to the display
     * height minus that margin so it reaches the bottom of the screen.
     */
    LinearLayout contentPanel; // 活动列表


    private LinearLayout eventsLayout; // 活动listView

    private FrameLayout emptyView; // 空白界面
    private Button addEventButton; // 发起活动按钮
    private TextView emptyText; // 空白文字



    /**
     * Shown when there are events or a row is drawn, and hidden in both empty states.
     */
    LinearLayout listHeader; // 发起活动文字



    // DATA

    private CalAccount account; // 当前帐号

    private boolean resumed;
    private boolean refreshOnResume;    //onResume后刷新

    private ServiceManager serviceManager;
    IServiceRequest syncRequest;

    /**
     * This flag and the next must both be true while loading before message 2 hides the icon. Each
     * is cleared when its request starts and set by the completion messages.
     */
    private boolean mUserInfoUpdate = false;
    private boolean mUserEventsUpdate = false;

    /**
     * Set when onResume finds no login, so that the next resume with an account reloads the user
     * info once.
     */
    private boolean pendingAccountReload = false;//是否重新加载用户数据

    /**
     * Time the last local event query was started by message 4, used for the 2 second debounce in
     * loadEventsFromLocal.
     */
    private long lastQueryTime = 0;//上一次更新活动查询的时间
    /**
     * True when the last event query returned an empty list. It makes updateView show the empty
     * panel instead of the list.
     */
    private boolean noEvents = false; // 是否结束 查询是否有活动

    /**
     * PULLING means the icon follows the finger, LOADING means it spins, and DONE means it is
     * hidden.
     */
    int loadStatus = LOAD_STATUS_DONE;//加载状态

    // 加载状态
    private static final int LOAD_STATUS_LOADING = 1;//正在加载中
    private static final int LOAD_STATUS_PULLING = 0;//下拉刷新准备中
    private static final int LOAD_STATUS_DONE = 2;//加载完毕

    /**
     * Accumulated rotation in degrees. It is reset to 0 when a slide-in or slide-out ends.
     */
    float mCurAngle = 0;

    /**
     * 更新刷新按钮图标
     */
    private void updateRefreshIcon(float distance) {
        // Without an account no refresh can start, so the icon is left untouched.
        if (account == null) return;
        // While loading, the spinning icon keeps its place. Otherwise the state moves to PULLING,
        // which later makes message 2 and onResume hide the icon.
        if (loadStatus == LOAD_STATUS_LOADING) {
            return;
        } else {
            loadStatus = LOAD_STATUS_PULLING;
        }

        // Drops any translate animation still held by fillAfter, so the margins set below decide
        // the position.
        refreshIcon.clearAnimation();
        refreshIcon.setVisibility(View.VISIBLE);

        // Margin
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) refreshIcon.getLayoutParams();
        lps.gravity = Gravity.TOP;

        int margin = UiHelper.dpToPx(getActivity(), 20);
        int top = UiHelper.dpToPx(getActivity(), 15);
        int top55 = UiHelper.dpToPx(getActivity(), 55);

        // 针对 distance 分为两部分
        if (distance < top55) {
            // 刚好出现到 55dp 时位于顶部
            top = (int) (distance / (float) top55 * (top + refreshIcon.getHeight()) - refreshIcon.getHeight());
        }

        lps.setMargins(margin, top, 0, 0);
        refreshIcon.setLayoutParams(lps);
        // The angle grows with the pull and wraps at 360. For example, if the dpToPx factor is 4,
        // a distance of 100 gives 400 % 360 = 40 degrees.
        mCurAngle = (distance * UiHelper.dpToPx(getActivity(), 2)) % 360;
        rotateRefreshIcon(mCurAngle);
    }

    /**
     * 发起活动
     */
    private void onAddEventClick(Context context) {
        MobclickAgentUtils.recordClickEvent(context, "um_click_add_event");

        // When the context is not a BaseActivity it counts as logged out, and the login screen
        // opens.
        boolean loggedIn = context instanceof BaseActivity ? ((BaseActivity)context).isLoggedIn() : false;

        if (!loggedIn) {
            LoginActivity.start(getActivity());
        } else if (hasUserName(context)) {
            CreateEventActivity.startWithCalendar(context, Calendar.getInstance());
        }
    }

    /**
     * @param rootView 获取相关view
     */
    private void initViews(View rootView) {

        // 头部
        headerContainer = (FrameLayout) rootView.findViewById(R.id.personal_header_container);
        refreshIcon = (ImageView) headerContainer.findViewById(R.id.personalpage_weather_refresh);
        settingIcon = (ImageView) headerContainer.findViewById(R.id.personalpage_weather_setting);

        refreshIcon.setVisibility(View.INVISIBLE);//隐藏加载图标
        settingIcon.setOnClickListener(this);

        // 240dp is the resting cover height. The scroll and pull code return to this same value.
        int headImageHeight = UiHelper.dpToPx(getActivity(), 240);

        // 封面
        coverImage = (ImageView) rootView.findViewById(R.id.personal_cover);
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        lps.gravity = Gravity.TOP;
        lps.height = headImageHeight;
        lps.setMargins(0, 0, 0, 0);
        coverImage.setLayoutParams(lps);

        // 活动列表容器
        contentPanel = (LinearLayout) rootView.findViewById(R.id.personal_content);
        lps = (FrameLayout.LayoutParams) contentPanel.getLayoutParams();
        lps.gravity = Gravity.TOP;
        // The content panel fills the display below the cover. For example, a 1920px display with
        // a 480px cover gives 1440px.
        lps.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() - headImageHeight;
        lps.setMargins(0, headImageHeight, 0, 0);
        contentPanel.setLayoutParams(lps);

        // 查询无活动界面
        emptyView = (FrameLayout) rootView.findViewById(R.id.personal_emptycontent);
        eventsLayout = (LinearLayout) rootView.findViewById(R.id.personal_middle_panel);
        addEventButton = (Button) rootView.findViewById(R.id.add_event_button);

        // “去看看你现在在干什么。。。。”文字
        emptyText = (TextView) rootView.findViewById(R.id.empty_txt);
        LinearLayout.LayoutParams lps2 = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
        lps2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Places the hint 40% of the way down the area below the cover. With 1920px and 480px that
        // is 1440 * 0.4 = 576px.
        lps2.setMargins(0, (int) ((getActivity().getWindowManager().getDefaultDisplay().getHeight() - headImageHeight) * 0.4f), 0, 0);
        emptyText.setLayoutParams(lps2);

        addEventButton.setOnClickListener(this);

        // 活动列表
        listView = (PullRefreshListView) rootView.findViewById(R.id.personal_middle_listview);
        listView.setTopHeadHeight(0);
        listView.setBottomFooterHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        infoView = (PersonalPageInfoView) inflater.inflate(R.layout.item_personalpage_info, null);
        // The scroll listener finds this header again by this tag.
        infoView.setTag("userInfo");
        infoView.getGroup().setOnClickListener(this);
        infoView.getAttend().setOnClickListener(this);
        infoView.getFans().setOnClickListener(this);
        infoView.getHead().setOnClickListener(this);
        // Added first, so the info view is list position 0, and the scroll listener compares it
        // with the first child.
        listView.addHeaderView(infoView);
        //用于加发起活动占位的请求
        listHeader = (LinearLayout) inflater.inflate(R.layout.item_personalpage, null);
        listView.addHeaderView(listHeader);

        adapter = new PersonalPageAdapter(this, getActivity());
        listView.setAdapter(adapter);

        // 滚动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The cover, content panel and floating header are laid out by hand so that they
                // follow the info header as the list scrolls.
                View header = listView.findViewWithTag("userInfo");
                if (header != null) {// view是否存在
                    // 第一项是否在界面上，如果在手动布局刷新条位置
                    if (header.equals(view.getChildAt(0))) {
                        int t = header.getBottom();
                        EvtLog.debug("PersonalPageFragment", "第一项位置 = " + t + "  firstVisibleItem = " + firstVisibleItem);
                        // 布局头部刷新图标
                        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                        lps.gravity = Gravity.TOP;
                        lps.height = t;
                        coverImage.setLayoutParams(lps);

                        // 布局内容区域
                        lps = (FrameLayout.LayoutParams) contentPanel.getLayoutParams();
                        lps.gravity = Gravity.TOP;
                        lps.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() - header.getBottom();

                        lps.setMargins(0, t, 0, 0);
                        contentPanel.setLayoutParams(lps);

                        // 头部状态栏文字的悬浮头部
                        lps = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
                        lps.gravity = Gravity.TOP;
                        // A top margin of t minus the header height lines the floating header up
                        // with the top edge of the info header.
                        lps.setMargins(0, t - header.getHeight(), 0, 0);
                    } else {
                        // Position 0 is visible but is not the first child, so another view sits
                        // above the info header.
                        if (firstVisibleItem == 0) {
                            // 如果向上滑过屏幕认为忽略处理
                            if (header.getBottom() <= UiHelper.dpToPx(getActivity(), 240)) {
                                int top = UiHelper.dpToPx(getActivity(), 240);

                                // 布局头部刷新图标
                                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                                lps.gravity = Gravity.TOP;
                                lps.height = top;
                                coverImage.setLayoutParams(lps);

                                // 布局内容区域
                                lps = (FrameLayout.LayoutParams) contentPanel.getLayoutParams();
                                lps.gravity = Gravity.TOP;
                                lps.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() - top;

                                lps.setMargins(0, top, 0, 0);
                                contentPanel.setLayoutParams(lps);
                            }

                            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
                            lps.gravity = Gravity.TOP;
                            lps.setMargins(0, 0, 0, 0);

                            headerContainer.setLayoutParams(lps);
                        } else {
                            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
                            lps.gravity = Gravity.TOP;
                            // Scrolled past the first item: a negative margin equal to its own
                            // height moves the floating header out of view.
                            lps.setMargins(0, -headerContainer.getHeight(), 0, 0);
                            headerContainer.setLayoutParams(lps);
                        }
                    }
                }
            }
        });
        listView.setCallbacks(new PullRefreshListView.Callbacks() {

            // DOWN and UP mark an active pull. I_DOWN and I_UP mark the spring back after release.
            // 0 is the state before any pull.
            private static final int DOWN = 1;
            private static final int UP = 3;
            private static final int I_UP = 4;
            private static final int I_DOWN = 2;
            private int state = 0;

            @Override
            public void onPullUpStart() {
                EvtLog.debug("PersonalPageFragment", "开始上拉");
                state = UP; // 阶段一
            }

            // 拉动距离
            @Override
            public void onPullUpDistance(float distance) {
                // Covers both an active upward pull and its spring back. The non-short-circuit |
                // still gives a plain boolean or here.
                if (state == UP | state == I_UP) {// 拉动
                    // 上拉，底部超出屏幕事件
                    EvtLog.debug("PersonalPageFragment", "拉动距离 distance = " + distance);
                    int count = listView.getHeaderViewsCount() + listView.getFooterViewsCount() + adapter.getCount();
                    // When more rows exist than are on screen, the list scrolls by itself, so the
                    // cover and header are not moved.
                    if (count > listView.getChildCount()) {// 底部和顶部多余的页数
                        return;
                    }

                    // 布局头部封面
                    FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                    lps.gravity = Gravity.TOP;
                    // Cover and floating header move up by the distance. The panel starts at the
                    // cover height minus the distance, e.g. a 480px cover pulled 100 gives a top
                    // of 380.
                    lps.setMargins(0, (int) -distance, 0, 0);

                    coverImage.setLayoutParams(lps);
                    int top = (int) (-distance + coverImage.getHeight());
                    // 布局内容区域
                    lps = (FrameLayout.LayoutParams) contentPanel.getLayoutParams();
                    lps.gravity = Gravity.TOP;
                    lps.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() - top;

                    lps.setMargins(0, top, 0, 0);
                    contentPanel.setLayoutParams(lps);

                    // 布局头部
                    lps = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
                    lps.gravity = Gravity.TOP;
                    lps.setMargins(0, (int) -distance, 0, 0);
                    headerContainer.setLayoutParams(lps);
                } else if (state == DOWN || state == I_DOWN) {
                    // 下拉时更新刷新图标
                    if (state == DOWN) {
                        updateRefreshIcon(distance);
                    }
                    EvtLog.debug("PersonalPageFragment", "**拉动距离 distance = " + distance);
                    // A downward pull stretches the cover and pushes the panel down, e.g. a 480px
                    // base plus a distance of 120 gives 600.
                    int top = (int) (UiHelper.dpToPx(getActivity(), 240) + distance);

                    // 布局头部封面
                    FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                    lps.gravity = Gravity.TOP;
                    lps.height = top;
                    coverImage.setLayoutParams(lps);

                    // 布局内容区域
                    lps = (FrameLayout.LayoutParams) contentPanel.getLayoutParams();
                    lps.gravity = Gravity.TOP;
                    lps.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() - top;
                    lps.setMargins(0, top, 0, 0);
                    contentPanel.setLayoutParams(lps);

                    // 布局头部
                    lps = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
                    lps.gravity = Gravity.TOP;
                    lps.setMargins(0, 0, 0, 0);
                    headerContainer.setLayoutParams(lps);
                }
            }

            @Override
            public void onPullDownStart() {
                EvtLog.debug("PersonalPageFragment", "开始下拉");
                state = DOWN;
            }

            @Override
            public void onPullRelease(float distance) {
                EvtLog.debug("PersonalPageFragment", "拖动释放   lastDistance = " + distance);
                if (state == DOWN) {
                    // A release beyond 80dp starts the spin and both requests. A shorter release
                    // sends message 2, which hides the icon because the state is still PULLING.
                    if (distance > UiHelper.dpToPx(getActivity(), 80)) {
                        startLoading();
                        startSyncService();
                        queryUserInfo();
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }

                // 收界面到在顶部
                if (state == DOWN) {
                    state = I_DOWN;
                } else if (state == UP) {
                    state = I_UP;
                }
            }
        });



        // 设置点击侦听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only event rows open a detail page. The two header views are other view types
                // and are ignored.
                if (view != null && (view instanceof PersonalPageItemView)) {
                    MobclickAgentUtils.recordClickEvent(getActivity(), "um_click_redirect_event_detail");
                    PersonalPageItemView itemView = (PersonalPageItemView) view;
                    ActivityJumpUtil.openEventDetail(getActivity(), itemView.getEntity());
                }
            }
        });

        UiHelper.applyTypeface(getActivity(), (ViewGroup) rootView);
    }

    /**
     * 旋转刷新小图标
     */
    private void rotateRefreshIcon(float angle) {

        // A fresh matrix each call gives an absolute angle, rotated about the icon's centre.
        // setImageMatrix only takes effect with the MATRIX scale type.
        Matrix matrix = new Matrix();
        refreshIcon.setScaleType(ImageView.ScaleType.MATRIX);   //required
        matrix.postRotate(angle, (float)refreshIcon.getWidth()/2, (float)refreshIcon.getHeight()/2);
         refreshIcon.setImageMatrix(matrix);
    }

    private boolean hasUserName(Context context) {
        // Reads the account from preferences again, so a nickname edited elsewhere is seen here.
        CalAccount account = CalAccountSharedPrefUtils.loadAccount(context);
        String userName = account.getNickName();
        if (StringUtil.isEmpty(userName)) {
            EditUserInfoActivity.startWithNotice(context, getString(R.string.no_username_notice));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 创建个人中心fragment
     */
    public static PersonalPageFragment newInstance() {
        PersonalPageFragment f = new PersonalPageFragment();
        // Empty arguments bundle. No arguments are read in this class.
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    private void refreshAccount() {
        account = CalAccountSharedPrefUtils.loadAccount(getActivity());
        if (account != null) {
            // A host that is not a BaseActivity counts as logged in here, so the stored account is
            // kept.
            if (!(getActivity() instanceof BaseActivity ? ((BaseActivity)getActivity()).isLoggedIn() : true)) {
                account = null;
            }
        }
    }

    // 加载活动的数据
    final void loadEventsFromLocal() {
        account = CalAccountSharedPrefUtils.loadAccount(getActivity());//确保account的数据是最新的
        if (account != null) {
            // Removing any pending message 4 collapses a burst of calls into one query. The query
            // runs at once if the last one started 2s or more ago, otherwise after 2000ms; e.g. a
            // query 500ms ago means a 2000ms wait.
            handler.removeMessages(4);
            //防抖动2s后
            handler.sendEmptyMessageDelayed(4, (System.currentTimeMillis() - lastQueryTime)
                    >= 2000 ? 0 : 2000);
        }
    }

    // 获取所有活动
    private void queryAllEvents() {
        // Posts its result as message 10, which fills the list but does not mark events done. Only
        // message 3 from the sync path does that.
        QueryAllEventsRunnable run = new QueryAllEventsRunnable(this, 10);
        new CalendarThreadFactory("QueryAllEvents Thread").newThread(run).start();
    }

    final void startSyncService() {
        if (account != null) {
            // The sync service reports through ExSyncStatusHandler: finishing leads through
            // loadEventsFromLocal to message 3, and an error sends message 5.
            mUserEventsUpdate = false;
            Intent intent = new Intent();
            intent.setClass(getActivity(), SyncService.class);
            getActivity().startService(intent);
        } else {
            // With no account there is nothing to sync, so message 5 marks events done at once.
            handler.sendEmptyMessage(5);
        }
    }



    // 查询用户信息
    final void queryUserInfo() {
        if (account != null) {
            // UserInfoReceiver answers with message 6 on success or 7 on failure. Either one sets
            // this flag again while loading.
            mUserInfoUpdate = false;
            account.getSid();
            CommunicationUtils.currentTimeMillis();
            QueryUserInfoParser parser = new QueryUserInfoParser();
            QueryUserInfoRequest request = new QueryUserInfoRequest("", "", account.getUserId());//根据用户id来查询
            QueryUserInfoEntity entity = new QueryUserInfoEntity(getActivity(), parser, new UserInfoReceiver(this));
            entity.setRequestObj(request);
            CalendarApplication.getHttpProxy().send(entity);
        } else {
            // With no account, message 7 marks user info done so the spinner can stop.
            this.handler.sendEmptyMessage(7);
        }
    }



    private void gotoLogin() {
        LoginActivity.start(getActivity());
    }

    /**
     * 显示
     */
    private void updateView() {
        // Login state comes from LoginUtils. When logged out, the adapter's rows are cleared as
        // well.
        if (LoginUtils.isLoggedIn(getActivity())) {
            account = CalAccountSharedPrefUtils.loadAccount(getActivity());
        } else {
            account = null;
            adapter.clearEvents();
        }
        if (account != null) {
            // 封面
            coverImage.setImageResource(R.drawable.personal_cover);
            infoView.setItem(account, account.getCountFollowing(), account.getCountFollower());

            // bringToFront chooses whether the list or the content panel with the empty view is
            // drawn on top in the shared frame.
            if (!noEvents) {
                listView.bringToFront();
                listHeader.setVisibility(View.VISIBLE);
                eventsLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                contentPanel.bringToFront();
                listHeader.setVisibility(View.GONE);
                eventsLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.no_activity_when_login);
                addEventButton.setText(R.string.text_add_event);
            }
        } else {
            coverImage.setImageDrawable(null);
            infoView.setItem(null, 0, 0);

            listHeader.setVisibility(View.GONE);//暂时隐藏发起活动按钮
            contentPanel.bringToFront();
            eventsLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_account_hint);
            addEventButton.setText(R.string.text_login_now);
            // Reset so that after the next login the list shows until a query reports no events.
            noEvents = false;//尚未使用查询活动
        }
    }

    /**
     * 隐藏刷新小图标
     */
    private void hideRefreshAnimation() {
        // In the DONE state the icon is already hidden, so nothing animates.
        if (loadStatus == LOAD_STATUS_DONE) {
            return;
        }
        int top = refreshIcon.getHeight() + UiHelper.dpToPx(getActivity(), 15);
        // Slides the icon up by its height plus 15dp over 500ms. fillAfter holds it there until
        // the listener restores the margins.
        Animation animation = new TranslateAnimation(0, 0, 0, -top);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 布局头部刷新图标
                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) refreshIcon.getLayoutParams();
                lps.gravity = Gravity.TOP;
                lps.setMargins(UiHelper.dpToPx(getActivity(), 20), UiHelper.dpToPx(getActivity(), 15), 0, 0);
                refreshIcon.setLayoutParams(lps);
                // Setting DONE also ends the message-8 spin loop, which posts itself again only
                // while LOADING.
                loadStatus = LOAD_STATUS_DONE;
                mCurAngle = 0;
            }
        });
        refreshIcon.startAnimation(animation);
        refreshIcon.setVisibility(View.VISIBLE);
    }

    final void startLoading() {
        // Starts spinning in place without a slide-in, for a pull where the icon is already
        // visible. A later message 1 then finds LOADING and does nothing.
        if (account != null && loadStatus != LOAD_STATUS_LOADING) {
            loadStatus = LOAD_STATUS_LOADING;
            handler.sendEmptyMessage(8);
        }
    }

    /**
     * 开启加载动画
     */
    private void startLoadingAnimation() {
        // LOADING is set before the slide-in, so repeated message 1 from creation and sync start
        // run only one animation.
        if (loadStatus == LOAD_STATUS_LOADING) {
            return;
        } else {
            loadStatus = LOAD_STATUS_LOADING;
        }
        Log.d("PersonalPageFragment", "LoadingAutoStart mLoadStatus = " + loadStatus);
        // 先将动画初始化
        refreshIcon.clearAnimation();

        // Start offset is the icon height plus 15dp above its resting place, the same distance
        // hideRefreshAnimation slides it out.
        int top = refreshIcon.getHeight() + UiHelper.dpToPx(getActivity(), 15);
        // 布局位置
        Animation animation = new TranslateAnimation(0, 0, -top, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 开始旋转
                mCurAngle = 0;
                // The first spin tick comes after the slide-in has ended.
                handler.sendEmptyMessage(8);
            }
        });
        refreshIcon.startAnimation(animation);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes: 1 slide-in, 2 try to hide, 3 and 10 event lists, 4 run an event query, 5 events
        // done, 6 and 7 user info done, 8 spin tick, 9 cancel spin ticks.
        switch (msg.what) {
            case 1:
                startLoadingAnimation();
                break;
            case 2:
                EvtLog.debug("PersonalPageFragment", "结束等待进程  mUserInfoUpdate = " + mUserInfoUpdate + "  mUserEventsUpdate = " + mUserEventsUpdate);

                // While loading, the icon hides only after both requests have reported, and the
                // flags are cleared for the next round. In the PULLING state it hides at once.
                if (loadStatus == LOAD_STATUS_LOADING) {
                    if (mUserInfoUpdate && mUserEventsUpdate) {
                        EvtLog.debug("PersonalPageFragment", "结束动画");
                        mUserEventsUpdate = false;
                        mUserInfoUpdate = false;
                        hideRefreshAnimation();
                    }
                } else {
                    hideRefreshAnimation();
                }
                break;
            case 3://更新返回的结果
            case 10:
                // An empty list switches to the empty panel. A non-empty one replaces the adapter
                // rows.
                if (msg.obj != null && msg.obj instanceof List) {
                    List<CEvent> eventList = (List<CEvent>) msg.obj;
                    if (eventList != null && eventList.size() > 0) {
                        if (adapter != null) {
                            listView.bringToFront();
                            EvtLog.debug("PersonalPageFragment", "bringToFront 1");
                            //更新到展示区
                            adapter.setEvents(eventList);
                        }
                        noEvents = false;
                        updateView();
                    } else {
                        // 当前没有activity
                        noEvents = true;
                        updateView();
                    }
                }

                // 更新完活动数据结束
                if (msg.what == 3 && loadStatus == LOAD_STATUS_LOADING) {
                    mUserEventsUpdate = true;
                    handler.sendEmptyMessage(2);
                }
                break;
            case 4://查询本地活动
                // Results come back as message 3, so this query counts toward ending a refresh.
                QueryAllEventsRunnable run = new QueryAllEventsRunnable(this, 3);
                new CalendarThreadFactory("QueryAllEvents Thread").newThread(run).start();
                lastQueryTime = System.currentTimeMillis();
                break;
            case 5:
                if (loadStatus == LOAD_STATUS_LOADING) {
                    EvtLog.debug("PersonalPageFragment", "查询活动数据结束  ");
                    mUserEventsUpdate = true;
                    handler.sendEmptyMessage(2);
                }
                break;
            case 6:
                //更新用户信息
                if (msg.obj != null && msg.obj instanceof UserInfo) {
                    UserInfo info = (UserInfo) msg.obj;
                    // Shows the new counts and stores the user info in the account and in
                    // preferences.
                    infoView.setItem(account, info.followingCount, info.followerCount);
                    account.setUserInfo(info);
                    CalAccountSharedPrefUtils.saveUserInfo(getActivity(), account);
                }
                if (loadStatus == LOAD_STATUS_LOADING) {
                    EvtLog.debug("PersonalPageFragment", "更新用户数据结束");
                    mUserInfoUpdate = true;
                    // The 500ms delay keeps the spinner visible a little longer before message 2
                    // checks both flags.
                    handler.sendEmptyMessageDelayed(2, 500);
                }
                break;
            case 7:
                if (loadStatus == LOAD_STATUS_LOADING) {
                    EvtLog.debug("PersonalPageFragment", "查询用户数据结束");
                    mUserInfoUpdate = true;
                    handler.sendEmptyMessageDelayed(2, 500);
                }
                break;
            case 8:
                // 6 degrees per tick with ticks at least 10ms apart, posted again only while
                // LOADING.
                mCurAngle += 6;
                rotateRefreshIcon(mCurAngle);
                if (loadStatus == LOAD_STATUS_LOADING) {
                    handler.sendEmptyMessageDelayed(8, 10);
                }

                break;
            case 9:
                handler.removeMessages(8);
                mCurAngle = 0;
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no account the avatar opens login, otherwise the user's own profile.
            case R.id.img_head:// 点击当前用户登录头像 去登录界面
                if (account == null) {
                    gotoLogin();
                } else {
                    ShowUserInfoActivity.startByUserId(getActivity(), account.getUserId());
                }
                break;
            case R.id.layout_attend:// “关注” 正在关注 Count
                if (account != null) {
                    FollowActitity.startFollowing(getActivity());
                }
                break;
            case R.id.layout_fans:// “粉丝” 跳转到粉丝列表 Count
                if (account != null) {
                    FollowActitity.startFollower(getActivity());
                }
                break;
            case R.id.personalpage_weather_setting:
                SettingActivity.start(getActivity());
                break;
            case R.id.add_event_button:
                if (account == null) {
                    gotoLogin();
                    break;
                }
                onAddEventClick(getActivity());    //跳转至发起活动界面
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personalpagefragment, container, false);
        // Must run before the queries below, because queryUserInfo and startSyncService choose
        // their path by account.
        refreshAccount();   //获取账号信息
        // 初始化并加载动作栏各组件
        initViews(root);

        IntentFilter filter = new IntentFilter("cn.evledex.android.calendar.EVENT_CHANGED");
        // Unregistered in onDestroyView, which matches this registration in onCreateView.
        getActivity().registerReceiver(eventChangeReceiver, filter);

        EvtLog.debug("PersonalPageFragment", "服务绑定。。");
        // 绑定服务
        serviceManager = new ServiceManager(getActivity(), new ServiceManagerCallBack() {

            @Override
            public void onServiceBound(IServiceRequest syncRequest) {
                EvtLog.debug("PersonalPageFragment", "服务绑定成功");
                PersonalPageFragment.this.syncRequest = syncRequest;
                // The same tag is passed to stopSync in onDestroyView.
                PersonalPageFragment.this.syncRequest.startSync(new ExSyncStatusHandler(PersonalPageFragment.this),
                        "PersonalPageFragment");
            }
        });

        queryAllEvents();        //查询本地活动数据
        // Queued before the no-account replies 5 and 7 that the next two calls may send, so
        // LOADING is already set when those replies run and the icon can hide.
        handler.sendEmptyMessage(1);            //开始等待加载动画
        queryUserInfo();            //查询用户信息
        startSyncService();             //启动服务
        return root;
    }

    /**
     * 活动监听
     */
    private BroadcastReceiver eventChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EvtLog.debug("PersonalPageFragment", "事件变化广播");
            // Change broadcasts that arrive while a load or pull is in progress are ignored. Only
            // the DONE state reloads from local data.
            if (loadStatus == LOAD_STATUS_DONE) {
                EvtLog.debug("PersonalPageFragment", "事件变化广播... 从本地加载数据");
                loadEventsFromLocal();
            }
        }
    };

    @Override
    public void onDestroyView() {
        BroadcastReceiverUtils.unregisterSafely(getActivity(), eventChangeReceiver);

        // 解除绑定动作
        if (syncRequest != null) {
            // Stops sync before unbinding the service.
            syncRequest.stopSync("PersonalPageFragment");
        }
        if (serviceManager != null) {
            serviceManager.unbindService();
        }

        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        EvtLog.debug("PersonalPageFragment", "onResume 视图重新加载");
        // Reloads the account according to login state and redraws before the checks below.
        updateView();// 更新界面
        if (LoginUtils.isLoggedIn(getActivity())) {
            account = CalAccountSharedPrefUtils.loadAccount(getActivity());
            // A reload was recorded by an earlier logged-out resume, so user info is fetched once
            // now that an account exists.
            if (pendingAccountReload && null != account) {
                pendingAccountReload = false;
                queryUserInfo(); // 重新加载用户数据
            }
            // 需要刷新且加载完毕时刷新列表
            if (refreshOnResume && loadStatus == LOAD_STATUS_DONE) {
                noEvents = false;
                updateView();
                refreshOnResume = false;
            }
        } else {
            // 未登录
            account = null;
            pendingAccountReload = true;
            mUserEventsUpdate = false;
            mUserInfoUpdate = false;
            // When logged out during a load or pull, both flags are forced true so that message 2
            // hides the icon instead of waiting for replies.
            if (loadStatus == LOAD_STATUS_LOADING || loadStatus == LOAD_STATUS_PULLING) {
                mUserInfoUpdate = true;
                mUserEventsUpdate = true;
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 自动同步回调
     */
    static class ExSyncStatusHandler extends SyncStatusHandler {
        final PersonalPageFragment fragment;

        ExSyncStatusHandler(PersonalPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSyncStart() {
            EvtLog.debug("PersonalPageFragment", "同步开始...");
            // Sync start shows the slide-in unless a load is already running.
            fragment.handler.sendEmptyMessage(1);
        }

        @Override
        public void onSyncFinish() {
            EvtLog.debug("PersonalPageFragment", "同步完成...");

            // 清除登录标记
            if (SharedPreferencesUtils.getPrefBoolean("pref_version", "login_flag", false)) {
                SharedPreferencesUtils.putPrefBoolean("login_flag", false, "pref_version");
            }

            // Leads to message 3, which marks events done for the current refresh.
            fragment.loadEventsFromLocal();
        }

        @Override
        public void onSyncError(int error, String msg) {
            // A failed sync still marks events done, so the spinner can stop.
            fragment.handler.sendEmptyMessage(5);
        }
    }

    /**
     * 个人主页活动列表适配器
     */
    static class PersonalPageAdapter extends BaseAdapter {

        final PersonalPageFragment fragment;
        private Context context;
        private LayoutInflater inflater;
        private List<CEvent> events;

        public PersonalPageAdapter(PersonalPageFragment fragment, Context context) {
            super();
            this.fragment = fragment;
            this.context = context;

            inflater = LayoutInflater.from(context);
        }

        /**
         * Does nothing before the first setEvents, because the list is created there.
         */
        public synchronized void clearEvents() {
            if (events != null) {
                events.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Copies the given items into the adapter's own list, replacing the previous rows.
         */
        public synchronized void setEvents(List<CEvent> list) {
            if (events == null) {
                events = new ArrayList<CEvent>();
            } else {
                events.clear();
            }
            events.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 rows before any events are set.
            return events == null ? 0 : events.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Out-of-range positions give null, and getView then leaves the row's content as it
            // was.
            return events != null && arg0 >= 0 && arg0 < events.size() ? events.get(arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 返回值
            View rlt = convertView;
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    // A recycled view is reused only when it is an event row. Otherwise a new row
                    // is inflated.
                    if (convertView == null || !(convertView instanceof PersonalPageItemView)) {
                        rlt = (PersonalPageItemView) inflater.inflate(R.layout.item_personalpage_fragment, parent,
                                false);
                    }
                    Object obj = getItem(position);
                    if (obj != null && (obj instanceof CEvent)) {
                        ((PersonalPageItemView) rlt).setItem((CEvent) obj, position);
                    }

                    // Any drawn event row makes the add-event header visible again.
                    if (fragment.listHeader != null) {
                        fragment.listHeader.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return rlt;
        }
    }

    /**
     * 查询所有活动线程
     */
    static class QueryAllEventsRunnable extends CalendarRunnable {

        final PersonalPageFragment fragment;

        /**
         * 3 or 10, which decides in handleMessage whether the result counts as sync completion.
         */
        private int messageWhat;

        public QueryAllEventsRunnable(PersonalPageFragment fragment, int messageWhat) {
            this.fragment = fragment;

            this.messageWhat = messageWhat;
        }

        @Override
        public void runImpl() {
            // Loads the account again from preferences on the worker thread and posts that
            // account's events to the handler.
            CalAccount account = CalAccountSharedPrefUtils.loadAccount(fragment.getActivity());
            List<CEvent> events = EventController.getEventsByAccount(fragment.getActivity(), account);
            EvtLog.debug("PersonalPageFragment", "活动总数 ：" + events.size());
            Message msg = HandlerUtil.obtainMessage(messageWhat, events);
            fragment.handler.sendMessage(msg);
        }
    }

    /**
     * 用户信息获取的回调
     */
    static class UserInfoReceiver implements IReceiverListener {

        final PersonalPageFragment fragment;

        UserInfoReceiver(PersonalPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(AEntity entity) {
            QueryUserInfoEntity infoEntity = (QueryUserInfoEntity) entity;
            // A failed request still sends message 7, so a waiting refresh can end.
            if (infoEntity.success) {
                Message newMsg = HandlerUtil.obtainMessage(6,
                        ((QueryUserInfoResponse) infoEntity.mType).userInfo);
                fragment.handler.sendMessage(newMsg);
            } else {
                fragment.handler.sendEmptyMessage(7);
            }
        }

    }
}
