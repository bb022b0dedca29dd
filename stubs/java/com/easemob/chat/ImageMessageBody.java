/* Replacement for the Easemob chat SDK: a picture body. */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File file) {
		localUrl = file.getAbsolutePath();
		fileName = file.getName();
	}

	ImageMessageBody(String fileName, String remoteUrl) {
		this.fileName = fileName;
		this.remoteUrl = remoteUrl;
	}
}
