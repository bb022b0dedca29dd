package cn.evledex.android.calendar.util;

import android.content.Context;

import cn.evledex.android.library.util.EvtLog;

import com.umeng.analytics.MobclickAgent;

public class MobclickAgentUtils {

	/**
	 * 设置分析界面生命周期的方法
	 * 需要在activity或者fragment的onResume()方法调用
	 * @param context 上下文
	 */
	public static void resumeAnalytics(Context context) {
		MobclickAgent.onResume(context);
	}
	/**
	 * 统计按钮和特征点击次数事件
	 * 需要在activity或者fragment的点击事件中调用
	 * @param context 上下文
	 * @param eventId 事件id
	 */
	public static void recordClickEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context,  eventId);
		EvtLog.debug("MobclickAgentUtil", String.format("click event action: %s",   eventId));
	}
	/**
	 * 设置统计SDK的调试模式
	 * @param enable true: 打开调试开关   false: 关闭调试开关
	 */
	 public static void setDebugEnabled (boolean enable) {
		 MobclickAgent.setDebugMode(enable);
	 }
	 /**
	 * 设置分析界面生命周期的方法
	 * 需要在activity或者fragment的onPause()方法调用
	 * @param context 上下文
	 */
	 public static void pauseAnalytics(Context context) {
		 MobclickAgent.onPause(context);
	 }
	 /**
	  * 统计功能（各模块）的使用次数的事件
	  * 需要在activity或者fragment的点击事件中调用
	 * @param context 上下文
	 * @param eventId 事件id
	 */
	public static void recordUsageEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context,  eventId);
		EvtLog.debug("MobclickAgentUtil", String.format("usage event action: %s",   eventId));
	}
}
