/*
 * Groups user marks that lie close together on the map around the first mark added. The
 * constructor seeds the group with one non-null mark, addMark and removeMark change it, and
 * isNearby tests another mark against the first at a given zoom. Screen density is read into a
 * static field on each construction, so all groups share it.
 */
package cn.evledex.android.calendar.radar.model;

import android.util.DisplayMetrics;

import cn.evledex.android.library.app.BaseApplication;
import cn.evledex.android.library.util.EvtLog;

import com.amap.api.maps.AMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户头像地图标签对象
 */
public class UserMarkData {
	private final String tag = this.getClass().getSimpleName();

	private final List<UserMark> marks;
	private static float density;

	/**
	 * 初始化
	 * 
	 * @param mark
	 */
	public UserMarkData(UserMark mark) {
		marks = new ArrayList<UserMark>();
		if (mark != null) {
			marks.add(mark);
		} else {
			throw new IllegalArgumentException("UserMark cannot be null");
		}
		DisplayMetrics dm = BaseApplication.appContext.getResources().getDisplayMetrics();
		density = dm.density;
	}

	/**
	 * 获取多个数据
	 * 
	 * @return
	 */
	public List<UserMark> getMarks() {
		return marks;
	}

	/**
	 * 添加数据
	 * 
	 * @param mark
	 */
	public void addMark(UserMark mark) {
		if (mark != null) {
			marks.add(mark);
		}
	}

	/**
	 * 判断指定图标与第1个图标在按比例缩放后是否在一定的距离之内
	 * 
	 * @param mark
	 * @param zoomLevel
	 * @return
	 */
	public boolean isNearby(UserMark mark, float zoomLevel) {
		// Straight-line distance between the first mark and the given one, divided by zoom and
		// density; for example 700 at zoom 10 and density 2 gives 35, which fails the strict test
		// below.
		double distance = AMapUtils.calculateLineDistance(this.getFirstMark().getLatLng(), mark.getLatLng()) / zoomLevel / density;
		EvtLog.debug(tag, "头像距离：" + distance);
		return distance < 35;
	}

	/**
	 * 包含的数据是否只有1个
	 * 
	 * @return
	 */
	public boolean isSingle() {
		return marks.size() == 1;
	}
	/**
	 * 获取第1个数据
	 * @return
	 */
	public UserMark getFirstMark() {
		// Throws IndexOutOfBoundsException once removeMark has emptied the list.
		return marks.get(0);
	}
	/**
	 * 是否包含指定的图标
	 * @param mark
	 * @return
	 */
	public boolean containsMark(UserMark mark){
		return marks.contains(mark);
	}
	/**
	 * 移除图标
	 * @param mark
	 */
	public void removeMark(UserMark mark) {
		marks.remove(mark);
	}
}
