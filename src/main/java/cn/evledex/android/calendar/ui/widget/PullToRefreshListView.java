/*
 * Adds a pull-down refresh header to a ListView: the header is inflated and measured once, hidden
 * by a top padding of minus its height and added as the first list row. onScroll records the first
 * visible position; once that is 0, onTouchEvent measures how far the finger has dropped since
 * startY, sizes the visible part of the header through its top padding and moves the state field
 * between four constants, with updateState applying each state's look. Releasing in
 * PULL_To_REFRESH enters REFRESHING, shows the progress bar and calls the refresh listener; the
 * header then stays open and its state ignores touches until setRecover is called. Transitions are
 * also reported as ints to an optional state listener.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.LikelyTime;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

public class PullToRefreshListView extends ListView implements
                AbsListView.OnScrollListener {
        /**
         * The state listener also receives these values, but each notify method sends its own
         * fixed one rather than the current state.
         */
        private final static int RELEASE_To_REFRESH = 0;
        private final static int PULL_To_REFRESH = 1;
        private final static int REFRESHING = 2;
        private final static int DONE = 3;
        private RotateAnimation flipUpAnimation;
        private RotateAnimation flipDownAnimation;
        private LinearLayout headerView;
        private TextView statusText;
        private TextView timeText;
        private ImageView arrowImage;
        private ProgressBar progressBar;
        /**
         * Holds Java's default 0, equal to RELEASE_To_REFRESH, until a drag or setRecover assigns
         * it.
         */
        private int state;
        /**
         * True from the moment a pull is armed at list position 0 until ACTION_UP or
         * ACTION_CANCEL; the header is updated on a move only while it is set.
         */
        private boolean isPulling;
        /**
         * Last value from onScrollStateChanged; a move can enter PULL_To_REFRESH only while it
         * equals SCROLL_STATE_TOUCH_SCROLL, not during a fling.
         */
        private int scrollState;
        public OnRefreshListener refreshListener;
        private LayoutInflater inflater;
        /**
         * Measured once in initView and used both as the hiding padding and, plus 20 pixels, as
         * the drag distance that reaches PULL_To_REFRESH.
         */
        private int headerHeight;
        private int headerWidth;
        /**
         * Finger y where the current pull was armed; thresholds and padding are all computed from
         * y minus this value.
         */
        private int startY;
        /**
         * Set on the flip into PULL_To_REFRESH so updateState plays the flip back only after a
         * flip really happened; cleared on release.
         */
        private boolean needFlip;
        private boolean atBottom;
        /**
         * Position 0 is the header row added in initView, so 0 means the list is scrolled to its
         * top.
         */
        private int firstVisibleItem;
        /**
         * Top padding from the layout, saved before initView overwrites it and restored while
         * REFRESHING so the header shows at its natural size.
         */
        private int initialPaddingTop;
        private String timePrefix = "";
        private PullToRefreshListViewStateListener stateListener;

        private PullUpLoadingMoreLinstener pullUpListener;//加载更多监听

		public PullToRefreshListView(Context context, AttributeSet attrs) {
                super(context, attrs);
                initView(context);
        }

		public PullToRefreshListView(Context context, AttributeSet attrs,
                        int defStyle) {
                super(context, attrs, defStyle);
                initView(context);
        }

        /**
         * Both constructors run this; the header must be measured here, before any layout pass,
         * because its height is needed to hide it.
         */
        private void initView(Context context) {
                // Both arrow rotations turn 180 degrees about the image centre in 100 ms and keep
                // their end angle, so the arrow stays turned until clearAnimation resets it.
                flipUpAnimation = new RotateAnimation(0, -180,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                flipUpAnimation.setInterpolator(new LinearInterpolator());
                flipUpAnimation.setDuration(100);
                flipUpAnimation.setFillAfter(true);
                flipDownAnimation = new RotateAnimation(-180, 0,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                flipDownAnimation.setInterpolator(new LinearInterpolator());
                flipDownAnimation.setDuration(100);
                flipDownAnimation.setFillAfter(true);
                stateListener = null;
                timePrefix = context.getString(R.string.time_prefix);
                inflater = LayoutInflater.from(context);
                // Inflated without a parent, so it has no layout params yet; measureHeader
                // supplies a default in that case.
                headerView = (LinearLayout) inflater.inflate(R.layout.refresh_header_view, null);
                UiHelper.applyTypeface(context, headerView);
                arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
                arrowImage.setMinimumWidth(50);
                arrowImage.setMinimumHeight(50);
                statusText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
                timeText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
                progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
                initialPaddingTop = headerView.getPaddingTop();
                measureHeader(headerView);
                headerHeight = headerView.getMeasuredHeight();
                headerWidth = headerView.getMeasuredWidth();
                // Example: a header measured at 120 px gets top padding -120, which moves its
                // whole content above the list's top edge while it remains a list row.
                headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight,
                                headerView.getPaddingRight(), headerView.getPaddingBottom());
                headerView.invalidate();
                addHeaderView(headerView);
                // The list is its own scroll listener; a client call to setOnScrollListener would
                // replace it and firstVisibleItem would stop updating.
                setOnScrollListener(this);
                enableOverScroll();
                ViewConfiguration conf = ViewConfiguration.get(context);
        }

        /**
         * A parent spec of 0 is UNSPECIFIED with size 0, so only a fixed layout width gives an
         * exact width; a positive layout height is used exactly, and any other value lets the
         * header take its natural content height.
         */
        private void measureHeader(View view) {
                ViewGroup.LayoutParams p = view.getLayoutParams();
                if (p == null) {
                        p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
                int lpHeight = p.height;
                int childHeightSpec;
                if (lpHeight > 0) {
                	childHeightSpec = MeasureSpec.makeMeasureSpec(
                                        lpHeight, MeasureSpec.EXACTLY);
                } else {
                	childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                                        MeasureSpec.UNSPECIFIED);
                }
                view.measure(childWidthSpec, childHeightSpec);
        }

        /**
         * Applies only the look of the state the caller has already assigned; it runs on
         * transitions, not on every move, so each arrow animation starts once per change.
         */
        private void updateState() {
                switch (state) {
                        case RELEASE_To_REFRESH:
                                statusText.setVisibility(View.VISIBLE);
                                timeText.setVisibility(View.VISIBLE);
                                arrowImage.clearAnimation();
                                arrowImage.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                if (needFlip) {
                                        needFlip = false;
                                        arrowImage.clearAnimation();
                                        arrowImage.startAnimation(flipDownAnimation);
                                }
                                statusText.setText(R.string.refresh_release_tips);
                                break;
                        case PULL_To_REFRESH:
                                arrowImage.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                statusText.setVisibility(View.VISIBLE);
                                timeText.setVisibility(View.VISIBLE);
                                arrowImage.clearAnimation();
                                arrowImage.startAnimation(flipUpAnimation);
                                statusText.setText(R.string.refresh_pull_tips);
                                break;
                        case REFRESHING:
                                // Restores the natural top padding so the whole header stays open
                                // while the refresh runs.
                                headerView.setPadding(headerView.getPaddingLeft(),
                                                                initialPaddingTop, headerView.getPaddingRight(),
                                                                headerView.getPaddingBottom());
                                headerView.invalidate();
                                arrowImage.clearAnimation();
                                arrowImage.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.refresh_loading);
                                timeText.setVisibility(View.GONE);
                                break;
                        case DONE:

                                headerView.setPadding(headerView.getPaddingLeft(),
                                                                -1 * headerHeight, headerView.getPaddingRight(),
                                                                headerView.getPaddingBottom());
                                headerView.invalidate();
                                arrowImage.clearAnimation();
                                arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
                                statusText.setText(R.string.refresh_release_tips);
                                timeText.setVisibility(View.VISIBLE);
                                break;
                }
        }

        private void notifyRefresh() {
                if (refreshListener != null) {
                        refreshListener.onRefresh();
                }
        }
        
        /**
         * Called when a release starts a refresh; reports 1, the value of PULL_To_REFRESH.
         */
        public void notifyStateRefreshing() {
		  	if (stateListener != null) {
		  		stateListener.onStateChanged(PULL_To_REFRESH);
		  	}
		}
        
        /**
         * Called when a drag first shows the header or drops back below the threshold; reports 0.
         */
        public void notifyStateNormal() {
		  	if (stateListener != null) {
		  		stateListener.onStateChanged(RELEASE_To_REFRESH);
		  	}
		}
        
        /**
         * Called on a release that leaves the header closed and from setRecover; reports 2, the
         * value of REFRESHING.
         */
        public void notifyStateRecover() {
        	if (stateListener != null) {
        		stateListener.onStateChanged(REFRESHING);
        	}
        }

        /**
         * The method is looked up by reflection, so nothing is called directly below level 9,
         * where it is absent. Any failure is only logged and the
         * default mode stays.
         */
        protected void enableOverScroll() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                        try {
                                Method method = super.getClass().getMethod("setOverScrollMode", int.class);
                                method.invoke(this, View.OVER_SCROLL_NEVER);
                        } catch (Exception e) {
                                EvtLog.error("PullToRefreshListView", e);
                        }
                }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                // Kept for onTouchEvent, which arms a pull only at the top of the list.
                this.firstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each change clears atBottom first; it becomes true only when the list goes idle
                // with its last row showing, and getCount includes the header, so 10 items give
                // count 11 and need last visible position 10.
                this.scrollState = scrollState;
                atBottom = false;
                switch(scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                	if(view.getLastVisiblePosition() == (view.getCount() -1)){
                		 atBottom = true;
                	}else{
                		atBottom = false; 
                	}
                	break;
                	
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                	break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                	break;
                	
                }
                
        }

        /**
         * Each event still goes to ListView at the end, so normal scrolling carries on while the
         * header is dragged.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                                // A touch that starts away from the top does not arm the pull; the
                                // ACTION_MOVE branch arms it when the list reaches position 0 and
                                // takes startY from that move.
                                if (firstVisibleItem == 0 && !isPulling) {
                                        startY = (int) ev.getY();
                                        isPulling = true;
                                }
                                break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                        	// A release while REFRESHING changes nothing; the header stays open
                        	// until setRecover.
                        	if(state!=REFRESHING){
                        		if(state==DONE){
                        			notifyStateRecover();
                        		}else if(state==RELEASE_To_REFRESH){
                        			state = DONE;
                                       updateState();
                                       notifyStateRecover();
                                }else if(state==PULL_To_REFRESH){
                                		state = REFRESHING;
                               		 	updateState();
                               		 	notifyStateRefreshing();
                               		 	notifyRefresh();
                                }                        		
                        	}
                        	// Reset so the next gesture must arm a new pull and take a new startY.
                        	isPulling = false;
                        	needFlip = false;
                                break;
                        case MotionEvent.ACTION_MOVE:
                                int y = (int) ev.getY();
                                if (!isPulling && firstVisibleItem == 0) {
                                        isPulling = true;
                                        startY = y;
                                }
                                // With d = y - startY and threshold T = headerHeight + 20: DONE
                                // opens to RELEASE_To_REFRESH on any d above 0; RELEASE_To_REFRESH
                                // moves to PULL_To_REFRESH when d reaches T during touch
                                // scrolling; PULL_To_REFRESH falls back to RELEASE_To_REFRESH for
                                // d from 1 to T - 1; either open state closes to DONE when d is 0
                                // or less.
                                if (state != REFRESHING && isPulling) {
                                        // 可以松手去刷新了
                                	if(state == PULL_To_REFRESH) {
                                		
                                   	 	// 往下拉了，或者还没有上推到屏幕顶部掩盖head的地步
                                   	 	if ((y-startY)<headerHeight+20 && (y-startY)>0) {
                                   	 		state = RELEASE_To_REFRESH;
                                           	updateState();
                                           	notifyStateNormal();
                                        } else if ((y-startY)<=0) {// 一下子推到顶了
                                           	state = DONE;
                                           	updateState();
                                        }
                                	} else if(state==RELEASE_To_REFRESH){
                                		// 可以松手去刷新了
                                        if ((y-startY)>=headerHeight+20 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                                                state = PULL_To_REFRESH;
                                                needFlip = true;
                                                updateState();
                                        } else if ((y-startY)<=0) {// 一下子推到顶了
                                                state = DONE;
                                                updateState();
                                        }
                                	}else if(state == DONE){
                                		 // 往下拉了，或者还没有上推到屏幕顶部掩盖head的地步
                                       	 if ((y-startY)>0) {
                                       		state = RELEASE_To_REFRESH;
                                            updateState();
                                            notifyStateNormal();
                                         }
                                	}
                                	
                                    // 还没有到达显示松开刷新的时候
                                    if (state == RELEASE_To_REFRESH) {
                                    	// Padding d - headerHeight shows d pixels of the header:
                                    	// with headerHeight 100, d = 60 gives -40; the
                                    	// PULL_To_REFRESH branch below uses the same formula,
                                    	// where d = 130 gives +30 of space above the fully shown
                                    	// header.
                                    	int paddingTop = -1*headerHeight + (y - startY);
                                    	headerView.setPadding(headerView.getPaddingLeft(),
                                                        paddingTop, headerView
                                                                        .getPaddingRight(), headerView
                                                                        .getPaddingBottom());
                                        headerView.invalidate();
                                    }
                                    if(state == PULL_To_REFRESH) {
                                    	 int paddingTop = (y - startY) - headerHeight;
                                         headerView.setPadding(headerView.getPaddingLeft(), paddingTop,
                                        		 				headerView.getPaddingRight(), headerView.getPaddingBottom());
                                         headerView.invalidate();
                                    }
                                }
                                break;
                }
                return super.onTouchEvent(ev);
        }

        public void setOnPullUpListener(PullUpLoadingMoreLinstener pullUpListener) {
        	this.pullUpListener = pullUpListener;
        }
        
        public void setOnRefreshListener(OnRefreshListener refreshListener) {
                this.refreshListener = refreshListener;
        }

        /**
         * The only way out of REFRESHING, so callers must call it when their refresh work ends; it
         * closes the header and reports 2 to the state listener.
         */
        public void setRecover() {
                state = DONE;
                updateState();
                notifyStateRecover();
        }

        /**
         * Shows the current time as formatted by LikelyTime after the prefix string loaded in
         * initView; callers choose when to update it.
         */
        public void setRefreshTime() {
                long currentTime = System.currentTimeMillis();
                String text = LikelyTime.formatLikelyTime(currentTime);
                timeText.setText(timePrefix + text);
        }
        
        public void setStateListener(PullToRefreshListViewStateListener stateListener) {
        	this.stateListener = stateListener;
        }

        // 刷新时触发
        public interface OnRefreshListener {
                public void onRefresh();
        }
        
        public interface PullUpLoadingMoreLinstener {
        	
        }
        
        /**
         * Receives 0 when a drag shows the header, 1 when a refresh starts and 2 when the header
         * is closed.
         */
        public interface PullToRefreshListViewStateListener {
        	public void onStateChanged(int state);
        }

	}
