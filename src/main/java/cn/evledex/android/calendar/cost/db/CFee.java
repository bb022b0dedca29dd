/*
 * ORMLite entity mapped to the Fee table, with one fee amount per event gid and user, a timestamp
 * and a validity flag that starts at 1. Each setter returns the object so calls can be chained.
 * The row id comes from AbsCalendarObject, and FeeDBManager.saveFee relies on it to update an
 * existing row instead of adding a new one.
 */
package cn.evledex.android.calendar.cost.db;

import cn.evledex.android.calendar.database.model.AbsCalendarObject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Fee")
public class CFee extends AbsCalendarObject {

    /**
     * Stored in the event_gid column, which is the column name FeeDBManager queries on.
     */
    @DatabaseField(columnName = "event_gid")
    private String gid;
    @DatabaseField(columnName = "userId")
    private long userId;
    @DatabaseField(columnName = "time")
    private long time;

    @DatabaseField(columnName = "fee")
    private double fee;

    @DatabaseField(columnName = "is_valid")
    private int isValid = 1;

    public CFee setFee(double fee) {
        this.fee = fee;
        return this;
    }

    public CFee setIsValid(int isValid) {
        this.isValid = isValid;
        return this;
    }

    public CFee setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public CFee setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public String getGid() {
        return this.gid;
    }

    public long getUserId() {
        return this.userId;
    }

    public CFee setTime(long time) {
        this.time = time;
        return this;
    }

    public long getTime() {
        return this.time;
    }

    public double getFee() {
        return this.fee;
    }

    public int getIsValid() {
        return this.isValid;
    }

    @Override
    public String toString() {
        return "CFee{gid='" + this.gid + "', userId=" + this.userId + ", time=" + this.time + ", fee=" + this.fee + ", isValid=" + this.isValid + '}';
    }
}
