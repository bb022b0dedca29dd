/*
 * Shows the chat screen for one event's discussion group. It reads the event id and title from the
 * launching intent and loads stored messages from the local database in pages of 20 on a
 * background thread. The user can send text, picture and voice messages through the Easemob chat
 * SDK. Background queries and network callbacks never touch views themselves: each wraps its
 * result in a Message whose what code (0 first page, 1 older page, 2 join reply, 3 quit done, 5
 * load failure) is run on the UI thread by handleMessage. onResume resolves the IM group id and
 * conversation and asks the server once to join the group. Two receivers show incoming group
 * messages and mark acks, and groupExists and hasSent decide on exit whether to leave the group
 * silently, ask first, or just go back.
 */
package cn.evledex.android.calendar.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.chat.adapter.DiscussAdapter;
import cn.evledex.android.calendar.chat.adapter.ExpressionAdapter;
import cn.evledex.android.calendar.chat.adapter.ExpressionPagerAdapter;
import cn.evledex.android.calendar.chat.adapter.VoicePlayClickListener;
import cn.evledex.android.calendar.chat.model.PictureMessageBody;
import cn.evledex.android.calendar.chat.net.ImNetController;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussJoinGroupEntity;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussOutGroupEntity;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussSearchEntity;
import cn.evledex.android.calendar.chat.net.parsers.ImDiscussSearchParser;
import cn.evledex.android.calendar.chat.net.parsers.ImGroupInfoParser;
import cn.evledex.android.calendar.chat.net.type.ImGroupType;
import cn.evledex.android.calendar.chat.widget.ExpandGridView;
import cn.evledex.android.calendar.chat.widget.PasteEditText;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.EventDetailActivity;
import cn.evledex.android.calendar.event.ui.PassiveEventActivity;
import cn.evledex.android.calendar.im.ImMsgController;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.im.model.ImDiscussMessage;
import cn.evledex.android.calendar.im.model.ImGroupPreference;
import cn.evledex.android.calendar.im.model.ImMesssgeFactory;
import cn.evledex.android.calendar.im.utils.CommonUtils;
import cn.evledex.android.calendar.im.utils.ImPreferenceUtils;
import cn.evledex.android.calendar.im.utils.ImUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.ui.widget.ListFooterLoadView;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.chat.net.ImGroupInfoResponse;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 讨论组消息界面
 */
public class DiscussActivity extends BaseActivity implements View.OnClickListener {
	
    private static final String TAG = "DiscussActivity";
    /**
     * Package-visible static, so any class in this package can set it; refreshMessageStatus uses
     * it both as an index into the conversation and as the list row to select.
     */
    static int messagePosition;
	/**
	 * Set to the running screen in initServices and cleared in onDestroy, so it is null whenever
	 * no discussion screen is alive.
	 */
	public static DiscussActivity instance = null;

    // 返回、讨论组标题、查看活动按钮
    private ImageView backButton;
    private TextView titleView;
    private ImageView infoButton;
    LoadingProgress loadingView;//数据加载提示信息
    			
    // 讨论组
    String eventId;//活动ID
    /**
     * Starts null and is resolved in onResume from saved group info, or from the join reply in
     * handleMessage case 2, or set to an empty string. Incoming message and ack broadcasts are
     * matched against it.
     */
    String groupId;//聊天室ID
    String eventTitle;//活动标题
	/**
	 * Loaded in readExtras only when the intent carries extras. The send methods use it without a
	 * null check only after testing imAccount, which is set only when account is non-null.
	 */
	CalAccount account;
	String imAccount;//聊天帐号
    /**
     * True when saved group info exists (onResume) or the join reply reports isExists == 1; it
     * decides whether leaving the screen also leaves the group.
     */
    private boolean groupExists = false;
    /**
     * Rebuilt from the join reply in case 2 and reloaded from preferences in onResume, where a
     * null value means no group info was saved for this event.
     */
    private ImGroupPreference groupPreference;
    
    // 正在录音显示
    View recordingView;
    ImageView recordingIcon;
    TextView recordingText;

    // 聊天内容列表
    PullRefreshListView listView;
    ListFooterLoadView footerView;//滚动底部加载控件
    DiscussAdapter adapter;
    
    /**
     * Target of the last camera request; kept across process death through onSaveInstanceState so
     * request 18 can still find the photo.
     */
    private File cameraFile;
    
    PasteEditText inputEdit;
    private View pressToSpeakView;

    private Button toggleButton;
    private RelativeLayout inputLayout;
    ImageView expressionButton;
	ImageView keyboardButton;
    
    View voiceToggle;
    View extraToggle;
    View sendButton;
    private ViewPager expressionPager;
    LinearLayout expressionBar;//包含表情和删除图片
    LinearLayout emojiBar;
    private ImageView pagerIndicator;
    View expressionPanel;
    
    private ClipboardManager clipboard;
    private InputMethodManager inputMethodManager;
    // 表情图片名称标识符
    private List<String> expressionNames;
    /**
     * Fourteen microphone images, indexes 0 to 13, picked by the recording handler from msg.what.
     */
    Drawable[] faceDrawables;
    /**
     * Built with the handler above, so recording updates reach the UI thread through it.
     */
    VoiceRecorder voiceRecorder;
    PowerManager.WakeLock wakeLock;
    /**
     * Null until the first onResume, which is why the ack receiver checks it before use.
     */
    private EMConversation conversation;
    
    private NewMessageBroadcastReceiver newMessageReceiver;
    private GroupListener groupListener;
	/**
	 * The same list object is passed to DiscussAdapter, so every add, remove or clear here must be
	 * followed by adapter.refresh for the list to redraw.
	 */
	ArrayList<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * Set by each send method; when the group does not exist yet, a sent message turns a silent
	 * exit into the confirmation dialog.
	 */
	private boolean hasSent = false;//是否已发送消息
	/**
	 * Cleared after the join request in onResume and set again when opening event details leaves
	 * the group, so the next resume joins again.
	 */
	private boolean needJoin = true;//是否需要加入聊天室标记
	
