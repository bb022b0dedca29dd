/*
 * Shows the accounts the current user follows in a pull-to-refresh list that pages by record id,
 * and stores the following total in the saved account. When a profile opened from the list reports
 * back, the matching row is dropped. Requests start in onCreate, and onCreateView builds the list,
 * the load-more footer and the progress view that serves as the empty view. DataReceiver turns
 * each page reply into a handler message, and handleResult applies it by updating pageCursor, the
 * adapter and the footer. A row tap opens the profile with request code 0, and onActivityResult
 * uses that code to remove the returned user id.
 */
package cn.evledex.android.calendar.follow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.follow.net.FollowCountRequest;
import cn.evledex.android.calendar.follow.net.FollowListRequest;
import cn.evledex.android.calendar.follow.net.FollowListResponse;
import cn.evledex.android.calendar.follow.net.FollowType;
import cn.evledex.android.calendar.follow.net.entity.FollowCountEntity;
import cn.evledex.android.calendar.follow.net.entity.FollowListEntity;
import cn.evledex.android.calendar.follow.net.parsers.FollowListParser;
import cn.evledex.android.calendar.net.model.response.CommonCountResponse;
import cn.evledex.android.calendar.net.parsers.CommonCountParser;
import cn.evledex.android.calendar.ui.widget.ListFooterLoadView;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.LoadingProgress.onProgressClickListener;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class FollowingListFragment extends Fragment implements AdapterView.OnItemClickListener {

	final String tag = getClass().getSimpleName();

	private FollowAdapter adapter;
	/**
	 * Record id to page from; 0 means the next reply replaces the list. A page whose last followId
	 * is 120 makes the next request start from 120.
	 */
	private int pageCursor;

	/** 下拉刷新 */
	PullRefreshListView listView;
	/** 上拉加载 */
	ListFooterLoadView footerView;
	/** 缓冲视图 */
	LoadingProgress progressView;

	public static FollowingListFragment newInstance() {
		return new FollowingListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both requests are sent before the view is built; their results arrive through handler or
		// the count callback.
		loadFollowing();
		loadFollowCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_loadprogr_pullrefresh_listview, null);
		initViews(v, inflater);
		UiHelper.applyTypeface(getActivity(), (ViewGroup) v);
		// progressView is the list's empty view, so this loading text stays visible until a reply
		// adds rows or sets a message.
		progressView.showLoadingText(getResources().getString(R.string.loading));
		return v;
	}

	@SuppressWarnings("deprecation")
	private void initViews(View view, LayoutInflater inflater) {
		// 列表
		listView = (PullRefreshListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setTopHeadHeight(0);
		float r = getResources().getDisplayMetrics().density;
		// Density is scaled against 1.5: density 2.0 gives 15 * 2 / 1.5 = 20 px, and density 1.0
		// gives 10 px.
		listView.setBottomFooterHeight((int) (15 * r / 1.5F));
		adapter = new FollowAdapter(getActivity());
		listView.setAdapter(adapter);
		// The pull gesture runs refresh, which zeros the cursor so the reply clears the adapter
		// before new rows are added.
		listView.setTask(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
		View pullnReleaseHintView = inflater.inflate(R.layout.frg_pull_release_head, null);
		pullnReleaseHintView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.pullrefresh_hint_height)));
		listView.setPullnReleaseHintView(pullnReleaseHintView);
		listView.setHeaderBackgroudColor(getResources().getColor(R.color.white));

		// 底部加载
		footerView = (ListFooterLoadView) inflater.inflate(R.layout.view_list_footer_load_more, null);
		footerView.showIdle();
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListFooterLoadView view = (ListFooterLoadView) v;
				// 允许用户点击加载新数据
				int status = view.getStatus();
				// A tap loads only when the footer status is 2 or 3. The request uses the current
				// cursor, so it continues from the last row shown unless the cursor is 0.
				if (status == 2 || status == 3) {
					view.showLoading();
					Log.d(tag, "点击加载更多");
					loadFollowing();
				}
			}
		});
		listView.addFooterView(footerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Proceeds only while data rows are visible. An attached footer in status 0, with
				// the first visible position past the headers, triggers the next page; a detached
				// footer in status 2 or 3 is set back to idle.
				if (listView.getChildCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
					// 如果footer视图已经显示了
					if (footerView.getParent() == listView) {
						// 滚动时加载数据
						if (footerView.getStatus() == 0 && listView.getFirstVisiblePosition() > listView.getHeaderViewsCount()) {
							footerView.showLoading();
							Log.d(tag, "滚动加载更多");
							loadFollowing();
						}
					} else {
						// 如果footer已经被隐藏或移除时，恢复状态
						if (footerView.getStatus() == 2 || footerView.getStatus() == 3) {
							footerView.showIdle();
						}
					}
				}
			}
		});

		// 页面状态变更的进度显示
		progressView = (LoadingProgress) view.findViewById(R.id.progress);
		progressView.setProgressClickListener(new onProgressClickListener() {
			@Override
			public void onLoadingClick(View view) {
				refresh();
				progressView.showLoadingText(getResources().getString(R.string.loading));
			}

			@Override
			public void onClick(View view) {
			}
		});
		// The empty view appears only while the adapter has no rows, which lets handleResult set
		// the no-follow message after every page.
		listView.setEmptyView(progressView);
	}

	/**
	 * 刷新
	 */
	final void refresh() {
		// A zero cursor makes the next request's receiver a refresh one, so the reply clears the
		// list and ends the pull animation.
		pageCursor = 0;
		loadFollowing();
	}

	/**
	 * 加载关注
	 */
	final void loadFollowing() {
		FollowListParser parser = new FollowListParser();
		// The refresh flag is fixed from the cursor when the request is sent, and the reply is
		// applied using that flag.
		FollowListEntity entity = new FollowListEntity(getActivity(), parser, new DataReceiver(this, pageCursor == 0));
		// Arguments are the cursor, the page size Constants.defaultLimit, and 0.
		entity.setRequestObj(new FollowListRequest(pageCursor, Constants.defaultLimit, 0));
		CalendarApplication.getHttpProxy().send(entity);
	}

	private void loadFollowCount() {
		CommonCountParser parser = new CommonCountParser();
		FollowCountEntity entity = new FollowCountEntity(getActivity(), parser, new IReceiverListener() {
			@Override
			public void onReceive(AEntity result) {
				FollowCountEntity entity = (FollowCountEntity) result;
				// Storage is updated only on success with a parsed body and a count of 0 or more;
				// a negative count or a failure changes nothing.
				if (entity.success && entity.mType != null) {
					int count = ((CommonCountResponse) entity.mType).count;
					if (count >= 0) {
						// 更新人脉统计
						CalAccount account = CalAccountSharedPrefUtils.loadAccount(getActivity());
						account.setCountFollowing(count);
						CalAccountSharedPrefUtils.saveUserInfo(getActivity(), account);
					}
				}
			}
		});
		entity.setRequestObj(new FollowCountRequest());
		CalendarApplication.getHttpProxy().send(entity);
	}

	// 消息处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			handleResult(msg);
		}
	};

	protected void handleResult(android.os.Message msg) {
		// With no activity attached, the message is dropped because the branches below need it for
		// strings and toasts.
		if (getActivity() == null) {
			return;
		}
		switch (msg.what) {
		// Message 1 holds {isRefresh, list} as built by DataReceiver.
		case 1: {
			Object[] obj = (Object[]) msg.obj;
			@SuppressWarnings("unchecked")
			List<FollowType> data = (ArrayList<FollowType>) obj[1];
			if (!data.isEmpty()) {
				// 获取末尾的记录id，作为下一次拉取的游标
				pageCursor = data.get(data.size() - 1).followId;
			}
			boolean isRefresh = (Boolean) obj[0];
			// A refresh reply clears old rows and ends the pull animation without touching the
			// footer. A paging reply shows the end when it is empty and sets the footer idle when
			// it has rows.
			if (isRefresh) {
				adapter.clear();
				listView.onRefreshComplete();
			} else if (data.isEmpty()) {
				footerView.showEnd();
			} else {
				footerView.showIdle();
			}
			adapter.addItems(data);
			// The message is set on every page but shows only while the adapter is empty.
			String msgStr = getActivity().getString(R.string.no_follow_string);
			progressView.showMessage(msgStr, R.drawable.bg_black_with_trans);
			break;
		}
		// Message 2 means failure and carries no flag; the footer is put into error only when its
		// status is 1.
		case 2: {
			listView.onRefreshComplete();
			if (footerView.getStatus() == 1) {
				footerView.showError();
			}
			// An empty list shows retry text in the empty view, whose onLoadingClick runs refresh.
			// A non-empty list keeps its rows and only shows a toast.
			if (adapter.isEmpty()) {
				String msgStr = getActivity().getString(R.string.loading_failed_retry);
				progressView.showEmpty(msgStr, 0);
			} else {
				UiHelper.showToastResId(getActivity(), R.string.loading_failed);
			}
			break;
		}
		}
	}

	/**
	 * Keeps the refresh flag from send time and reports each reply to owner.handler as message 1
	 * or message 2.
	 */
	static class DataReceiver implements IReceiverListener {

		final FollowingListFragment owner;
		private boolean isRefresh;

		public DataReceiver(FollowingListFragment frg, boolean reset) {
			owner = frg;
			isRefresh = reset;
		}

		@Override
		public void onReceive(AEntity e) {
			FollowListEntity entity = (FollowListEntity) e;
			// A successful reply with a parsed response becomes message 1 with the flag and the
			// list; any other reply becomes an empty message 2.
			if (entity.success && entity.mType != null) {
				FollowListResponse response = (FollowListResponse) entity.mType;
				if (response != null) {
					List<FollowType> followList = response.followList;
					Message msg = HandlerUtil.obtainMessage(1, new Object[] { isRefresh, followList });
					owner.handler.sendMessage(msg);
				}
			} else {
				owner.handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items whose adapter entry is null are skipped. Other items open the profile with request
		// code 0, which onActivityResult matches.
		FollowType data = (FollowType) parent.getAdapter().getItem(position);
		if (data != null) {
			// 跳转到个人信息界面
			ShowUserInfoActivity.startForResult(getActivity(), this, data.userId, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 0 and a non-null intent is handled. The intent's
		// "result" int, or -1 if it is absent, is passed to adapter.removeUser.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					int unfollowId = data.getIntExtra("result", -1);
					adapter.removeUser(unfollowId);
				}
				break;

			}
		}
	}
}
