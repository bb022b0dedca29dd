/*
 * Shows the QR code for one event, identified by the event_sign extra, together with a button that
 * copies the event's short URL. When no stored image name is found, message 258 calls
 * requestQRCode. Its signed request answers through QRCodeReceiverListener, which posts 256 with
 * the image name for showImage, or 257 to show the retry text. showImage hands the URL to the
 * application's image loader and records it as the image view's tag. QRImageLoadingListener then
 * either enables the more menu, or clears the tag and asks for a retry. The save and copy actions
 * work from that tag and the loader's cached file.
 */
package cn.evledex.android.calendar.event.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.AppDirUtils;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.net.QRCodeImageRequest;
import cn.evledex.android.calendar.event.net.QRCodeImageResponse;
import cn.evledex.android.calendar.event.net.entity.QRCodeImageEntity;
import cn.evledex.android.calendar.event.net.parsers.QRCodeImageParser;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.ui.popup.PopupMenu;
import cn.evledex.android.calendar.ui.popup.PopupMenuItem;
import cn.evledex.android.calendar.util.BitmapUtils;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.calendar.util.ShortUrlUtil;
import cn.evledex.android.calendar.util.SystemUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.FileUtil;
import cn.evledex.android.library.util.StringUtil;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShowQRCodeActivity extends BaseActivity implements View.OnClickListener, PopupMenu.MenuItemClickListener {

    /**
     * Only the event sign is passed, because nothing else from the event is read here.
     */
    public static void start(Activity activity, String eventSign) {

        Intent intent = new Intent(activity, ShowQRCodeActivity.class);
        intent.putExtra("event_sign", eventSign);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Its tag holds the short URL that a click copies.
     */
    private Button copyButton;
    ImageView qrImageView;
    TextView retryView;
    String eventSign;

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.code_btn) {
            SystemUtils.copyToClipboard(this, (String) copyButton.getTag());
            showToast(R.string.copy_url_ok);

        } else if (view.getId() == R.id.tv_retry && retryView.getText().toString().equals(getString(R.string.retry))) {
            retryView.setText(R.string.getting);
            handler.sendEmptyMessageDelayed(258, 1000);
        }

    }

    private PopupMenu popupMenu;

    /**
     * One listener instance receives the response to every QR request this activity sends.
     */
    private IReceiverListener receiverListener = new QRCodeReceiverListener(this);

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setWindowStyle(0);

        eventSign = getIntent().getStringExtra("event_sign");
        EvtLog.debug("ShowQRCodeActivity", "mEventSign: " + eventSign);

        // 活动ID判空
        if (eventSign == null) {
            EvtLog.error("ShowQRCodeActivity", "活动ID为空，关闭Activity");
            // Returns before setContentView, so no views are set up for a missing sign.
            goBack();
            return;
        }

        setContentView(R.layout.activity_show_qr_code_wrap);


        initTitleBar();

        // Looks up a stored image name for this event sign; an empty result sends the network
        // request instead of showing an image.
        String code = SharedPreferencesUtils.getPrefString("pref_qrcode", eventSign, "");
        // 如果存在二维码图片名，不需要重新请求
        if (!StringUtil.isEmpty(code)) {

            showImage(CalendarHttpApiV1.getImageUrl(code));

        } else {

            // 联网请求二维码图片地址
            handler.sendEmptyMessage(258);
        }

        UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
    }

    @Override
    protected void initViews() {

        // The copy button's label and tag both come from the short URL of the event sign, the same
        // link that ShareActivity copies and texts.
        super.initViews();

        qrImageView = (ImageView) findViewById(R.id.iv_qrimage);

        copyButton = (Button) findViewById(R.id.code_btn);
        getString(R.string.visit_url, eventSign);
        // 使用短连接
        String shorUrl = ShortUrlUtil.buildShortUrl(eventSign);
        copyButton.setText(getString(R.string.visit_url, shorUrl));
        copyButton.setTag(shorUrl);

        copyButton.setOnClickListener(this);
        retryView = (TextView) findViewById(R.id.tv_retry);
        retryView.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {

        super.handleMessage(msg);

        // 256 carries the image name from a successful response, 257 marks a failure and shows
        // retry, and 258 starts the request; it is sent at start-up or one second after a retry
        // tap.
        switch (msg.what) {

            case 256:
                showImage(CalendarHttpApiV1.getImageUrl((String) msg.obj));
                break;
            case 257:
                retryView.setText(R.string.retry);
                break;
            case 258:
                requestQRCode(eventSign);
                break;
        }
    }

    /**
     * Signs the request with an MD5 over the account's sid, the current time and its token. The
     * sid and the same request time are sent along with the digest and the event sign.
     */
    private void requestQRCode(String eventSign) {

        CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
        String sig = account.getSid();
        String appSign = account.getToken();
        long reqTime = CommunicationUtils.currentTimeMillis();
        String code = CommunicationUtils.md5Combined(sig, Long.toString(reqTime), appSign);

        QRCodeImageParser parser = new QRCodeImageParser();
        QRCodeImageEntity entity = new QRCodeImageEntity(this, parser, receiverListener);
        QRCodeImageRequest request = new QRCodeImageRequest(account.getSid(), reqTime, code, eventSign);
        entity.setRequestObj(request);

        // The response, success or failure, is delivered to receiverListener.
        CalendarApplication.getHttpProxy().send(entity);
    }

    private void initTitleBar() {

        TextView title = (TextView) findViewById(R.id.titleTv);
        title.setText(R.string.qr_code);

        // 标题栏保存图片
        ImageView save = (ImageView) findViewById(R.id.backBtn);
        save.setImageResource(R.drawable.ab_save);
        save.setOnClickListener(new SaveButtonListener(this));

        // 标题栏更多按钮
        ImageView more = (ImageView) findViewById(R.id.collectBtn);
        more.setImageResource(R.drawable.ab_more);
        // The more button stays disabled until the image loads; QRImageLoadingListener enables it.
        more.setEnabled(false);
        more.setOnClickListener(new MoreButtonListener(this));
    }

    /**
     * 更多菜单
     *
     * @param anchor 菜单弹出位置的锚点
     */
    void showPopupMenu(View anchor) {

        // 更多菜单初始化
        if (popupMenu == null) {
            PopupMenuItem item1 = new PopupMenuItem();
            item1.setId(1).setTitle(this, R.string.save_image).setIcon(this, R.drawable.ic_action_save);

            PopupMenuItem item2 = new PopupMenuItem();
            item2.setId(2).setTitle(this, R.string.copy_image).setIcon(this, R.drawable.ic_action_copy);

            popupMenu = new PopupMenu(this);
            popupMenu.addItem(item1);
            popupMenu.addItem(item2);
            popupMenu.setWidth(160);
            popupMenu.setOnMenuItemClickListener(this);
        }

        popupMenu.show(anchor);
    }


    @Override
    public void onMenuItemClick(int itemId) {

        // The tag is the URL set by showImage and cleared on load failure, so both actions stop
        // here when no image is available.
        String url = (String) qrImageView.getTag();
        EvtLog.debug("ShowQRCodeActivity", "url: " + url);

        if (StringUtil.isEmpty(url)) {
            return;
        }

        // 从缓存目录拷贝至目标文件夹
        String cacheName = Uri.parse(url).getLastPathSegment();
        String cachePath = Constants.cacheDir + File.separator + cacheName;
        EvtLog.debug("ShowQRCodeActivity", "二维码路径：" + cachePath);

        switch (itemId) {

            case 1:

                // 文件拷贝至目标地址
                String targetDir = AppDirUtils.getAppDir(this);
                File target = new File(targetDir, cacheName);

                try {

                    FileUtil.copyFile(new File(cachePath), target);
                    // Telling the media scanner about the new file makes it visible to gallery
                    // apps.
                    BitmapUtils.notifyMediaScanner(this, target);
                    showToast(getString(R.string.pattern_save_image, getString(R.string.ems_installed)));

                } catch (FileNotFoundException e) {
                    showToast(R.string.save_image_fail);
                    e.printStackTrace();
                } catch (IOException e) {
                    showToast(R.string.save_image_fail);
                    e.printStackTrace();
                }

                break;

            case 2:
                // 拷贝到剪切板
                SystemUtils.copyImageToClipboard(this, cachePath);
                showToast(R.string.copy_url_ok);

                break;
        }
    }

    /**
     * 显示二维码图片
     *
     * @param url 二维码图片地址
     */
    private void showImage(String url) {

        // The tag is set before loading starts, so the menu actions can find the URL while the
        // loader's callbacks are pending.
        qrImageView.setTag(url);

        CalendarApplication app = (CalendarApplication) getApplication();
        app.getImageLoader().displayImage(url, qrImageView, new QRImageLoadingListener(this));
    }

    /**
     * Reaches the UI only by posting messages to the activity's handler, which handleMessage then
     * processes.
     */
    private static class QRCodeReceiverListener implements IReceiverListener {
        final ShowQRCodeActivity activity;

        @Override
        public void onReceive(AEntity aentity) {
            QRCodeImageEntity qrcodeimageentity = (QRCodeImageEntity)aentity;
            DroidType droidtype = qrcodeimageentity.mType;
            // Success needs both the success flag and a parsed response; anything else, including
            // a null result, posts 257.
            if(qrcodeimageentity.success && droidtype != null) {
                QRCodeImageResponse qrcodeimageresponse = (QRCodeImageResponse)droidtype;
                Message message = HandlerUtil.obtainMessage(256, qrcodeimageresponse.imgName);
                activity.handler.sendMessage(message);
                SharedPreferencesUtils.putPrefString(activity.eventSign, qrcodeimageresponse.imgName, "pref_qrcode");
                return;
            } else {
                activity.handler.sendEmptyMessage(257);
                return;
            }
        }

        QRCodeReceiverListener(ShowQRCodeActivity obj) {
            super();
            activity = obj;
        }
    }

    private static class QRImageLoadingListener extends SimpleImageLoadingListener
    {

        final ShowQRCodeActivity activity;

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap)
        {
            // Emptying the retry text also stops later taps on it from doing anything, and the
            // more button becomes usable now that the image has loaded.
            activity.retryView.setText("");
            activity.findViewById(R.id.collectBtn).setEnabled(true);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failreason)
        {
            // A failed load posts 257 to show retry and empties the tag, so the save and copy
            // actions return early.
            activity.handler.sendEmptyMessage(257);
            activity.qrImageView.setTag("");
        }

        QRImageLoadingListener(ShowQRCodeActivity obj)
        {
            super();
            activity = obj;
        }
    }

    private static class SaveButtonListener implements android.view.View.OnClickListener {
        final ShowQRCodeActivity activity;

        @Override
        public void onClick(View view) {
            // The title-bar save button runs the menu's "save image" item.
            activity.onMenuItemClick(1);
        }

        SaveButtonListener(ShowQRCodeActivity obj) {
            super();
            activity = obj;
        }
    }

    /**
     * Opens the popup menu anchored on the tapped title-bar button.
     */
    private static class MoreButtonListener implements android.view.View.OnClickListener {
        final ShowQRCodeActivity activity;

        MoreButtonListener(ShowQRCodeActivity obj) {
            super();
            activity = obj;
        }

        @Override
        public void onClick(View view) {
            activity.showPopupMenu(view);
        }
    }
}
