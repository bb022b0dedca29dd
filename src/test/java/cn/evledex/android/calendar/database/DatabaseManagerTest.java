/*
 * Exercises the database layer directly on a plain Application with no test server. The tests
 * cover region upserts and lookups, the logout wipe, opening a version 1 database, and config
 * groups being replaced per group. After each test the helper is closed and OpenHelperManager's
 * helper is cleared, so the next getHelper call opens a fresh one on that test's database.
 */
package cn.evledex.android.calendar.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.data.net.ConfigType;
import cn.evledex.android.calendar.database.model.ConfigData;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.net.model.type.RegionData;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeHelper() {
		DatabaseManager.getHelper(context).close();
		// Without this reset, the next test would get the helper that was just closed.
		OpenHelperManager.setHelper(null);
	}

	/**
	 * Goes through RegionData and fromRegionData, so the conversion used for server data is
	 * covered too.
	 */
	private static CRegionData region(String code, String name, String father, String sort) {
		RegionData data = new RegionData();
		data.regionCode = code;
		data.regionName = name;
		data.fatherCode = father;
		data.sort = sort;
		return CRegionData.fromRegionData(data);
	}

	@Test
	public void regionsAreSavedOncePerCodeAndListedByFather() {
		DatabaseManager.saveRegionData(context, Arrays.asList(region("11", "北京", "0", "2"),
				region("31", "上海", "0", "1"), region("1101", "东城区", "11", "1")));
		// 再次保存同一编码时更新原有的一行
		DatabaseManager.saveRegionData(context, Arrays.asList(region("11", "北京市", "0", "2")));

		// Father "0" matches the two provinces but not the district. They come back ordered by
		// sort, so "31" (sort "1") precedes "11" (sort "2"), and the second entry carries the
		// renamed value.
		List<CRegionData> provinces = DatabaseManager.getRegionDataByFather(context, "0");
		assertEquals(2, provinces.size());
		assertEquals("上海", provinces.get(0).getRegionName());
		assertEquals("北京市", provinces.get(1).getRegionName());
		assertEquals("东城区", DatabaseManager.getRegionDataByCode(context, "1101").getRegionName());
		assertEquals("31", DatabaseManager.getRegionDataByName(context, "上海").getRegionCode());
		// An unknown code gives null rather than an exception.
		assertNull(DatabaseManager.getRegionDataByCode(context, "99"));
	}

	@Test
	public void logoutClearsUserTablesButKeepsRegions() throws Exception {
		DatabaseManager.saveRegionData(context, Arrays.asList(region("11", "北京", "0", "1")));
		CCalendar calendar = new CCalendar().setName("日历").setAccountName("alice").setAccountType("local");
		DatabaseManager.saveCalendar(context, calendar);
		// saveCalendar writes the generated row id back into the passed object.
		assertTrue(calendar.getRowId() > 0);
		assertEquals(calendar.getRowId(), DatabaseManager.getCalendarByAccount(context, "alice").getRowId());
		// An account with no calendar gives an empty iterator, which is closed to release its
		// query.
		CloseableIterator<CCalendar> other = DatabaseManager.getCalendarCursor(context, "bob");
		assertFalse(other.hasNext());
		other.close();

		// Calendars are wiped here, but region rows must survive, as the next two assertions
		// check.
		DatabaseManager.clearAllTables(context);

		assertNull(DatabaseManager.getCalendarByAccount(context, "alice"));
		assertNotNull(DatabaseManager.getRegionDataByCode(context, "11"));
	}

	@Test
	public void upgradesAVersionOneDatabase() throws Exception {
		// Creates the file under the helper's own database name before any helper exists. It holds
		// version 1 tables and user_version 1, so the later getHelper opens an old-layout
		// database.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				context.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null);
		old.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, sid BIGINT, name VARCHAR,"
				+ " account_name VARCHAR, account_type VARCHAR, theme VARCHAR, description VARCHAR)");
		old.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_sid BIGINT, title VARCHAR,"
				+ " description VARCHAR, location VARCHAR, dtstart BIGINT, dtend BIGINT, eventTimezone VARCHAR,"
				+ " duration VARCHAR, allDay INTEGER, availability INTEGER, hasAlarm INTEGER, rrule VARCHAR,"
				+ " rdate VARCHAR, dirty INTEGER, deleted INTEGER, type INTEGER, rrule_desc VARCHAR, minutes INTEGER,"
				+ " sid BIGINT, gid VARCHAR, orderDtstart BIGINT)");
		old.execSQL("CREATE TABLE Message (_id INTEGER PRIMARY KEY AUTOINCREMENT, accountName VARCHAR,"
				+ " title VARCHAR, sendTimestamp BIGINT, isRead INTEGER, type INTEGER, gid VARCHAR,"
				+ " secondId INTEGER, extend1 VARCHAR)");
		ContentValues event = new ContentValues();
		event.put("title", "周末爬山");
		event.put("gid", "g1");
		old.insert("Events", null, event);
		// Setting the version to 1 makes the helper treat the file as an old schema when it opens
		// it.
		old.setVersion(1);
		old.close();

		// The pre-existing event row must still be readable after opening.
		DatabaseHelper helper = DatabaseManager.getHelper(context);
		List<CEvent> events = helper.getEventDao().queryForAll();
		assertEquals(1, events.size());
		assertEquals("周末爬山", events.get(0).getTitle());

		// Writing and reading back a region code shows the Events table accepts that column.
		CEvent saved = events.get(0).setRegionCode("1101");
		helper.getEventDao().update(saved);
		assertEquals("1101", helper.getEventDao().queryForEq("gid", "g1").get(0).getRegionCode());
		// A Message insert and zero counts on the photo and attendee DAOs show those tables are
		// usable after the open.
		helper.getMessageDao().create(new CMessage());
		assertEquals(1, helper.getMessageDao().countOf());
		assertEquals(0, helper.getPhotoDao().countOf());
		assertEquals(0, helper.getAttendeesDao().countOf());
	}

	/**
	 * Config rows come from a ConfigType plus the id of the group they belong to.
	 */
	private static ConfigData config(String dataId, String key, String value) {
		ConfigType type = new ConfigType();
		type.configKey = key;
		type.configValue = value;
		return ConfigData.create(type, dataId);
	}

	@Test
	public void configGroupIsReplacedAsAWhole() {
		DatabaseManager.saveConfigData(context, "102", Arrays.asList(config("102", "1", "IT"),
				config("102", "2", "金融")));
		DatabaseManager.saveConfigData(context, "103", Arrays.asList(config("103", "9", "其他")));
		// Saving "102" again replaces both earlier rows with the single new one, so IT and the
		// finance entry are gone, while group "103" keeps its row.
		DatabaseManager.saveConfigData(context, "102", Arrays.asList(config("102", "3", "教育")));
		List<ConfigData> industries = DatabaseManager.getConfigData(context, "102");
		assertEquals(1, industries.size());
		assertEquals("教育", industries.get(0).getValue());
		assertEquals(1, DatabaseManager.getConfigData(context, "103").size());
	}
}

