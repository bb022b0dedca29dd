/*
 * Maps one row of the "ImUser" table: account, nickname, head image path and an update time. Only
 * toString is declared, so the fields are filled by ORMLite from the table.
 */
package cn.evledex.android.calendar.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ImUser")
public class ImUser extends AbsCalendarObject {
	
	@DatabaseField(columnName = "account")
    private String account;
	@DatabaseField(columnName = "nickname")
    private String nickname;
	@DatabaseField(columnName = "headpath")
    private String headPath;
	@DatabaseField(columnName = "updatetime")
    private long updateTime;
	
	@Override
	public String toString() {
		return "ImUser [account=" + account + ", nickName=" + nickname
				+ ", headPath=" + headPath + ", updateTime=" + updateTime
				+ "]";
	}
	
}
