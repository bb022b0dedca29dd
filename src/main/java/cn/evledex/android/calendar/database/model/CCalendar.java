/*
 * Maps one row of the "Calendars" table. Identity comes from the "sid" column, not from the
 * inherited row id. Name and account setters chain, and the remaining columns keep their
 * empty-string defaults unless ORMLite fills them from a row.
 */
package cn.evledex.android.calendar.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Calendars")
public class CCalendar extends AbsCalendarObject {
	
	@DatabaseField(columnName = "sid")
	private long sid = -1;
    @DatabaseField(columnName = "name")
    private String name = "";
    @DatabaseField(columnName = "account_name")
    private String accountName = "";
    @DatabaseField(columnName = "account_type")
    private String accountType = "";
    @DatabaseField(columnName = "theme")
    private String theme = "";
    @DatabaseField(columnName = "description")
    private String description = "";

    public CCalendar setName(String name) {
    	this.name = name;
    	return this;
    }

    public CCalendar setAccountName(String accountName) {
    	this.accountName = accountName;
    	return this;
    }

    public CCalendar setAccountType(String accountType) {
    	this.accountType = accountType;
    	return this;
    }

    /**
     * Only sid is compared, so two objects with different row ids but the same sid are equal. Two
     * calendars both still holding the default sid of -1 also compare equal.
     */
    @Override
    public boolean equals(Object obj) {
    	boolean isEqual = false;
    	if (!(obj instanceof CCalendar)) {
    		return false;
    	}
    	CCalendar other = (CCalendar) obj;
		
		if (this.sid == other.sid) {
			isEqual = true;
		}
    	return isEqual;
    }
    
    @Override
    public int hashCode() {
    	// Folds the high 32 bits of sid into the low 32 bits, matching equals. For sid 5 the
    	// result is 5. For sid -1, 0xFFFFFFFFFFFFFFFF ^ 0x00000000FFFFFFFF gives
    	// 0xFFFFFFFF00000000, whose low 32 bits cast to 0.
    	return (int) (sid ^ (sid >>> 32));
    }

    @Override
    public String toString() {
		return "CCalendar [id=" + rowId + ", sid=" + sid + ", name=" + name
				+ ", accountName=" + accountName + ", accountType="
				+ accountType + ", theme=" + theme + ", description="
				+ description + "]";
	}

}
