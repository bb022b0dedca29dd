/*
 * Parse-failure subtype whose message is logged by DroidException's constructor.
 */
package cn.evledex.android.library.error;

public class DroidParseException extends DroidException {

	public DroidParseException(String msg) {
		super(msg);
	}
}
