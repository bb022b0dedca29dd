/* Replacement for the Easemob chat SDK's voice recorder: records AMR through MediaRecorder and posts the volume (0..13) to the handler. */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
	private final Handler handler;
	private MediaRecorder recorder;
	private File file;
	private String fileName;
	private long startTime;
	private volatile boolean recording;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	public String startRecording(String dir, String toUser, Context context) {
		discardRecording();
		fileName = getVoiceFileName(toUser);
		file = new File(PathUtil.getInstance().getVoicePath(), fileName);
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1);
		recorder.setAudioSamplingRate(8000);
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			return null;
		}
		recording = true;
		startTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (recording) {
					try {
						MediaRecorder r = recorder;
						int level = r == null ? 0 : r.getMaxAmplitude() * 13 / 0x7FFF;
						Message msg = Message.obtain();
						msg.what = Math.max(0, Math.min(13, level));
						handler.sendMessage(msg);
						Thread.sleep(100);
					} catch (Exception e) {
						return;
					}
				}
			}
		}).start();
		return file.getAbsolutePath();
	}

	/** 停止录音，返回时长（秒）；出错时返回 -1 */
	public int stopRecoding() {
		if (recorder == null) {
			return -1;
		}
		recording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			recorder.release();
			recorder = null;
			return -1;
		}
		recorder.release();
		recorder = null;
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	public void discardRecording() {
		if (recorder != null) {
			recording = false;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 还没真正开始录
			}
			recorder.release();
			recorder = null;
			if (file != null) {
				file.delete();
			}
		}
	}

	public boolean isRecording() {
		return recording;
	}

	public String getVoiceFilePath() {
		return file == null ? null : file.getAbsolutePath();
	}

	public String getVoiceFileName(String toUser) {
		return toUser + System.currentTimeMillis() + ".amr";
	}
}
