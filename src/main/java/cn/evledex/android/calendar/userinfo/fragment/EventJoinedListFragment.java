/*
 * Shows a pull-to-refresh, paged list of the events a user joined, loaded through Volley requests.
 * onCreateView builds the title bar and the list, then issues loadEvents(false). Pull-to-refresh
 * and a tap on the loading view go through resetAndReload, while the footer, by click or by
 * scrolling, calls loadEvents(true). Server replies post a BindViewsTask to handler, which updates
 * the adapter, footer and empty view, and each successful non-empty page advances the shared
 * lastJoinTime cursor. onResume prunes a deleted event only when ownProfile is set.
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
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.ui.widget.ListFooterLoadView;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.userinfo.UserInfoController;
import cn.evledex.android.calendar.userinfo.fragment.adapter.EventListAdapter;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventJoinEntity;
import cn.evledex.android.calendar.userinfo.net.volley.EventJoinWrapper;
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

public class EventJoinedListFragment extends UserInfoFragment
		implements AdapterView.OnItemClickListener {

	Activity activity;
	PullRefreshListView listView;
	EventListAdapter adapter;
	ListFooterLoadView footerView;
	LoadingProgress loadingProgress;
	private int userId;
	/**
	 * Set in onCreateView by comparing userId with the user id of the locally stored account.
	 */
	private boolean ownProfile;
	/**
	 * Paging cursor sent with each request: 0 asks for the first page; otherwise it holds the
	 * joinTime of the last entity received.
	 */
	long lastJoinTime;
	private EventJoinEntity lastEntity;

	public static EventJoinedListFragment newInstance(int userId) {
		EventJoinedListFragment fragment = new EventJoinedListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("user_id", userId);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initTitleBar(View fragment) {
		fragment.findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImeUtil.hideSoftInput(activity);
						((ShowUserInfoActivity) activity).closeFragment();
					}
				});
		((TextView) fragment.findViewById(R.id.tv_title))
				.setText(R.string.join_event);
		fragment.findViewById(R.id.btn_right).setVisibility(View.GONE);
	}

	/**
	 * loadmore only affects binding on failure; on success, the choice between refresh and append
	 * comes from lastJoinTime.
	 */
	private void loadEvents(final boolean loadmore) {

		EventJoinWrapper wrapper =
				new EventJoinWrapper(activity, new CalListener() {
					@Override
					public void onServerError(int code, String msg) {
						// A detached fragment ignores the reply, so no binding task is posted.
						if (isDetached()) {
							return;
						}
						// Code 0 is handled as success with the entity array at data index 0. Any
						// other code is logged and bound as a failure.
						if (code == 0) {
							EventJoinEntity[] eventJoinEntities =
									(EventJoinEntity[]) parseData(0);
							// Decided before lastJoinTime is advanced below: with cursor 0 the
							// page replaces the list, otherwise it is appended. Advancing first
							// would make the first page look like a load-more.
							if (lastJoinTime == 0) {
								handler.post(new BindViewsTask(
										EventJoinedListFragment.this, Arrays
												.asList(eventJoinEntities),
										true, false));
							} else {
								handler.post(new BindViewsTask(
										EventJoinedListFragment.this, Arrays
												.asList(eventJoinEntities),
										true, true));
							}
							// An empty page leaves the cursor unchanged, so an empty first page
							// keeps it at 0 and the next successful load is again bound as a
							// refresh.
							if (eventJoinEntities.length > 0) {
								EventJoinEntity entity =
										eventJoinEntities[eventJoinEntities.length - 1];
								lastJoinTime = entity.joinTime;
							}

						} else {
							EvtLog.error("EventOwnerListFragment", String.format(
									"code:%s,summary:%s",
									code,
									msg));
							handler.post(new BindViewsTask(
									EventJoinedListFragment.this, Arrays
											.asList(new EventJoinEntity[0]),
									false, loadmore));
						}
					}
				}, new CalListenerError() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
						// The response may arrive after the fragment has left its activity, and
						// getActivity() is used below for strings.
						if (isDetached() || getActivity() == null) {
							return;
						}
						if (loadmore) {
							footerView.showError();
						}
						listView.onRefreshComplete();
						if (adapter.isEmpty()) {
							String text =
									getActivity().getString(
											R.string.error_network_disconnected);
							loadingProgress.showEmpty(text, 0);
						} else {
							UiHelper.showToastResId(activity,
									R.string.message_retry);
						}
					}
				});

		// The wrapper is built per call and takes the cursor value as it is at this moment.
		wrapper.setUserIdAndJoinTime(userId, lastJoinTime);
		VolleyRequestQueue.getQueue().add(wrapper.buildRequest());
	}

	final void resetAndReload() {
		// Zeroing the cursor makes the next success clear the adapter before adding the first
		// page.
		lastJoinTime = 0;
		loadEvents(false);
	}

	private void initListView(View view) {

		listView = (PullRefreshListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setTopHeadHeight(0);
		// 15 is scaled by density/1.5 and truncated: density 3.0 gives 30 px, and density 1.5
		// gives 15 px.
		int bottomfooterHeight =
				(int) (getResources().getDisplayMetrics().density * 15 / 1.5f);
		listView.setBottomFooterHeight(bottomfooterHeight);

		adapter = new EventListAdapter(activity);
		listView.setAdapter(adapter);
		// Pull-to-refresh restarts from the first page.
		listView.setTask(new Runnable() {
			@Override
			public void run() {
				resetAndReload();
			}
		});
		View hintView = View.inflate(activity, R.layout.pull_refresh_head, null);
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(
								R.dimen.pull_refresh_head_height));
		hintView.setLayoutParams(lp);
		listView.setPullnReleaseHintView(hintView);
		listView.setHeaderBackgroudColor(getResources().getColor(
				R.color.background));

		footerView =
				(ListFooterLoadView) View.inflate(activity,
						R.layout.list_item_footer_load_more, null);
		footerView.showIdle();
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListFooterLoadView footer = ((ListFooterLoadView) v);
				int status = footer.getStatus();
				// only statuses 2 and 3 allow loading again by click
				if (status == 2
						|| status == 3) {
					footer.showLoading();
					loadEvents(true);
				}
			}
		});
		listView.addFooterView(footerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(
					AbsListView view,
					int first,
					int visibleCount,
					int total) {
				// Acts only when at least one item row is laid out besides the header and footer
				// views, so an empty list never triggers paging from here.
				if (listView.getChildCount() > listView.getHeaderViewsCount()
						+ listView.getFooterViewsCount()) {
					// The footer being a child of the list means it is currently laid out; when it
					// is not, a footer left in status 2 or 3 is reset with showIdle.
					if (footerView.getParent() == listView) {
						if (footerView.getStatus() == 0) {
							// Requires the first visible position to be past the headers, so at
							// least the first item row has scrolled above the top.
							if (listView.getFirstVisiblePosition() > listView.getHeaderViewsCount()) {
								footerView.showLoading();
								Log.d("EventOwnerListFragment", "滚动加载更多");
								loadEvents(true);
							}
						}
					} else if (footerView.getStatus() == 2
							|| footerView.getStatus() == 3) {
						footerView.showIdle();
					}
				}
			}
		});

		loadingProgress =
				(LoadingProgress) view.findViewById(R.id.loading_progress);
		// Tapping the loading view reloads from the first page and shows the loading text again.
		loadingProgress.setProgressClickListener(new LoadingProgress.onProgressClickListener() {
			@Override
			public void onLoadingClick(View v) {
				resetAndReload();
				loadingProgress.showLoadingText(getResources().getString(
						R.string.ongoingLoading));
			}

			@Override
			public void onClick(View v) {

			}
		});
		// loadingProgress replaces the list while the adapter is empty, which is why BindViewsTask
		// sets its message after every successful bind.
		listView.setEmptyView(loadingProgress);
	}

	@Override
	public Object getInputValue() {
		// Returns the fixed value -1 whatever the list holds.
		return -1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		userId = args.getInt("user_id");
		ownProfile =
				userId == CalAccountSharedPrefUtils.loadAccount(activity)
						.getUserId();
		View view =
				inflater.inflate(R.layout.fragment_open_event_all_list,
						container, false);
		initTitleBar(view);
		UiHelper.applyTypeface(activity, (ViewGroup) view);
		initListView(view);
		loadingProgress.showLoadingText(getResources().getString(
				R.string.ongoingLoading));
		loadEvents(false);
		return view;
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {
		EventJoinEntity item =
				(EventJoinEntity) parent.getAdapter().getItem(position);
		// A null item is skipped, so clicks that resolve to no entity do nothing.
		if (item != null) {
			ActivityJumpUtil.openEventWithSign(activity, item.gid,
					item.eventSign);
			// Remembered so that onResume can check, after the user returns, whether this event
			// still exists locally.
			lastEntity = item;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ownProfile) {
			if (lastEntity != null) {
				// drop the last opened event if it no longer exists locally
				if (EventController.queryEventByGid(activity,
						lastEntity.gid) == null) {
					adapter.removeEntry(lastEntity);
				}
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Runs the UI side of a load through handler. On success with isLoadMore false, it completes
	 * the pull refresh and clears the adapter before adding. On success with isLoadMore true, it
	 * sets the footer to end for an empty page and to idle otherwise. On failure, it completes the
	 * refresh, marks the footer as an error for a load-more, and shows either the disconnected
	 * text or a retry toast.
	 */
	class BindViewsTask implements Runnable {
		private List<EventJoinEntity> entities;
		private boolean success;
		private boolean isLoadMore;
		/**
		 * Kept so run can check the fragment's state, since the task may execute after the
		 * fragment was detached.
		 */
		final EventJoinedListFragment fragment;

		BindViewsTask(EventJoinedListFragment fragment,
				List entities,
				boolean success,
				boolean isLoadMore) {
			this.fragment = fragment;
			this.entities = entities;
			this.success = success;
			this.isLoadMore = isLoadMore;
		}

		@Override
		public void run() {
			// Null entities or a detached or removed fragment make this a no-op.
			if (entities == null || fragment.isDetached()
					|| fragment.getActivity() == null) {
				return;
			}
			if (success) {
				if (!isLoadMore) {
					fragment.listView.onRefreshComplete();
					fragment.adapter.clearEntries();
				} else {
					if (entities.isEmpty()) {
						fragment.footerView.showEnd();
					} else {
						fragment.footerView.showIdle();
					}
				}
				fragment.adapter.addJoinEntries(entities);
				String text =
						fragment.getActivity().getString(R.string.noJoinEvents);
				// Sets the text that the empty view shows when the adapter still has no entries
				// after this bind.
				fragment.loadingProgress.showMessage(text,
						R.drawable.ic_empty_join);
			} else {
				fragment.listView.onRefreshComplete();
				if (isLoadMore) {
					fragment.footerView.showError();
				}
				if (fragment.adapter.isEmpty()) {
					String text =
							fragment.getActivity().getString(
									R.string.error_network_disconnected);
					fragment.loadingProgress.showEmpty(text, 0);
				} else {
					UiHelper.showToastResId(fragment.getActivity(),
							R.string.message_retry);
				}
			}
		}
	}

	/**
	 * Loads joined events from local storage inside a CalendarRunnable and posts them as a
	 * successful refresh, which replaces the adapter contents.
	 */
	private Runnable loadLocalTask = new CalendarRunnable() {
		@Override
		public void runImpl() {
			List entities =
					UserInfoController.loadJoinedEvents(activity);
			EvtLog.debug("EventOwnerListFragment", "本地活动：" + entities.size());
			handler.post(new BindViewsTask(EventJoinedListFragment.this, entities,
					true, false));
		}
	};
}
