/*
 * Binds one outgoing voice message to a chat row. setItem stores the message, shows its duration
 * and optional timestamp, wires tap-to-play and the avatar, and maps the message status onto the
 * spinner and the fail icon. resend marks the message in progress, sends it through the base
 * class's sendMessage2, and its callbacks write the outcome back into that same message. The row
 * can be rebound to another message while a send or an avatar load is still pending. So both kinds
 * of callback compare the field message with the message they captured before touching any view.
 */
package cn.evledex.android.calendar.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.adapter.VoicePlayClickListener;
import cn.evledex.android.calendar.im.utils.ImUtils;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;

import java.util.Date;

/**
 * Row for an outgoing voice message: duration, playback on tap, the own avatar, and the send
 * state. Binding a message that was never sent sends it; tapping the fail icon sends it again.
 */
public class ImVoiceSendView extends ImMessageView {

	private TextView timeView;
	ImageView avatarView;
	private LinearLayout voiceContainer;//语音点击区域
	private TextView durationView;//语音长度
	private ImageView voiceIcon;//语音图标
	ProgressBar progressBar;
	ImageView failIcon;
	/**
	 * The message currently bound by setItem. resend and the click listeners read it, and async
	 * callbacks compare against it to detect that the row now shows another message.
	 */
	EMMessage message;

	public ImVoiceSendView(Context context) {
		super(context);
	}

	public ImVoiceSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		timeView = (TextView) findViewById(R.id.tv_thedaybefore);
		avatarView = (ImageView) findViewById(R.id.iv_avatar_left);
		voiceContainer = (LinearLayout) findViewById(R.id.voice_container);
		durationView = (TextView) findViewById(R.id.tv_length);
		voiceIcon = (ImageView) findViewById(R.id.iv_voice);
		progressBar = (ProgressBar) findViewById(R.id.pb_sending);
		failIcon = (ImageView) findViewById(R.id.msg_status);

		UiHelper.applyTypeface(getContext(), this);
	}

	/**
	 * Sends the bound message again. The status is set to INPROGRESS first, so rebinding the same
	 * message during the send shows the spinner instead of reaching the default branch and sending
	 * a second time.
	 */
	final void resend() {
		final EMMessage sent = message;
		message.status = EMMessage.Status.INPROGRESS;
		progressBar.setVisibility(View.VISIBLE);
		failIcon.setVisibility(View.GONE);
		sendMessage2(message, new onMsgSendListener() {
			@Override
			public void onSuccess() {
				sent.status = EMMessage.Status.SUCCESS;
				// The status is written to the captured message even if the row was rebound
				// meanwhile; views change only when this row still shows that message.
				if (message == sent) {
					progressBar.setVisibility(View.GONE);
					failIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				sent.status = EMMessage.Status.FAIL;
				if (message == sent) {
					progressBar.setVisibility(View.GONE);
					failIcon.setVisibility(View.VISIBLE);
				}
				ImUtils.imLogin(getContext());
			}
		});
	}

	public void setItem(EMMessage message, int position, boolean hasLast) {
		this.message = message;
		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		// For example, a body length of 12 shows as 12 followed by a double quote.
		durationView.setText(voiceBody.getLength() + "\"");
		voiceContainer.setOnClickListener(new VoicePlayClickListener(message, voiceIcon, null, getContext()));

		// hasLast only decides whether the timestamp header is visible; the text is formatted from
		// the message time.
		if (hasLast) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		} else {
			timeView.setVisibility(View.GONE);
		}

		String photoUrl = null;
		// A failed attribute lookup is caught and leaves photoUrl null, which is passed to
		// loadBitmap as is.
		try {
			photoUrl = message.getStringAttribute("photoUrl");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		final EMMessage bound = message;
		Bitmap bmp = loadBitmap(photoUrl, "", new onBitmapLoadListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, String filePath) {
				if (ImVoiceSendView.this.message != bound) {
					return;
				}
				avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
			}
		});
		// A bitmap returned at once is shown rounded with factor 0.2. Otherwise the fixed resource
		// image shows, and the listener replaces it later only if the row still holds the same
		// message.
		if (bmp != null) {
			avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bmp, 0.2f));
		} else {
			avatarView.setImageResource(2130837716);
		}
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowUserInfoActivity.startFromChat(getContext(), ImVoiceSendView.this.message.getFrom());
			}
		});

		switch (message.status) {
			case SUCCESS:
				progressBar.setVisibility(View.GONE);
				failIcon.setVisibility(View.GONE);
				break;
			case FAIL:
				progressBar.setVisibility(View.GONE);
				failIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				progressBar.setVisibility(View.VISIBLE);
				failIcon.setVisibility(View.GONE);
				break;
			// Any status not listed above goes through resend, so binding a message in such a
			// state starts sending it.
			default:
				resend();
				break;
		}
		failIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resend();
			}
		});
	}
}
