/*
 * Plain-text block of type 1 whose content is kept as given: parseContent does nothing and
 * buildContent returns null, so getContent2 returns the stored string.
 */
package cn.evledex.android.calendar.dragsort.model;

public class TextEditBlockEntity extends ParsableEditBlockEntity{


	public TextEditBlockEntity() {
		super();
		setType(1);
	}

	public TextEditBlockEntity(String content) {
		super(1, content);
	}

	@Override
	protected void parseContent(String content) {
		
	}

	@Override
	protected String buildContent() {
		return null;
	}

	@Override
	public String toString() {
		return "TextEditBlockEntity [getContent()=" + getContent2()
				+ ", getType()=" + getType2() + "]";
	}

	
	
}
