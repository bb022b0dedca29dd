/*
 * Shows the message list when an account is logged in, and a login prompt otherwise. refreshView
 * makes that choice on creation and on every resume. When logged in, it attaches the adapter,
 * syncs message history and schedules a query. When not, it detaches the adapter so the login view
 * shows as the empty view. Queries follow a two-step handler flow: message 1 starts
 * QueryMessageListRunnable on a new thread, which posts message 2 with the headed message list for
 * the adapter. The adapter is unbound in onDetach.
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
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.userinfo.LastAccountHelper;
import cn.evledex.android.calendar.userinfo.LoginActivity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.ImeUtil;

import java.util.List;

/**
 * 消息列表.
 *
 */
public class MsgListFragment extends Fragment {
	
	private String param1;
	private String param2;
	Activity activity;
	/**
	 * The list swaps between emptyView and loginView as its empty view, depending on login state.
	 */
	private ListView listView;
	private View emptyView;
	private View loginView;
    private MsgListAdapter adapter;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EvtLog.debug("MsgListFragment", "\u6d88\u606f\u5217\u8868\u5e7f\u64ad");
			scheduleQuery();
		}
	};
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		MsgListFragment.this.handleMessage(msg);
    	}
    };
    
    private long lastQueryTime = 0;
    /*
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MsgListFragment.
     */
    public static MsgListFragment newInstance(String param1, String param2) {
        MsgListFragment fragment = new MsgListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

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
			// Recorded at the start of the query, so scheduleQuery's 500 ms window is measured
			// from when the query started.
			lastQueryTime = System.currentTimeMillis();
			break;
		case 2:
			Object[] args = (Object[]) msg.obj;
			List<CMessage> messageList = (List<CMessage>) args[0];
			// Only a non-empty result replaces the adapter data; a null or empty result keeps the
			// rows already shown.
			if(messageList != null && messageList.size() > 0){
				adapter.setMessages(messageList);
			}
			break;
		}
	}

	/**
	 * 初始化界面UI
	 */
	private void initViews(View rootView) {

		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_head);
		tv_title.setText(R.string.msg_list_title);

		ImageView btnBack = (ImageView) rootView.findViewById(R.id.head_back_button);
		// The back button is hidden, so its listener below runs only if something makes the button
		// visible again.
		btnBack.setVisibility(View.GONE);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImeUtil.hideSoftInput(activity);
				activity.finish();
				activity.overridePendingTransition(0, R.anim.activity_slide_right_out);
			}
		});

		View btnAction = rootView.findViewById(R.id.head_action_button);
		btnAction.setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(2131296687);
		emptyView = rootView.findViewById(R.id.list_empty);
		loginView = rootView.findViewById(R.id.login_view);
		
		// Tapping the login prompt opens the login screen; after returning, onResume calls
		// refreshView again and picks up the new state.
		rootView.findViewById(R.id.toLogin_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.start(activity);
			}
		});
		
        // Created once per view, but attached to the list only while an account is logged in.
        adapter = new MsgListAdapter(activity);
		refreshView();
	}

	private void refreshView() {
		if (LoginUtils.isLoggedIn(activity)) {
			// After a logout the adapter is set to null, so this check reattaches it when the user
			// logs in again.
			if(listView.getAdapter() == null){
				listView.setAdapter(adapter);
				listView.setEmptyView(emptyView);
			}
	        // History sync is started before the local query is scheduled; each refreshView call
	        // while logged in repeats both.
	        MsgController.syncMessageHistory(activity);
			scheduleQuery();
		}else{
			// The empty view is set before clearing the adapter; a ListView with a null adapter
			// counts as empty and shows loginView.
			listView.setEmptyView(loginView);
			listView.setAdapter(null);
		}
	}
	
    /**
     * 调度一个查询消息列表的消息.
     * 如果调用离上次查询的时间过短, 则延迟500毫秒查询.
     */
    final void scheduleQuery() {
    	// 如果没登录, 并且已经登录过, 则不查询数据库
    	if(LoginUtils.isLoggedIn(activity) || !LastAccountHelper.hasLastAccount()){
    		// onResume reaches this twice, through refreshView and directly; removing the pending
    		// message leaves a single query.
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
        View view = inflater.inflate(2130903148, container, false);
        initViews(view);
        // The receiver is registered once per created view, on the host activity; it is
        // unregistered in onDestroy.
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
        // The adapter is released when the fragment leaves its activity.
        adapter.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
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
			// The account comes from the outer activity field and the query uses the context
			// field; both hold the activity passed at construction.
			List<CMessage> messageList = MsgController.getMessagesWithHeader(context, CalAccountSharedPrefUtils.loadAccount(activity).getUserId());
			// Results go back through the handler so the adapter is only touched on the handler's
			// thread.
			handler.sendMessage(HandlerUtil.obtainMessage(2, new Object[]{messageList}));
		}
    }
}
