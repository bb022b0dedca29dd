package cn.evledex.android.calendar.statistics.db;

import cn.evledex.android.calendar.database.model.AbsCalendarObject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One counter row per group id and type. The count column holds the running total kept by
 * StatisticsDBManager.addCount.
 */
@DatabaseTable(tableName = "CStatistics")
public class CStatistics extends AbsCalendarObject {

	/**
	 * StatisticsDBManager matches rows by the column names "gid" and "type" as strings, so
	 * renaming either column changes what those queries find.
	 */
	@DatabaseField(columnName = "gid")
	private String groupId;
	@DatabaseField(columnName = "type")
	private int type;
	@DatabaseField(columnName = "count")
	private int count;

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "CStatistics [gId=" + groupId + ", type=" + type + ", count="
				+ count + "]";
	}

}
