/*
 * Base record for one editable block: an int type, which is 0 unless set, and a content string,
 * kept with Java serialization. Subclasses override setContent and getContent2 to parse and
 * rebuild that content.
 */
package cn.evledex.android.calendar.dragsort.model;

import java.io.Serializable;

public class EditBlockEntity implements Serializable {
	protected int type = 0;
	protected String content;
	
	
	public EditBlockEntity() {
		super();
	}
	public EditBlockEntity(int type, String content) {
		super();
		setType(type);
		setContent(content);
	}
	public int getType2() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent2() {
		return content;
	}
}
