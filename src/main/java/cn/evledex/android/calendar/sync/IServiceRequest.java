package cn.evledex.android.calendar.sync;

/**
 * 主要功能:服务接口
 * 
 */
public interface IServiceRequest {
	
	/** 发起同步调用 */
	public void startSync(SyncStatusHandler syncStatus, String accountName);
	
	/** 停止同步 */
	public void stopSync(String accountName);
	
}
