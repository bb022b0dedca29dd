/* Replacement for the Easemob chat SDK: a body carrying a file (kept locally, fetched from remoteUrl when received). */
package com.easemob.chat;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {
	String localUrl;
	String remoteUrl;
	String fileName;
	EMCallBack downloadCallback;

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setDownloadCallback(EMCallBack callback) {
		this.downloadCallback = callback;
	}
}
