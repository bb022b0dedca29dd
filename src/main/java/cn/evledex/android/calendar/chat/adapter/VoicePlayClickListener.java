/*
 * Plays one voice message when its row is tapped and animates the speaker icon while it plays. The
 * static fields isPlaying, currentListener and currentMessage are shared by every listener. A tap
 * therefore first stops whatever is playing, and a second tap on the same message only stops it.
 * play sets up audio routing, starts a MediaPlayer, marks a received message as listened to and
 * sends a read receipt. stopAnimation, which also runs on completion, resets the icon and releases
 * the player.
 */
package cn.evledex.android.calendar.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.evledex.android.calendar.R;

import com.easemob.chat.EMChatDB;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {

	EMMessage message;
	VoiceMessageBody body;

	ImageView voiceImage;

	ImageView unreadIcon;

	private Context context;

	private ChatType chatType;

	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentListener = null;
	static EMMessage currentMessage = null;
	private AnimationDrawable animation = null;
	MediaPlayer mediaPlayer = null;

	public VoicePlayClickListener(EMMessage message, ImageView v,
			ImageView iv_read_status, Context context) {
		this.message = message;
		body = (VoiceMessageBody) message.getBody();

		this.unreadIcon = iv_read_status;
		this.context = context;
		this.voiceImage = v;
		this.chatType = message.getChatType();

	}

	private void startAnimation() {
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// The resource must be an animation-list drawable, because getDrawable is cast to
			// AnimationDrawable.
			voiceImage.setImageResource(R.anim.zmail_voice_to_icon);
		} else {
			voiceImage.setImageResource(R.anim.zmail_voice_from_icon);
		}
		animation = (AnimationDrawable) voiceImage.getDrawable();
		animation.start();
	}

	public void stopAnimation() {
		
		animation.stop();
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceImage.setImageResource(R.drawable.zmail_chatfrom_voice_playing);
		} else {
			voiceImage.setImageResource(R.drawable.zmail_chatto_voice_playing);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		 isPlaying = false;
	}

	public void play(String filePath) {
		if (!(new File(filePath).exists())) {
			return;
		}

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// With the speaker option on, sound goes to the loudspeaker on the ring stream. Otherwise
		// speakerphone is turned off, and in-call mode with the voice-call stream sends the sound
		// to the earpiece.
		if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		} else {
			audioManager.setSpeakerphoneOn(false);// 关闭扬声器
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// The field is nulled after release so that stopAnimation, which runs
							// next, does not stop or release the same player again.
							mediaPlayer.release();
							mediaPlayer = null;
							stopAnimation();
						}

					});
			isPlaying = true;
			currentListener = this;
			currentMessage = message;
			mediaPlayer.start();
			startAnimation();

			// 设置已听
			try {
				// Only a received message that is not yet acked is marked. The database ack is
				// written only when the unread icon was visible, and group chats get no read
				// receipt. Any failure resets isAcked, so a later play tries again.
				if (!message.isAcked && message.direct == Direct.RECEIVE) {
					message.isAcked = true;
					// 隐藏自己未播放这条语音消息的标志
					if (unreadIcon != null
							&& unreadIcon.getVisibility() == View.VISIBLE) {
						unreadIcon.setVisibility(View.INVISIBLE);
						EMChatDB.getInstance().updateMessageAck(message.getMsgId(),
								true);
					}
					// 告知对方已播放
					if (chatType != ChatType.GroupChat)
						EMChatManager.getInstance().ackMessageRead(
								message.getFrom(), message.getMsgId());
				}
			} catch (Exception e) {
				message.isAcked = false;
			}
		} catch (Exception e) {
			// On failure the player is released and the audio mode returned to normal, so a failed
			// attempt leaves no in-call routing behind.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlaying = false;
			audioManager.setMode(AudioManager.MODE_NORMAL);
			Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if(isPlaying){
			currentListener.stopAnimation();
			// Messages are matched by hashCode. A tap on the message already playing only stops
			// it; any other tap stops the current one and plays the new one.
			if (currentMessage != null && currentMessage.hashCode() == message.hashCode()) {
				currentMessage = null;
				return;
			}
		}
		if (message.direct == EMMessage.Direct.SEND) {
			// 本地发送的消息
			String voicePath = body.getLocalUrl();
			play(voicePath);
		} else {
			// A received voice plays only once downloaded, meaning SUCCESS and the local file
			// exists. A failed download is fetched again on a background thread.
			if (message.status == EMMessage.Status.SUCCESS) {
				final File file = new File(body.getLocalUrl());
				if (file.exists() && file.isFile()) 
						play(body.getLocalUrl());
				else
					System.err.println("file not exist");

			} else if (message.status == EMMessage.Status.INPROGRESS) {
				Toast.makeText(context, "正在下载语音，稍后点击", Toast.LENGTH_SHORT)
						.show();
			} else if (message.status == EMMessage.Status.FAIL) {
				Toast.makeText(context, "正在下载语音，稍后点击", Toast.LENGTH_SHORT)
						.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						EMChatManager.getInstance().asyncFetchMessage(message);
					}
				}).start();
			}

		}
	}
}
