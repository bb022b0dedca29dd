/*
 * Immutable width and height of a picture message; Serializable with a fixed serialVersionUID so
 * stored forms stay readable after the class changes.
 */
package cn.evledex.android.calendar.im.model;

import java.io.Serializable;

/**
 * 图片消息的显示尺寸（缩放后的宽高）
 */
public class PictureInfo implements Serializable {
	private static final long serialVersionUID = -3170243781560417826L;

	private int width;
	private int height;

	public PictureInfo(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
