/*
 * Empty and error placeholder for a ListView. A LinearLayout container is added beside the list in
 * the list's parent and set as the list's empty view. It takes the list's place whenever the
 * adapter is empty. The container inflates its message layout each time it is attached to a window
 * and removes it when detached, so messageView and subMessageView are set only while it is
 * attached. showDefault and showError store a state and apply it at once only if the views exist;
 * otherwise inflateContent applies the stored state on the next attach.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

public class LoadingView {
	
	private static final int STATE_ERROR_TEXT = 2;
	private static final int STATE_ERROR_IMAGE = 1;
	private static final int STATE_DEFAULT = 0;
	
	private boolean smallText = false;
	/**
	 * Kept so the chosen state outlives the teardown on detach and can be applied again by
	 * inflateContent.
	 */
	private int state = STATE_DEFAULT;
	
	private LayoutInflater inflater;
	private Context context;
	LinearLayout container;
	TextView messageView;
	TextView subMessageView;
	private View.OnClickListener clickListener;
	private String message = "";
	
	public LoadingView(LayoutInflater inflater) {
		this.inflater = inflater;
		// The container is built with the application context, not the inflater's own context.
		this.context = inflater.getContext().getApplicationContext();
		createContainer();
	}
	
	/**
	 * 用于更新显示空界面
	 */
	final void updateEmptyView(ListView listView) {
	    final ListAdapter adapter = listView.getAdapter();
	    final View emptyView = listView.getEmptyView();
	    
	    // A null or empty adapter shows the empty view in place of the list; if no empty view is
	    // set, the list stays visible. A non-empty adapter shows the list and hides any empty
	    // view.
	    if (adapter == null || adapter.isEmpty()) {
	       if (emptyView != null) {
	           emptyView.setVisibility(View.VISIBLE);
	           listView.setVisibility(View.GONE);
	       } else {
	           listView.setVisibility(View.VISIBLE);
	       }
	    } else {
	       if (emptyView != null) emptyView.setVisibility(View.GONE);
	       listView.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * 创建及添加装载界面视图
	 */
	private void createContainer() {
		// 将xml装载到一个LinearLayout容器中
		container = new LoadingContainer(this, context);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(new ViewGroup.LayoutParams(
		      ViewGroup.LayoutParams.MATCH_PARENT,
		      ViewGroup.LayoutParams.MATCH_PARENT));
		// This first inflation is replaced by inflateContent when the container attaches to a
		// window.
		container.addView(inflater.inflate(R.layout.table_listempty_errorview, null));
	}

	/**
	 * 填充布局
	 */
	final void inflateContent() {
		// Clears the old content so repeated attaches do not stack copies of the layout.
		container.removeAllViews();
		View view = inflater.inflate(R.layout.table_listempty_errorview, null);
		container.addView(view);
		
		messageView = (TextView) view.findViewById(2131296358);
		subMessageView = (TextView) view.findViewById(R.id.hint_error_main);

		// Both labels get size 12 when smallText is true and 15 otherwise; setTextSize with one
		// argument uses sp units.
		if (smallText) {
		  messageView.setTextSize(12);
		  subMessageView.setTextSize(12);
		} else {
		  messageView.setTextSize(15);
		  subMessageView.setTextSize(15);
		}

		applyState();
	}

	/**
	 * Default shows the no-data text and removes any click action. Text error shows the caller's
	 * message on the sub label with the caller's listener. Image error shows the fixed error text
	 * with the listener.
	 */
	private void applyState() {
		
		switch (state){
		
		case STATE_DEFAULT:
			
			messageView.setVisibility(View.VISIBLE);
			subMessageView.setVisibility(View.GONE);
			messageView.setText(R.string.listempty_message_nodata_message);
			messageView.setOnClickListener(null);
			break;
		case STATE_ERROR_TEXT:
			
			messageView.setVisibility(View.GONE);
			subMessageView.setVisibility(View.VISIBLE);
			subMessageView.setText(message);
			subMessageView.setOnClickListener(clickListener);
			break;
		case STATE_ERROR_IMAGE:
			
			messageView.setVisibility(View.VISIBLE);
			subMessageView.setVisibility(View.GONE);
			messageView.setText(R.string.listempty_message_error_message);
			messageView.setOnClickListener(clickListener);
			break;
			default:
				break;
		}
	}

	/** 
	 * 返回View容器
	 */
	public View getContainer() {
		return this.container;
	}

	/**
	 * 创建一个监听
	 */
	public void attachTo(final ListView listView) {
		// Starts hidden before the list takes it as its empty view.
		container.setVisibility(View.GONE);
		
		((ViewGroup)listView.getParent()).addView(container);
		
		listView.setEmptyView(container);
		((ViewGroup)listView.getParent()).requestChildFocus(listView, container);
		// The list needs a parent ViewGroup and an adapter set before attachTo, or the calls above
		// and getAdapter here fail. The observer runs updateEmptyView again on every data change
		// or invalidation.
		listView.getAdapter().registerDataSetObserver(new DataSetObserver(){
			@Override
			public void onChanged() {
				updateEmptyView(listView);
				
				super.onChanged();
			}
			
			@Override
			public void onInvalidated() {
				updateEmptyView(listView);
				super.onInvalidated();
			}
		});
	}
	
	/**
	 * The message and listener are stored even while detached, so they take effect on the next
	 * inflateContent.
	 */
	public void showError(String message, View.OnClickListener listener) {
		this.state = STATE_ERROR_TEXT;
		clickListener = listener;
		this.message = message;
		if (messageView != null) applyState();
	}
	
	public void showDefault(){
		this.state = STATE_DEFAULT;
		if (messageView != null) applyState();
	}
	
	/**
	 * Needs the labels to exist; while the container is detached they are null.
	 */
	public void hideContent() {
		messageView.setVisibility(View.GONE);
		subMessageView.setVisibility(View.GONE);
	}
	
		// 装载容器
	class LoadingContainer extends LinearLayout {
		final LoadingView owner;

		public LoadingContainer(LoadingView owner, Context context) {
			super(context);
			this.owner = owner;
		}

		@Override
		protected void onAttachedToWindow() {
			// Inflates fresh content and applies the stored state on every attach.
			if (owner.container != null) {
			    owner.inflateContent();
			}
			super.onAttachedToWindow();
		}

		@Override
		protected void onDetachedFromWindow() {
			// Clearing the label references means showError and showDefault only store state until
			// the next attach.
			if (owner.container != null) {
				owner.container.removeAllViews();
				owner.messageView = null;
				owner.subMessageView = null;
			}
			super.onDetachedFromWindow();
		}
	}
}
