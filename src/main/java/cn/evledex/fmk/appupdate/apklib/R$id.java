package cn.evledex.fmk.appupdate.apklib;

/** 
 * 用于存放下载通知栏样式的资源id
 */
public final class R$id {
	
	/** notification样式中的ImageView    */
	public static final int image=0x7f0900ed;
	/** notification样式中的ProgressBar    */
	public static final int pb = 0x7f0902da;
	/** notification样式中的概要的TextView    */
	public static final int tv_down_title = 0x7f0902d9;
	/** notification样式中的百分比的TextView    */
	public static final int tv_percent = 0x7f0902db;

}
