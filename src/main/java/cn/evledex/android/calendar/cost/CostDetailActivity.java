/*
 * Shows the cost details of one calendar event: a header view with the real fee and the prepaid
 * amount, and a one-row list with the event's fee description. onCreate reads the event and a
 * display type from the intent extras, then builds the header, the list and a scroll listener. As
 * the list scrolls, the listener moves the header's top margin to follow the first row and sets
 * the list's top head height to the header's measured height. The header's keep-account button
 * opens AccountActivity for the same event, and the back button calls goBack.
 */
package cn.evledex.android.calendar.cost;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.cost.widget.CostDetailInfoItemView;
import cn.evledex.android.calendar.cost.widget.CostDetailThemeItemView;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

public class CostDetailActivity extends BaseActivity implements
        OnClickListener {

    private static final String TAG = "CostDetailActivity";

    private ImageView backButton;
    private ImageView rightButton;
    private TextView titleView;
    /**
     * Read inside the adapter's getView and the scroll listener to size the description row and to
     * place the header.
     */
    PullRefreshListView listView;
    CostDetailThemeItemView themeItemView;
    private CalAccount account;


    /**
     * Fills the extras that loadArguments reads back, so the keys "event" and "dispalytype" must
     * stay the same in both methods.
     */
    public static void putEventExtras(Intent intent, CEvent event, ViewDisplayType type){
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        bundle.putInt("dispalytype", type.getValue());
        intent.putExtras(bundle);
    }

    private CEvent event;
    /**
     * Kept when the launching intent carries no extras.
     */
    private ViewDisplayType displayType = ViewDisplayType.FOR_CREATER;
    /**
     * Call before setupContent, which reads event and displayType. With no extras, event stays
     * null and displayType keeps its default.
     */
    private void loadArguments(){

        account = CalAccountSharedPrefUtils.loadAccount(this);


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null){
            event = (CEvent) extras.getSerializable("event");
            displayType = ViewDisplayType.fromValue(extras.getInt("dispalytype"));
        }

    }


    /**
     * Serves exactly one row, the event itself, with a single view type, so getView only ever
     * builds a CostDetailInfoItemView.
     */
    class CostDetailAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private CEvent event;
        private ViewDisplayType displayType = ViewDisplayType.FOR_CREATER;

        public CostDetailAdapter(Context context, CEvent event, ViewDisplayType displayType){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.event = event;
            this.displayType = displayType;
        }
        @Override
        public int getCount() {
            // Stays one even when the event is null; getView then returns the row without setting
            // its text.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return event;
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

            switch (getItemViewType(position)){

                case 0:
                    CostDetailInfoItemView itemView;
                    // A recycled view is reused only if it is already an info item view. Inflating
                    // with the parent but not attaching gives the row AbsListView.LayoutParams,
                    // which the casts below depend on.
                    if(convertView == null || !(convertView instanceof CostDetailInfoItemView)){

                        itemView = (CostDetailInfoItemView) inflater.inflate(R.layout.cost_detail_info_item_view, parent, false);
                    }else
                        itemView = (CostDetailInfoItemView) convertView;

                    Object item = getItem(position);

                    if(item != null && item instanceof CEvent){
                        String desc = ((CEvent)item).getFeeDesc();
                        // With no description, the row is stretched to fill the list below the
                        // header: for example, a 1200 px list and a 300 px header give a 900 px
                        // row.
                        if(StringUtil.isEmpty(desc)){
                            AbsListView.LayoutParams params = (AbsListView.LayoutParams)itemView.getLayoutParams();
                            EvtLog.debug(TAG, "getResources().getDisplayMetrics().widthPixels = " + getResources().getDisplayMetrics().widthPixels + "  dd = " +  listView.getMeasuredHeight());
                            params.height = listView.getMeasuredHeight() - themeItemView.getMeasuredHeight();
                            itemView.setLayoutParams(params);
                        }else{
                            // Resets the height to wrap content so a recycled row that was
                            // stretched earlier doesn't keep that height.
                            AbsListView.LayoutParams params = (AbsListView.LayoutParams)itemView.getLayoutParams();
                            params.height = AbsListView.LayoutParams.WRAP_CONTENT;
                            itemView.setLayoutParams(params);
                        }

                        itemView.setItem(desc);
                    }
                    view = itemView;
                    break;

            }

            return view;
        }
    }

    private CostDetailAdapter adapter;

    private void setupContent() {

        themeItemView = (CostDetailThemeItemView) findViewById(R.id.costdetail_theme_item_view);

        // Both amounts stay zero when no event was passed.
        double realFee = 0.0;
        double prePay = 0.0;
        if(event != null){
            prePay = event.getPrepay();
            realFee = event.getFee();
        }
        themeItemView.setItem(displayType, realFee, prePay);

        Button keepAccount = themeItemView.getKeepAccount();
        // The listener is only attached when the header supplies a button.
        if(keepAccount != null){
            keepAccount.setOnClickListener(this);
        }

        listView = (PullRefreshListView) findViewById(R.id.costdetail_list_view);

        // Both extra heights start at zero; the scroll listener later sets the top one to the
        // header's height.
        listView.setTopHeadHeight(0);
        listView.setBottomFooterHeight(0);

        adapter = new CostDetailAdapter(this, event, displayType);
        listView.setAdapter(adapter);
                // Keeps the theme view positioned above the first list item while scrolling
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        EvtLog.debug(TAG, "onScroll: firstVisibleItem = " + firstVisibleItem + "  visibleItemCount = " + visibleItemCount + "  totalItemCount = " + totalItemCount);



                        // Places the header from the position of the first visible child; nothing
                        // moves when the list has no children.
                        View view = absListView.getChildAt(0);
                        if(view != null){
                            int curOffset = view.getTop();
                            int curViewBottom = view.getBottom();

                            EvtLog.debug(TAG, "curOffset = " + curOffset + "  curViewBottom = " + curViewBottom);
                            Resources resources = getResources();
                            // A fixed band of 84 px at density 1.5, scaled to the screen: density
                            // 3.0 gives 168 px.
                            float cheight = resources.getDisplayMetrics().density / 1.5f * 84;
                            float d = cheight;
                            // While row 0 is visible and its bottom is below the band, the
                            // header's bottom is aligned with that bottom: a bottom of 900 and a
                            // 300 px header give a margin of 600. Otherwise the margin is the band
                            // minus the header height, such as 168 − 300 = −132, so only the
                            // band's height of header shows.
                            if(curViewBottom > cheight && firstVisibleItem == 0){
                                d = curViewBottom - themeItemView.getMeasuredHeight();
                            }else if(firstVisibleItem < 0){
                                d = 0;
                            }else
                                d = cheight - themeItemView.getMeasuredHeight();

                            themeItemView.setVisibility(View.VISIBLE);

                            // The cast needs the header to sit directly in a FrameLayout.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) themeItemView.getLayoutParams();
                            layoutParams.gravity = Gravity.TOP;
                            layoutParams.setMargins(0, (int) (d), 0, 0);
                            themeItemView.setLayoutParams(layoutParams);

                            // Reserves the header's height at the top of the list so the list
                            // content begins below the header.
                            listView.setTopHeadHeight(themeItemView.getMeasuredHeight());
                        }
                    }
                });

        // The typeface is applied last so it reaches every view in the window, including the top
        // bar set up here.
        setupViews();
        UiHelper.applyTypeface(this, (ViewGroup)getWindow().getDecorView());
    }

    private void setupViews() {

        titleView = (TextView) findViewById(R.id.top_title_tv);
        titleView.setText(R.string.cost_detail_name);

        backButton = (ImageView) findViewById(R.id.top_back_btn);
        backButton.setImageResource(R.drawable.common_picture_back_selector);
        backButton.setOnClickListener(this);

        rightButton = (ImageView) findViewById(R.id.top_right_btn);
        rightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes the same event on to AccountActivity and replaces the default transition with slide
     * animations.
     */
    private void openAccountActivity() {
        Intent intent = new Intent();
        intent.setClass(this, AccountActivity.class);
        AccountActivity.putEventExtra(intent, event);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.costdetail_activity_layout);

        loadArguments();
        setupContent();

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // No message codes are handled here; every message is only passed to the base class.
        switch (msg.what) {

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id: the back button in the top bar, and the keepAccount button
        // supplied by the header.
        switch (v.getId()) {
            case R.id.top_back_btn:
                goBack();
                break;
            case R.id.keepAccount:
                openAccountActivity();
                break;
            default:
                break;
        }

    }
}
