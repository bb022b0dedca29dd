/*
 * Result of an update call: code stays -1 and summary stays empty when their keys are absent, and
 * notAppUsers stays null unless UpdateInvitersParser finds a var array.
 */
package cn.evledex.android.calendar.participate.net;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

public class UpdateInvitersResponse implements DroidType {

	/** 是否操作成功 */
	public int code = -1;
	/** 描述  */
	public String summary = "";
	
	public List<AttendeesType> notAppUsers;
	
	@Override
	public String toString() {
		return "UpdateInvitersResponse [code=" + code + ", summary=" + summary
				+ ", notAppUsers=" + notAppUsers + "]";
	}

}
