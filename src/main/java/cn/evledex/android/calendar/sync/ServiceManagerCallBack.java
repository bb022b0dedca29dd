/*
 * Receives the IServiceRequest once ServiceManager's connection reports the service bound.
 */
package cn.evledex.android.calendar.sync;

/**
 * 主要功能:服务绑定状态回调
 * 
 */
public interface ServiceManagerCallBack {

	public void onServiceBound(IServiceRequest service);
}
