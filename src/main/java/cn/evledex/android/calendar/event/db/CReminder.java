/*
 * Maps the Reminders table through ORMLite, using only columns inherited from AbsCalendarObject.
 */
package cn.evledex.android.calendar.event.db;

import cn.evledex.android.calendar.database.model.AbsCalendarObject;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Reminders")
public class CReminder extends AbsCalendarObject {
	CReminder() {}
}
