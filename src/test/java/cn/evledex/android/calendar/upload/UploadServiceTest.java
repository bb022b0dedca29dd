/*
 * Tests photo upload for an event. upload() saves the event locally and hands two small files to
 * UploadService, started by hand. settled() polls the photo records until enough reach status 2.
 * One test logs in and checks that the second photo can be fetched from the server. The other test
 * uploads while logged out, lets CheckFileUploadTask mark the refused photos -1, then logs in and
 * retries through uploadEventPhotos, expecting both uploaded with no extra records.
 */
package cn.evledex.android.calendar.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.tasks.CheckFileUploadTask;
import cn.evledex.android.calendar.upload.db.CPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 活动照片：保存活动后起的上传服务把照片一张张传到服务器；被拒的下次启动时标为中断，在消息列表里重试 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

	/**
	 * The application context is used for the cache directory, the event database, and the upload
	 * records.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Counts the photos whose status is 2, the value every assertion here uses for a finished
	 * upload.
	 */
	private int uploaded(List<CPhoto> photos) {
		int n = 0;
		for (CPhoto p : photos) {
			n += p.getStatus() == 2 ? 1 : 0;
		}
		return n;
	}

	/**
	 * Writes two six-byte files, up0.jpg and up1.jpg, that differ in their third byte, and returns
	 * their paths in order.
	 */
	private ArrayList<String> photos() throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			File f = new File(context.getCacheDir(), "up" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) i, 1, 2, 3});
			out.close();
			files.add(f.getPath());
		}
		return files;
	}

	/** 与 CreateEventActivity 保存活动后所做的一样：活动存在本地，照片交给上传服务 */
	private UploadService upload(CEvent event) throws Exception {
		EventDBManager.saveEvent(context, event, null);
		Intent intent = new Intent(context, UploadService.class).putExtra("files", photos()).putExtra("CEvent", event);
		return Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1).get();
	}

	/** 等到该活动的照片都有了结果（传完或失败） */
	private List<CPhoto> settled(String gid, int wantUploaded) throws Exception {
		for (int i = 0; i < 500 && uploaded(UploadController.getPhotos(context, gid)) < wantUploaded; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return UploadController.getPhotos(context, gid);
	}

	@Test
	public void theEventsPhotosReachTheServer() throws Exception {
		AppTests.logIn("photo-user", "小吴");
		CEvent event = EventController.createDefaultEvent(1, null).setTitle("摄影展");
		upload(event);
		assertEquals(2, uploaded(settled(event.getGid(), 2)));
		// The server serves up1.jpg at this path, so a 200 response shows that the second file
		// arrived.
		HttpURLConnection image = (HttpURLConnection) new URL("http://127.0.0.1:8090/jpdy/jpdymobile/cal/img/up1.jpg")
				.openConnection();
		assertEquals(200, image.getResponseCode());
	}

	@Test
	public void refusedPhotosAreMarkedInterruptedAtTheNextStartAndRetriedFromTheMessageList() throws Exception {
		// 未登录：服务器拒收
		CEvent event = EventController.createDefaultEvent(1, null).setTitle("画展");
		UploadService service = upload(event);
		// Waits until the service's job list is empty, meaning both attempts have ended, before
		// reading the records.
		for (int i = 0; i < 500 && !service.jobs.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<CPhoto> failed = UploadController.getPhotos(context, event.getGid());
		assertEquals(2, failed.size());
		assertEquals(0, uploaded(failed));
		// 下次启动时：没传完的标为中断
		CheckFileUploadTask.start(context);
		for (int i = 0; i < 500 && UploadController.getPhotos(context, event.getGid()).get(1).getStatus() != -1; i++) {
			Thread.sleep(20);
		}
		assertEquals(-1, UploadController.getPhotos(context, event.getGid()).get(0).getStatus());

		AppTests.logIn("photo-retry", "小孙");
		// 消息列表里点“重试”
		service.uploadEventPhotos(event.getGid(), 1);
		assertEquals(2, uploaded(settled(event.getGid(), 2)));
		assertEquals(2, UploadController.getPhotos(context, event.getGid()).size());
	}
}
