/*
 * Keeps a block's content string and its parsed form in step. Each setContent also calls
 * parseContent, and getContent2 returns the output of buildContent, falling back to the stored
 * string when that is null.
 */
package cn.evledex.android.calendar.dragsort.model;

public abstract class ParsableEditBlockEntity extends EditBlockEntity{



	public ParsableEditBlockEntity() {
		super();
	}

	public ParsableEditBlockEntity(int type, String content) {
		super(type, content);
		
	}

	@Override
	public void setContent(String content) {
		super.setContent(content);
		// This also runs inside the constructor, before the subclass's own field initializers
		// execute.
		parseContent(content);
	}
	
	@Override
	public String getContent2() {
		String json = buildContent();
		return json==null?super.getContent2():json;
	}
	
	protected abstract void parseContent(String content);
	protected abstract String buildContent();
	
	
}
