/*
 * Binds one received voice message into a chat row: a duration label, a play handler, an optional
 * timestamp header, the sender's nickname and avatar, an unplayed marker and a download spinner.
 * Playback is handed to a VoicePlayClickListener built on each bind from the message and the voice
 * and unread icons. The nickname and avatar follow the same path as received text, using the
 * message attributes first and otherwise a loadUserInfo lookup of the sender. Each avatar or
 * profile callback is ignored once the row holds another message. The views are looked up in
 * onFinishInflate, which must run before setItem.
 */
package cn.evledex.android.calendar.chat.widget;

import cn.evledex.android.calendar.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.android.calendar.chat.adapter.VoicePlayClickListener;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;
import cn.evledex.android.calendar.util.BitmapUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;

import java.util.Date;

public class ImVoiceReceiveView extends ImMessageView {

	ImageView avatarView;
	TextView nicknameView;
	private TextView timeView;
	private ImageView voiceIcon;//语音图标
	private LinearLayout voiceContainer;//语音点击区域
	private TextView durationView;//语音长度
	private ImageView unreadIcon;//未播放标识
	ProgressBar downloadProgress;//下载进度
	/**
	 * The message the row shows now; the avatar callbacks compare against it and the avatar click
	 * reads it.
	 */
	EMMessage message;

	public ImVoiceReceiveView(Context context) {
		super(context);
	}

	public ImVoiceReceiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		timeView = (TextView) findViewById(2131296566);
		avatarView = (ImageView) findViewById(2131296567);
		nicknameView = (TextView) findViewById(2131296568);
		voiceContainer = (LinearLayout) findViewById(R.id.voice_container);
		durationView = (TextView) findViewById(R.id.tv_length);
		voiceIcon = (ImageView) findViewById(R.id.iv_voice);
		downloadProgress = (ProgressBar) findViewById(R.id.pb_sending);
		unreadIcon = (ImageView) findViewById(R.id.iv_unread_voice);


		UiHelper.applyTypeface(getContext(), this);
	}

	public void setItem(final EMMessage message, int position, boolean hasLast) {
		this.message = message;
		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		// The clip length is shown with a trailing double quote, so a length of 12 becomes 12".
		int len = voiceBody.getLength();
		durationView.setText(len + "\"");
		// A new listener is built on every bind, so a reused row plays the message it shows now.
		voiceContainer.setOnClickListener(new VoicePlayClickListener(message, voiceIcon, unreadIcon, getContext()));

		if (hasLast) {
			timeView.setVisibility(View.VISIBLE);
			String timeString = DateUtils.getTimestampString(new Date(message.getMsgTime()));
			timeView.setText(timeString);

		} else {
			timeView.setVisibility(View.GONE);

		}

		// Each attribute is read in its own try block, so a failed read leaves only that variable
		// null.
		String nickname = null;
		try {
			nickname = message.getStringAttribute("nickname");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		String photoUrl = null;
		try {
			photoUrl = message.getStringAttribute("photoUrl");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		if (hasLast) {
			timeView.setVisibility(View.VISIBLE);
			String timeString = DateUtils.getTimestampString(new Date(message.getMsgTime()));
			timeView.setText(timeString);

		} else {
			timeView.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(nickname)) {
			nicknameView.setVisibility(View.VISIBLE);
			nicknameView.setText(nickname);
		} else {
			nicknameView.setVisibility(View.GONE);
			nicknameView.setText("");
		}
		// Both attributes must be non-null to skip the profile lookup; a bitmap returned at once
		// is shown straight away, otherwise the default avatar stays until the listener delivers
		// one, rounded with corner factor 0.2.
		if (nickname != null && photoUrl != null) {
			Bitmap bmp = loadBitmap(photoUrl, "", new onBitmapLoadListener() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, String filePath) {
					if (message != ImVoiceReceiveView.this.message) {
						return;
					}
					avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
				}
			});
			if (bmp != null) {
				avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bmp, 0.2f));
			} else {
				// default avatar
				avatarView.setImageResource(2130837716);
			}
		} else {

			// default avatar
			avatarView.setImageResource(2130837716);
			// The default avatar goes up first, then the sender's profile is fetched by the
			// account from getFrom(); a null result or an error leaves the row unchanged.
			loadUserInfo(message.getFrom(), new onUserInfoListener() {
				@Override
				public void onUserInfoLoaded(UserInfo userInfo) {
					if (userInfo != null && message == ImVoiceReceiveView.this.message) {
						// nickname
						if (!StringUtil.isEmpty(userInfo.nickname)) {
							nicknameView.setVisibility(View.VISIBLE);
							nicknameView.setText(userInfo.nickname);
						}

						Bitmap bmp = loadBitmap(userInfo.photoUrl, "", new onBitmapLoadListener() {
							@Override
							public void onBitmapLoaded(final Bitmap bitmap, String filePath) {
								if (message != ImVoiceReceiveView.this.message) {
									return;
								}
								// This path crops with BitmapUtils.toRoundBitmap, while the
								// attribute path rounds corners with a 0.2 factor, so avatars from
								// the two paths can differ in shape.
								avatarView.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
							}
						});

						if (bmp != null) {
							avatarView.setImageBitmap(BitmapUtils.toRoundBitmap(bmp));
						} else {
							// default avatar
							avatarView.setImageResource(2130837716);
						}
					}

				}

				@Override
				public void onError(int code, String message) {

				}
			});

		}



		// Unlike the text rows, no type attribute is read here: the avatar click always uses
		// startFromChat with the sender of the message held at click time.
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != ImVoiceReceiveView.this.message) {
					ShowUserInfoActivity.startFromChat(getContext(), ImVoiceReceiveView.this.message.getFrom());
				}
			}
		});

		// isAcked decides the unplayed marker; INVISIBLE keeps its space so the row does not shift
		// when it clears.
		if (message.isAcked) {
			// 隐藏自己未播放这条语音消息的标志
			unreadIcon.setVisibility(View.INVISIBLE);
		} else {
			// 显示自己未播放这条语音消息的标志
			unreadIcon.setVisibility(View.VISIBLE);
		}
		
		// Only an in-progress message shows the download spinner, and the callback set on its body
		// hides the spinner when the download succeeds or fails; any other status hides it at
		// once.
		if (message.status == EMMessage.Status.INPROGRESS) {
			downloadProgress.setVisibility(View.VISIBLE);
			((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

				@Override
				public void onSuccess() {
					downloadProgress.setVisibility(View.GONE);
				}

				@Override
				public void onProgress(int arg0, String arg1) {
					
				}

				@Override
				public void onError(int arg0, String arg1) {
					downloadProgress.setVisibility(View.GONE);
				}
			});
		} else {
			downloadProgress.setVisibility(View.GONE);
		}

	}

}
