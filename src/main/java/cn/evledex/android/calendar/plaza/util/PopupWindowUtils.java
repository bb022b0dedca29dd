/*
 * Wraps popup content in a vertical layout tinted with a translucent colour. An empty view placed
 * below the content dismisses the given window when tapped.
 */
package cn.evledex.android.calendar.plaza.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.evledex.android.calendar.R;

public class PopupWindowUtils {
	
	public static View wrapWithDismissArea(Context context, View contentView, final PopupWindow window) {
		View view = contentView;
		//内容下方的空白区域，点击时关闭window
		if (context != null) {
			// With a null context the content is returned unwrapped and no dismiss area is added.
			LinearLayout wrappedLayout = new LinearLayout(context);
			wrappedLayout.setOrientation(LinearLayout.VERTICAL);
			wrappedLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_black_40));
			wrappedLayout.addView(contentView);
			// Zero height with weight 1 makes the dismiss area fill whatever height the content
			// leaves.
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			View dismissArea = new View(context);
			dismissArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (window != null) {
						window.dismiss();
					}
				}

			});
			wrappedLayout.addView(dismissArea, lp0);
			view = wrappedLayout;
		}
		return view;
	}
}
