/*
 * Maps one row of the "RegionData" table, a region with a code, a name, a level and a parent code.
 * Instances come from createDefault, which gives a placeholder entry, or from fromRegionData,
 * which copies a network model field by field. copyFrom overwrites an existing object's columns in
 * place.
 */
package cn.evledex.android.calendar.database.model;

import android.content.Context;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.net.model.type.RegionData;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "RegionData")
public class CRegionData extends AbsCalendarObject {

	@DatabaseField(columnName = "regionCode")
    private String regionCode;
    @DatabaseField(columnName = "regionName")
    private String regionName;
    @DatabaseField(columnName = "level")
    private int level;
    @DatabaseField(columnName = "fatherCode")
    private String fatherCode;
    @DatabaseField(columnName = "sort")
    private String sort;
    @DatabaseField(columnName = "dr")
    private String dr;
    
    /**
     * The placeholder uses region code "0" and a localized name. level stays 0, and fatherCode,
     * sort and dr stay null.
     */
    public static CRegionData createDefault(Context context) {
    	CRegionData regionData = new CRegionData();
    	regionData.regionCode = "0";
    	regionData.regionName = context.getString(R.string.region_default);
    	return regionData;
    }
    
    /**
     * Copies all six columns from the network object. rowId is left at -1, so the result counts as
     * not yet stored.
     */
    public static CRegionData fromRegionData(RegionData regionData) {
    	CRegionData cRegionData = new CRegionData();
    	cRegionData.dr = regionData.dr;
    	cRegionData.fatherCode = regionData.fatherCode;
    	cRegionData.level = regionData.level;
    	cRegionData.regionCode = regionData.regionCode;
    	cRegionData.sort = regionData.sort;
    	cRegionData.regionName = regionData.regionName;
    	return cRegionData;
    }
    
    public String getRegionCode() {
		return regionCode;
	}
    
    /**
     * Copies every column except rowId, so the target keeps its own table row while taking the
     * other region's data.
     */
    public void copyFrom(CRegionData cRegionData) {
    	this.regionCode = cRegionData.regionCode;
    	this.regionName = cRegionData.regionName;
    	this.level = cRegionData.level;
    	this.fatherCode = cRegionData.fatherCode;
    	this.sort = cRegionData.sort;
    	this.dr = cRegionData.dr;
    }

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getFatherCode() {
		return fatherCode;
	}
	
	/**
	 * Returns only the region name, which is null on an instance whose name was never set.
	 */
	@Override
	public String toString() {
		return regionName;
	}
}
