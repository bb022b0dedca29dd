/*
 * Holds a plain-text message body of type "txt" whose content is the stored string, returned and
 * replaced without any conversion.
 */
package cn.evledex.android.calendar.im.model;

public class ImTextMessageBody extends ImMessageBody {
	private static final long serialVersionUID = 4828056760849389969L;

	private String msg;
	
	public ImTextMessageBody(String message) {
		super("txt");
		msg = message;
	}

	@Override
	public String getContent() {
		return msg;
	}

	@Override
	public void setContent(String msg) {
		this.msg = msg;
	}
}
