/*
 * Observer called from the download thread: onStart builds the notification and its layout,
 * onProgress updates and reposts it, and onFinish or onError cancel it. Every ActivityCallBack
 * call is posted to the main looper through one handler. onStart must run before onProgress, since
 * it creates the views and builder that onProgress reuses.
 */
package cn.evledex.fmk.appupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import cn.evledex.fmk.appupdate.apklib.R;

import java.io.File;

/**
 * 下载过程的默认观察者：通知栏显示下载进度（布局 notification：image、tv_down_title、pb、tv_percent），
 * 把进度和结果在主线程上交给 ActivityCallBack，下载完成后按需要打开安装界面。
 */
public class DefaultUpdateObserver {

	private static final int NOTIFICATION_ID = 1;

	private final Context context;
	private final PendingIntent contentIntent;
	private final String packageName;
	private final String title;
	private final int icon;
	private final String ticker;
	private final String apkUrl;
	private final boolean install;
	private final String tag;
	private final ActivityCallBack callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Notification.Builder builder;
	private RemoteViews views;

	public DefaultUpdateObserver(Context context, PendingIntent contentIntent, String packageName, String title,
			int icon, String ticker, String apkUrl, boolean install, String tag, ActivityCallBack callBack) {
		// Keeping the application context means no activity is held for the length of the
		// download; it is also why the install intent needs FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
		this.contentIntent = contentIntent;
		this.packageName = packageName;
		this.title = title;
		this.icon = icon;
		this.ticker = ticker;
		this.apkUrl = apkUrl;
		this.install = install;
		this.tag = tag;
		this.callBack = callBack;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public File getApkFile() {
		// External app files folder, or the cache folder when external storage is unavailable; the
		// file name is the package name plus ".apk", so each download for the same package reuses
		// one path.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return new File(dir, packageName + ".apk");
	}

	private NotificationManager manager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void onStart() {
		views = new RemoteViews(context.getPackageName(), R.layout.notification);
		views.setImageViewResource(R.id.image, icon);
		views.setTextViewText(R.id.tv_down_title, title);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8.0 a notification needs a channel; tag serves as the channel id and,
			// with NOTIFICATION_ID, as the notify and cancel key, so the methods below address the
			// same notification.
			manager().createNotificationChannel(new NotificationChannel(tag, title, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, tag);
		} else {
			builder = new Notification.Builder(context);
		}
		// Ongoing keeps the user from swiping the progress notification away while the download
		// runs.
		builder.setSmallIcon(icon).setTicker(ticker).setOngoing(true).setContent(views);
		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		onProgress(0);
	}

	public void onProgress(final int percent) {
		views.setProgressBar(R.id.pb, 100, percent, false);
		views.setTextViewText(R.id.tv_percent, percent + "%");
		// The same RemoteViews is changed in place and the rebuilt notification is reposted under
		// the same tag and id, replacing the previous one.
		manager().notify(tag, NOTIFICATION_ID, builder.build());
		if (callBack != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onProgress(percent);
				}
			});
		}
	}

	public void onFinish(final File apk) {
		manager().cancel(tag, NOTIFICATION_ID);
		if (install) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(apk);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// 从 Android 7.0 起 file:// 不能交给别的应用：经清单里的 FileProvider 交出，并允许安装界面读取
				uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			// The package-archive MIME type lets the system installer handle the intent.
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		if (callBack != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFinish(apk.getPath());
				}
			});
		}
	}

	public void onError(final Exception e) {
		manager().cancel(tag, NOTIFICATION_ID);
		if (callBack != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// String.valueOf turns an exception without a message into the text "null"
					// rather than passing null.
					callBack.onError(String.valueOf(e.getMessage()));
				}
			});
		}
	}
}
