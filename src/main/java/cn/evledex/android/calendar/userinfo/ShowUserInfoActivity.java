/*
 * Shows a user profile page, either the signed-in user's own or another user's. onCreate decides
 * from the intent extras whether the page is the user's own and sends a user info query. The
 * query's receiver posts a message, and handleMessage binds the result into the views. followState
 * is filled from that result and changed by follow and unfollow replies. The follow button reads
 * it to pick its action, and finish() reads it to report an unfollow to the caller. Event-count
 * lists open as fragments over the page; on the own page, closing one writes the returned count
 * back and rebinds.
 */
package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.chat.ChatActivity;
import cn.evledex.android.calendar.chat.net.type.ImAccountType;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.database.model.ConfigData;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.dragsort.ui.PhotoViewerActivity;
import cn.evledex.android.calendar.follow.net.FollowCancelRequest;
import cn.evledex.android.calendar.follow.net.FollowCountRequest;
import cn.evledex.android.calendar.follow.net.FollowRequest;
import cn.evledex.android.calendar.follow.net.entity.FollowCancelEntity;
import cn.evledex.android.calendar.follow.net.entity.FollowCountEntity;
import cn.evledex.android.calendar.follow.net.entity.FollowEntity;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.model.response.CommonCountResponse;
import cn.evledex.android.calendar.net.parsers.CommonCountParser;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.userinfo.db.UserEventModel;
import cn.evledex.android.calendar.userinfo.fragment.EventJoinedListFragment;
import cn.evledex.android.calendar.userinfo.fragment.EventOwnerListFragment;
import cn.evledex.android.calendar.userinfo.fragment.UserInfoFragment;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoParser;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoRequest;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoResponse;
import cn.evledex.android.calendar.userinfo.net.entity.QueryUserInfoEntity;
import cn.evledex.android.calendar.userinfo.net.type.UserEventInfo;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;
import cn.evledex.android.calendar.userinfo.net.volley.EventCountWrapper;
import cn.evledex.android.calendar.userinfo.widget.ShowUserItemView;
import cn.evledex.android.calendar.util.BitmapUtils;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.NetUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 显示用户详细信息页面
 */
public class ShowUserInfoActivity extends BaseActivity {
    /**
     * Message codes for handleMessage, sent by the user info and follow receivers.
     */
    static final int REQUEST_QUERY_USER_INFO = 16;
    /**
     * For this code and REQUEST_FOLLOW_CANCEL, msg.obj is the receiver's Boolean success flag, not
     * the Object[] used by REQUEST_QUERY_USER_INFO.
     */
    private static final int REQUEST_FOLLOW = 17;
    private static final int REQUEST_FOLLOW_CANCEL = 18;

	/**
	 * 从聊天页面点击过来，需要在返回时直接finish
	 */
	private static final String KEY_INTENT_ACTIVITY_FROM = "activity_from";
	/**
	 * ChatButtonListener reads this extra with the literal key "activity_from" and value 1, so
	 * both constants must keep these values.
	 */
	private static final int ACTIVITY_FROM_CHAT = 1;
	
	/**
	 * onCreate needs at least one of these two extras; a missing user id reads as -1 and a missing
	 * im account as empty.
	 */
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_IMACCOUNT = "im_account";
	
	/**
	 * Holds the follow and chat controls; bindUserInfo makes it visible only once another user's
	 * data has arrived.
	 */
	private View contentView;
	/**
	 * Stored signed-in account; onCreate needs it before deciding isSelf, and onResume reloads it
	 * on the own page.
	 */
	CalAccount myAccount;
	/**
	 * The list fragment now shown, or null; while set, back closes it instead of leaving the page.
	 */
	private UserInfoFragment fragment;
	boolean isSelf;
	/**
	 * Stays -1 for another user's page opened by im account until handleUserInfoResponse copies
	 * the id from the response.
	 */
	int userId;

	/**
	 * Set only by bindUserInfo, so it stays null on the own page and until another user's info
	 * arrives.
	 */
	CalAccount userAccount;
	/**
	 * Follow relation to this user: 0 none, 1 we follow them, 2 they follow us, 3 both; -1 not
	 * known yet, so finish() reports no unfollow.
	 */
	int followState = -1;

