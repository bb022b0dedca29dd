package cn.evledex.fmk.appupdate.apklib;

/** 
 * 用于存放下载通知栏样式的资源id
 */
public final class R$layout {
	/** notification样式    */
	public static final int notification=0x7f0300de;

}
