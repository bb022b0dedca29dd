/*
 * Shows the events a given user created as a pull-to-refresh list, loaded page by page through
 * Volley requests. onCreateView reads the user id, builds the list, header, footer and loading
 * view, and sends the first request. EventCreateListener and EventCreateErrorListener turn replies
 * into view updates, mostly through BindViewsTask runs posted to handler, which clear or append
 * rows and set the footer and the empty view. lastEventId is the shared paging cursor: at 0 the
 * next reply replaces the list, and each non-empty page moves it to that page's last eventId.
 * Pulling, tapping the loading view or the footer, and scrolling past the first row all trigger
 * further requests.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.ui.widget.ListFooterLoadView;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.userinfo.UserInfoController;
import cn.evledex.android.calendar.userinfo.fragment.adapter.EventListAdapter;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventCreateEntity;
import cn.evledex.android.calendar.userinfo.net.volley.EventCreateWrapper;
import cn.evledex.android.calendar.util.ActivityJumpUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.ImeUtil;

import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

public class EventOwnerListFragment extends UserInfoFragment implements
        AdapterView.OnItemClickListener
{

    private static final String TAG = "EventOwnerListFragment";

    /**
     * Host activity captured in onAttach; the title bar, list setup, requests and item clicks all
     * use it, and the fragment lifecycle sets it before onCreateView runs.
     */
    Activity activity;

    /**
     * Read from the "user_id" argument in onCreateView; isSelf is true only when it equals the
     * user id of the account loaded from shared preferences, and it gates the status refresh in
     * onResume.
     */
    private int userId;
    private boolean isSelf;

    PullRefreshListView listView;
    ListFooterLoadView footerView;

    EventListAdapter adapter;
    LoadingProgress loadingProgress;
    /**
     * 最后一条活动记录id
     */
    int lastEventId;

    /**
     * 点击的记录索引
     */
    private int clickedPosition = -1;

    /**
     * The user id is kept in the arguments Bundle under "user_id", so it survives fragment
     * re-creation and is read back in onCreateView.
     */
    public static EventOwnerListFragment newInstance(int userId) {
        EventOwnerListFragment fragment = new EventOwnerListFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object getInputValue() {
        return -1;
    }

    @Override
    public void saveToAccount(CalAccount account) {

    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.activity = act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initTitleBar(View view) {
        // Back in the title bar hides the keyboard and asks the host to close this fragment; the
        // cast requires the host to be a ShowUserInfoActivity.
        view.findViewById(R.id.events_title_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        //退出键盘
                        ImeUtil.hideSoftInput(activity);
                        ShowUserInfoActivity act = (ShowUserInfoActivity) activity;
                        act.closeFragment();
                    }
                });
        ((TextView) view.findViewById(R.id.txt_events_title))
                .setText(R.string.user_info_created_events);
        view.findViewById(R.id.ic_events_title_edit).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        userId = getArguments().getInt("user_id");
        CalAccount account = CalAccountSharedPrefUtils.loadAccount(activity);
        isSelf = account.getUserId() == userId;

        View root = inflater.inflate(R.layout.fragment_event_info, container,
                false);

        initTitleBar(root);
        UiHelper.applyTypeface(activity, (ViewGroup) root);

        // initListView has to run before the loading text is shown, because it is what assigns
        // loadingProgress; the first request then goes out with lastEventId still 0, so its reply
        // replaces the list.
        initListView(root);

        // 显示等待界面
        loadingProgress.showLoadingText(getResources().getString(R.string.loading));

        // 请求网络加载数据
        requestEvents(false);

        return root;
    }

    /**
     * 本地数据加载线程
     */
    private Runnable localLoadTask = new CalendarRunnable() {

        @Override
        public void runImpl() {
            // Reads the created events through UserInfoController and binds them with success true
            // and refresh false, which clears the adapter before adding them.
            List<EventCreateEntity> list = UserInfoController
                    .loadCreatedEvents(activity);
            EvtLog.debug(TAG, "本地活动：" + list.size());
            handler.post(new BindViewsTask(list, true, false));
        }
    };

    /**
     * lastEventId is the only paging value sent: 0 asks for the first page, otherwise it is the
     * eventId of the last row already bound. Server replies reach EventCreateListener and Volley
     * failures reach EventCreateErrorListener.
     */
    private void requestEvents(boolean showMore) {
        EventCreateWrapper wrapper = new EventCreateWrapper(activity,
                new EventCreateListener(),
                new EventCreateErrorListener());
        wrapper.setUserIdAndEventId(userId, lastEventId);

        VolleyRequestQueue.getQueue().add(wrapper.buildRequest());
    }

    final void refresh() {
        // Resetting the cursor makes the reply take the lastEventId == 0 branch in
        // EventCreateListener, which clears the adapter before adding rows.
        lastEventId = 0;
        requestEvents(false);
    }

    private void initListView(View root) {
        listView = (PullRefreshListView) root
                .findViewById(R.id.listview_activities);
        listView.setOnItemClickListener(this);
        listView.setTopHeadHeight(0);

        // The footer height scales with screen density: density 1.5 gives 15 * 1.5 / 1.5 = 15 px,
        // density 3.0 gives 30 px, and the int cast truncates, so density 1.33 gives 13 px.
        int pullDistance = (int) (15 * getResources().getDisplayMetrics().density / 1.5f);
        listView.setBottomFooterHeight(pullDistance);
        adapter = new EventListAdapter(activity);
        listView.setAdapter(adapter);

        // Runs when a pull is released and reloads from the first page.
        listView.setTask(new Runnable() {

            @Override
            public void run() {
                refresh();
            }
        });

        // 拖拽头部布局
        View headerView = View.inflate(activity,
                R.layout.view_pull_refresh_header, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.pull_refresh_header_height)));

        listView.setPullnReleaseHintView(headerView);
        listView.setHeaderBackgroudColor(getResources().getColor(
                R.color.user_info_bg_color));

        // 尾部加载更多布局
        footerView = (ListFooterLoadView) View.inflate(activity,
                R.layout.listview_footer_fetch_more, null);
        footerView.showIdle();
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListFooterLoadView f = (ListFooterLoadView) v;
                int status = f.getStatus();
                // A tap asks for the next page only when the footer status is 2 or 3, and the
                // footer shows loading before the request goes out.
                if (status == 2
                        || status == 3) {
                    f.showLoading();
                    requestEvents(true);
                }
            }
        });
        listView.addFooterView(footerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 当listView的子View数量没有超过可显示的范围时，不做处理
                if (listView.getChildCount() <= listView.getHeaderViewsCount()
                        + listView.getFooterViewsCount()) {
                    return;
                }

                // While the footer is a laid-out child of the list it is on screen; then, with
                // status 0 and the first visible position past the header views, another page is
                // requested. Once it has scrolled off, a status of 2 or 3 is reset to idle.
                if (footerView.getParent() == listView) {
                    // 滚动加载更多
                    if (footerView.getStatus() == 0&&listView.getFirstVisiblePosition()>listView.getHeaderViewsCount()) {
                        footerView.showLoading();
                        Log.d(TAG, "滚动加载更多");
                        requestEvents(true);
                    }
                } else {
                    if (footerView.getStatus() == 2
                            || footerView.getStatus() == 3) {
                        footerView.showIdle();
                    }
                }
            }
        });

        loadingProgress = (LoadingProgress) root
                .findViewById(R.id.loading_layout);
        loadingProgress
                .setProgressClickListener(new LoadingProgress.onProgressClickListener() {

                    @Override
                    public void onClick(View v) {

                    }

                    @Override
                    public void onLoadingClick(View v) {
                        // Tapping the loading view after a failure reloads from the first page and
                        // shows the loading text again.
                        refresh();
                        loadingProgress.showLoadingText(getResources().getString(R.string.loading));
                    }
                });
        // As the list's empty view, loadingProgress is visible only while the adapter has no rows,
        // so the messages set on it elsewhere only show for an empty list.
        listView.setEmptyView(loadingProgress);
    }

    /**
     * 网络请求成功监听
     */
    private class EventCreateListener extends CalListener {

        @Override
        public void onServerError(int code, String msg) {
            if (!isDetached()) {
                // Code 0 is the success path. Any other code is logged and bound as a failure.
                if (code == 0) {
                    EventCreateEntity[] entitys = (EventCreateEntity[]) this.parseData(0);

                    // The bind task captures the replace-or-append choice now, before lastEventId
                    // is advanced below. For example, the first page binds with lastEventId 0 and
                    // replaces the list; lastEventId then becomes that page's last eventId, say
                    // 57, so the next reply appends.
                    if (lastEventId == 0) {
                        handler.post(new BindViewsTask(Arrays.asList(entitys), true, false));
                    } else {
                        handler.post(new BindViewsTask(Arrays.asList(entitys), true, true));
                    }

                    // An empty page leaves lastEventId unchanged, so a further request repeats the
                    // same continuation.
                    if (entitys.length > 0) {
                        EventCreateEntity lastItem = entitys[entitys.length - 1];
                        lastEventId = lastItem.eventId;
                    }
                } else {
                    EvtLog.error(TAG, String.format("code:%s,summary:%s", code, msg));
                    // A non-zero server code binds an empty list with success false; refresh is
                    // true only for a follow-up page, which makes the bind task show the footer
                    // error.
                    handler.post(new BindViewsTask(Arrays.asList(new EventCreateEntity[0]), false,
                            lastEventId != 0));
                }
            }
        }
    }

    /**
     * 网络请求失败监听
     */
    private class EventCreateErrorListener extends CalListenerError {

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            // Volley failures update the views directly instead of going through BindViewsTask;
            // the null-activity check guards the getString call below.
            if (!isDetached() && getActivity() != null) {
                listView.onRefreshComplete();
                if (footerView.getStatus() == 1) {
                    footerView.showError();
                }
                // With no rows, the empty view shows the failure text; with rows already shown,
                // only a toast appears and the list stays.
                if (adapter.isEmpty()) {
                    String emptyMsg = getActivity().getString(R.string.loading_fail);
                    loadingProgress.showEmpty(emptyMsg, 0);
                } else {
                    UiHelper.showToastResId(activity, R.string.loadmore_failed);
                }
            }
        }
    }

    /**
     * 绑定事件列表数据
     */
    private class BindViewsTask implements Runnable {

        /**
         * With refresh false the bind replaces: it completes the pull and clears before adding.
         * With true it appends and sets the footer according to whether the page was empty.
         */
        private List<EventCreateEntity> events;
        private boolean success;
        private boolean refresh;

        BindViewsTask(List<EventCreateEntity> events, boolean success,
                      boolean refresh) {
            this.events = events;
            this.success = success;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            if (events == null) {
                return;
            }
            // The post can run after the fragment has left its activity, so these checks stop view
            // work that needs getActivity().
            if (isDetached() || getActivity() == null) {
                return;
            }

            if (success) {
                if (!refresh) {
                    listView.onRefreshComplete();
                    adapter.clearEntries();
                } else{
                    // An empty appended page marks the footer as ended; a non-empty one returns it
                    // to idle for the next scroll.
                    if (events.isEmpty()) {
                        footerView.showEnd();
                    } else {
                        footerView.showIdle();
                    }
                }
                adapter.addCreateEntries(events);
                // Set on every success, but it only shows while the adapter is still empty, since
                // loadingProgress is the empty view.
                String msg = getActivity().getString(R.string.create_nodata);
                loadingProgress.showMessage(msg,
                        R.drawable.ic_userinfo_data_empty);
            } else {
                listView.onRefreshComplete();
                // Here refresh true means a follow-up page failed, so the footer shows the error;
                // a first-page failure leaves the footer alone.
                if (refresh) {
                    footerView.showError();
                }
                if (adapter.isEmpty()) {
                    String emptyMsg = getActivity()
                            .getString(R.string.loading_fail);
                    loadingProgress
                            .showEmpty(emptyMsg, 0);
                } else {
                    UiHelper.showToastResId(getActivity(),
                            R.string.loadmore_failed);
                }
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes the parent's adapter, the same one onResume reads through
        // listView.getAdapter(), so clickedPosition stays valid there. A null item means nothing
        // is opened or remembered.
        EventCreateEntity item = (EventCreateEntity) parent.getAdapter().getItem(
                position);
        if (item != null) {
            ActivityJumpUtil
                    .openEventWithSign(activity, item.gid, item.eventSign);
            clickedPosition = position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, for the user's own list only, the clicked row's status is re-read from
        // the local event store by gid and patched in place, without a new request.
        if (isSelf && clickedPosition != -1) {
            EventCreateEntity entity = (EventCreateEntity) listView.getAdapter()
                    .getItem(clickedPosition);
            if (entity != null) {
                CEvent cev = EventController.queryEventByGid(activity,
                        entity.gid);
                if (cev != null) {
                    // 点击的记录的状态可能会发生改变
                    entity.eventStatus = cev.getEventStatus();
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

}
