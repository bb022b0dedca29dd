/*
 * End-to-end tests for editing a logged-in user's profile through the app screens, checked by
 * reading the user back from the server double with /user/queryDetails.do. The first test goes
 * from the main screen's tab to EditUserInfoActivity and changes each item: name, sex, region, job
 * and industry, hobby and birthday. The second test picks an album photo through lib_mantu's
 * PhotoAlbum and PhotoBucket, crops it and uploads it as the avatar. Child screens are built from
 * the captured Intent, and their result is returned with receiveResult so the editor goes through
 * its normal result handling. The main looper is idled after clicks so that posted UI work runs
 * before the next step.
 */
package cn.evledex.android.calendar.userinfo;

import static cn.evledex.android.calendar.userinfo.ServerApi.post;
import static cn.evledex.android.calendar.userinfo.ServerApi.signUp;
import static cn.evledex.android.calendar.userinfo.ServerApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.ui.cropimage.CropImageActivity;
import cn.evledex.lib_mantu.activity.PhotoAlbum;
import cn.evledex.lib_mantu.activity.PhotoBucket;
import cn.evledex.lib_mantu.utils.PhotoUtilsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 编辑资料：改昵称、性别，选地区（省、市），职业和行业、爱好、生日，保存到服务器 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Finds a row by comparing String.valueOf of each adapter item with the name; a missing row
	 * throws an AssertionError that names it, so a list lacking "上海" fails clearly.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(String.valueOf(list.getItemAtPosition(i)))) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void theEditedProfileIsSavedOnTheServer() throws Exception {
		// signUp returns the login "var" whose sid and userId are used for the final query; logIn
		// then stores the same user's session in the app.
		JSONObject me = signUp("13500000001", "小周", "pw");
		ServerApi.logIn("13500000001", "pw");
		// 从主页面来：“我”标签里点头像看自己的资料，再点编辑
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
		// Lets the tab switch finish before the avatar on that tab is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.img_head).performClick();
		ShowUserInfoActivity mine = Robolectric.buildActivity(ShowUserInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// bt_title on the user's own info page opens the editor; the test builds it from the
		// Intent it started.
		mine.findViewById(R.id.bt_title).performClick();
		final EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();

		edit.findViewById(R.id.nameItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.user_name_input)).setText("周小周");
		// Going back from the name input keeps the typed name; the server later must hold "周小周".
		edit.findViewById(R.id.title_back_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		edit.findViewById(R.id.sexItem).performClick();
		// Item 1 of the sex dialog is the choice later expected on the server as "F".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		edit.findViewById(R.id.regionItem).performClick();
		// The Intent is kept because receiveResult needs the original request Intent to route the
		// region screen's result back.
		Intent pick = shadowOf(edit).getNextStartedActivity();
		final GetRegionActivtiy region = Robolectric.buildActivity(GetRegionActivtiy.class, pick).setup().get();
		final ListView provinces = (ListView) region.findViewById(R.id.list_view);
		// The province list loads over the network; more than 3 rows is taken as loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return provinces.getCount() > 3;
			}
		});
		// Picking "上海" and then its city "上海市" is expected to save regionCode "310100".
		provinces.performItemClick(null, row(provinces, "上海"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView cities = (ListView) region.findViewById(R.id.city_list_view);
		cities.performItemClick(null, row(cities, "上海市"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Delivers the region screen's result code and data to the editor as its activity result.
		shadowOf(edit).receiveResult(pick, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());

		// 职业和行业：行业表从服务器取来后点一行
		edit.findViewById(R.id.jobItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.et_job)).setText("摄影师");
		// The industry table comes from the server; once it has more than 2 rows, row 1 is
		// clicked, and it must be stored as industry "2".
		final ListView industries = (ListView) edit.findViewById(R.id.lv_industry);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return industries.getCount() > 2;
			}
		});
		industries.performItemClick(null, 1, 1);
		edit.findViewById(R.id.btn_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		edit.findViewById(R.id.hobbiesItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.et_hobby)).setText("登山");
		edit.findViewById(R.id.btn_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// 生日：年份往前拨一年
		edit.findViewById(R.id.birthdayItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) edit.findViewById(R.id.year_picker)).getChildAt(0).performClick();
		edit.findViewById(R.id.btn_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		edit.findViewById(R.id.toolbarConfirm).performClick();
		// Saving finishes the editor only after the server answers, so the query below sees the
		// stored values.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		JSONObject user = post("/user/queryDetails.do", "{\"sid\":\"" + me.getString("sid") + "\",\"userId\":" + me.getInt("userId") + "}")
				.getJSONObject("var").getJSONObject("user");
		assertEquals("周小周", user.getString("nickname"));
		assertEquals("F", user.getString("sex"));
		assertEquals("310100", user.getString("regionCode"));
		assertEquals("摄影师", user.getString("occupation"));
		assertEquals("2", user.getString("industry"));
		assertEquals("登山", user.getString("interest"));
		// The default birthday of a new user is turned into a year in the default time zone; the
		// saved birthDate must fall in the year before it, so the test does not depend on a
		// particular date.
		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(631123200000L);  // 新用户的默认生日
		int year = birthday.get(Calendar.YEAR);
		birthday.setTimeInMillis(user.getLong("birthDate"));
		assertEquals(year - 1, birthday.get(Calendar.YEAR));
	}

	@Test
	public void anAvatarPickedFromTheAlbumIsCroppedAndUploaded() throws Exception {
		JSONObject me = signUp("13500000002", "小吴", "pw");
		ServerApi.logIn("13500000002", "pw");
		// A 300×200 PNG written to a temp file serves as the only album photo.
		File photo = File.createTempFile("album", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// FakeMedia is registered under MediaStore's authority so the album reads from it; its
		// static photo list is cleared first, then given one row with the path, the time in
		// seconds and 1.
		Robolectric.setupContentProvider(PhotoUtilsTest.FakeMedia.class, MediaStore.AUTHORITY);
		PhotoUtilsTest.FakeMedia.photos.clear();
		PhotoUtilsTest.FakeMedia.photos.add(new Object[] {photo.getPath(), System.currentTimeMillis() / 1000, 1});

		// A bare host Activity is used only to capture the Intent that EditUserInfoActivity.start
		// sends.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EditUserInfoActivity.start(host);
		final EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		edit.findViewById(R.id.avatarContainer).performClick();
		// Item 1 of the avatar dialog starts the album picker.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		PhotoAlbum album = Robolectric.buildActivity(PhotoAlbum.class, pick).setup().get();
		// 最近的照片一开就叠在相册列表上
		Intent recent = shadowOf(album).getNextStartedActivity();
		final PhotoBucket bucket = Robolectric.buildActivity(PhotoBucket.class, recent).setup().get();
		final ListView groups = (ListView) bucket.findViewById(cn.evledex.lib_mantu.R.id.bucket);
		// Waits until the bucket list has laid out at least one group before reaching into its
		// grid.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getChildCount() > 0;
			}
		});
		// 单选：点照片即选定，没有完成和预览
		assertFalse(bucket.findViewById(cn.evledex.lib_mantu.R.id.done).isShown() || bucket.findViewById(cn.evledex.lib_mantu.R.id.preview).isShown());
		GridView grid = (GridView) groups.getChildAt(0).findViewById(cn.evledex.lib_mantu.R.id.photo_grid);
		// Runs main-thread work due within the next 100 ms so the grid's thumbnails exist before
		// one is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		grid.getChildAt(0).findViewById(cn.evledex.lib_mantu.R.id.thumbnail).performClick();
		// In single-choice mode a click on a thumbnail finishes the bucket screen at once.
		assertTrue(bucket.isFinishing());
		// Results travel back in a chain: bucket to album, whose data must be the photo file's
		// Uri, and album to editor.
		shadowOf(album).receiveResult(recent, shadowOf(bucket).getResultCode(), shadowOf(bucket).getResultIntent());
		assertEquals(Uri.fromFile(photo), shadowOf(album).getResultIntent().getData());
		shadowOf(edit).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

		// After the photo is picked, the editor starts the cropper; its OK result goes back to the
		// editor before the save.
		Intent crop = shadowOf(edit).getNextStartedActivity();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.crop_image_ok).performClick();
		shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		edit.findViewById(R.id.toolbarConfirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// The uploaded avatar must be stored as a .jpg URL, and the app must keep the same URL as
		// the local account's icon path.
		String photoUrl = post("/user/queryDetails.do", "{\"sid\":\"" + me.getString("sid") + "\",\"userId\":" + me.getInt("userId") + "}")
				.getJSONObject("var").getJSONObject("user").getString("photoUrl");
		assertTrue(photoUrl, photoUrl.endsWith(".jpg"));
		assertEquals(photoUrl, CalAccountSharedPrefUtils.loadAccount(edit).getIconPath());
	}
}
