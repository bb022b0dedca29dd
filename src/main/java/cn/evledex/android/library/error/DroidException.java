/*
 * Unchecked exception that also writes its message to EvtLog at debug level when constructed.
 */
package cn.evledex.android.library.error;

import cn.evledex.android.library.util.EvtLog;

public class DroidException extends RuntimeException {

	private static final String logTag = DroidException.class.getName();
	
	public DroidException(String msg) {
		super(msg);
		
		EvtLog.debug(logTag, msg);
	}
}
