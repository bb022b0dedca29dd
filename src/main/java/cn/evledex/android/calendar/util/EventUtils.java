package cn.evledex.android.calendar.util;

import android.content.Context;

import cn.evledex.android.calendar.ui.entity.Duration;

public class EventUtils {

	
	/**
	 * 计算结束时间与开始时间的间隔差
	 * @param startMillis 开始
	 * @param endMillis 结束
	 * @return 日期间隔差
	 */
	public static String formatDurationBetween(long startMillis, long endMillis) {
		String durationText = "";
		try{
			Duration duration = new Duration();
			duration.setMillis(endMillis - startMillis);
			durationText = duration.toDisplayText();
		} catch (Exception e) {}
		return durationText;
	}
	
	/** 
	 * 内部日程的类型
	 * @param context Context
	 * @param type int 日程类型
	 * @return 日程对应的标签文本
	 */
	public static String getTypeLabel(Context context, int type) {
		int resId = 2131492994;
		switch(type) {
		case 1:
			resId = 2131492992;
			break;
		case 2:
			resId = 2131492995;
			break;
		case 3:
			resId = 2131492993;
			break;
		default:
			break;
		}
		return context.getString(resId);
	}
}
