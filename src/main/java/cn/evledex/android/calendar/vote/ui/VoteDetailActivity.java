/*
 * Shows every vote attached to one calendar event as a pull-to-refresh list of cards, and lets the
 * user cast a vote, finish a vote or open the screen that creates one. The event id and the vote
 * id to scroll to arrive as intent extras, and `role` comes from the locally stored event. Search,
 * cast and finish requests go out through the application's HTTP proxy with the account's sid and
 * token. Each receiver turns its reply into a handler message with a fixed `what` code, so every
 * list, view and dialog change happens in `handleMessage`. A search result always replaces the
 * whole list, while a cast result replaces only the matching card.
 */
package cn.evledex.android.calendar.vote.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.participate.wedgit.ParticipateNumItemView;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.vote.net.VoteCastResponse;
import cn.evledex.android.calendar.vote.net.VoteNetController;
import cn.evledex.android.calendar.vote.net.VoteSearchResponse;
import cn.evledex.android.calendar.vote.net.entity.VoteCastEntity;
import cn.evledex.android.calendar.vote.net.entity.VoteFinishEntity;
import cn.evledex.android.calendar.vote.net.entity.VoteSearchEntity;
import cn.evledex.android.calendar.vote.net.parsers.VoteCastParser;
import cn.evledex.android.calendar.vote.net.parsers.VoteSearchParser;
import cn.evledex.android.calendar.vote.net.type.VoteOptionType;
import cn.evledex.android.calendar.vote.net.type.VoteType;
import cn.evledex.android.calendar.vote.widget.VoteDetailCardView;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.ImeUtil;

