/*
 * Adds a count to the base response, and toString reports only the count.
 */
package cn.evledex.android.calendar.net.model.response;

public class CommonCountResponse extends BaseResponse {

	public int count;

	@Override
	public String toString() {
		return "CommmonCountResponse [count=" + count + "]";
	}

}
