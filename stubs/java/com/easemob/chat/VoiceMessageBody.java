/* Replacement for the Easemob chat SDK: a voice body with its length in seconds. */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
	private final int length;

	public VoiceMessageBody(File file, int length) {
		localUrl = file.getAbsolutePath();
		fileName = file.getName();
		this.length = length;
	}

	VoiceMessageBody(String fileName, String remoteUrl, int length) {
		this.fileName = fileName;
		this.remoteUrl = remoteUrl;
		this.length = length;
	}

	public int getLength() {
		return length;
	}
}
