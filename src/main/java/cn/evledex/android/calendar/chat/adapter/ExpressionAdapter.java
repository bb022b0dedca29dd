/*
 * A grid adapter that shows, for each string item, the drawable with that resource name. It looks
 * the name up at runtime and reuses recycled rows.
 */
package cn.evledex.android.calendar.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.evledex.android.calendar.R;

import java.util.List;

/**
 * 表情格子：每项是一个表情图片名（或删除键 a_delete_expression），显示同名图片
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; the image is set on every call, so a reused row never keeps
		// the previous picture.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.a_chat_row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		// getIdentifier returns 0 when no drawable has that name in this package.
		int resId = getContext().getResources().getIdentifier(getItem(position), "drawable",
				getContext().getPackageName());
		imageView.setImageResource(resId);
		return convertView;
	}
}
