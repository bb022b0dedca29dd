/*
 * Callback interface that passes an AEntity to the listener through onReceive.
 */
package cn.evledex.android.framework.net;

public interface IReceiverListener {

	void onReceive(AEntity entity);

}
