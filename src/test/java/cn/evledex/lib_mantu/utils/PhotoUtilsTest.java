/*
 * Tests PhotoUtils.loadBucketPhotos against FakeMedia, a provider registered under
 * MediaStore.AUTHORITY. FakeMedia serves three temp files and one path that does not exist. The
 * result arrives as a broadcast with action cn.richinifo.bucket, and the PhotoBucketInfo it
 * carries is written to a Parcel and read back. The read-back copy is checked for one group per
 * day, newest day first, and the missing file left out.
 */
package cn.evledex.lib_mantu.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import cn.evledex.lib_mantu.photo.data.PhotoBucketInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoUtilsTest {

	/** 相册的 MediaStore：每次查询按所问的列交出测试放进去的照片（路径、加入时间秒、id），都在一个相册里 */
	public static class FakeMedia extends ContentProvider {
		/**
		 * This list is static and shared across tests, so each test clears it before adding rows.
		 */
		public static final List<Object[]> photos = new ArrayList<Object[]>();

		@Override public boolean onCreate() { return true; }
		/**
		 * Selection, arguments and sort order are ignored. Each photo becomes one row: _data gives
		 * p[0], _id gives p[2], any bucket column gives 相机, and every other column gives p[1], the
		 * time in seconds.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			for (Object[] p : photos) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String c = projection[i];
					row[i] = c.equals("_data") ? p[0] : c.equals("_id") ? p[2] : c.startsWith("bucket") ? "相机" : p[1];
				}
				rows.addRow(row);
			}
			return rows;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * One byte is enough for the file to exist on disk, which is what separates these three from
	 * the missing path.
	 */
	private static File photo(String name) throws Exception {
		File f = File.createTempFile("photo_" + name, ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(1);
		out.close();
		return f;
	}

	@Test
	public void bucketPhotosAreGroupedByDayAndSurviveTheBroadcastParcel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
		Calendar day = Calendar.getInstance();
		// Calendar.set leaves the millisecond field unchanged, and dividing by 1000 drops it, so
		// march is whole seconds at 12:00 on 1 March.
		day.set(2015, Calendar.MARCH, 1, 12, 0, 0);
		long march = day.getTimeInMillis() / 1000;
		day.set(2015, Calendar.FEBRUARY, 1, 12, 0, 0);
		File a = photo("a"), b = photo("b"), c = photo("c");
		FakeMedia.photos.clear();
		FakeMedia.photos.add(new Object[] {a.getPath(), march, 1});
		// This path does not exist, so its row must be left out, which leaves 3 photos.
		FakeMedia.photos.add(new Object[] {"/no/such/file.jpg", march, 9});
		// b is 60 seconds older than a on the same day, so it comes second in the 3月1日 group and
		// the test reads it at get(1).
		FakeMedia.photos.add(new Object[] {b.getPath(), march - 60, 2});
		FakeMedia.photos.add(new Object[] {c.getPath(), day.getTimeInMillis() / 1000, 3});

		PhotoUtils.loadBucketPhotos(app, "bucket");

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent is the one that loadBucketPhotos produced.
		Intent intent = sent.get(sent.size() - 1);
		assertEquals("cn.richinifo.bucket", intent.getAction());
		PhotoBucketInfo info = intent.getParcelableExtra("bucket");
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		// Rewinding to 0 makes createFromParcel read from the start of what writeToParcel wrote.
		parcel.setDataPosition(0);
		PhotoBucketInfo received = PhotoBucketInfo.CREATOR.createFromParcel(parcel);

		// 缺失的文件不计，按日期标签分组，新的在前
		assertEquals(Arrays.asList("2015年3月1日", "2015年2月1日"), received.getIds());
		assertEquals(3, received.getPhotos().size());
		assertEquals(b.getPath(), received.getGroups().get("2015年3月1日").getPhotos().get(1).getPath());
		assertEquals(c.getPath(), received.getGroups().get("2015年2月1日").getPhotos().get(0).getPath());
	}
}
