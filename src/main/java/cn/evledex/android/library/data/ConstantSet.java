/*
 * Holds shared constants: external storage paths read once at class load, default text and
 * encoding, and a developing flag.
 */
package cn.evledex.android.library.data;

import android.os.Environment;

import cn.evledex.android.library.util.PackageUtil;

public class ConstantSet {
	
	/** 是否是开发模式 */
	public static boolean developing = false;
	
	/**获取外部储存根路径*/
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
	
	/** 存日历的文件夹 */
	public static final String calendarDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Calendar";
	
	/** 默认值 */
	public static String defaultText = "";
	
	/** 默认编码 */
	public static String encoding = "UTF-8";
	
	static{
		// Replaces the false default with the package meta-data value is_developing when the class
		// loads.
		developing = PackageUtil.getMetaDataBoolean("is_developing");
	}
}
