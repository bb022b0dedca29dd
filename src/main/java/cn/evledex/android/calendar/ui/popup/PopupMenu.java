package cn.evledex.android.calendar.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.evledex.android.calendar.R;

/**
 * 标题栏“更多”按钮弹出的下拉菜单，点中一项时把该项的编号交给监听器。
 */
public class PopupMenu {

	public interface MenuItemClickListener {
		void onMenuItemClick(int itemId);
	}

	private final Context context;
	private final List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
	private final List<View> itemViews = new ArrayList<View>();
	private MenuItemClickListener listener;
	private PopupWindow window;
	/** 宽度，单位 dp */
	private int width = 150;

	public PopupMenu(Context context) {
		this.context = context;
	}

	public void addItem(PopupMenuItem item) {
		items.add(item);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setOnMenuItemClickListener(MenuItemClickListener listener) {
		this.listener = listener;
	}

	/** 按编号取菜单项，没有时为 null */
	public PopupMenuItem getItem(int id) {
		for (PopupMenuItem item : items) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** 按菜单项的当前内容重画该项 */
	public void updateItem(int id) {
		for (int i = 0; i < items.size() && i < itemViews.size(); i++) {
			if (items.get(i).id == id) {
				bindItem(itemViews.get(i), items.get(i));
			}
		}
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			window.dismiss();
		}
	}

	/** 在锚点视图下方显示 */
	public void show(View anchor) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		itemViews.clear();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				content.addView(inflater.inflate(R.layout.a_common_popup_menu_divider, content, false));
			}
			final PopupMenuItem item = items.get(i);
			View view = inflater.inflate(R.layout.a_common_popup_menu_item, content, false);
			bindItem(view, item);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onMenuItemClick(item.id);
					}
				}
			});
			itemViews.add(view);
			content.addView(view);
		}
		int widthPx = (int) (width * context.getResources().getDisplayMetrics().density);
		window = new PopupWindow(content, widthPx, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.showAsDropDown(anchor);
	}

	private void bindItem(View view, PopupMenuItem item) {
		((TextView) view.findViewById(R.id.title)).setText(item.title);
		ImageView iconView = (ImageView) view.findViewById(R.id.image);
		iconView.setImageDrawable(item.icon);
		iconView.setVisibility(item.icon == null ? View.GONE : View.VISIBLE);
		ImageView arrowView = (ImageView) view.findViewById(R.id.arrow);
		arrowView.setImageDrawable(item.arrow);
		arrowView.setVisibility(item.arrow == null ? View.GONE : View.VISIBLE);
		TextView countView = (TextView) view.findViewById(R.id.count);
		countView.setText(String.valueOf(item.count));
		countView.setVisibility(item.count > 0 ? View.VISIBLE : View.GONE);
		if (item.backgroundRes != 0) {
			view.setBackgroundResource(item.backgroundRes);
		}
		view.setEnabled(item.enabled);
	}
}
