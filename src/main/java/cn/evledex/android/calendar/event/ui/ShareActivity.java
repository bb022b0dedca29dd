/*
 * Presents a grid of ways to share the calendar event passed in the launching intent: third-party
 * platforms, SMS, a QR-code screen and copying a link. onCreate builds the title bar, adjusts the
 * tip text by the come_from extra, then fills shareOptions and sizes the grid before it reads the
 * event. Each grid click reaches onItemClick with the option's action code as its id and is routed
 * to shareEvent, sendSms, ShowQRCodeActivity or the clipboard. Every route reads the event, and
 * most build the same short URL from its event sign.
 */
package cn.evledex.android.calendar.event.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.ShareEventHelper;
import cn.evledex.android.calendar.util.ShortUrlUtil;
import cn.evledex.android.calendar.util.SystemUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 活动详情分享
 */
public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Passes the event and a come_from code as extras; onCreate reads the event back with
     * getSerializableExtra, and come_from steers both the tip layout and the share text.
     */
    public static void start(Activity activity, CEvent event, int comeFrom) {

        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("CEvent", event);
        intent.putExtra("come_from", comeFrom);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.fade_out);
    }

    /**
     * Filled by initShareOptions and read directly by the adapter, so the list order is the grid
     * order.
     */
    List<ShareActivity$ShareOption> shareOptions;
    /**
     * Set in initViews; the adapter's getView inflates every cell with it.
     */
    LayoutInflater inflater;

    private CEvent event; // 当前活动

    @Override
    protected void initViews() {

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void dismissProgress() {

        dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_share);

        // 标题栏
        initTitleBar();

        // 提示文字布局调整
        adjustTextLayout();

        // 九宫格初始化
        initGridView();


        UiHelper.applyTypeface(this, (ViewGroup)getWindow().getDecorView());

        setWindowStyle(1);

        // The views above don't need the event, only the click handlers read it; a missing event
        // makes the activity close itself.
        event = (CEvent) getIntent().getSerializableExtra("CEvent");
        if (event == null) {
            EvtLog.error(TAG, "CEvent对象为空，关闭Activity");
            onBackPressed();
        }
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {

        TextView title = (TextView) findViewById(R.id.titleTv);
        title.setText(R.string.share);

        ImageView close = (ImageView) findViewById(R.id.backBtn);
        close.setOnClickListener(new CloseButtonListener(this));

        ImageView btnCollect = (ImageView) findViewById(R.id.collectBtn);
        btnCollect.setVisibility(View.GONE);
    }

    /**
     * 根据来源调整提示布局
     * come_from 为 2 时隐藏第一行提示文字，第二行提示居中
     */
    private void adjustTextLayout() {

        TextView tipShareOut = (TextView) findViewById(R.id.tip_for_large_share);
        TextView tipShareIn = (TextView) findViewById(R.id.tip_for_small_share);

        // An absent come_from counts as 2. For 2 the large-share tip disappears and the small tip
        // is re-laid out centred in its RelativeLayout; any other value keeps both tips as laid
        // out.
        if (getIntent().getIntExtra("come_from", 2) == 2) {
            tipShareOut.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tipShareIn.setLayoutParams(lp);
        }
    }


    /**
     * 监听Item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {

        // id is the action code from the adapter's getItemId, not the grid position; the
        // placeholder's -1 matches no case and does nothing.
        int action = (int) id;
        switch (action) {

            case 0:
                shareEvent(R.id.wechat_friend);
                break;
            case 1:
                shareEvent(R.id.wechat_pyq);
                break;
            case 2:
                shareEvent(R.id.qql);
                break;
            case 3:
                shareEvent(R.id.copy);  // 新浪微博：ShareEventHelper的第0个平台
                break;
            case 4:
                sendSms();
                break;

            case 5:
                ShowQRCodeActivity.start(this, event.getEventSign());
                break;

            // Copies the short URL built from the event sign, the same link SMS and third-party
            // sharing send.
            case 6:
                // 使用短连接
                String shortUrl = ShortUrlUtil.buildShortUrl(event.getEventSign());
                SystemUtils.copyToClipboard(this, shortUrl);
                showToast(R.string.copy_url_ok);
                break;
        }

        EvtLog.debug(TAG, "Grid width " + view.getWidth());
        EvtLog.debug(TAG, "Parent width " + av.getWidth());
    }

    /**
     * 发送短信
     */
    private void sendSms() {

        // An smsto: URI with no number opens an SMS composer; sms_body carries the formatted text
        // with the owner name, the title and the short URL.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sendIntent.putExtra("sms_body", getString(R.string.pattern_share_sms, event.getOwnerName(), event.getTitle(), ShortUrlUtil.buildShortUrl(event.getEventSign())));
        startActivity(sendIntent);
    }

    /**
     * 第三方分享
     * 使用短连接
     *
     * @param shareItemId 分享项的资源ID
     */
    private void shareEvent(int shareItemId) {


        // 分享活动链接
        ShareEventHelper shareEventHelper = new ShareEventHelper(this);
        String shortUrl = ShortUrlUtil.buildShortUrl(event.getEventSign());
        // The dialog stays up until dismissProgress or onPause closes it.
        showProgressDialog(R.string.generate_share_link);
        // come_from 3 picks the ems wording of the share text; any other value, including the
        // default 2, uses the general pattern, and both are filled with the event title.
        shareEventHelper.onShareItemClick(getString(getIntent().getIntExtra("come_from", 2) == 3
                ? R.string.pattern_share_content_ems : R.string.pattern_share_content, event.getTitle()), shortUrl, shareItemId);
    }


    /**
     * 初始化九宫格
     */
    private void initGridView() {

        initShareOptions();

        View layoutGridOptions = findViewById(R.id.layout_grid_options);
        // 九宫的总宽度
        int totalWidth = getResources().getDisplayMetrics().widthPixels - layoutGridOptions.getPaddingLeft() - layoutGridOptions.getPaddingRight();

        GridView gridView = (GridView) findViewById(R.id.share_options);

        // 预期宽度（去除间距）
        int elementWidth = (totalWidth - (getResources().getInteger(R.integer.event_detail_share_column_count) + 1) * getResources().getDimensionPixelSize(R.dimen.space_small));
        // 实际宽度 （使得Item等宽）
        int trueWith = totalWidth;

        // Narrows the grid one pixel at a time until the width left after the (columns + 1) gaps
        // divides evenly by the column count, so every cell gets the same whole-pixel width; this
        // takes at most columns - 1 passes. For example, with 4 columns and 8px gaps, 1002 - 40 =
        // 962 leaves a remainder of 2, so two passes give trueWith 1000 and elementWidth 960,
        // which is 240 per cell.
        while (elementWidth % getResources().getInteger(R.integer.event_detail_share_column_count) != 0) {
            trueWith -= 1;
            elementWidth = (trueWith - (getResources().getInteger(R.integer.event_detail_share_column_count) + 1) * getResources().getDimensionPixelSize(R.dimen.space_small));

        }

        EvtLog.debug(TAG, "trueWith: " + trueWith);
        gridView.getLayoutParams().width = trueWith;
        // The cell height is trueWith divided by the column count, so 1000 / 4 = 250 in the
        // example above.
        gridView.setAdapter(new ShareActivity$ShareOptionAdpter(this, this, trueWith / getResources().getInteger(R.integer.event_detail_share_column_count)));
        gridView.setOnItemClickListener(this);
    }

    /**
     * 初始化九宫格内容
     */
    private void initShareOptions() {

        // Action codes 0 to 6 must match the cases in onItemClick; the extra entry with action -1
        // is a disabled placeholder.
        shareOptions = new ArrayList<ShareActivity$ShareOption>();
        shareOptions.add(new ShareActivity$ShareOption(this, 0, R.string.share_to_wx, R.drawable.share_icon_wx));
        shareOptions.add(new ShareActivity$ShareOption(this, 1, R.string.share_to_wx_friend_cycle, R.drawable.share_icon_wx_friendcircle));
        shareOptions.add(new ShareActivity$ShareOption(this, 2, R.string.share_to_qzone, R.drawable.share_icon_qqzone));
        shareOptions.add(new ShareActivity$ShareOption(this, 3, R.string.share_to_microblog, R.drawable.share_icon_weibo));
        shareOptions.add(new ShareActivity$ShareOption(this, 4, R.string.share_to_sms, R.drawable.share_icon_sms));
        shareOptions.add(new ShareActivity$ShareOption(this, 5, R.string.share_qrcode, R.drawable.share_icon_qrcode));
        shareOptions.add(new ShareActivity$ShareOption(this, 6, R.string.copy_url, R.drawable.share_icon_copy));
        shareOptions.add(new ShareActivity$ShareOption(this, -1, "", 0)); // 补一个占位Item
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the dialog opened by shareEvent once another screen takes over, so it is not
        // still showing when the user comes back.
        dismissProgressDialog();
    }

    /**
     * The back button in the title bar closes the screen through onBackPressed, the same path as
     * the system back key.
     */
    private static class CloseButtonListener implements android.view.View.OnClickListener {
        final ShareActivity activity;

        CloseButtonListener(ShareActivity obj) {
            super();
            activity = obj;
        }

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }
}
