/*
 * Base class for the stored models. It holds the ORMLite-generated "_id" row key, which all the
 * table classes below share.
 */
package cn.evledex.android.calendar.database.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AbsCalendarObject implements Serializable {

	/**
	 * Holds -1 until a row is created. With generatedId, ORMLite takes the value the database
	 * assigns on insert.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
    protected long rowId = -1;
    
    /**
     * Protected, so only subclasses and their factory methods build instances.
     */
    protected AbsCalendarObject() {
        // no-op
    }
    
    /**
     * Returns the base type, so any further chained setter must be one declared here.
     */
    public AbsCalendarObject setRowId(long rowId) {
        this.rowId = rowId;
        return this;
    }

    public long getRowId() {
        return rowId;
    }

}
