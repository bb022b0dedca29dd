/* Replacement for the Easemob chat SDK's storage paths. */
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
	private static final PathUtil INSTANCE = new PathUtil();

	public static PathUtil getInstance() {
		return INSTANCE;
	}

	/** 聊天图片的目录 */
	public File getImagePath() {
		File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "chat/image");
		dir.mkdirs();
		return dir;
	}

	/** 语音文件的目录 */
	public File getVoicePath() {
		File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "chat/voice");
		dir.mkdirs();
		return dir;
	}
}
