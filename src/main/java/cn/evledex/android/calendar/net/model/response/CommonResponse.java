/*
 * Stand-alone response carrying code and summary with defaults -1 and empty; it does not extend
 * the base response.
 */
package cn.evledex.android.calendar.net.model.response;

import cn.evledex.android.library.types.DroidType;

public class CommonResponse implements DroidType {

	public int code = -1;
	public String summary = "";

	@Override
	public String toString() {
		return "CommonResponse [code=" + code + ", summary=" + summary + "]";
	}
}