	/**
	 * States 1 and 3 mean we already follow the user and show the plain label unselected; 0, 2 and
	 * -1 show the plus label selected.
	 */
	private void updateFollowButton(int followState) {
		TextView followView = (TextView) contentView
				.findViewById(R.id.txt_follow_state);
		if (followState == 1 || followState == 3) {
			followView.setText(R.string.follow);
			followView.setSelected(false);
		} else {
			followView.setText(R.string.follow_plus);
			followView.setSelected(true);
		}
	}

	/**
	 * With a non-null fragment the result goes to that fragment's onActivityResult; the transition
	 * is applied on the activity either way.
	 */
	public static void startForResult(Activity activity, Fragment fragment,
			int userId, int requestCode) {
		Intent intent = new Intent(activity, ShowUserInfoActivity.class);
		intent.putExtra(KEY_USER_ID, userId);
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
		activity.overridePendingTransition(R.anim.push_up_in, 0);
	}

	/**
	 * No result is expected here, and the slide-in animation is applied only when the context is
	 * an Activity.
	 */
	public static void startByUserId(Context context, int userId) {
		Intent intent = new Intent(context, ShowUserInfoActivity.class);
		intent.putExtra(KEY_USER_ID, userId);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_up_in, 0);
		}
	}

	/**
	 * A null im account is stored as an empty string, so onCreate treats it as missing.
	 */
	public static void startByImAccount(Context context, String imAccount) {
		Intent intent = new Intent(context, ShowUserInfoActivity.class);
		intent.putExtra(KEY_USER_IMACCOUNT, imAccount==null ? "" : imAccount);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_up_in, 0);
		}
	}
	
	/**
	 * 绑定用户基本资料
	 * @param account 用户
	 * @param eventModel 用户活动统计
	 */
	private void bindAccount(CalAccount account, UserEventModel eventModel) {
		// Fills the shared profile views from any account, own or other, then shows the event
		// counts from eventModel.
		EvtLog.info(TAG, account.toString());
		
		loadAvatar(account.getIconPath());

		TextView nameView = (TextView) findViewById(R.id.txt_nickname);
		nameView.setText(account.getNickName());
		// 如果用户等级是1，则显示V形图标，否则根据性别显示相应图标
		if(account.getLevel() == 1){
			View v = View.inflate(this, R.layout.v_icon_layout, null);
			UiHelper.applyTypeface(this, (ViewGroup) v);
			Bitmap bitmap = BitmapUtils.captureView(v);
			nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), bitmap), null);
		}else if(TextUtils.isEmpty(account.getSex())){
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, account.getSex().equals("F")?R.drawable.ic_event_personal_item_female:R.drawable.ic_event_personal_item_male, 0);
		}
		TextView areaView = (TextView) findViewById(R.id.txt_area);
		// An empty area leaves the text view as it was.
		if(!TextUtils.isEmpty(account.getArea())){
			areaView.setText(CalendarController.getRegionFullName(this, account.getArea()));
		}
		
		ShowUserItemView signatureView = (ShowUserItemView) findViewById(R.id.view_signature);
		signatureView.setValueText(account.getIntroduction());
		
		// Age and zodiac are set only when a birth date exists; otherwise these rows keep their
		// earlier values.
		if(account.getBirthDate() != null){
			((ShowUserItemView) findViewById(R.id.item_age)).setValueText(getString(R.string.show_info_age, BirthdayUtils.getAge(account.getBirthDate().longValue())));
			((ShowUserItemView) findViewById(R.id.item_constellation)).setValueText(BirthdayUtils.getZodiac(this, account.getBirthDate().longValue()));
		}
		ShowUserItemView industryView = (ShowUserItemView) findViewById(R.id.item_industry);
		industryView.setValueText(account.getOccupation());
		// When the industry config exists, its value is appended after the occupation, joined by
		// the separator string only if an occupation is present. An empty occupation gives just
		// the industry value.
		ConfigData configIndustry = UserInfoController.queryConfig(this, account.getIndustry());
		if (configIndustry != null) {
			if (!TextUtils.isEmpty(account.getOccupation())) {
				industryView.appendValue(getString(R.string.show_info_of_symbol));
			}
			industryView.appendValue(configIndustry.getValue());
        }
		/** 用户感兴趣的活动*/
		String interest = account.getInterest();
		ShowUserItemView interestView = (ShowUserItemView) findViewById(R.id.item_interest);
		interestView.setValueText(interest);
		
		showEventCounts(eventModel);
	}

	/**
	 * Called from bindAccount and directly from EventCountListener when a fresh count reply
	 * arrives.
	 */
	void showEventCounts(UserEventModel eventModel) {
        int eventCount = eventModel.getCreateEventCount();
        ShowUserItemView countCreatedView = (ShowUserItemView) findViewById(R.id.item_count_created);
        countCreatedView.setValueText(String.valueOf(eventCount));

        int joinCount = eventModel.getJoinEventCount();
        ShowUserItemView countjoinedView = (ShowUserItemView) findViewById(R.id.item_count_joined);
        countjoinedView.setValueText(String.valueOf(joinCount));
    }

    /**
     * replace() drops any list already shown without closeFragment's count update; the field is
     * kept so back closes this one.
     */
    void showFragment(UserInfoFragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.push_up_in, 0);
        t.replace(R.id.fragment_container, fragment);
        t.commit();
        this.fragment = fragment;
    }
    
    /**
     * A null response means the query failed. On the own page the result is merged into the stored
     * account and both the account and the event counts are persisted; for another user a new
     * account is bound.
     */
    private void handleUserInfoResponse(QueryUserInfoResponse response) {
		if (response != null) {
			UserInfo userInfo = response.userInfo;
			ImAccountType imAccount = response.imAccount;
			UserEventModel eventModel = UserEventModel.fromEventInfo(response.event);
			if (isSelf) {// 自己的页面
				myAccount.setUserInfo(userInfo);
				bindAccount(myAccount, eventModel);
				CalAccountSharedPrefUtils.saveUserInfo(this, myAccount);
				UserEventModel.save(eventModel);
			} else {
				bindUserInfo(userInfo, imAccount, eventModel);
				// The list fragments and finish()'s result use this id, so a page opened by im
				// account needs it filled from the response.
				if (userId == -1) {
					userId = userInfo.userId;
				}
			}
		} else {
			/*
			 * 获取用户信息的请求没有成功
			 */
			if (!isSelf) {
				findViewById(R.id.op_follow_container).setVisibility(View.GONE);
				showToast(R.string.failed_to_load_user_info);
			}
		}
	}
    
	/**
	 * 更新关注、取消关注操作相关的视图中的信息
	 * @param userInfo 用户基本信息
	 */
	private void updateFollowState(UserInfo userInfo) {
		// Maps the two flags to followState: both set gives 3, only isFollower gives 2, only
		// isFollowing gives 1, neither gives 0. For example isFollower=1 with isFollowing=0 gives
		// 2, and the button shows the plus label.
		if (userInfo.isFollower == 1 && userInfo.isFollowing == 1) {
			followState = 3;
		} else if (userInfo.isFollower == 1) {
			followState = 2;
		} else if (userInfo.isFollowing == 1) {
			followState = 1;
		} else {
			followState = 0;
		}
		updateFollowButton(followState);
		int userID = userInfo.userId;
		// The listener takes the id from the response, so it works even while this.userId is still
		// -1.
		contentView.findViewById(R.id.followButton).setOnClickListener(
				new FollowButtonListener(this, this, userID));
	}
    
    /**
     * 绑定用户信息
     */
    private void bindUserInfo(UserInfo userInfo, ImAccountType imAccount, UserEventModel eventModel) {
		// Builds a throwaway account from the response so bindAccount can be shared with the
		// own-page path.
		CalAccount account = new CalAccount();
		account.setUserInfo(userInfo);
		account.setImAccountType(imAccount);
		contentView.setVisibility(View.VISIBLE);
		bindAccount(account, eventModel);
		updateFollowState(userInfo);
		contentView.findViewById(R.id.im_chat_container).setOnClickListener(
				new ChatButtonListener(this));
		// Assigned after binding; the chat and avatar listeners read it only on later clicks.
		userAccount = account;
	}
    
    /**
     * With an empty icon path, nothing is loaded and no click listener is set, so the avatar
     * cannot be tapped.
     */
    private void loadAvatar(String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
        	CalendarApplication application = (CalendarApplication) getApplication();
        	String url=CalendarHttpApiV1.getImageUrl(iconPath);
			ImageView photo=(ImageView) findViewById(R.id.img_avatar);
			photo.setOnClickListener(new AvatarClickListener(this));
			application.getImageLoader().displayImage(url,photo,new RoundAvatarLoadingListener(this));
        }
    }
    
    /**
     * The reply comes back through the receiver's sendMessage and handleMessage as
     * REQUEST_QUERY_USER_INFO.
     */
    private void queryUserInfo(String travePath, String account, int userId) {
	    CommunicationUtils.currentTimeMillis();
	  	QueryUserInfoParser p = new QueryUserInfoParser();
	  	QueryUserInfoRequest r = new QueryUserInfoRequest(travePath, account, userId);
        QueryUserInfoEntity e = new QueryUserInfoEntity(this, p, new ShowUserInfoActivity$UserInfoReceiver(this));
        e.setRequestObj(r);
        CalendarApplication.getHttpProxy().send(e);
	}

    /**
	 * 从聊天页面点击过来
	 */
	public static void startFromChat(Context context, String imAccount) {
		Intent intent = new Intent(context, ShowUserInfoActivity.class);
		intent.putExtra(KEY_USER_IMACCOUNT, imAccount==null ? "" : imAccount);
		intent.putExtra(KEY_INTENT_ACTIVITY_FROM, ACTIVITY_FROM_CHAT);
		context.startActivity(intent);
		if(context instanceof Activity){
			((Activity) context).overridePendingTransition(R.anim.push_up_in, 0);
		}
	}

	/**
	 * The edit button is made invisible rather than gone on other users' pages, so the title
	 * layout keeps its space.
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.user_center);
		findViewById(R.id.back).setOnClickListener(
				new BackButtonListener(this));
		ImageView button = (ImageView) findViewById(R.id.bt_title);
		if (!isSelf) {
			button.setVisibility(View.INVISIBLE);
		} else {
			button.setImageDrawable(BitmapUtils.createPressedDrawable(this, R.drawable.ic_title_edit));
			button.setOnClickListener(new EditButtonListener(this));
		}
	}

	/**
	 * Without a network nothing is sent and followState is unchanged; otherwise FollowReceiver
	 * dismisses the progress dialog when the reply arrives.
	 */
	final void follow(int userID) {
		if (NetUtils.checkNetwork(this)) {
			showProgressDialog(R.string.label_requesting);
			CommonParser p = new CommonParser();
			FollowEntity e = new FollowEntity(this, p, new FollowReceiver(this));
			e.setRequestObj(new FollowRequest(userID));
			CalendarApplication.getHttpProxy().send(e);
		}
	}

	/**
	 * Mirrors follow(); UnfollowReceiver dismisses the dialog and posts REQUEST_FOLLOW_CANCEL.
	 */
	final void unfollow(int userID) {
		if (NetUtils.checkNetwork(this)) {
			showProgressDialog(R.string.label_requesting);
			CommonParser p = new CommonParser();
			FollowCancelEntity e = new FollowCancelEntity(this, p, new UnfollowReceiver(this));
			e.setRequestObj(new FollowCancelRequest(userID));
			CalendarApplication.getHttpProxy().send(e);
		}
	}

	/**
	 * Runs after every follow or unfollow reply, successful or not, and FollowCountReceiver stores
	 * the new following count in the saved account.
	 */
	final void refreshFollowCount() {
		CommonCountParser p = new CommonCountParser();
		FollowCountEntity e = new FollowCountEntity(this, p, new FollowCountReceiver(this, this));
		e.setRequestObj(new FollowCountRequest());
		CalendarApplication.getHttpProxy().send(e);
	}
	
	/**
	 * 请求创建、参与活动统计数目信息
	 */
	private void loadEventCount() {
	    // The Volley reply goes to EventCountListener, which redraws the count rows.
	    EventCountWrapper req = new EventCountWrapper(this, new EventCountListener(this, this),
	                new CalListenerError());
	    // On the own page this is the stored account's id.
	    req.setUserId(userId);
	    VolleyRequestQueue.getQueue().add(req.buildRequest());
	}

    @Override
    protected void handleMessage(Message msg) {
        // Runs each network outcome posted by the receivers, so view and followState changes
        // happen here rather than in the callbacks.
        switch (msg.what) {
            case REQUEST_QUERY_USER_INFO:
                // Loading is turned on only for other users but cleared for every result.
                setLoading(false);
                Object[] result = (Object[]) msg.obj;
                // successful
                if ((Boolean) result[0])
                    handleUserInfoResponse((QueryUserInfoResponse) result[1]);
                else
                	handleUserInfoResponse(null);
                break;
            case REQUEST_FOLLOW:
            	// A successful follow moves 0 or -1 to 1 and 2 to 3. For example, a user who
            	// already follows us (2) becomes mutual (3).
            	if ((Boolean) msg.obj) {
					if (followState <= 0) {
						followState = 1;
					} else {
						followState = 3;
					}
					updateFollowButton(followState);
				} else {
					showToast(R.string.failed_to_follow);
				}
            	break;
            case REQUEST_FOLLOW_CANCEL:
            	if ((Boolean) msg.obj) {
					// Unfollow is offered only from 1 or 3, so success moves 1 to 0 and anything
					// else to 2.
					if (followState == 1) {
						followState = 0;
					} else {
						followState = 2;
					}
					updateFollowButton(followState);
				} else {
					showToast(R.string.failed_to_follow_cancel);
				}
            	break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        contentView = findViewById(R.id.content_view);
        ShowUserItemView countCreatedView = (ShowUserItemView) findViewById(R.id.item_count_created);
        countCreatedView.setArrowEnabled(true);
        countCreatedView.setOnClickListener(new CreatedCountClickListener(this));
        ShowUserItemView countjoinedView = (ShowUserItemView) findViewById(R.id.item_count_joined);
        countjoinedView.setArrowEnabled(true);
        countjoinedView.setOnClickListener(new JoinedCountClickListener(this));
    }

    /**
     * On the own page a count of -1 from the fragment keeps the stored count. Closing the joined
     * list also requests fresh counts, and the page is rebound with the model before the fragment
     * is removed.
     */
    public void closeFragment() {
        if (fragment != null) {
            if (isSelf) {
                UserEventModel model = UserEventModel.load();
                if(fragment instanceof EventJoinedListFragment){
                    int count = (Integer)fragment.getInputValue();
                    // 判断如果为-1则不修改
                    if(count != -1){
                        model.setJoinEventCount(count);
                    }
                    loadEventCount();
                }else if(fragment instanceof EventOwnerListFragment){
                    int count = (Integer)fragment.getInputValue();
                    // 判断如果为-1则不修改
                    if(count != -1){
                        model.setCreateEventCount(count);
                    }
                }
                bindAccount(myAccount, model);
            }
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // Only an exit animation is given, matching the push_up_in enter animation used in
            // showFragment.
            t.setCustomAnimations(0, R.anim.push_down_out);
            t.remove(fragment);
            t.commit();
            fragment = null;
        }
    }
    
    @Override
    public void finish() {
        // RESULT_OK with userId under "result" is set only when the page ends in state 0 or 2,
        // meaning we do not follow this user. States -1, 1 and 3 leave the result unset.
        if (followState == 0 || followState == 2) {
            Intent intent = new Intent();
            intent.putExtra("result", userId);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // An open list fragment takes the back press before the activity does.
        if (fragment != null) {
            closeFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because the isSelf check compares against its im account and user id.
        myAccount = CalAccountSharedPrefUtils.loadAccount(this);
        String imAccount=getIntent().getStringExtra(KEY_USER_IMACCOUNT);
        int userId = getIntent().getIntExtra(KEY_USER_ID, -1);
        // Neither extra was given, so there is no user to show.
        if (TextUtils.isEmpty(imAccount) && userId == -1) {
            EvtLog.debug(TAG, "用户账号为空，退出Activity");
            goBack();
        } else {
        	// The page is the user's own if either the im account or the user id matches the
        	// stored account.
        	if ((imAccount != null && imAccount.equals(myAccount.getImAccount())) 
        			|| ( userId != -1  && userId == myAccount.getUserId()))
        		isSelf = true;
        	// Copies -1 when another user's page was opened by im account; the own page uses the stored id.
        	this.userId = isSelf ? myAccount.getUserId() : userId;
	        setContentView(R.layout.activity_user_info);
	        initTitleBar();
	        // The own page is drawn from storage in onResume, so only other users' pages wait on
	        // the query.
	        if (!isSelf)
	        	setLoading(true);
	        // Passes the local intent id, not the field, so an own page opened by im account
	        // queries with -1 and the im account.
	        queryUserInfo(null, imAccount, userId);
	        setWindowStyle(1);
	        UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
        }
    }
    
    @Override
    protected void onResume() {
        EvtLog.info(TAG, "onResume");
        super.onResume();
        // Rebinding from storage on each resume picks up changes saved while the page was hidden;
        // a later query reply rebinds again.
        if(isSelf){
            myAccount = CalAccountSharedPrefUtils.loadAccount(this);
            UserEventModel eventModel = UserEventModel.load();
            bindAccount(myAccount, eventModel);
        }
    }

	private static class BackButtonListener implements View.OnClickListener
	{
		final ShowUserInfoActivity activity;

		BackButtonListener( ShowUserInfoActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onClick( View v )
		{
			activity.onBackPressed();
		}
	}

	private static class EditButtonListener implements View.OnClickListener
	{
		final ShowUserInfoActivity activity;

		EditButtonListener( ShowUserInfoActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onClick( View v )
		{
			EditUserInfoActivity.start(activity);
		}
	}

	private static class CreatedCountClickListener implements View.OnClickListener
	{
		final ShowUserInfoActivity activity;

		CreatedCountClickListener( ShowUserInfoActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onClick( View v )
		{
			EventOwnerListFragment fragment = EventOwnerListFragment.newInstance(activity.userId);
			activity.showFragment(fragment);
		}
	}

	private static class JoinedCountClickListener implements View.OnClickListener
	{
		final ShowUserInfoActivity activity;

		JoinedCountClickListener( ShowUserInfoActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onClick( View v )
		{
			EventJoinedListFragment fragment = EventJoinedListFragment.newInstance(activity.userId);
			activity.showFragment(fragment);
		}
	}

	private static class ChatButtonListener implements View.OnClickListener
	{
		final ShowUserInfoActivity activity;

		ChatButtonListener( ShowUserInfoActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onClick( View v )
		{
			// With no im account on the shown user, the tap is only logged.
			if( activity.userAccount != null && !StringUtil.isEmpty( activity.userAccount.getImAccount() ) )
			{
				// When the page was opened from the chat page, going back returns to that chat
				// instead of starting another one.
				if( activity.getIntent().getIntExtra( "activity_from", 0 ) != 1 )
				{
					ChatActivity.start( activity, 1, activity.userAccount.getImAccount(), activity.userAccount.getNickName(), activity.userAccount.getIconPath() );
				} else
				{
					activity.goBack();
				}
			} else
			{
				EvtLog.debug( activity.TAG, "\u804A\u5929\u8D26\u6237\u4E3A\u7A7A" );
			}
		}
	}

	private static class FollowButtonListener implements View.OnClickListener
	{
		final ShowUserInfoActivity activity;
		final Context context;
		/**
		 * Holds the user id passed by updateFollowState, which follow and unfollow send.
		 */
		final int position;

		FollowButtonListener( ShowUserInfoActivity activity, Context context, int position )
		{
			this.activity = activity;
			this.context = context;
			this.position = position;
		}

		@Override
		public void onClick( View v )
		{
			// States 1 and 3 ask for confirmation before unfollowing; any other state, including
			// -1, follows right away.
			if( activity.followState == 1 || activity.followState == 3 )
			{
				String message = activity.getString(R.string.follow_cancel_hint);
				UiHelper.createSingleButtonDialog(context, message, new UnfollowConfirmListener(this));
			} else
			{
				activity.follow(position);
			}
		}

		private static class UnfollowConfirmListener implements DialogInterface.OnClickListener
		{
			final FollowButtonListener followListener;

			UnfollowConfirmListener( FollowButtonListener followListener )
			{
				this.followListener = followListener;
			}

			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				// Whichever dialog button is pressed, unfollow is sent for the stored id.
				followListener.activity.unfollow(followListener.position);
			}
		}
	}

	private static class AvatarClickListener implements View.OnClickListener
	{
		final ShowUserInfoActivity activity;

		AvatarClickListener( ShowUserInfoActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onClick( View v )
		{
			// The other-user branch reads userAccount, which bindUserInfo has set before
			// loadAvatar installs this listener.
			String icon = activity.isSelf ? activity.myAccount.getIconPath() : activity.userAccount.getIconPath();
			ArrayList<PhotoEditEntity> list = new ArrayList<PhotoEditEntity>();
			PhotoEditEntity photoEditEntity = new PhotoEditEntity();
			photoEditEntity.setPhotoUrl(CalendarHttpApiV1.getImageUrl(icon));
			list.add(photoEditEntity);
			PhotoViewerActivity.start(activity, list, 0);
		}
	}

	private static class RoundAvatarLoadingListener extends SimpleImageLoadingListener
	{
		final ShowUserInfoActivity activity;

		RoundAvatarLoadingListener( ShowUserInfoActivity activity )
		{
			super();
			this.activity = activity;
		}

		@Override
		public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
		{
			// Each loaded avatar is cropped to a round bitmap before it is shown.
			Bitmap bitmap = BitmapUtils.toRoundBitmap(loadedImage);
			((ImageView)view).setImageBitmap(bitmap);
		}
	}

	private static class FollowReceiver implements IReceiverListener
	{
		final ShowUserInfoActivity activity;

		FollowReceiver( ShowUserInfoActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onReceive( AEntity entity )
		{
			// The progress dialog is dismissed before the result is posted, on success and failure
			// alike.
			activity.dismissProgressDialog();
			Message msg = HandlerUtil.obtainMessage(REQUEST_FOLLOW, ((FollowEntity)entity).success);
			activity.sendMessage(msg);
			activity.refreshFollowCount();
		}
	}

	private static class UnfollowReceiver implements IReceiverListener
	{
		final ShowUserInfoActivity activity;

		UnfollowReceiver( ShowUserInfoActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onReceive( AEntity entity )
		{
			activity.dismissProgressDialog();
			Message msg = HandlerUtil.obtainMessage(REQUEST_FOLLOW_CANCEL, ((FollowCancelEntity)entity).success);
			activity.sendMessage(msg);
			activity.refreshFollowCount();
		}
	}

	private static class FollowCountReceiver implements IReceiverListener
	{
		final ShowUserInfoActivity activity;
		final Context context;

		FollowCountReceiver( ShowUserInfoActivity activity, Context context )
		{
			this.activity = activity;
			this.context = context;
		}

		@Override
		public void onReceive( AEntity entity )
		{
			FollowCountEntity e = (FollowCountEntity)entity;
			// A failed reply, a missing body or a negative count leaves the stored account
			// unchanged.
			if( e.success && e.mType != null )
			{
				int count = ((CommonCountResponse)e.mType).count;
				if( count >= 0 )
				{
					// A fresh stored account is loaded so that only the following count changes;
					// the myAccount field picks it up at the next onResume.
					CalAccount account = CalAccountSharedPrefUtils.loadAccount( context );
					account.setCountFollowing( count );
					CalAccountSharedPrefUtils.saveUserInfo( context, account );
				}
			}
		}
	}

	private static class EventCountListener extends CalListener
	{
		final ShowUserInfoActivity activity;
		final Context context;

		EventCountListener( ShowUserInfoActivity activity, Context context )
		{
			super();
			this.activity = activity;
			this.context = context;
		}

		@Override
		public void onServerError( int resultCode, String description )
		{
			// A result code of 0 is handled as success: the reply is parsed and the counts are
			// redrawn, unless the activity is finishing.
			if( context == null || ((Activity)context).isFinishing() || resultCode != 0 )
			{
				return;
			} else
			{
				EventCountWrapper.ResponseType responseType = (EventCountWrapper.ResponseType)parseData(0);
				UserEventInfo event = responseType.getEvent();
				UserEventModel model = UserEventModel.fromEventInfo(event);
				activity.showEventCounts(model);
				return;
			}
		}
	}
}
