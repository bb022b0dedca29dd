/*
 * Exercises the invite-from-contacts screen against a contacts provider registered in Robolectric
 * and the test server. Each test seeds three contact rows, opens the screen for an event gid
 * through open(), and waits for the two mobile numbers to be listed. The first test checks two
 * contacts and adds a typed number, submits, and follows the SMS page through to the SENDTO
 * intent. The second test submits for an event the server does not have and expects a cancelled
 * result, with the checked contact passed on to the SMS page.
 */
package cn.evledex.android.calendar.ui;

import static cn.evledex.android.calendar.AppTests.post;
import static cn.evledex.android.calendar.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.participate.db.CAttendees;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** 从手机通讯录邀请：勾选联系人、手输新号码（存进通讯录），提交给服务器，不用本应用的人转到短信页，短信页把号码和邀请词交给短信应用 */
@RunWith(RobolectricTestRunner.class)
public class MyContactsActivityTest {

	/**
	 * The application context is used to build the intent for the invite screen.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** 手机的通讯录（设备一侧）：电话号码行按排序键排好；新建的联系人（名字一行、号码一行）也记下 */
	public static class Contacts extends ContentProvider {
		/**
		 * This list is static, so it is shared by every provider instance and every test;
		 * startServer refills it before each test.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();
		private String name;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		public Uri insert(Uri uri, ContentValues values) {
			String kind = values.getAsString(ContactsContract.Data.MIMETYPE);
			if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
				name = values.getAsString(ContactsContract.Data.DATA1);
			} else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(kind)) {
				rows.add(new Object[] { rows.size() + 1, name, values.get(ContactsContract.Data.DATA1), "WANG WU" });
			}
			return ContentUris.withAppendedId(uri, rows.size());
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void startServer() throws Exception {
		AppTests.server();
		// Registers the provider under the contacts authority, then resets rows to three contacts.
		// The middle one is a landline, so only two rows are listed.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.rows.clear();
		Contacts.rows.addAll(Arrays.asList(new Object[] { 1, "李四", "139-0000 0002", "LI SI" },
				new Object[] { 2, "公司", "010-62000000", "GONG SI" }, new Object[] { 3, "张三", "13800000001", "ZHANG SAN" }));
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 活动详情页的“邀请”，等通讯录读完（座机号不列） */
	private MyContactsActivity open(String gid) throws Exception {
		CEvent event = new CEvent().setGid(gid);
		event.setTitle("周末爬山");
		Intent intent = new Intent(context, MyContactsActivity.class);
		MyContactsActivity.putInviteExtras(intent, event, "领队", new ArrayList<CAttendees>());
		final MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) contacts.findViewById(R.id.mycontacts_contactlist)).getAdapter().getCount() == 2;
			}
		});
		return contacts;
	}

	@Test
	public void checkedContactsAreInvitedAndTheRestGetAnSms() throws Exception {
		// The event is placed on the server under the owner's session before logging in as that
		// owner. Its span runs from 1 to Long.MAX_VALUE / 2.
		JSONObject owner = AppTests.session("owner-inv", "领队");
		post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event", new JSONObject()
				.put("gid", "g-inv").put("title", "周末爬山").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		AppTests.logIn(owner);

		final MyContactsActivity contacts = open("g-inv");
		final ListView list = (ListView) contacts.findViewById(R.id.mycontacts_contactlist);
		// Positions 0 and 1 are the two listed mobile contacts.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);

		// 手输一个号码，起个昵称：写进手机通讯录，列表里出现并勾上
		((EditText) contacts.findViewById(R.id.mycontacts_inputphonenumber)).setText("13700000003");
		// Adding the number opens a nickname dialog. Confirming it writes a name row and then a
		// phone row to the provider, and the wait below needs the list to show 3 entries, all
		// checked.
		contacts.findViewById(R.id.mycontacts_addphonenumber).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputnickname)).setText("王五");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3 && list.getCheckedItemCount() == 3;
			}
		});
		assertEquals("选择联系人(3)", ((TextView) contacts.findViewById(R.id.title)).getText().toString());
		contacts.findViewById(R.id.complete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return contacts.isFinishing();
			}
		});
		// The screen finishes with RESULT_OK and returns all 3 contacts as invited, and the server
		// lists 3 inviters for the event.
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		assertEquals(3, ((ArrayList<?>) shadowOf(contacts).getResultIntent().getSerializableExtra("contacts_invited")).size());
		JSONArray invited = post("/event/queryAllInviter.do", new JSONObject().put("sid", owner.getString("sid"))
				.put("gid", "g-inv")).getJSONObject("var").getJSONArray("inviterList");
		assertEquals(3, invited.length());

		// The invite screen also started the SMS page. Pressing send there produces a SENDTO
		// intent whose smsto: address joins the numbers in list order with semicolons. The first
		// number appears without the dash and space it was seeded with.
		MsmSenterActivity sms = Robolectric.buildActivity(MsmSenterActivity.class,
				shadowOf(contacts).getNextStartedActivity()).setup().get();
		sms.findViewById(R.id.msm_sender_send).performClick();
		Intent send = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("smsto:13900000002;13800000001;13700000003", send.getData().toString());
		assertTrue(send.getStringExtra("sms_body").contains("周末爬山"));
	}

	@Test
	public void whenTheServerRefusesAllCheckedGetAnSms() throws Exception {
		// This user is logged in but the server has no event g-missing, so the invite is refused.
		// The screen ends with RESULT_CANCELED and passes the one checked contact to the SMS page.
		AppTests.logIn("no-event", "路人");
		final MyContactsActivity contacts = open("g-missing");
		((ListView) contacts.findViewById(R.id.mycontacts_contactlist)).performItemClick(null, 1, 1);
		contacts.findViewById(R.id.complete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return contacts.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_CANCELED, shadowOf(contacts).getResultCode());
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(MsmSenterActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals(1, sms.getParcelableArrayListExtra("msm_attendees").size());
	}
}