    // 录音时根据音量切换话筒图片
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what comes straight from the recorder and is used as an array index, so a value
            // outside 0 to 13 would throw.
            recordingIcon.setImageDrawable(faceDrawables[msg.what]);
        }
    };
    
    // 消息回执广播接收者
    private BroadcastReceiver ackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the ack broadcast is ordered, this stops receivers of lower priority from getting
            // it, so acks are consumed here while the screen is registered.
            abortBroadcast();
            String msgid = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            // Acks of this screen's group come from its group id.
            if(conversation != null && from.equals(groupId) ){
                EMMessage msg = conversation.getMessage(msgid);
                if(msg != null){
                    msg.isAcked = true;
                }
                // The message object inside the conversation is changed in place, so a redraw is
                // enough to show the ack mark.
                adapter.notifyDataSetChanged();
            }
        }
    };
	
	/**
	 * 请求加入聊天室接口回调
	 */
	private IReceiverListener joinGroupListener = new IReceiverListener() {
		@Override
		public void onReceive(AEntity entity) {
			BaseEntity e = (BaseEntity) entity;
			// obj stays null when the request failed or the reply has no payload; case 2 then
			// keeps the current groupId.
			Object obj = e.success && e.mType != null ? ((ImGroupInfoResponse) e.mType).getGroup() : null;
			//获取此讨论组群聊信息
			final Message msg = Message.obtain(null, 2, obj);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleMessage(msg);
				}
			});
		}
	};
	
	/**
	 * 请求退出聊天室接口回调
	 */
	private IReceiverListener quitGroupListener = new IReceiverListener() {
		@Override
		public void onReceive(AEntity entity) {
			// The message is posted whatever the reply says, so case 3 shows its toast without
			// looking at the response.
			final Message msg = Message.obtain(null, 3);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleMessage(msg);
				}
			});
		}
	};
	
	/**
	 * 启动活动
	 * @param context
	 * @param eventId 活动ID
	 * @param eventTitle 活动标题
	 */
	public static void start(Context context, String eventId, String eventTitle) {
		// Extras are written by putEventExtras so the keys match the ones readExtras reads back.
		Intent intent = new Intent();
		intent.setClass(context, DiscussActivity.class);
		putEventExtras(intent, eventId, eventTitle);
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so a plain Context starts the screen
		// with the default animation.
		if (context instanceof Activity) {
			((Activity)context).overridePendingTransition(2130968586, 2130968585);
		}

	}
	
    /**
     * Called from onCreate and again from onRestoreInstanceState, so it resets eventId,
     * eventTitle, account and imAccount from the current intent each time. Without extras all four
     * keep their previous values.
     */
    private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			eventId = bundle.getString("eventid");
			eventTitle = bundle.getString("eventtitle");
			//标题为空，取活动
			if (StringUtil.isEmpty(eventTitle)) {
				// A blank title falls back to the locally stored event with this gid; if no event
				// is found the title stays blank and setupViews shows the default heading.
				CEvent event = EventController.queryEventByGid(DiscussActivity.this, eventId);
				if (event != null) {
					eventTitle = event.getTitle();
				}
			}
			
			account = CalAccountSharedPrefUtils.loadAccount(this);
			if (account != null) {
				imAccount = account.getImAccount();
			}
		}
	}
    
    /**
     * A null intent is ignored, so callers need not check it.
     */
    public static void putEventExtras(Intent intent, String eventId, String eventTitle) {
		if (intent != null) {
			intent.putExtra("eventid", eventId);
			intent.putExtra("eventtitle", eventTitle);
		}
	}
    
    /**
     * 进入活动详情
     * @param activity
     * @param eventId
     */
    private void openEvent(Activity activity, String eventId) {
    	// Local events with source 0 open the own-event detail screen, source 1 the received-event
    	// screen, and an event missing locally is opened by gid on the received-event screen. Any
    	// other source value opens nothing.
    	CEvent event = EventController.queryEventByGid(activity, eventId);
    	
    	if (event == null) {
    		PassiveEventActivity.startByGid(activity, eventId);
		}
		else if (event.getSource() == 0) {//自身创建
			EventDetailActivity.startFromActivity(activity, event);
		}
		else if (event.getSource() == 1) {//被动接收
			PassiveEventActivity.startWithEvent(activity, event);
		}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903111);
        Log.d(TAG, "讨论组界面 onCreate");
        // readExtras must run before setupViews, which puts eventTitle into the title bar, and
        // before initServices and the query, which need eventId and account.
        readExtras();
        setupViews();
        initServices();
        // Only a fresh start queries page 0 in the background; after recreation
        // onRestoreInstanceState loads the first page itself.
        if (savedInstanceState == null) {
            Log.d(TAG, "没有需要恢复的数据，第一次登陆，加载数据");
            new CalendarThreadFactory("QueryDiscuss Thread")
                    .newThread(new QueryDiscussRunnable(0, 0)).start();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoadingText(getResources().getString(2131493149));
        } else {
            Log.d(TAG, "有待恢复的数据");
        }
    }
	
    private void initServices() {
    	instance = this;
    	// This is the text-only ClipboardManager from android.text, so copied images are stored as
    	// a prefixed path string.
    	clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    	inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Held only while recording; released when the gesture ends, after a failed start, and in onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 注册接收消息广播
        newMessageReceiver = new NewMessageBroadcastReceiver();
        // Both receivers use priority 5, so in ordered delivery they run before receivers of lower
        // priority on the same actions.
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(5);
        registerReceiver(newMessageReceiver, intentFilter);
        
        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(5);
        registerReceiver(ackReceiver, ackMessageIntentFilter);
        
        groupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);

        // handleForwardMessage has an empty body, so a forwarded id currently has no effect.
        String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
        if (forward_msg_id != null) {
            // 转发过来的消息
            handleForwardMessage(forward_msg_id);
        }

        // 通知接入点活动开启
        EMChat.getInstance().setAppInited();
    }
    
    /**
     * 初始化视图
     */
    protected void setupViews() {
    	//返回
    	backButton = (ImageView) findViewById(R.id.back_btn);
    	backButton.setOnClickListener(this);
    	infoButton = (ImageView) findViewById(R.id.show_detail);
    	infoButton.setImageResource(2130837531);
    	infoButton.setOnClickListener(this);
    	titleView = (TextView) findViewById(R.id.txt_title);
    	// eventTitle is already set because readExtras ran first in onCreate.
    	titleView.setText(eventTitle == null ? "讨论组" : eventTitle);
    	loadingView = (LoadingProgress) findViewById(R.id.loadingView);
    	// Tapping the loading view in either callback restarts the first-page query, which is how
    	// the retry text set by case 5 works.
    	loadingView.setProgressClickListener(new LoadingProgress.onProgressClickListener() {
			@Override
			public void onLoadingClick(View v) {
				onClick(v);
			}

			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showLoadingText(getResources().getString(2131493149));
				//查询讨论组消息记录
				new CalendarThreadFactory("QueryDiscuss Thread")
						.newThread(new QueryDiscussRunnable(0, 0)).start();
			}
		});
    	
        recordingView = findViewById(R.id.recording_container);
        recordingIcon = (ImageView) findViewById(R.id.mic_image);
        recordingText = (TextView) findViewById(R.id.recording_hint);

        // The adapter gets the messages list itself, not a copy made here.
        adapter = new DiscussAdapter(this, messages);
        
        listView = (PullRefreshListView) findViewById(R.id.lv_discussion);
        //设置底部padding值
        int bottomHeight = (int) (15 * getResources().getDisplayMetrics().density / 1.5f);
        listView.setBottomFooterHeight(bottomHeight);
        //添加滚动控件
		footerView = (ListFooterLoadView) LayoutInflater.from(this).inflate(2130903058, null);
		// Stays hidden until case 0 finds at least one full page of 20 messages.
		footerView.hide();
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard tests eventId although its toast speaks of the chat room id.
				if (StringUtil.isEmpty(eventId)) {
					UiHelper.showToastMessage(DiscussActivity.this, "聊天室ID不存在！");
					return;
				}
				
				//查询历史消息记录
				int offset = listView.getCount() - listView.getHeaderViewsCount();
				new CalendarThreadFactory("QueryDiscuss Thread")
						.newThread(new QueryDiscussRunnable(1, offset)).start();
			}
		});
        // Added as a header, so the load-more control sits above the oldest message and older
        // pages are fetched from the top.
        listView.addHeaderView(footerView);
        //添加聊天列表数据适配器
        listView.setAdapter(adapter);
        /* 设置列表滚动时相关事件监听 */
        listView.setOnScrollListener(new ListScrollListener());
        //设置列表初始位置
        int itemCount = listView.getCount();
		if (itemCount > 0) {//加载了第一屏数据
			listView.setSelection(itemCount - 1);
		}
		
		// Returning false lets the list still handle the touch and scroll, while any touch on it
		// also closes the keyboard and the expression panel.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				expressionPanel.setVisibility(View.GONE);
				return false;
			}
		});

        // 初始化列表项布局输入部分
        inputLayout = (RelativeLayout)findViewById(R.id.rl_input_layout);
        inputEdit = (PasteEditText) findViewById(R.id.et_sendmessage);
        expressionButton = (ImageView) findViewById(R.id.expression_button);
        keyboardButton = (ImageView) findViewById(R.id.keyboard_button);
        // The screen opens in text mode: expression button shown, keyboard button invisible but
        // still taking space, send button shown, and the voice, more and press-to-speak controls
        // gone.
        expressionButton.setVisibility(View.VISIBLE);
		keyboardButton.setVisibility(View.INVISIBLE);
		expressionButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
        toggleButton = (Button) findViewById(R.id.btn_set_mode_voice);
        inputEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton = findViewById(R.id.btn_send);
		sendButton.setVisibility(View.VISIBLE);
        voiceToggle = findViewById(R.id.btn_set_mode_keyboard);
        voiceToggle.setVisibility(View.GONE);
        extraToggle = findViewById(R.id.btn_more);
        extraToggle.setVisibility(View.GONE);
        pressToSpeakView = findViewById(R.id.btn_press_to_speak);
        pressToSpeakView.setVisibility(View.GONE);
        voiceRecorder = new VoiceRecorder(handler);
        pressToSpeakView.setOnTouchListener(new PressToSpeakListen());

        // 初始化列表项布局表情部分
        expressionPanel = findViewById(R.id.expression_panel);
        expressionBar = (LinearLayout)findViewById(R.id.layout_special_face);
        expressionPager = (ViewPager) findViewById(R.id.vPager);
        // The order of this array is the order of msg.what values the recorder handler expects.
        faceDrawables = new Drawable[] {
                getResources().getDrawable(2130837611),
                getResources().getDrawable(2130837612),
                getResources().getDrawable(2130837613),
                getResources().getDrawable(2130837614),
                getResources().getDrawable(2130837615),
                getResources().getDrawable(2130837616),
                getResources().getDrawable(2130837617),
                getResources().getDrawable(2130837618),
                getResources().getDrawable(2130837619),
                getResources().getDrawable(2130837620),
                getResources().getDrawable(2130837621),
                getResources().getDrawable(2130837622),
                getResources().getDrawable(2130837623),
                getResources().getDrawable(2130837624) };
        // Builds names a_chat_face_ee_1 to a_chat_face_ee_35; createExpressionPage relies on there
        // being more than 20 of them.
        expressionNames = buildFaceNames(35);
        List<View> faces = new ArrayList<View>();
        // Page 1 holds names 1 to 20 and page 2 holds names 21 to 35, each followed by a delete
        // key.
        View vFace1 = createExpressionPage(1);
        View vFace2 = createExpressionPage(2);
        faces.add(vFace1);
        faces.add(vFace2);
        expressionPager.setAdapter(new ExpressionPagerAdapter(faces));
        emojiBar = (LinearLayout) findViewById(R.id.ll_btn_container);
        pagerIndicator = (ImageView) findViewById(R.id.iv_image);
        
        //应用字体
        UiHelper.applyTypeface(this, (ViewGroup)getWindow().getDecorView());
    
    }
    
    /**
     * 处理数据加载、聊天室信息及退出讨论组的回调消息
     */
    @Override
    protected void handleMessage(Message msg) {
        // Runs only on the UI thread; every background and network path reaches it through
        // runOnUiThread.
        switch (msg.what) {
        case 0://加载新数据回调
            // A null obj means the query was skipped because eventId or account was missing, and
            // it is shown the same way as an empty result.
            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                ArrayList<EMMessage> datas = (ArrayList<EMMessage>) msg.obj;
                adapter.setMessages(datas);
                // Scrolls to the newest message after replacing the adapter contents.
                listView.setSelection(listView.getCount() - 1);
                
                //根据是否已加载到数据设置加载提示信息
                if (datas != null && datas.size() > 0) {
                    loadingView.setVisibility(View.GONE);
                }
                else {
                    loadingView.showMessage(getResources().getString(2131493491), 2130837698);
                }
                
                //第一屏如果数量超过一页，则显示滚动加载控件
                if (adapter.getCount() >= 20) {
                    // With at least 20 messages a further page may exist, so the load-more control
                    // is shown idle.
                    footerView.showIdle();
                }
                else {
                    footerView.hide();
                }
            }
            else {
                loadingView.showMessage(getResources().getString(2131493491), 2130837698);
            }
            break;
        case 1://查询历史聊天内容，回调
            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                //截取之前位置
                int first = listView.getFirstVisiblePosition();
                int top;
                // When the header is on screen, the child index of the first message row is header
                // count minus first visible position; with one header and first at 0, child 1 is
                // used and first becomes 1.
                if (first < listView.getHeaderViewsCount()) {//加载按钮出现时
                    int last = listView.getHeaderViewsCount() - first;
                    top = listView.getChildAt(last).getTop();
                    first = listView.getHeaderViewsCount();
                }
                else {
                    top = listView.getChildAt(0).getTop();
                }
                // After prepending N messages the old row moves down by N positions; for example
                // first 1, top 40 and 20 new messages select position 21 at 40 px.
                ArrayList<EMMessage> historyMsgs = (ArrayList<EMMessage>) msg.obj;
                //合并历史消息到当前列表中
                adapter.addHistoryMessages(historyMsgs);
                //设置定位位置
                listView.setSelectionFromTop(first + historyMsgs.size(), top);
                
                //设置已加载完所有历史聊天内容标志
                if (historyMsgs != null && historyMsgs.size() < 20) {
                    // A page shorter than 20 means the oldest message is loaded; the control shows
                    // the end marker only when the list no longer fits on screen, otherwise it
                    // hides.
                    Log.d(TAG, "状态   1");
                    // getChildCount counts only rows on screen, so being lower than getCount means
                    // the list scrolls.
                    if (listView.getChildCount() < listView.getCount()) {
                        footerView.showEnd();
                    }
                    else {
                        footerView.hide();
                    }
                }
                else {
                    footerView.showIdle();
                }
            }
            else {
                //在顶部加载时可能会出现没有历史数据的情况
                if (listView.getChildCount() == listView.getCount()) {
                    // Same rule for a null result: hide the control when every row fits on screen,
                    // else show the end marker.
                    Log.d(TAG, "状态   3");
                    footerView.hide();
                }
                else {
                    Log.d(TAG, "状态   4");
                    footerView.showEnd();
                }
            }
            break;
        case 2://加载聊天室信息回调
            if (msg.obj != null && msg.obj instanceof ImGroupType) {
                // Replaces the group id from onResume, but the conversation opened in onResume is
                // not fetched again here.
                groupId = ((ImGroupType)msg.obj).getGroupId();
                
                // isExists of 1 means the group already exists on the server.
                groupExists = ((ImGroupType)msg.obj).getIsExists() == 1;
                groupPreference = new ImGroupPreference();
                groupPreference.setGroupId(groupId);
                groupPreference.setEventId(eventId);
                groupPreference.setTitle(eventTitle);
                //已收到过该讨论组消息时，更新保存聊天室信息
                if (groupExists 
                        && !StringUtil.isEmpty(eventId) 
                        && ImPreferenceUtils.hadReceivedDiscussMsg(DiscussActivity.this, eventId)) {
                    // Info is saved only when the group exists, the event id is set and a
                    // discussion message for this event has been received before, so the next
                    // onResume treats the group as existing.
                    ImPreferenceUtils.saveReceivedDiscussInfo(
                            DiscussActivity.this, eventId, groupId, eventTitle);
                }
            }
            break;
        case 3://退出讨论组
            UiHelper.showToastMessage(DiscussActivity.this, "退出讨论组成功");
            break;
        case 5://加载讨论组内容失败
            // Only arg1 0, the first-load search, gets the retry text; other search types fail
            // quietly.
            switch (msg.arg1) {
            case 0:
                loadingView.showMessageText("数据加载失败，点击重试！");
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 从本地数据库加载讨论组聊天内容
     */
	private class QueryDiscussRunnable implements Runnable {
		
        /**
         * Sent back as msg.what: 0 replaces the list with the first page, 1 prepends an older
         * page.
         */
        private int action;
        private int offset;

        /**
         * offset is the number of messages to skip in the database, and each query reads at most
         * 20.
         */
        QueryDiscussRunnable(int action, int offset) {
            this.action = action;
            this.offset = offset;
        }

        @Override
        public void run() {
            ArrayList<EMMessage> datas = null;
            // Without an event id or account the query is skipped and a null list is posted, which
            // handleMessage reports as no data.
            if (!StringUtil.isEmpty(eventId) && account != null) {
                datas = ImDbMsgController.searchDiscussFromDB(DiscussActivity.this, account.getUserId(),
                        eventId, offset, 20);
            }
            // The Message is built on the worker thread but handled only after being posted to the
            // UI thread, because handleMessage touches views.
            final Message msg = Message.obtain(null, action, datas);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleMessage(msg);
                }
            });
        }
        
    }
    
    protected void handleForwardMessage(String forward_msg_id) {
    	
    }

    /**
     * 照相获取图片
     */
    public void takePhoto() {
    	// Without external storage the method only shows a toast and starts no camera.
    	Log.d(TAG, "选择文件");
    	
        if (!CommonUtils.isExitsSdcard()) {
            String st = "SD卡不存在，不能拍照";
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The cache folder is created if missing, because the camera app writes into it through
        // EXTRA_OUTPUT.
        File file = new File(Constants.cacheDir);
        if (!file.exists()) {
			file.mkdirs();
		}
        
        // Names the file after the IM account and the current time in milliseconds; for example
        // account abc and time 12345 give abc12345.jpg.
        String fileName = imAccount
        		+ System.currentTimeMillis() + ".jpg";
        cameraFile = new File(file, fileName);
        // Request code 18 is matched in onActivityResult, which sends cameraFile once it exists.
        startActivityForResult(
        		new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile)), 
                //标记为拍照返回
                18);
    }

    /**
     * 从图库获取图片
     */
    public void pickImage() {
    	Intent intent;
    	// Before KitKat a GET_CONTENT chooser for images is used; from KitKat on the gallery is
    	// opened with ACTION_PICK on external images. Both return to request 19.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
    		intent = new Intent(Intent.ACTION_GET_CONTENT);
    		intent.setType("image/*");
		}
    	else {
    		intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	}
    	
        startActivityForResult(intent, 19);
    }
    
    public void editClick(View view) {
        // Scrolls to the newest message and closes the expression panel, putting the expression
        // button back in place of the keyboard button.
        listView.setSelection(listView.getCount() - 1);
        if (expressionPanel.getVisibility() == View.VISIBLE) {
			expressionPanel.setVisibility(View.GONE);
			expressionButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.INVISIBLE);
		}
    }
    
    /**
     * The answer comes back as request 2; only RESULT_OK clears the history.
     */
    public void emptyHistory(View view) {
        // 点击清空聊天记录
        startActivityForResult(new Intent(this, AlertDialog.class)
        		.putExtra("titleIsCancel", true)
        		.putExtra("msg", "是否清空所有聊天记录")
        		.putExtra("cancel", true), 
        		2);
    }
    
    @Override
    public void finish() {
    	// Runs on every finish, whichever path leads here, and deletes this event's entries
    	// through MsgController before the screen closes.
    	MsgController.deleteMessagesByGid(this, eventId);
        super.finish();
    }
    
    public void more(View view) {
        // Three states: panel hidden opens it with the emoji bar; panel open with the expression
        // bar switches to the emoji bar; otherwise the panel closes.
        if (expressionPanel.getVisibility() == View.GONE) {
            System.out.println("more gone");
        	hideKeyboard();
            expressionPanel.setVisibility(View.VISIBLE);
            emojiBar.setVisibility(View.VISIBLE);
            expressionBar.setVisibility(View.GONE);
        } else {
        	if (expressionBar.getVisibility() == View.VISIBLE) {
        		expressionBar.setVisibility(View.GONE);
        		emojiBar.setVisibility(View.VISIBLE);
        		expressionButton.setVisibility(View.VISIBLE);
        		keyboardButton.setVisibility(View.INVISIBLE);
			}
        	else {
        		expressionPanel.setVisibility(View.GONE);
			}
        }

    }
    
    public void toGroupDetails(View view) {
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7 from any request closes this screen with RESULT_OK and skips the rest.
        if (resultCode == 7) {
            setResult(RESULT_OK);
            goBack();
            return;
        }
        // Request 3 returns the chosen row in the position extra, read through the adapter, so it
        // must match the adapter's positions.
        if (requestCode == 3) { // 消息长按菜单
            switch (resultCode) {
            case 1: // 复制消息
                EMMessage copyMsg = adapter.getMessage(data.getIntExtra("position", -1));
                if (copyMsg.getType() == EMMessage.Type.IMAGE) {
                    ImageMessageBody image_body = (ImageMessageBody) copyMsg.getBody();
                    // Images are copied as the local path with the EASEMOBIMG prefix, since the
                    // clipboard holds only text; other types are read as text bodies.
                    clipboard.setText("EASEMOBIMG" + image_body.getLocalUrl());
                    break;
                }
                clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                break;
            case 2: // 删除消息
                // The message is removed from the SDK conversation and from the list shared with
                // the adapter, so both stay in step.
                EMMessage deleteMsg = adapter.getMessage(data.getIntExtra("position", -1));
                conversation.removeMessage(deleteMsg.getMsgId());
                messages.remove(deleteMsg);
                adapter.refresh();
                // Selects the row just above the deleted one; when position is missing the default
                // points at the last row.
                listView.setSelection(data.getIntExtra("position", adapter.getCount()) - 1);
                break;
            default:
                break;
            }
        }
        
        // The following branches run only for RESULT_OK, after the menu handling above.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // 清空会话
                EMChatManager.getInstance().clearConversation(groupId);
                // Clears the SDK conversation, the local database and the shown list, so the
                // history is gone from every store this screen reads.
                ImDbMsgController.clearDiscussFromDB(this, account.getUserId(), eventId);
                messages.clear();
                adapter.refresh();
            } else if (requestCode == 18) { // 发送照片
            	Log.d(TAG, "待发送图片路径 ");
                // The camera may return OK without writing the file, so existence is checked
                // before sending.
                if (cameraFile != null && cameraFile.exists()) {
                	Log.d(TAG, "待发送图片路径  拍照 cameraFile.getAbsolutePath()= " + cameraFile.getAbsolutePath());
                	sendImage(cameraFile.getAbsolutePath());
                }
                else {
					Log.d(TAG, "待发送图片不存在");
				}
            } else if (requestCode == 19) { // 发送本地图片
                // The picked image arrives as a content Uri that handlePickedImage turns into a
                // file path.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                    	Log.d(TAG, "待发送图片路径   selectedImage = " + uri);
                    	handlePickedImage(uri);
                    }
                }
            } else if (requestCode == 23 || requestCode == 22 || requestCode == 24 || requestCode == 4) {
                // 无需处理
            } else if (requestCode == 5 || requestCode == 6 || requestCode == 7 || requestCode == 8
                    || requestCode == 14 || requestCode == 10) {
                // These request codes reset the message at messagePosition to CREATE status and
                // redraw.
                refreshMessageStatus();
            } else if (requestCode == 11) {
                // 无需处理
            } else if (conversation.getMsgCount() > 0) {
                // This test comes before the check for request 21, so request 21 reaches its own
                // branch only when the conversation has no messages.
                adapter.refresh();
                setResult(RESULT_OK);
            } else if (requestCode == 21) {
                EMChatManager.getInstance().getConversation(groupId);
                adapter.refresh();
            }
        }
    }
    
    /**
     * 重置指定位置消息的状态并刷新列表
     */
    private void refreshMessageStatus(){
    	// The message at messagePosition goes back to CREATE status and the list jumps to the same
    	// position.
    	conversation.getMessage(messagePosition).status = EMMessage.Status.CREATE;
    	adapter.refresh();
        listView.setSelection(messagePosition);
    }
    
    /**
     * 隐藏键盘
     */
    final void hideKeyboard(){
    	// Skips when the window's soft input mode is exactly STATE_HIDDEN, and needs a focused
    	// view to take the window token from.
    	if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
    		if (getCurrentFocus() != null)
    			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
		}
    }

    /** 处理图库选取图片返回结果，发送图片消息 */
    private void handlePickedImage(Uri uri) {
		// Reads the _data column of the first row as a file path; the cursor is closed before the
		// path is checked.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);  
		cursor.moveToFirst();  
		String path = cursor.getString(cursor.getColumnIndex("_data"));  
		cursor.close();
    	
		// Both a null path and the literal text null are treated as no image.
		if (path == null || path.equals("null")) { 
  	           Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
  	           toast.setGravity(Gravity.CENTER, 0, 0);
 	           toast.show();
    		return;
    	}
    	sendImage(path);
    }

    /**
     * 发送图片消息
     * @param filePath 待发送文件路径
     */
    private void sendImage(String filePath) {
    	// The same eventId and imAccount guards as sendText run before any message is built.
    	Log.d(TAG, "filePath = " + filePath);
    	if (StringUtil.isEmpty(eventId)) {
            UiHelper.showToastMessage(DiscussActivity.this, "活动ID不存在");
            return;
        }
    	else if (StringUtil.isEmpty(imAccount)) {
            UiHelper.showToastMessage(DiscussActivity.this, "聊天账户不存在");
            return;
        }
    	
		if (!StringUtil.isEmpty(filePath)) {
			EMMessage message = null;
			try {
				// The message is created as a TXT message and carries a PictureMessageBody; the
				// type attribute img marks it as a picture.
				message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "create message faild!");
			}
			// A creation failure triggers a new IM login and asks the user to retry, with no
			// message sent.
			if (message == null) {
				ImUtils.imLogin(account);
				UiHelper.showToastMessage(DiscussActivity.this
						, "消息创建失败，请稍后重试后重新登录！");
				return;
			}
			
			// The first argument is an empty string and the second is the local file path.
			PictureMessageBody body = new PictureMessageBody("", filePath, null);
			message.addBody(body);
	            
			//设置聊天类型，消息所在会话
			message.setChatType(EMMessage.ChatType.GroupChat);

			// Without a group id no receipt is set, and the message is still stored locally and
			// listed.
			if (!StringUtil.isEmpty(groupId)) {
				try {
					message.setReceipt(groupId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "message setReceipt faild!");
					ImUtils.imLogin(account);
					UiHelper.showToastMessage(DiscussActivity.this, "消息设置参数失败，请稍后重试后重新登录！");
					return;
				}
			}
			// Custom attributes carry the event gid, sender nickname, avatar path and send time in
			// milliseconds; null nickname or avatar become empty strings.
			message.setAttribute("type", "img");
			message.setAttribute("gid", eventId == null ? "" : eventId);
			message.setAttribute("discussId", "");
			message.setAttribute("nickname",
					account.getNickName() == null ? ""
							: account.getNickName());
			message.setAttribute("photoUrl",
							account.getIconPath() == null ? "" : account
									.getIconPath());
			message.setAttribute("updateTime",
								"" + Calendar.getInstance().getTimeInMillis());
            
			// 更新到数据库
			ImMsgController.updateMsgToLocal(this, message, eventTitle);
			
			// The factory result is null-checked here, and without it the message gets no
			// recordId.
			ImDiscussMessage discussMessage = ImMesssgeFactory
					.buildDiscussMsg(message);
			if (discussMessage != null) {
				discussMessage
						.setStatus(3);
				// The local id is one above the current maximum; for example a maximum of 41 gives
				// id 42.
				long maxMsgId = ImDbMsgController
						.getDiscussMaxMsgId(this) + 1;
				discussMessage.setMsgId(maxMsgId + "");
				long insertId = ImDbMsgController
						.addDiscussMsgToDB(this, account.getUserId(), discussMessage);
				// The database row id returned by the insert is cast to int and stored as
				// recordId.
				message.setAttribute("recordId", (int) insertId);
			}

			// The message goes into the shown list right away, and the input is cleared.
			messages.add(message);
			adapter.refresh();
			listView.setSelection(listView.getCount() - 1);
			inputEdit.setText("");
			loadingView.setVisibility(View.GONE);
			hasSent = true;
			setResult(RESULT_OK);
		}
    }
    
    /**
     * Returns silently when the file is missing. isResend and fileName are not used in this body.
     */
    final void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            message.setReceipt(groupId);
            // length must be a decimal integer; any parse failure is caught below and nothing is
            // sent.
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            
            // The voice message is added to the SDK conversation, not to the messages list the
            // adapter was built with.
            conversation.addMessage(message);
            adapter.refresh();
            listView.setSelection(listView.getCount() - 1);
            hasSent = true;
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     * @param content 消息字符串
     */
    private void sendText(String content) {
    	// The event id is checked first and then the IM account; either missing stops the send
    	// with a toast.
    	if (StringUtil.isEmpty(eventId)) {
            UiHelper.showToastMessage(DiscussActivity.this, "活动ID不存在");
            return;
        }
    	else if (StringUtil.isEmpty(imAccount)) {
            UiHelper.showToastMessage(DiscussActivity.this, "聊天账户不存在");
            return;
        }
    	
        // An empty string sends nothing and leaves the input unchanged.
        if (content.length() > 0) {
            EMMessage message;
            try {
                message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "here  create message faild!");
				message = null;
            }
            // On failure the toast is shown before a new IM login is started, and the method
            // returns.
            if (message == null) {
            	UiHelper.showToastMessage(DiscussActivity.this
            			, "消息创建失败，请重新登陆!");
				ImUtils.imLogin(account);
				return;
			}
            
            // The body holds the raw text, including any expression names typed from the panel.
            TextMessageBody body = new TextMessageBody(content);
            // 设置消息body
            message.addBody(body);
            
            //设置聊天类型，消息所在会话
            message.setChatType(EMMessage.ChatType.GroupChat);
            
            // A failing setReceipt also triggers a new login and stops the send.
            if (!StringUtil.isEmpty(groupId)) {
	            try {
					message.setReceipt(groupId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "message setReceipt faild");
	            	UiHelper.showToastMessage(DiscussActivity.this, "消息参数设置错误，请重新登录!");
					ImUtils.imLogin(account);
					return;
				}
			}
            // eventId is non-empty here because of the guard above, so it is set without the null
            // fallback used in sendImage.
            message.setAttribute("type", "txt");
            message.setAttribute("gid", eventId);
            message.setAttribute("discussId", "");
            message.setAttribute("nickname", account.getNickName() == null ? "" : account.getNickName());
			message.setAttribute("photoUrl", account.getIconPath() == null ? "" : account.getIconPath());
			message.setAttribute("updateTime", "" + Calendar.getInstance().getTimeInMillis());
			
			//更新到数据库
			ImMsgController.updateMsgToLocal(this, message, eventTitle);
			// The factory result is used without a null check in this method.
			ImDiscussMessage discussMessage = ImMesssgeFactory.buildDiscussMsg(message);
    		discussMessage.setStatus(3);
    		// Takes the current maximum local id and adds one, so ids grow by one per sent
    		// message.
    		long maxMsgId = ImDbMsgController.getDiscussMaxMsgId(this) + 1;
			discussMessage.setMsgId(maxMsgId + "");
    		//保存消息到数据库，返回该消息数据库记录ID
    		long insertId = ImDbMsgController.addDiscussMsgToDB(this, account.getUserId(), discussMessage);
    		// The row id returned by the insert becomes the recordId attribute, cast to int.
    		message.setAttribute("recordId", (int)insertId);
            
            // Added to the shared list and then shown with refresh, which also scrolls to the
            // newest row.
            messages.add(message);
            // 更新列表显示
            adapter.refresh();
	        // 定位到最新一条记录
	        listView.setSelection(listView.getCount() - 1);
	        inputEdit.setText("");
	        loadingView.setVisibility(View.GONE);
	        hasSent = true;
	        setResult(RESULT_OK);
		}
    }
    
    /**
     * 构建表情图片名称列表
     * @param count 指定表情个数
     * @return
     */
    public List<String> buildFaceNames(int count) {
    	// Names are numbered from 1 to count; count 0 or below gives an empty list.
    	List<String> names = new ArrayList<String>();
    	String prefix = "a_chat_face_ee_";
		for (int i = 1; i <= count; i++) {
			names.add(prefix + i);
		}
		
		return names;
    }

    /**
     * 翻页视图
     * 
     * @param pagerGvIndex
     *            第几页表情
     * @return
     */
    private View createExpressionPage(int pagerGvIndex) {
    	// Page 1 gets expression names 0 to 19 and page 2 gets index 20 to the end; any other
    	// index gets only the delete key.
    	View view = View.inflate(this, 2130903052, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.epd_gv_pager);
		List<String> list = new ArrayList<String>();
		if (pagerGvIndex == 1) {
			list.addAll(expressionNames.subList(0, 20));
		} else if (pagerGvIndex == 2) {
			list.addAll(expressionNames.subList(20, expressionNames.size()));
		}

		// Every page ends with the delete key, which the click handler recognizes by this exact
		// name.
		list.add("a_delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				// 文字输入框可见时，才可输入表情
				if (inputEdit.getVisibility() != View.VISIBLE) {
					// In voice mode the input is hidden and clicks on expressions are ignored.
					return;
				}
				// An expression is inserted as its name text at the end of the input, not at the
				// cursor.
				if (!"a_delete_expression".equals(filename)) { // 不是删除键，输入表情
					inputEdit.append(filename);
				} else {
					// Delete removes one character before the cursor; with the cursor at 0 nothing
					// changes.
					int selectionStart = inputEdit.getSelectionStart();// 获取光标的位置
					if (selectionStart > 0) {
						inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
					}
				}
			}
		});

		return view;
	}
    
    /**
     * Loads the account fresh from preferences and sends the join request for eventId; the reply
     * reaches joinGroupListener and then handleMessage case 2.
     */
    private void requestJoinGroup() {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		String sid = account.getSid();
		String token = account.getToken();
		
		ImGroupInfoParser joinGroupParser = new ImGroupInfoParser();
		ImDiscussJoinGroupEntity joinGroupEntity = new ImDiscussJoinGroupEntity(this
				, joinGroupParser
				, joinGroupListener);
		
		// The request carries the session id, token and event id, so a logged-in account is
		// expected here.
		joinGroupEntity.setRequestObj(ImNetController.createJoinGroupRequest(sid, token, eventId));
		CalendarApplication.getHttpProxy().send(joinGroupEntity);
	}
    
    /**
     * The reply goes to quitGroupListener, which posts case 3 whatever the reply says.
     */
    private void requestQuitGroup() {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		String sid = account.getSid();
		String token = account.getToken();
		
		CommonParser commonParser = new CommonParser();
		ImDiscussOutGroupEntity outGroupEntity = new ImDiscussOutGroupEntity(this
				, commonParser
				, quitGroupListener);
		
		outGroupEntity.setRequestObj(ImNetController.createOutGroupRequest(sid, token, eventId));
		CalendarApplication.getHttpProxy().send(outGroupEntity);
	}
    
    /**
     * 请求搜索讨论组内消息
     * @param msgType 为0时使用回调类型0，否则使用回调类型1
     * @param operateType
     */
    private void searchDiscussMessages(int msgType, int operateType) {
		// The msgType decides the listener type: 0 keeps 0 and anything else becomes 1, and case 5
		// only reacts to type 0.
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		String sid = account.getSid();
		String token = account.getToken();

		ImDiscussSearchParser searchParser = new ImDiscussSearchParser();
		ImDiscussSearchEntity searchEntity = new ImDiscussSearchEntity(this
				, searchParser
				, msgType == 0 ? new SearchInfoListener(0) : new SearchInfoListener(1));
		
		// The last argument is passed as 0 to createSearchRequest.
		searchEntity.setRequestObj(ImNetController.createSearchRequest(sid, token, eventId, msgType, operateType, 0));
		CalendarApplication.getHttpProxy().send(searchEntity);
	}
    
    @Override
    protected void onResume() {
    	// Runs on every resume, so group info and the conversation are looked up again each time
    	// the screen returns.
    	super.onResume();
    	
		try {
			// An exception here is only printed, so the rest of onResume still runs.
			EMChatManager.getInstance().activityResumed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Redraws with whatever the shared list holds, before the conversation is refreshed.
		adapter.refresh();
		// Saved group info for this event means the group already exists, which makes exit skip
		// the leave logic.
		groupPreference = ImPreferenceUtils.getReceivedDiscussInfo(this, eventId);
		if (groupPreference != null) {
			groupExists = true;
			Log.d(TAG, "已保留讨论组信息 gid =  " + groupPreference.getEventId() + "   imId = "
					+ groupPreference.getGroupId() + "   title = " + groupPreference.getTitle());
		}
		else {
			groupExists = false;
		}
		Log.d(TAG, "isMsgReceived = " + groupExists);
		// Without saved info groupId keeps the join response value or falls back to an empty
		// string, so it is non-null from here on, which onNewIntent relies on.
		groupId = groupPreference != null ? groupPreference.getGroupId() : (groupId != null ? groupId : "");
		// Looked up by the resolved groupId, which may be the empty string when no group id is
		// known yet.
		conversation = EMChatManager.getInstance().getConversation(groupId);
		conversation.resetUnsetMsgCount();
		// The join request is sent once; needJoin goes back to true only when opening event
		// details leaves the group.
		if (needJoin) {
			requestJoinGroup();
			needJoin = false;
		}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	// Reads the same eventid key that putEventExtras writes.
    	String username = intent.getStringExtra("eventid");
        // The same event keeps this screen. Any other event finishes it and starts a new screen
        // with the incoming intent.
        if (username != null && username.equals(eventId))
            super.onNewIntent(intent);
        else {
        	goBack();
			startActivity(intent);
        }

    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Releases the screen wake lock if a recording left it held.
        if (wakeLock.isHeld())
            wakeLock.release();
        // Stops the animation of any voice message still playing.
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentListener != null) {
            VoicePlayClickListener.currentListener.stopAnimation();
        }
        // A recording still running when the screen pauses is discarded and its overlay hidden, so
        // nothing is sent.
        if (voiceRecorder.isRecording()) {
            voiceRecorder.discardRecording();
            recordingView.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // The group listener is removed first; receiver unregistering is wrapped because
        // unregisterReceiver throws for a receiver that is not registered.
        EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        try {
            unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(ackReceiver);
            ackReceiver = null;
        } catch (Exception e) {
        }
    }
    
    /**
     * 点击后退显示按钮事件
     */
    @Override
	public void onBackPressed() {
		// Closing an open expression panel comes first; only a second back press leaves the
		// screen.
		if (expressionPanel.getVisibility() == View.VISIBLE) {
			expressionPanel.setVisibility(View.GONE);
			expressionButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.INVISIBLE);
		}
		else {
			if (!groupExists) {//未建群聊
				if (!hasSent) {//未发消息直接退出
					this.leaveDiscuss();
					goBack();
				}
				else {//建群询问一下
					confirmExit();				
				}
			}
			else {
				goBack();			
			}
		}
	}
    
    /**
     * 询问是否保存并退出
     */
    private void confirmExit() {
    	// "Receive" keeps the group and goes back; "don't receive" leaves the group and goes back.
    	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goBack();
			}
		};
		
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				leaveDiscuss();
				goBack();
			}
		};
		
		// The confirm button keeps the group and the cancel button leaves it, both then going
		// back.
		UiHelper.createTwoButtonDialog(this
				, 0
				, getResources().getString(2131493492)
				, 2131493490
				, 2131493489
				, confirmListener
				, cancelListener).show();
    }
    
    /**
     * 离开讨论组
     */
	final void leaveDiscuss(){
		//退出聊天室
        this.requestQuitGroup();
        //清除此组在偏好中的保存的ID，故此组不再有消息
        if (!StringUtil.isEmpty(eventId)) {
        	// The quit request is already sent; the saved message id and the stored messages are
        	// cleared only when an event id exists.
        	ImPreferenceUtils.clearReceivedDiscussMsgId(this, eventId);
		}
        //清除离开此组之前接收到的该组聊天消息
        if (account != null && !StringUtil.isEmpty(eventId)) {
        	// Also needs an account, since the stored messages are keyed by user id and event id.
        	ImDbMsgController.clearDiscussFromDB(this, account.getUserId(), eventId);
		}
    }
    
    @Override
    public void onClick(View v){
    	// Back applies the same exit rules as onBackPressed: no group and nothing sent leaves
    	// silently, no group but a sent message asks first, an existing group just goes back.
    	switch (v.getId()) {
		case R.id.back_btn://返回事件
			if (!groupExists) {//未建群聊
				if (!hasSent) {//未发消息直接退出
					leaveDiscuss();
					goBack();
				}
				else {//建群询问一下
					confirmExit();				
				}
			}
			else {
				goBack();			
			}
			
			break;
		case R.id.show_detail://查看活动详情
			if (StringUtil.isEmpty(eventId)) {
				return;
			}
			
			//群聊不存在时先离开讨论组
			if (!groupExists) {
				// Leaving before opening the event means the next onResume joins the group again.
				leaveDiscuss();
				needJoin = true;
			}
			
			openEvent(this, eventId);
			
			break;
		case R.id.btn_send://发送消息
			// The raw input text is passed on; sendText itself ignores an empty string.
			String s = inputEdit.getText().toString();
			sendText(s);
			
			break;
		case R.id.expression_button:// 表情切换按钮
			// Switches to keyboard mode first, then shows the expression grid instead of the emoji
			// bar and hides the soft keyboard.
			setModeKeyboard(voiceToggle);
			expressionPanel.setVisibility(View.VISIBLE);
			expressionButton.setVisibility(View.INVISIBLE);
			keyboardButton.setVisibility(View.VISIBLE);
			emojiBar.setVisibility(View.GONE);
			expressionBar.setVisibility(View.VISIBLE);
			hideKeyboard();
			
			break;
		case R.id.keyboard_button:// 键盘切换按钮
			expressionButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.INVISIBLE);
			emojiBar.setVisibility(View.VISIBLE);
			expressionBar.setVisibility(View.GONE);
			expressionPanel.setVisibility(View.GONE);
			break;
		case R.id.pick_image_tv:
			pickImage();
			
			break;
		case R.id.get_pic_by_camera:
			takePhoto();
			
			break;
		default:
			break;
		}
    }

    public void setModeVoice(View view) {
        // Hides the text input and panel and shows the press-to-speak button; the view passed in
        // is hidden.
        inputLayout.setVisibility(View.GONE);
        hideKeyboard();
        expressionPanel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        voiceToggle.setVisibility(View.VISIBLE);
		pressToSpeakView.setVisibility(View.VISIBLE);
		expressionButton.setVisibility(View.VISIBLE);
		keyboardButton.setVisibility(View.INVISIBLE);
		emojiBar.setVisibility(View.VISIBLE);
		expressionBar.setVisibility(View.GONE);
    }
    
    public void setModeKeyboard(View view) {
        // Shows the text input and send button, hides every voice control and the view passed in,
        // and focuses the input.
        inputLayout.setVisibility(View.VISIBLE);
        expressionPanel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        sendButton.setVisibility(View.VISIBLE);
        voiceToggle.setVisibility(View.GONE);
        extraToggle.setVisibility(View.GONE);
        pressToSpeakView.setVisibility(View.GONE);
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only calls the base class, so configuration changes keep the default handling.
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	Log.d(TAG, "恢复现场数据");
    	// Restores the camera target so request 18 still finds the photo after recreation.
    	cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
    	
        // Re-reads extras so eventId and account are set before the first page is queried.
        readExtras();
    	// The first page of 20 is read on the UI thread here, because onCreate skips its
    	// background query when there is saved state. This needs readExtras to have found an
    	// account.
    	ArrayList<EMMessage> datas = ImDbMsgController.
    			searchDiscussFromDB(this, account.getUserId(), 
    					eventId, 
    					0, 
    					20);
    	messages.clear();
		if (datas != null) {
			messages.addAll(datas);
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	Log.d(TAG, "保留现场数据");
    	// Only the camera file is saved; the message list is rebuilt from the database on restore.
    	outState.putSerializable("cameraFile", cameraFile);
    	super.onSaveInstanceState(outState);
    }
    
    /**
     * 加载讨论组内容监听
     */
    private class SearchInfoListener implements IReceiverListener {

        /**
         * Copied into arg1 of the failure message, which handleMessage case 5 checks.
         */
        private int type;

        SearchInfoListener(int type) {
            this.type = type;
        }

		@Override
		public void onReceive(AEntity entity) {
			// A successful reply posts nothing; only failures reach handleMessage.
			if (!((BaseEntity) entity).success) {
				onError(((BaseEntity) entity).errorMsg);
			}
		}

		private void onError(String message) {
			Log.d(TAG, "加载讨论组内容失败，请重试");
			// what 5 marks a load failure and arg1 carries the listener type.
			final Message msg = Message.obtain(null, 5, type, 0);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleMessage(msg);
				}
			});
		}
    	
    }
    
    /**
     * 长按说话
     */
    private class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true on DOWN keeps the later MOVE and UP events coming to this view;
            // returning false stops them.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without external storage the touch is refused and no recording starts.
                if (!CommonUtils.isExitsSdcard()) {
                    return false;
                }
                
                try {
                    v.setPressed(true);
                    // The wake lock keeps the screen on while the button is held; every exit below
                    // releases it.
                    wakeLock.acquire();
                    if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentListener != null) {
                        VoicePlayClickListener.currentListener.stopAnimation();
                    }
                    
                    recordingView.setVisibility(View.VISIBLE);
                    // Records under groupId; a failure undoes the pressed state, lock, recording
                    // and overlay.
                    voiceRecorder.startRecording(null, groupId, getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    recordingView.setVisibility(View.INVISIBLE);
                    return false;
                }
                
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                recordingView.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                // A negative y means the finger was lifted above the button, which cancels and
                // discards the recording.
                if (event.getY() < 0) {
                    // 上滑取消，丢弃录音
                    voiceRecorder.discardRecording();
                } else {
                    // 停止录音并发送语音文件
                    try {
                        // The recorder returns the recorded length; zero or less sends nothing.
                        int length = voiceRecorder.stopRecoding();
                        if (length > 0) {
                            sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(groupId), Integer
                                    .toString(length), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            default:
                // Any other action, such as cancel, hides the overlay, releases the lock and
                // discards the recording.
                recordingView.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (voiceRecorder != null) {
                    voiceRecorder.discardRecording();
                }
                
                return false;
            }
        }
    }
    
    /**
     * 聊天列表滚动监听
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        /**
         * Both callbacks are empty, so scrolling does not trigger loading; older pages load only
         * from the header control.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        
    }
    
    /**
     * Registered in initServices and removed in onDestroy; every callback has an empty body, so
     * group events change nothing on this screen.
     */
    private class GroupListener implements GroupChangeListener {
        
        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {
            
        }
        
        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            
        }
        
        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
            
        }
        
        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
            
        }
        
        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
            // 被拒绝
            
        }
        
        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
            
        }
        
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            
        }
        
        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            // 群被解散
        }
        
        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
            
        }
        
    }
    
    /**
     * 新消息广播接收者
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose sender equals the current groupId are handled; others pass
            // through untouched.
            String msgFrom = intent.getStringExtra("from");
            if (groupId != null && groupId.equals(msgFrom)) {
            	// Shown here at once; CalMainActivity's receiver (lower priority) still stores it.
            	EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
            	// Only text-bodied messages are wrapped and shown; wrapCustomBody converts the
            	// body according to the type attribute, and a failure is only printed.
            	if (message != null && message.getBody() instanceof TextMessageBody) {
            		try {
            			CalendarApplication.wrapCustomBody(message, message.getStringAttribute("type"));
            		} catch (EaseMobException e) {
            			e.printStackTrace();
            		}
            		// Appended to the shared list so the adapter shows it on the refresh below.
            		messages.add(message);
            	}
            	// Refreshes and scrolls to the newest row even when no message was added.
            	adapter.refresh();
            	listView.setSelection(listView.getCount() - 1);
            }
        }
    }
}
