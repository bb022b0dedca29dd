/*
 * Shares an event's subject and link through ShareSDK's OnekeyShare and ShareCore or, for the QQ
 * zone case, through a text/plain send intent to the installed app. onShareItemClick maps a tapped
 * view id to a platform index, shareByType picks the route and builds the share data, and
 * shareToPlatforms hands it to ShareCore with this object as listener. The callbacks dismiss the
 * ShareActivity progress and post toasts through ShowMessageTask. The constructor writes the
 * launcher icon into the cache directory and publishes its path in the static shareLogoPath.
 */
package cn.evledex.android.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.event.ui.ShareActivity;
import cn.evledex.android.library.util.EvtLog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareCore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Memo:利用ShareSDK分享
 *
 */
public class ShareEventHelper implements PlatformActionListener {

    /**
     * Shared by all instances; set to null when preparing the logo file throws.
     */
    public static String shareLogoPath;

    Context context;
    /**
     * The listener is always this object, so every platform callback lands in the methods below.
     */
    private PlatformActionListener listener = this;

    public ShareEventHelper(Context context) {
        this.context = context;
        listener = this;
        prepareShareLogo();
    }

    private void prepareShareLogo() {
        try {
            cn.sharesdk.framework.utils.R.getCachePath(context, null);

            shareLogoPath = Constants.cacheDir + File.separator + "share_logo.jpg";
            File f = new File(shareLogoPath);
            //可把SD卡里的图标准备好
            if (!f.exists()) {
                f.createNewFile();
                Bitmap ic = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                FileOutputStream out = new FileOutputStream(f);
                try {
                    ic.compress(Bitmap.CompressFormat.PNG,100,out);
                    out.flush();
                } finally {
                    out.close();
                }
            }
        } catch (Throwable e)  {
            e.printStackTrace();
            shareLogoPath = null;
        }
    }

    /**
     * Memo：消息提示
     * @param resId
     */
    private void showMessage(final int resId) {
        // Outside an Activity no toast is shown; runOnUiThread moves the toast onto the main
        // thread whichever thread the callback ran on.
        if(context instanceof Activity) {
            dismissShareDialog();
            ((Activity) context).runOnUiThread(new ShowMessageTask(this, resId));
        }
    }

    /**
     * 分享到应用
     * @param packName
     * @param shareText
     */
    private void shareToApp(String packName, String shareText) {
        boolean targetSharingFound = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        // The target package must be among the activities that accept a plain-text send by
        // default; otherwise only a debug log is written and nothing opens.
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resInfo : resInfoList) {
            String packageName = resInfo.activityInfo.applicationInfo.packageName;
            if(packName.equals(packageName)) {
                targetSharingFound = true;
                break;
            }
        }
        if (!targetSharingFound) {
            EvtLog.debug("ShareEventHelper", "can't find app " + packName);
        } else {
            shareIntent.setPackage(packName);
            shareText = shareText + "\n" + context.getString(R.string.shring_tail);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        }

    }

    /**
     * 分享到各个平台
     * @param shareData
     */
    private void shareToPlatforms(HashMap<Platform, HashMap<String, Object>> shareData) {
        for (Map.Entry<Platform, HashMap<String, Object>> ent : shareData.entrySet()) {
            Platform plat = ent.getKey();
            String name = plat.getName();
            HashMap<String,Object> data = ent.getValue();
            data.put("shareType", 4);
            plat.setPlatformActionListener(listener);
            new ShareCore().share(plat, data);
            EvtLog.debug("ShareEventHelper", "正在分享：" + plat.getName());
        }
    }

    private void dismissShareDialog() {
        if(context instanceof ShareActivity) {
            ((ShareActivity) context).dismissProgress();
        }
    }

    /**
     * 按类型分享
     * @param subject
     * @param shareTitle
     * @param type 平台序号，4 时优先分享到QQ空间
     */
    private void shareByType(String subject, String shareTitle, int type) {
        // type indexes ShareSDK.getPlatformList. Type 4 with the QQ zone app installed skips the
        // SDK, while 4 without the app falls through to the SDK path.
        if((type == 4) && SystemUtils.isPackageInstalled(context, "com.qzone")) {
            String shareText = subject + shareTitle;
            shareToApp("com.qzone", shareText);
        } else {
            OnekeyShare oks = new OnekeyShare();
            oks.setNotification(R.drawable.ic_launcher_logo, context.getString(R.string.app_name));

            // this value for wechat, friends
            if(type == 2 || type == 1) {
                // Types 1 and 2 get a fixed title resource; the others use subject plus link as
                // the title and the link as the title URL.
                oks.setTitle(context.getString(R.string.shring_title));
            } else {
                oks.setTitle(subject + shareTitle);
                oks.setTitleUrl(shareTitle);
            }

            if(type == 4) {
                oks.setText(context.getString(R.string.shring_tail));
            } else if(type == 0){
                oks.setText(context.getString(R.string.app_name));
            } else {
                oks.setText(subject + shareTitle);
            }

            oks.setSite(context.getString(R.string.app_name));
            oks.setUrl(shareTitle);

            oks.setSilent(true);
            if(type != 3) {
                oks.setImageUrl("http://apps.vendor.example/resources/images/qrcode/logo.png");
            }
            HashMap<Platform, HashMap<String, Object>> shareDatas = new HashMap<Platform, HashMap<String, Object>>();

            Platform[] platArray = ShareSDK.getPlatformList(context);

            // An index beyond the platform list shares nothing and triggers no callback, so the
            // progress dialog is not dismissed from here.
            if(type < platArray.length) {
                HashMap<String, Object> shareData = oks.getShareData();
                shareDatas.put(platArray[type], shareData);
                shareToPlatforms(shareDatas);
            }
        }
    }

    //分享的事件
    public void onShareItemClick(String subject, String shareTitle, int resId) {
        // For example, wechat_pyq gives type 2: a fixed title, subject plus link as text, the
        // image set, and platArray[2] as the target. Ids not listed here do nothing.
        if (resId == R.id.wechat_friend) {
            shareByType(subject, shareTitle, 1);
        } else if(resId == R.id.wechat_pyq) {
            shareByType(subject, shareTitle, 2);
        } else if(resId == R.id.qql) {
            shareByType(subject, shareTitle, 4);
        } else if(resId == R.id.wechat_qunliao) {
            shareByType(subject, shareTitle, 3);
        } else if(resId == R.id.copy) {
            shareByType(subject, shareTitle, 0);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        EvtLog.debug("ShareEventHelper", "onCancel: " + platform);
        dismissShareDialog();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hm) {
        EvtLog.debug("ShareEventHelper", "onComplete: " + platform.getName());
        dismissShareDialog();

        // Only a platform named SinaWeibo gets a success toast; the others just close the
        // progress.
        if(platform.getName().equals("SinaWeibo")) {
            showMessage(R.string.share_success);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        EvtLog.debug("ShareEventHelper", "onError: " + platform + " " + action + " " + t);
        // Errors are matched by exception class name; unmatched errors are only logged before the
        // progress is dismissed.
        String errorName = t.getClass().getSimpleName();
        if("WechatClientNotExistException".equals(errorName) ||
                "WechatTimelineNotSupportedException".equals(errorName) ||
                "WechatFavoriteNotSupportedException".equals(errorName)) {
            showMessage(R.string.share_wechat_incompatible);
        } else if("QQClientNotExistException".equals(errorName)){
            showMessage(R.string.share_qq_no_install);
        }
        dismissShareDialog();
    }
}
