/*
 * Converts integer point pairs to and from "first,second" text. Stores and reloads the current
 * coordinate through AppConfigPref. Shifts a latitude/longitude pair by fixed offsets plus small
 * sine and cosine corrections.
 */
package cn.evledex.android.calendar.util;

import cn.evledex.android.calendar.data.AppConfigPref;
import cn.evledex.android.library.util.StringUtil;

public class LocationPointUtils {

	public static String formatPoint(int longitude, int latitude) {
		return new StringBuilder().append(longitude).append(",")
				.append(latitude).toString();
	}
	
	/**
	 * 保存当前地理坐标
	 * @param coordinateX 火星坐标X
	 * @param coordinateY 火星坐标Y
	 */
	public static void saveLocation(double coordinateX, double coordinateY) {
		AppConfigPref.saveLocation(coordinateX, coordinateY);
	}
	
	/**
	 * 获取保存的当前位置经纬度
	 * @return 当前地理坐标
	 */
	public static double[] loadLocation() {
		double[] geo =  new double[2];
		String[] coordinates = AppConfigPref.getLocation();
		try {
			// If a stored value is not a number, the exception is printed and the entries not yet
			// parsed stay 0.0, so a half-parsed pair can be returned.
			geo[0] = Double.valueOf(coordinates[0]);
			geo[1] = Double.valueOf(coordinates[1]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return geo;
	}

	public static int[] parsePoint(String pointText) {
		// -1 marks a missing part. Empty text returns {-1, -1}. "12,abc" returns {12, -1}, because
		// parsing stops at the first failure and the exception is swallowed.
		int[] point = new int[] { -1, -1 };
		if (!StringUtil.isEmpty(pointText)) {
			String[] pointArray = pointText.split(",");
			try {
				point[0] = Integer.parseInt(pointArray[0]);
				point[1] = Integer.parseInt(pointArray[1]);
			} catch (Exception e) {
			}
		}
		return point;
	}

	/**
	 * GPS地理坐标系纠偏
	 * @param lat lat
	 * @param lon lon
	 * @return 新的坐标
	 */
	public static double[] transformCoordinate(double lat, double lon) {
		double[] gps = new double[2];
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
		// The result keeps the input order: [0] is derived from the latitude side y, and [1] from
		// the longitude side x.
		gps[0] = z * Math.sin(theta);
		gps[1] = z * Math.cos(theta);
		return gps;
	}
}
