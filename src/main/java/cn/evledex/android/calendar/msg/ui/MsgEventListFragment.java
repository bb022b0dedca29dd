/*
 * Shows a list of stored messages for the logged-in account, loading them on a worker thread and
 * applying them on the handler's thread. onResume and every MESSAGE_CHANGED broadcast call
 * scheduleQuery, which posts message 1 to handler. Message 1 starts a thread running
 * QueryMessageListRunnable. That runnable posts message 2 back with the list wrapped in an
 * Object[], and the list then goes to the adapter. onAttach must run first, because the activity
 * field is used by the receiver registration, the adapter and the account lookup.
 */
package cn.evledex.android.calendar.msg.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.userinfo.LastAccountHelper;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import java.util.List;

/**
 * 消息列表
 *
 */
public class MsgEventListFragment extends Fragment {
	
	/**
	 * Filled from the arguments bundle in onCreate, under the keys written by newInstance.
	 */
	private String param1;
	private String param2;
	
	/**
	 * Set in onAttach; every other method here dereferences it, so none may run before attachment.
	 */
	Activity activity;
	
    private MsgEventListAdapter adapter;
    
    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so the
     * result posted from the worker thread is handled there, where the adapter is updated.
     */
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		MsgEventListFragment.this.handleMessage(msg);
    	}
    };

	/**
	 * Each MESSAGE_CHANGED broadcast only schedules a query; the throttling in scheduleQuery keeps
	 * bursts from starting one thread each.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EvtLog.debug("MsgEventListFragment", "\u6d88\u606f\u5217\u8868\u5e7f\u64ad");
			scheduleQuery();
		}
	};

    /**
     * Starts at 0, so the first scheduleQuery always sees a gap of at least 500 ms and posts with
     * no delay.
     */
    private long lastQueryTime = 0;

    public static MsgEventListFragment newInstance(String param1, String param2) {
        MsgEventListFragment fragment = new MsgEventListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered on the host activity rather than the fragment; the matching unregister is in
     * onDestroy.
     */
    private void registerReceiver() {
    	IntentFilter filter = new IntentFilter("cn.evledex.android.calendar.MESSAGE_CHANGED");
    	activity.registerReceiver(receiver, filter);
	}

	/**
	 * What codes: 1 starts a background query and 2 delivers its result, carried as
	 * Object[]{List<CMessage>}.
	 */
	private void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			new CalendarThreadFactory("QueryMessageList Thread").newThread(new QueryMessageListRunnable(activity)).start();
			// The time is recorded when the query starts, not when it finishes, so the 500 ms
			// window is measured from the start.
			lastQueryTime = System.currentTimeMillis();
			break;
		case 2:
			Object[] args = (Object[]) msg.obj;
			// Unchecked cast matching the single-element array built in runImpl.
			List<CMessage> messageList = (List<CMessage>) args[0];
			// A null list leaves the current rows as they are, while an empty list is still passed
			// on so the empty view can appear.
			if(messageList != null){
				adapter.setMessages(messageList);
			}
			break;
		}
	}

	/** 初始化界面UI */
	private void initViews(View rootView) {
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_head);
		tv_title.setText(R.string.event_message_list_title);
		ImageView btnBack = (ImageView) rootView.findViewById(R.id.head_back_button);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) activity).goBack();
			}
		});

		View btnAction = rootView.findViewById(R.id.head_action_button);
		btnAction.setVisibility(View.GONE);

		ListView listView = (ListView) rootView.findViewById(R.id.activity_header_list_lv);
		adapter = new MsgEventListAdapter(activity);
		listView.setAdapter(adapter);
		// ListView shows this view instead of rows whenever the adapter reports no items.
		View view_list_empty = rootView.findViewById(R.id.list_empty);
		listView.setEmptyView(view_list_empty);
	}

    /**
     * 调度一个查询消息列表的消息.
     * 如果调用离上次查询的时间过短, 则延迟500毫秒查询.
     */
    final void scheduleQuery() {
    	// 如果没登录, 并且已经登录过, 则不查询数据库
    	if(LoginUtils.isLoggedIn(activity) || !LastAccountHelper.hasLastAccount()){
    		// Dropping any pending query first merges repeated calls into one: several broadcasts
    		// within the window start a single thread.
    		handler.removeMessages(1);
    		// Example: with the last query at t=1000, a call at t=1300 gives 300 < 500, so the
    		// delay is 500 ms; a call at t=1600 gives 600, so the delay is 0.
    		handler.sendEmptyMessageDelayed(1, System.currentTimeMillis() - lastQueryTime >= 500 ? 0 : 500);
    	}
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_event, container, false);
        initViews(view);
        // The receiver is registered each time the view is created.
        registerReceiver();
		UiHelper.applyTypeface(activity, (ViewGroup) view);
        return view;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	activity.unregisterReceiver(receiver);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list every time the fragment becomes visible again.
        scheduleQuery();
    }
    
    /** 查询数据库消息列表 */
    private class QueryMessageListRunnable extends CalendarRunnable{
    	private Context context;
    	
    	QueryMessageListRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void runImpl() {
			// The account is read from shared preferences on the worker thread, and its user id
			// selects which messages are returned.
			CalAccount loginAccount = CalAccountSharedPrefUtils.loadAccount(context);
			List<CMessage> messageList = MsgController.getTypedMessages(context, loginAccount.getUserId());
			// The list is not touched here; it is handed back through the handler as message 2.
			handler.sendMessage(HandlerUtil.obtainMessage(2, new Object[]{messageList}));
		}
    }
    
}
