/*
 * Binds one received text message into a chat row: setItem fills the body with smiley spans, an
 * optional timestamp header, the sender's nickname and avatar, and an avatar click that opens a
 * profile. The child views are looked up in onFinishInflate, so setItem works only after
 * inflation. The nickname and photo come from string attributes on the message, and when either is
 * missing the row asks loadUserInfo about the sender and loads the photo from that result. Rows
 * are reused for other messages, so every asynchronous callback first checks that the field still
 * holds the message it started for and drops its result otherwise.
 */
package cn.evledex.android.calendar.chat.widget;

import cn.evledex.android.calendar.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.im.utils.SmileUtils;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;

import java.util.Date;

public class ImTextReceiveView extends ImMessageView {

	ImageView avatarView;
	TextView nicknameView;
	private TextView timeView;
	private TextView contentView;
	/**
	 * The message the row shows now; callbacks compare against it to detect a rebind, and click
	 * handlers read it at click time.
	 */
	EMMessage message;

	public ImTextReceiveView(Context context) {
		super(context);
	}

	public ImTextReceiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		timeView = (TextView) findViewById(R.id.tv_thedaybefore);
		avatarView = (ImageView) findViewById(R.id.iv_avatar_left);
		nicknameView = (TextView) findViewById(R.id.tv_name);
		contentView = (TextView) findViewById(R.id.tv_chatcontent);

		UiHelper.applyTypeface(getContext(), this);
	}

	/**
	 * The parameter is final so the anonymous listeners can capture it and compare it with the
	 * field when they fire.
	 */
	public void setItem(final EMMessage message, int position, boolean hasLast) {
		this.message = message;
		TextMessageBody msg = (TextMessageBody) message.getBody();
		Spannable span = SmileUtils.getSmiledText(getContext(), msg.getMessage(), contentView.getTextSize());
		// 设置内容
		contentView.setText(span, TextView.BufferType.SPANNABLE);

		// Each attribute is read in its own try block, so a failed read leaves only that variable
		// null and the other reads still run.
		String type = null;
		try {
			type = message.getStringAttribute("type");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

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

		// The header appears only when hasLast is true, and shows the message time in milliseconds
		// formatted by DateUtils.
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
			// Hiding and clearing the name keeps a reused row from showing the previous sender's
			// nickname.
			nicknameView.setVisibility(View.GONE);
			nicknameView.setText("");
		}

		// The attributes are used only when both are non-null; for example an empty nickname with
		// a photoUrl still takes this branch, hiding the name but loading the photo. A bitmap
		// returned at once is shown straight away, otherwise the default avatar stays until the
		// listener delivers one.
		if (nickname != null && photoUrl != null) {
			Log.d("ImTextReceiveView", "更新用户头像  photoUrl = " + photoUrl);
			Bitmap bmp = loadBitmap(photoUrl, "", new onBitmapLoadListener() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, String filePath) {
					if (message != ImTextReceiveView.this.message) {
						return;
					}
					Log.d("ImTextReceiveView", "更新用户头像");
					avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
				}
			});
			if (bmp != null) {
				Log.d("ImTextReceiveView", "更新用户头像 2");
				avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bmp, 0.2f));
			} else {
				// default avatar
				avatarView.setImageResource(2130837716);
			}
		} else {
			// default avatar
			avatarView.setImageResource(2130837716);
			// The default avatar goes up first, then the sender's profile is fetched by the
			// account from getFrom(); a null result or an error leaves the row as it is.
			loadUserInfo(message.getFrom(), new onUserInfoListener() {
				@Override
				public void onUserInfoLoaded(UserInfo userInfo) {
					if (userInfo != null && message == ImTextReceiveView.this.message) {
						Log.d("ImTextReceiveView", userInfo.nickname + "  : " + userInfo.photoUrl);
						// nickname
						if (!StringUtil.isEmpty(userInfo.nickname)) {
							nicknameView.setVisibility(View.VISIBLE);
							nicknameView.setText(userInfo.nickname);
						}

						Bitmap bmp = loadBitmap(userInfo.photoUrl, "", new onBitmapLoadListener() {
							@Override
							public void onBitmapLoaded(final Bitmap bitmap, String filePath) {
								if (message != ImTextReceiveView.this.message) {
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
					}
				}

				@Override
				public void onError(int code, String message) {

				}
			});
		}


		// A non-empty type attribute routes the avatar click to startByImAccount, otherwise to
		// startFromChat.
		if (!StringUtil.isEmpty(type)) {
			avatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != ImTextReceiveView.this.message) {
						ShowUserInfoActivity.startByImAccount(getContext(), ImTextReceiveView.this.message.getFrom());
					}
				}
			});
		} else {
			avatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != ImTextReceiveView.this.message) {
						ShowUserInfoActivity.startFromChat(getContext(), ImTextReceiveView.this.message.getFrom());
					}
				}
			});
		}
	}

}
