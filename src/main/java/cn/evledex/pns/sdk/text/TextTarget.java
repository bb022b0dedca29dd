/*
 * Text holder that can be set to a string or cleared.
 */
package cn.evledex.pns.sdk.text;

/**
 * 可设置文本的目标（由CommonUtil.applyTrimmedText更新）
 */
public interface TextTarget {

	void setText(String text);

	void clearText();
}
