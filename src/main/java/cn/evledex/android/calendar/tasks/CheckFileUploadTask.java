/*
 * One-shot job: start() runs it on its own named background thread. There it calls
 * UploadController.clearPhotos and then notifies photo observers so lists reload.
 */
package cn.evledex.android.calendar.tasks;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseUtils;
import cn.evledex.android.calendar.upload.UploadController;

/**
 * 启动时检查上传记录：上次进程里未传完（新建或上传中）的照片标为中断，消息列表里可重试。
 */
public class CheckFileUploadTask extends CalendarRunnable {

	private final Context context;

	private CheckFileUploadTask(Context context) {
		// Keeps the application context so the thread holds no reference to the calling activity.
		this.context = context.getApplicationContext();
	}

	public static void start(Context context) {
		new CalendarThreadFactory("Check file upload").newThread(new CheckFileUploadTask(context)).start();
	}

	@Override
	public void runImpl() {
		UploadController.clearPhotos(context);
		// Observers are notified after clearing, so they read the updated state.
		DatabaseUtils.notifyPhotoChanged(context);
	}
}
