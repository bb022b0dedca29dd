/*
 * Turns the face names found in a text into inline image spans, leaving the rest of the text
 * unchanged.
 */
package cn.evledex.android.calendar.im.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情名（a_chat_face_ee_1 至 a_chat_face_ee_35）换成同名图片
 */
public class SmileUtils {

	// 两位数在前，a_chat_face_ee_12 不会被当成 a_chat_face_ee_1 加 "2"
	private static final Pattern FACE = Pattern.compile("a_chat_face_ee_(3[0-5]|[12][0-9]|[1-9])");

	/**
	 * @param textSize 表情图片的边长（像素），取文字大小
	 */
	public static Spannable getSmiledText(Context context, String text, float textSize) {
		// A null text becomes an empty spannable, so the result is never null.
		Spannable spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = FACE.matcher(spannable);
		int size = (int) textSize;
		while (matcher.find()) {
			// The matched name is looked up as a drawable; 0 means no drawable has that name, so
			// that match stays plain text.
			int resId = context.getResources().getIdentifier(matcher.group(), "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// Faces are square with the side cut from textSize, so 14.6 gives 14 pixels.
			drawable.setBounds(0, 0, size, size);
			// Exclusive bounds keep text typed right next to a face from joining its image span.
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
