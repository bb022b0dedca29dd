/*
 * Response carrying the region list, which stays null when the reply has no var array.
 */
package cn.evledex.android.calendar.net.model.response;

import cn.evledex.android.calendar.net.model.type.RegionData;

import java.util.List;

public class LoadRegionResponse extends BaseResponse {
	public List<RegionData> regionDatas;
}
