package cn.evledex.android.calendar.ui.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项：编号、标题、图标、背景、箭头、是否可用和角标数字，设置方法可以连写。
 */
public class PopupMenuItem {
	int id;
	CharSequence title;
	Drawable icon;
	Drawable arrow;
	int backgroundRes;
	boolean enabled = true;
	int count;

	public PopupMenuItem setId(int id) {
		this.id = id;
		return this;
	}

	public int getId() {
		return id;
	}

	public PopupMenuItem setTitle(Context context, int resId) {
		this.title = context.getString(resId);
		return this;
	}

	public PopupMenuItem setIcon(Context context, int drawable) {
		this.icon = context.getResources().getDrawable(drawable);
		return this;
	}

	public PopupMenuItem setBackground(Context context, int drawable) {
		this.backgroundRes = drawable;
		return this;
	}

	public PopupMenuItem setArrow(Context context, int drawable) {
		this.arrow = context.getResources().getDrawable(drawable);
		return this;
	}

	public PopupMenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	/** 角标数字，0 不显示 */
	public PopupMenuItem setCount(int count) {
		this.count = count;
		return this;
	}
}