import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VoteDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "VoteDetailActivity";
	
	private static final String KEY_EVENTID = "eventgid";
	private static final String KEY_VOTEID = "voteid";
	
	// role值如果为0 代表可创建vote
	int role = 1; 
    String eventGid;
   
    /**
     * Filled with the event's owner name, not its title, and passed to each card as-is.
     */
    String eventTitle = null;
    
	private TextView titleView;
	private ImageView backButton;
	private ImageView addButton;
	
	// 下拉刷新列表
	PullRefreshListView listView;
	
	/**
	 * Vote to scroll to on the first successful search; `Bundle.getInt` gives 0 when the extra is
	 * absent.
	 */
	private int voteId;
	private CalAccount account;

	private ArrayList<VoteType> voteList = new ArrayList<VoteType>();

	// 下拉刷新任务
	private Runnable pendingRefresh = null;
	/**
	 * Given to the list as its pull task, so each pull starts a search and hands over a callback
	 * that ends the list's refreshing state.
	 */
	class PullRefreshTask implements Runnable {

		@Override
		public void run() {
			// 准备在下拉刷新完成后 应该运行的逻辑
			Runnable finishTask = new RefreshDoneTask(); 
			refresh(finishTask);
		}
		
	}
	class RefreshDoneTask implements Runnable {

		@Override
		public void run() {
			listView.onRefreshComplete();
		}
		
	}
	/**
	 * Only one refresh callback is kept; a previous one still waiting is run at once, so the
	 * earlier pull's indicator is closed before its reply is no longer tracked.
	 */
	private void refresh(Runnable doneTask) {
		Log.d(TAG, "下拉刷新数据");
		if( pendingRefresh!=null )
		{
			// 等待这个刷新完成之后才执行后面的刷新完成的
			// 那么这个刷新完成的任务将不会执行，必须手动先执行这个任务
			pendingRefresh.run();
		}
		pendingRefresh = doneTask;
		searchVote(eventGid, null);
	}
	
	private boolean firstLoad = true;
	
	private LoadingProgress loadingView;
	
	
	
	private VoteDetailListAdapter listAdapter;
	
	/**
	 * Binds `voteList` directly, so the activity changes that list in place and calls
	 * `notifyDataSetChanged` to redraw.
	 */
	public class VoteDetailListAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		List<VoteType> items;

		public VoteDetailListAdapter(Context context, List<VoteType> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items == null || position < 0 || position >= items.size()) {
				return null;
			}

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}
		
		@Override
		public int getItemViewType(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			switch (getItemViewType(position)) {
			case 0: {
				VoteDetailCardView itemView = null;
				// Reuses a recycled row only if it is already a card view; any other view is
				// replaced by a fresh inflate.
				if (convertView == null || !(convertView instanceof VoteDetailCardView)) {
					view = inflater.inflate(R.layout.vote_card_view, parent, false);
					itemView = (VoteDetailCardView) view;
				} else {
					itemView = (VoteDetailCardView) convertView;
					view = itemView;
				}
				Object obj = getItem(position);
				if (obj != null && obj instanceof VoteType) {
					itemView.setItem((VoteType) obj, role, eventTitle, position);
					// New listeners are made on every bind so that they carry the row's current
					// position rather than the one the recycled view last held.
					itemView.getCast().setOnClickListener(new onVoteCardChildClick(position));
					itemView.getFinish().setOnClickListener(new onVoteCardChildClick(position));
					
				}

			} break;
			}

			return view;
		}
		
		/**
		 * Handles the cast and finish buttons of one card, looking up its vote through the stored
		 * adapter position.
		 */
		class onVoteCardChildClick implements View.OnClickListener {

			private int position;

			public onVoteCardChildClick( int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.cast:
					Log.d(TAG, "点击投票");
					VoteType voteType = items.get(position);
					// 当当前选择的是多选的时候，记录中所有被选择的item的Id
					if (voteType.getIsFinish() != 0 || voteType.getHasVote() != 0) {
						UiHelper.showToastMessage(VoteDetailActivity.this, "投票已经结束或你已经投票了");
					} else {
						// Maps the adapter position to a child index among the visible rows, e.g.
						// position 5 with first visible 3 and one header gives child 3; a card
						// scrolled off screen yields null and nothing is sent.
						View view = listView.getChildAt( position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount() );
						if( view!=null && view instanceof VoteDetailCardView )
						{
							VoteDetailCardView detailCard = (VoteDetailCardView) view;
							ArrayList<VoteOptionType> optionsList = detailCard.getSelectOptions();
							// The selected options come from the on-screen card, so a null
							// selection sends no request and opens no progress dialog.
							if( optionsList!=null)
							{
								for( int i=0; i < optionsList.size(); i++ )
								{
									VoteOptionType option = optionsList.get(i);
									Log.d(TAG, "option = " + option.getItemId());
								}
							showProgressDialog( R.string.vote_cast_handler);
							castVote(
									eventGid,
									voteType.getMode(),
									voteType.getVoteId(), 
									voteType.getTitle(), 
									optionsList
									);
							}
						}
					}
					break;

				case R.id.finish:
					Log.d(TAG, "点击结束");
					VoteType voteTypeItem = items.get(position);
					if (voteTypeItem.getIsFinish() != 0) {
						UiHelper.showToastMessage(VoteDetailActivity.this, "投票已经结束");
					} else {
						// Finishing also needs the card on screen; the confirm dialog's listener
						// gets the vote itself, not the view.
						View view = listView.getChildAt( position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount() );
						if( view!=null && view instanceof VoteDetailCardView )
						{
							UiHelper.createActionDialog(VoteDetailActivity.this,
									getString(R.string.vote_finish_msg),
									"确定", "取消", new onVoteFinishListener(voteTypeItem)).show();
							Log.d(TAG, "myTime = " + Calendar.getInstance().getTimeInMillis());
						}
					}

					break;
				}

			}

		}
	}
	
	
	/**
	 * Successful searches with a response become what 1; anything else becomes what 64 with the
	 * error text as obj and the result code in arg1.
	 */
	private IReceiverListener searchReceiver = new IReceiverListener() {
		@Override
		public void onReceive(AEntity entity) {
			VoteSearchEntity searchEntity = (VoteSearchEntity) entity;

			if( searchEntity.success && searchEntity.mType!=null) {
				Message msg = HandlerUtil.obtainMessage(1, (VoteSearchResponse) searchEntity.mType);
				handler.sendMessage(msg);
			}
			else {
				Message err = HandlerUtil.obtainMessage(64, searchEntity.errorMsg);
				err.arg1 = searchEntity.code;
				handler.sendMessage(err);
			}
			
		}
	};

	
	/**
	 * A cast that succeeds with a response becomes what 2; otherwise what 67 is sent.
	 */
	private IReceiverListener castReceiver = new IReceiverListener() {

		@Override
		public void onReceive(AEntity entity) {
			
			VoteCastEntity castEntity = (VoteCastEntity) entity;
			if (castEntity.success && castEntity.mType != null) {
				Message msg = HandlerUtil.obtainMessage(2, (VoteCastResponse)castEntity.mType);
				handler.sendMessage(msg);
				 
			}
			else
			{
				Message err = HandlerUtil.obtainMessage(67, castEntity.success );
				handler.sendMessage(err);
			}
			
		}
		
	};
	
	
	/**
	 * Success alone becomes what 3 with no payload, since the list is reloaded afterwards; failure
	 * becomes what 65.
	 */
	private IReceiverListener finishReceiver = new IReceiverListener() {

		@Override
		public void onReceive(AEntity entity) {
			
			VoteFinishEntity finishEntity = (VoteFinishEntity) entity;
			if (finishEntity.success) {
				Message msg = HandlerUtil.obtainMessage(3, null );
				handler.sendMessage(msg);
			}
			else
			{
				Message err = HandlerUtil.obtainMessage(65, finishEntity.success );
				handler.sendMessage(err);
			}
			
		}
		
	};
	
	/**
	 * The slide-up transition is applied only when the caller is an Activity, because a plain
	 * context has no pending transition.
	 */
	public static void start(Context context, String eventGid, int voteId) {
        Intent intent = new Intent();
        intent.setClass(context, VoteDetailActivity.class);
        VoteDetailActivity.putVoteExtras(intent, eventGid, voteId);
        context.startActivity(intent);
        if (context instanceof Activity) {
        	((Activity) context).overridePendingTransition(R.anim.fade_in_slide_up_slow, R.anim.fade_out);
        }
    }

	
	/**
	 * Keys written here are the ones `loadExtras` reads back, so both must change together.
	 */
	public static void putVoteExtras(Intent intent, String eventGid, int voteId) {  
		intent.putExtra(KEY_EVENTID, eventGid);
		intent.putExtra(KEY_VOTEID, voteId);
	}
	
	
	/**
	 * 投票
	 * @param eventGid
	 * @param mode
	 * @param voteId
	 * @param title
	 * @param optionsNum
	 */
	final void castVote(String eventGid, int mode, int voteId, String title, List<VoteOptionType> optionsNum) {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		String sid = account.getSid();
		String token = account.getToken();

		VoteCastParser parser = new VoteCastParser();
		VoteCastEntity entity = new VoteCastEntity(this, parser, castReceiver);
		entity.setRequestObj(VoteNetController.createCastRequest(sid, token, eventGid, mode, voteId, title, optionsNum));
		CalendarApplication.getHttpProxy().send(entity);
	}
	
	/**
	 * 搜索投票
	 * @param eventGid
	 * @param voteIdList
	 */
	final void searchVote(String eventGid, List<Integer> voteIdList) {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		String sid = account.getSid();
		String token = account.getToken();

		VoteSearchParser parser = new VoteSearchParser();
		VoteSearchEntity entity = new VoteSearchEntity(this, parser, searchReceiver);
		entity.setRequestObj(VoteNetController.createSearchRequest(sid, token, eventGid, voteIdList));
		CalendarApplication.getHttpProxy().send(entity);
	}


	/**
	 * Without extras, `eventGid` stays null and `role` stays 1, and later requests are built with
	 * a null event id.
	 */
	private void loadExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A String put with `putExtra` is Serializable, so it comes back through
			// `getSerializable` unchanged.
			eventGid = (String) bundle.getSerializable(KEY_EVENTID);
			
			CEvent event = EventController.queryEventByGid(this, eventGid);
			if( event!=null ) {
				role = event.getSource();
				eventTitle = event.getOwnerName();
			}
			voteId = bundle.getInt(KEY_VOTEID);
			account = CalAccountSharedPrefUtils.loadAccount(this);
		}
	}

	/**
	 * 结束投票
	 * @param eventGid
	 * @param voteId
	 */
	final void finishVote(String eventGid, List<Integer> voteId) {

		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		String sid = account.getSid();
		String token = account.getToken();

		CommonParser parser = new CommonParser();
		VoteFinishEntity entity = new VoteFinishEntity(this, parser, finishReceiver);
		entity.setRequestObj(VoteNetController.createFinishRequest(sid, token, eventGid, voteId));
		CalendarApplication.getHttpProxy().send(entity);
	}

	/**
	 * Must run after `loadExtras`, because the add button's visibility and the empty-view image
	 * depend on `role`.
	 */
	private void setupViews() {
		titleView = (TextView) findViewById(R.id.header_title);
		backButton = (ImageView) findViewById(R.id.header_left_button);
		addButton = (ImageView) findViewById(R.id.header_right_button);

		backButton.setImageResource(R.drawable.icon_back);
		addButton.setImageResource(R.drawable.selector_button_add);
		
		titleView.setText(R.string.title_vote_list);
		
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		if (role == 0) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.INVISIBLE);
		}
		
		listView = (PullRefreshListView) findViewById(R.id.pulldown_listview);
		
		listView.setTopHeadHeight(0);
		// Footer height scales with screen density, e.g. density 3.0 gives 15*3.0/1.5 = 30 pixels
		// and density 1.5 gives 15.
		int footDim = (int)( 15*this.getResources().getDisplayMetrics().density / 1.5f );
		listView.setBottomFooterHeight(footDim);
		PullRefreshTask task = new PullRefreshTask();
		listView.setTask(task);
		
		View headView = LayoutInflater.from(VoteDetailActivity.this).inflate(R.layout.pulldown_header_layout, null);
		headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				this.getResources().getDimensionPixelSize(R.dimen.pullDownHeadHeight) ));
		listView.setPullnReleaseHintView(headView);
		listView.setHeaderBackgroudColor( getResources().getColor(R.color.ui_cal_m_viewpage_summary_bg_color)   );
		
		// 空白图片的设置
		loadingView = (LoadingProgress) findViewById(R.id.loading_view);
		// 点击可创建的时候 使用的黄色图片，其他时候使用的是白色图片
		if (role == 0) {
			loadingView.setShowImage(R.drawable.ic_empty_vote_yellow);
		} else {
			loadingView.setShowImage(R.drawable.ic_empty_vote_white);
		}
		loadingView.setProgressClickListener( new onProgressClicked() );
		// The loading view stands in for the list while it is empty, first as loading text, then
		// as an image or an error message once a reply arrives.
		listView.setEmptyView(loadingView);
			
		listAdapter = new VoteDetailListAdapter(this, voteList);
		listView.setAdapter(listAdapter);
		listView.setFocusable( false );
		listView.setFocusableInTouchMode( false );
		
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
		
		// 初始化加载
		searchVote(eventGid, null);
		
		loadingView.showLoadingText( getResources().getString( R.string.loadingVoteList ));
	
	}
	
	/**
	 * A click on the loading state retries the search; a click on the empty image opens creation
	 * only for `role` 0.
	 */
	class onProgressClicked implements LoadingProgress.onProgressClickListener {

		@Override
		public void onLoadingClick(View v) {
			searchVote(eventGid, null);
		}

		@Override
		public void onClick(View v) {
			// 点击可创建的时候 使用的黄色图片，其他时候使用的是白色图片
			if (role == 0) {
				openCreateVote();
			}
		}
		
	}
	
	final void openCreateVote()
	{
		Intent intent = new Intent();
		intent.setClass(VoteDetailActivity.this, CreateVoteActivity.class);
		CreateVoteActivity.putEventGid(intent, eventGid);
		// The request code is not checked in `onActivityResult`, which reacts only to the result
		// code.
		startActivityForResult(intent, 0);
		VoteDetailActivity.this.overridePendingTransition(R.anim.fade_in_slide_up, 0);
	}
	
	/**
	 * Hides the keyboard and dismisses any progress dialog before finishing, so neither is left
	 * showing when the activity closes.
	 */
	private void exitPage() {
		ImeUtil.hideSoftInput(this);
		dismissProgressDialog();
		finish();
		this.overridePendingTransition(0, R.anim.fade_out_slide_down);
	}
	
	
	@Override
	protected void handleMessage(Message msg) {

		switch (msg.what) {
		// Replaces the card whose vote id matches at the same index, keeping list order; when none
		// matches, the list is left as it was but still redrawn.
		case 2: {
			if( msg.obj  != null && msg.obj instanceof VoteCastResponse)
			{
				VoteCastResponse response = (VoteCastResponse) msg.obj;
				VoteType vtype = response.getVoteItem();
				if( vtype!=null ) {
					for( int i=0; i < voteList.size(); i++ )
					{
						if( vtype.getVoteId()==voteList.get(i).getVoteId() )
						{
							voteList.remove(i);
							voteList.add(i, vtype);
							break;
						}
					}
				}
				listAdapter.notifyDataSetChanged();
			}
			// The dialog opened before the cast is closed whether or not a usable response
			// arrived.
			dismissProgressDialog();
		}
			break;

		// After a finish, the whole list is searched again. The progress dialog opened for the
		// finish is dismissed when that search result arrives as what 1 or what 64.
		case 3: {
			searchVote(eventGid, null);
		}
			break;

		case 1: {
			if( msg.obj != null && msg.obj instanceof VoteSearchResponse)
			{
				VoteSearchResponse response = (VoteSearchResponse) msg.obj;
				List<VoteType> itemList = response.getVoteItem();
				if( itemList!=null )
				{
					// Replaces the whole list instead of merging, so votes missing from the reply
					// disappear.
					voteList.clear();
					voteList.addAll(itemList);
					listAdapter.notifyDataSetChanged();
					
					// 滑动到对应voteId的地方
					if( firstLoad ) {
						firstLoad = false;
						int idx = -1;
						for( int i=0; i < voteList.size(); i++ )
						{
							if( voteId == voteList.get(i).getVoteId() )
							{
								idx = i; break;
							}
						}
						if( idx >=0 ) {
							listView.setSelection(
									idx + listView.getHeaderViewsCount() 
									);
						}
					}
				}
				
			}
			// Ends a pending pull-to-refresh even when the response carried no list.
			if( pendingRefresh !=null)
			{
				pendingRefresh.run();
				pendingRefresh = null;
			}
			// Switches the empty view from loading text to the image that matches `role`, shown
			// only if the list is empty.
			if (role == 0) {
				loadingView.showLoadingImage(R.drawable.ic_empty_vote_yellow);
			} else {
				loadingView.showLoadingImage(R.drawable.ic_empty_vote_white);
			}
			dismissProgressDialog();

		}
			break;
		case 64:
		{
			// A failed search must also end the pull gesture, or the list would stay in its
			// refreshing state.
			if( pendingRefresh !=null)
			{
				pendingRefresh.run();
				pendingRefresh = null;
			}
			String errMsg = getResources().getString(R.string.loadVoteFailed);
			if( msg.obj != null && msg.obj instanceof String )
			{
				errMsg = (String)msg.obj;
			}
			// The server's text is replaced by a local string when the code is 2 or 10; any other
			// code keeps the text or the default.
			if( msg.arg1==2 )
				errMsg = getResources().getString( R.string.loadingVoteEmpty );
			else if( msg.arg1==10 )
				errMsg = getResources().getString( R.string.loadingVoteNoAuth );
			
			loadingView.showMessageText(errMsg);
			dismissProgressDialog();

		}
			break;
		// Finish failures are only toasted; the list keeps its current content.
		case 65: {
			
			String errMsg = getResources().getString( R.string.finishVoteFailed);
			if( msg.obj != null && msg.obj instanceof String )
			{
				errMsg = (String)msg.obj;
			}
			UiHelper.showToastMessage(this, errMsg );
			dismissProgressDialog();
		}
			break;
		case 67: {
			String errMsg = getResources().getString( R.string.castVoteFailed);
			if( msg.obj != null && msg.obj instanceof String )
			{
				errMsg = (String)msg.obj;
			}
			
			UiHelper.showToastMessage(this, errMsg );
			dismissProgressDialog();
			
		}
			break;
		default:

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode)
		{
		// Only RESULT_OK reloads; a cancelled creation leaves the list unchanged.
		case Activity.RESULT_OK:
			searchVote(eventGid, null);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		exitPage();
		super.onBackPressed();
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_button:
			exitPage();
			break;
			
		case R.id.header_right_button:
			openCreateVote();
			break;
			
		}
				
	}
	
	/**
	 * Holds the vote chosen when the dialog was opened, so the finish request targets it even if
	 * the list changes meanwhile.
	 */
	class onVoteFinishListener implements DialogInterface.OnClickListener {
		
		VoteType voteType;
		
		public onVoteFinishListener(VoteType voteType) {
			this.voteType = voteType;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the confirm button acts; the request takes a list, so the single vote id is
			// wrapped in one.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (voteType != null) {
					showProgressDialog(R.string.vote_finish_handler);
					List<Integer> voteId = new ArrayList<Integer>();
					voteId.add(voteType.getVoteId());
					finishVote(eventGid, voteId);
				} 
			}
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail_layout);
		// Extras are read before the views are built, because `setupViews` starts the first search
		// with `eventGid`.
		loadExtras();
		setupViews();
	}
	
}
