/*
 * Contract for requests that render themselves as a string body.
 */
package cn.evledex.android.calendar.net.model.request;

import cn.evledex.android.library.base.DontProguard;

public interface IContentRequest extends DontProguard { 

	String fmtRequestToString();

}
