/*
 * Drives the description block editor through real screens. Photos are written as PNG files and
 * listed by a fake MediaStore provider, picked through the album and bucket pages, and reordered
 * with synthetic touch events; results come back in the "editInfo" extra. Robolectric only records
 * started activities, so each page is opened from the recorded intent and its result is handed
 * back by hand. Native graphics mode gives views real sizes, which the visibility checks and touch
 * coordinates depend on.
 */
package cn.evledex.android.calendar.dragsort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.TextEditBlockEntity;
import cn.evledex.android.calendar.event.ui.CreateEventActivity;
import cn.evledex.android.calendar.event.ui.EventScreens;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.userinfo.ServerApi;
import cn.evledex.lib_mantu.activity.PhotoBucket;
import cn.evledex.lib_mantu.utils.PhotoUtilsTest;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaStore;

/**
 * The description editor: photos picked through the album's own pages (ticked, previewed, one
 * unticked) and reordered by a long-press drag come back in "editInfo"; a cancelled pick leaves
 * nothing behind. A cleared description comes back as one empty text block.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditEventInfoDSLVTest {

	/**
	 * Intents that opened the album and bucket pages; addPhotoBlock sets them, and handBack pairs
	 * each result with its request.
	 */
	private Intent albumIntent, bucketIntent;

	/**
	 * The album page from the latest addPhotoBlock, which receives the bucket page's result.
	 */
	private Activity album;

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 宿主的媒体库里的一张图（从新到旧地放），几天前拍的 */
	private static String photo(String name, int daysAgo, int seconds, Color color) throws Exception {
		// Writes a solid 60x40 PNG to the cache directory and adds a row to the shared FakeMedia
		// list. The row holds the path, a date in seconds and an id equal to the list size plus
		// one. For example, daysAgo 1 and seconds 0 give now minus 86400 seconds, and more seconds
		// mean an older photo.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 60, 40);
		ImageIO.write(image, "png", file);
		PhotoUtilsTest.FakeMedia.photos.add(new Object[] {file.getPath(),
				System.currentTimeMillis() / 1000 - daysAgo * 86400L - seconds, PhotoUtilsTest.FakeMedia.photos.size() + 1});
		return file.getPath();
	}

	/** 编辑页加一个图片块：打开相册，相册先打开“最近照片”，等照片列出来 */
	private PhotoBucket addPhotoBlock(EditEventInfoDSLV editor) throws Exception {
		// Opens the block dialog and takes its negative button, which opens the album; the album
		// in turn opens the bucket page at once. Load is done when the bucket list has laid out
		// two rows.
		editor.findViewById(R.id.addBlock).performClick();
		EventScreens.press(DialogInterface.BUTTON_NEGATIVE);
		albumIntent = shadowOf(editor).getNextStartedActivity();
		album = EventScreens.open(albumIntent);
		bucketIntent = shadowOf(album).getNextStartedActivity();
		final PhotoBucket bucket = EventScreens.open(bucketIntent);
		AppTests.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) bucket.findViewById(R.id.bucket)).getChildCount() == 2;
			}
		});
		return bucket;
	}

	/** 页面上看得见的照片，点它的勾 */
	private static void tick(Activity bucket, String path) {
		// Thumbnails are found by a tag equal to their path. The assertion makes sure the photo is
		// on screen with a height, and the tick box is a sibling under the same parent.
		View thumbnail = bucket.findViewById(R.id.bucket).findViewWithTag(path);
		assertTrue(path, thumbnail != null && thumbnail.isShown() && thumbnail.getHeight() > 0);
		((View) thumbnail.getParent()).findViewById(R.id.photo_select).performClick();
	}

	/** 代码找的每个视图都显示出来，按钮和标题有字 */
	private static void assertDrawn(Activity screen, int... ids) {
		// Idles first so pending layout runs before heights are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : ids) {
			View view = screen.findViewById(id);
			assertTrue(view.isShown() && view.getHeight() > 0);
			// Buttons are TextViews too, so every button and title found must have text.
			assertTrue(!(view instanceof TextView) || ((TextView) view).getText().length() > 0);
		}
	}

	/** 宿主把页面的结果交回打开它的页面 */
	private static void handBack(Activity from, Intent opened, Activity to) {
		// The page must already be finishing. Its result intent passes through EventScreens.parcel
		// before delivery, and a null result is delivered as null.
		assertTrue(from.isFinishing());
		Intent data = shadowOf(from).getResultIntent();
		shadowOf(to).receiveResult(opened, shadowOf(from).getResultCode(), data == null ? null : EventScreens.parcel(data));
	}

	private static void touch(Activity screen, int action, float x, float y, long wait) {
		// After each event the main looper runs for the given time, so long-press and drag timers
		// can fire.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
	}

	/** 图片块里长按第一张，往右拖过下一张再放手 */
	private static void dragFirstPhotoRight(EditEventInfoDSLV editor) {
		View first = ((ViewGroup) editor.findViewById(R.id.photo_edit_block_view)).getChildAt(0);
		int[] at = new int[2];
		first.getLocationInWindow(at);
		float x = at[0] + first.getWidth() / 2, y = at[1] + first.getHeight() / 2;
		// Holding 1000 ms counts as a long press. Four 20 px moves reach x + 80, and the last move
		// and the release at x + 80 wait 500 ms each.
		touch(editor, MotionEvent.ACTION_DOWN, x, y, 1000);
		for (int i = 1; i <= 4; i++) {
			touch(editor, MotionEvent.ACTION_MOVE, x + 20 * i, y, 100);
		}
		touch(editor, MotionEvent.ACTION_MOVE, x + 80, y, 500);
		touch(editor, MotionEvent.ACTION_UP, x + 80, y, 500);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void photosPickedInTheAlbumComeBackInTheOrderDragged() throws Exception {
		// Registers the fake provider under the MediaStore authority. Its photo list is static and
		// is cleared so rows from an earlier test are not listed.
		Robolectric.setupContentProvider(PhotoUtilsTest.FakeMedia.class, MediaStore.AUTHORITY);
		PhotoUtilsTest.FakeMedia.photos.clear();
		Bitmap thumbnail = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		thumbnail.eraseColor(0xff6699cc);
		// Every thumbnail request returns this one stub bitmap.
		ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
		// The first three photos are from today, 10, 20 and 30 seconds ago; the fourth is from a
		// day earlier.
		String c1 = photo("c1", 0, 10, Color.RED);
		String c2 = photo("c2", 0, 20, Color.GREEN);
		String s1 = photo("s1", 0, 30, Color.BLUE);
		String s2 = photo("s2", 1, 0, Color.ORANGE);
		ServerApi.signUp("13700001801", "摄影师", "pw18");
		ServerApi.logIn("13700001801", "pw18");

		// 我 › 发起活动 › 图文详情
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
		// Lets the tab switch finish before its add button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.add_event_button).performClick();
		CreateEventActivity create = EventScreens.open(EventScreens.next(main));
		create.findViewById(R.id.addBlock).performClick();
		EditEventInfoDSLV editor = EventScreens.open(shadowOf(create).getNextStartedActivity());

		// 勾一张后取消：什么也不带回
		PhotoBucket bucket = addPhotoBlock(editor);
		tick(bucket, s1);
		// The top-right button leaves without handing picks back, so after the two hand-backs the
		// editor has no blocks.
		bucket.findViewById(R.id.top_right).performClick();
		handBack(bucket, bucketIntent, album);
		handBack(album, albumIntent, editor);
		assertEquals(0, ((ViewGroup) editor.findViewById(R.id.block_container)).getChildCount());

		// 再选：同一天的照片都在，勾三张，预览里去掉第一张，完成
		bucket = addPhotoBlock(editor);
		// Ticks c1, c2 and s2; the preview's top-right image then unticks the first one, leaving
		// c2 and s2.
		tick(bucket, c1);
		tick(bucket, c2);
		tick(bucket, s2);
		assertDrawn(bucket, R.id.top_left, R.id.top_title, R.id.top_right, R.id.bucket, R.id.bucket_count, R.id.preview, R.id.done);
		bucket.findViewById(R.id.preview).performClick();
		Intent previewIntent = shadowOf(bucket).getNextStartedActivity();
		Activity preview = EventScreens.open(previewIntent);
		assertDrawn(preview, R.id.top_left, R.id.top_title, R.id.top_right_img, R.id.view_pager, R.id.count, R.id.done);
		preview.findViewById(R.id.top_right_img).performClick();
		preview.findViewById(R.id.done).performClick();
		handBack(preview, previewIntent, bucket);
		handBack(bucket, bucketIntent, album);
		handBack(album, albumIntent, editor);

		// 长按第一张拖到后面
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging the first photo right past the second turns c2, s2 into s2, c2, the order
		// asserted below.
		dragFirstPhotoRight(editor);

		editor.findViewById(R.id.title_right_img).performClick();
		// The title-bar button ends the editor, and its result must hold a single photo block.
		ArrayList<ParsableEditBlockEntity> blocks = (ArrayList<ParsableEditBlockEntity>) EventScreens.result(editor)
				.getSerializableExtra("editInfo");
		assertEquals(1, blocks.size());
		PhotoEditBlockEntity photos = (PhotoEditBlockEntity) blocks.get(0);
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < photos.getPhotoList().size(); i++) {
			paths.add(photos.getPhoto(i).getPhotoLocalUrl());
		}
		assertEquals(Arrays.asList(s2, c2), paths);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void photosOfTheFifthBlockAreDraggedWithinIt() throws Exception {
		// Builds five blocks without the album: four text blocks, then the two-photo block at
		// index 4. The drag must reorder only that block, turning a, b into b, a.
		PhotoEditBlockEntity photos = new PhotoEditBlockEntity();
		String a = photo("a", 0, 0, Color.RED), b = photo("b", 0, 0, Color.BLUE);
		photos.addPhotoByUrl(null, a);
		photos.addPhotoByUrl(null, b);
		ArrayList<ParsableEditBlockEntity> blocks = new ArrayList<ParsableEditBlockEntity>();
		for (String text : new String[] {"集合", "出发", "午饭", "返程"}) {
			blocks.add(new TextEditBlockEntity(text));
		}
		blocks.add(photos);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditEventInfoDSLV.class);
		EditEventInfoDSLV.putEntities(intent, blocks);
		EditEventInfoDSLV editor = Robolectric.buildActivity(EditEventInfoDSLV.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// 第五块里长按第一张拖到后面
		dragFirstPhotoRight(editor);

		editor.findViewById(R.id.title_right_img).performClick();
		blocks = (ArrayList<ParsableEditBlockEntity>) shadowOf(editor).getResultIntent().getSerializableExtra("editInfo");
		photos = (PhotoEditBlockEntity) blocks.get(4);
		assertEquals(Arrays.asList(b, a), Arrays.asList(photos.getPhoto(0).getPhotoLocalUrl(), photos.getPhoto(1).getPhotoLocalUrl()));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void clearedDescriptionIsOneEmptyTextBlock() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditEventInfoDSLV.class);
		// Opens with no blocks. Saving still gives RESULT_OK and one text block whose content is
		// the empty string.
		EditEventInfoDSLV.putEntities(intent, new ArrayList<ParsableEditBlockEntity>());
		EditEventInfoDSLV activity = Robolectric.buildActivity(EditEventInfoDSLV.class, intent).setup().get();
		activity.findViewById(R.id.title_right_img).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<ParsableEditBlockEntity> result = (ArrayList<ParsableEditBlockEntity>) shadowOf(activity)
				.getResultIntent().getSerializableExtra("editInfo");
		assertEquals(1, result.size());
		assertEquals("", result.get(0).getContent2());
	}
}
