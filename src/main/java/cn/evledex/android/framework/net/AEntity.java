/*
 * Base class for one network request. Subclasses set url in init, supply the body in getSendData
 * and parse the reply in decodeReceiveData. onReceive hands the finished entity to the listener
 * whether the request succeeded or failed.
 */
package cn.evledex.android.framework.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次网络请求：地址、协议头、发送内容与应答的解码；结束后回调监听器。
 */
public abstract class AEntity {

	public static final String SENT_SUCCESS = "SUCCESS";
	public static final String SENT_ERROR_AUTHORIZATION = "ERROR_AUTHORIZATION";
	public static final String SENT_ERROR_SERVER = "ERROR_SERVER";
	public static final String SENT_TIMEOUT = "TIMEOUT";
	public static final String SENT_ERROR_NET = "ERROR_NET";

	/** 请求地址，由子类的 init() 设定 */
	public String url;

	public Map<String, String> httpHeaders = new HashMap<String, String>();

	/** 发送结果，取值见 SENT_* */
	public String sentStatus;

	public int http_ResponseCode;

	private final IReceiverListener receiverListener;

	protected AEntity(IReceiverListener receiverListener) {
		this.receiverListener = receiverListener;
		// init runs inside this constructor, before any subclass field initializer or constructor
		// body. It can therefore rely only on AEntity's own fields.
		init();
	}

	protected abstract void init();

	protected void initHttpHeader() {
	}

	public abstract void decodeReceiveData(String data);

	public void decodeReceiveData() {
	}

	public abstract String getSendData();

	/** 请求结束（无论成败）时调用 */
	public void onReceive() {
		// A null listener is allowed, and the request then ends without a callback.
		if (receiverListener != null) {
			receiverListener.onReceive(this);
		}
	}
}
