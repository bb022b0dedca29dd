/*
 * Serializable base for responses, with code defaulting to -1 and summary to empty.
 */
package cn.evledex.android.calendar.net.model.response;

import cn.evledex.android.library.types.DroidType;

import java.io.Serializable;

public class BaseResponse implements DroidType,Serializable{

	public int code = -1;
	
	public String summary = "";

}
