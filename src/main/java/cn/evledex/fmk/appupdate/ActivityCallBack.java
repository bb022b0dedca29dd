/*
 * Receives the download's progress, the saved file path and error text.
 */
package cn.evledex.fmk.appupdate;

/**
 * 下载新版安装包时给界面的回调，都在主线程上调用。
 */
public interface ActivityCallBack {

	/** 已下载的百分比 0-100 */
	void onProgress(int percent);

	/** 下载完成，apkPath 为安装包路径 */
	void onFinish(String apkPath);

	void onError(String message);
}
