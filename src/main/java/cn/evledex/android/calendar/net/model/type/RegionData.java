/*
 * Plain region record that Gson fills by matching JSON keys to these field names, so renaming a
 * field changes which key it reads. toString lists every field.
 */
package cn.evledex.android.calendar.net.model.type;

import cn.evledex.android.library.types.DroidType;

public class RegionData implements DroidType{
	public String regionCode;
	public String regionName;
	public int level;
	public String fatherCode;
	public String sort;
	public String dr;
	
	@Override
	public String toString() {
		return "RegionData [regionCode=" + regionCode + ", regionName="
				+ regionName + ", level=" + level + ", fatherCode="
				+ fatherCode + ", sort=" + sort + ", dr=" + dr + "]";
	}

}
