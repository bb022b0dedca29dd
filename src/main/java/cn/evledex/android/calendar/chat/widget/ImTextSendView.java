/*
 * Binds one outgoing text message into a chat row and drives its delivery state. setItem fills the
 * body, the optional timestamp header and the avatar from the photoUrl attribute, then maps the
 * message status onto a progress spinner and a failure icon. Tapping the failure icon calls
 * resend, and so does binding a message whose status is none of SUCCESS, FAIL or INPROGRESS.
 * resend marks the message in progress, sends it again through sendMessage2 and writes the outcome
 * back to the message object it started with. The views are found in onFinishInflate, which must
 * run before setItem or resend.
 */
package cn.evledex.android.calendar.chat.widget;

import cn.evledex.android.calendar.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.android.calendar.im.utils.ImUtils;
import cn.evledex.android.calendar.im.utils.SmileUtils;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;

import java.util.Date;

public class ImTextSendView extends ImMessageView {

	private TextView timeView;
	ImageView avatarView;
	private TextView contentView;
	ProgressBar progressBar;
	ImageView failIcon;
	private TextView statusText;
	EMMessage message;

	public ImTextSendView(Context context) {
		super(context);
	}

	public ImTextSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Example: the row sends message A, is rebound to B, then A succeeds; A.status becomes SUCCESS
	 * but B's spinner is left alone, and when A is bound again the status switch in setItem shows
	 * it as sent.
	 */
	final void resend() {
		// The row may be bound to another message before the answer comes: the answer goes to
		// the message that was sent, and to the views only while they still show it.
		final EMMessage sent = message;
		// The status is set before sending, so a rebind during the send shows the spinner through
		// the INPROGRESS case.
		message.status = EMMessage.Status.INPROGRESS;
		progressBar.setVisibility(View.VISIBLE);
		failIcon.setVisibility(View.GONE);
		sendMessage2(message, new onMsgSendListener() {
			@Override
			public void onSuccess() {
				sent.status = EMMessage.Status.SUCCESS;
				if (message != sent) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				failIcon.setVisibility(View.GONE);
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
				// imLogin runs on every failure, whichever message the row shows at that moment.
				ImUtils.imLogin(getContext());
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		timeView = (TextView) findViewById(R.id.tv_thedaybefore);
		avatarView = (ImageView) findViewById(R.id.iv_avatar_left);
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
		progressBar = (ProgressBar) findViewById(R.id.message_sending_pb);
		failIcon = (ImageView) findViewById(R.id.msg_status);
		statusText = (TextView) findViewById(R.id.tv_ack);

		UiHelper.applyTypeface(getContext(), this);
	}

	public void setItem(EMMessage message, int position, boolean hasLast) {
		this.message = message;
		//设置内容
		TextMessageBody msg = (TextMessageBody) message.getBody();
		Spannable span = SmileUtils.getSmiledText(getContext(), msg.getMessage(), contentView.getTextSize());
		// 设置内容
		contentView.setText(span, TextView.BufferType.SPANNABLE);

		if (hasLast) {
			timeView.setVisibility(View.VISIBLE);
			String timeString = DateUtils.getTimestampString(new Date(message.getMsgTime()));
			timeView.setText(timeString);

		} else {
			timeView.setVisibility(View.GONE);
		}

		// Each attribute is read separately, so a failed read leaves only that value null.
		String type = null;
		try {
			type = message.getStringAttribute("type");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		String photoUrl = null;
		try {
			photoUrl = message.getStringAttribute("photoUrl");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		// Captured so the avatar callback can tell whether the row still shows this message; the
		// parameter itself is not final here.
		final EMMessage bound = message;
		// photoUrl is null when its read failed and is passed on as it is; the default avatar
		// stays unless a bitmap comes back, rounded with corner factor 0.2.
		Bitmap bmp = loadBitmap(photoUrl, "", new onBitmapLoadListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, String filePath) {
				if (ImTextSendView.this.message != bound) {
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

		// A non-empty type attribute sends the avatar click to startByImAccount, otherwise to
		// startFromChat; both read the field at click time.
		if (!StringUtil.isEmpty(type)) {
			avatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != ImTextSendView.this.message) {
						ShowUserInfoActivity.startByImAccount(getContext(), ImTextSendView.this.message.getFrom());
					}
				}
			});
		} else {
			avatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != ImTextSendView.this.message) {
						ShowUserInfoActivity.startFromChat(getContext(), ImTextSendView.this.message.getFrom());
					}
				}
			});
		}

		// SUCCESS hides both indicators, FAIL shows only the failure icon and INPROGRESS only the
		// spinner; any other status starts a send at once, and resend then sets INPROGRESS.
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

			default:
				resend();
				break;
		}

		// The listener calls resend, which reads the field, so a tap resends whatever message the
		// row holds at that moment.
		failIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resend();
			}
		});

	}

}
