/*
 * Binds a vote message to a chat row. The body is used as a VoteMessageBody, or rebuilt from the
 * text of a plain text body, and the row shows who started or joined which vote. Tapping the text
 * opens the vote's detail screen, and tapping the avatar opens the sender's profile. Nickname and
 * avatar URL come from string attributes on the message, read through attribute, which turns a
 * lookup failure into null.
 */
package cn.evledex.android.calendar.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.model.VoteMessageBody;
import cn.evledex.android.calendar.im.model.ImVoteMessageBody;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.vote.net.type.VoteType;
import cn.evledex.android.calendar.vote.ui.VoteDetailActivity;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;

import java.util.Date;

/**
 * Row for a vote message of the discussion: who created or took part in which vote. Tapping the
 * bubble opens the vote.
 */
public class ImVoteReceiveView extends ImMessageView {

	private TextView timeView;
	ImageView avatarView;
	private TextView nicknameView;
	private TextView contentView;
	EMMessage message;

	public ImVoteReceiveView(Context context) {
		super(context);
	}

	public ImVoteReceiveView(Context context, AttributeSet attrs) {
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

	public void setItem(EMMessage message, int position, boolean hasLast) {
		this.message = message;
		// Messages that arrive with a plain text body are rebuilt into a VoteMessageBody from that
		// text, so both kinds render the same way.
		final VoteMessageBody body = message.getBody() instanceof VoteMessageBody ? (VoteMessageBody) message
				.getBody() : new VoteMessageBody(((TextMessageBody) message.getBody()).getMessage());
		final VoteType vote = body.getVote();
		// Any vote type other than the create constant is shown as taking part in the vote.
		String action = ImVoteMessageBody.MESSAGE_VOTETYPE_CREATE.equals(body.getVoteType()) ? "发起了投票：" : "参与了投票：";
		// With no vote, the text is just the action label, and the click listener below does
		// nothing.
		contentView.setText(action + (vote == null ? "" : vote.getTitle()));
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vote != null) {
					VoteDetailActivity.start(getContext(), body.getGid(), vote.getVoteId());
				}
			}
		});

		if (hasLast) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		} else {
			timeView.setVisibility(View.GONE);
		}

		String nickname = attribute(message, "nickname");
		// The nickname view is looked up by id and may be absent from a layout, hence the null
		// check; a null or empty nickname hides it.
		if (nicknameView != null) {
			nicknameView.setVisibility(StringUtil.isEmpty(nickname) ? View.GONE : View.VISIBLE);
			nicknameView.setText(nickname);
		}
		final EMMessage bound = message;
		Bitmap bmp = loadBitmap(attribute(message, "photoUrl"), "", new onBitmapLoadListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, String filePath) {
				// Drops a late bitmap when the row has meanwhile been bound to a different
				// message.
				if (ImVoteReceiveView.this.message != bound) {
					return;
				}
				avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
			}
		});
		if (bmp != null) {
			avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bmp, 0.2f));
		} else {
			avatarView.setImageResource(2130837716);
		}
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowUserInfoActivity.startByImAccount(getContext(), ImVoteReceiveView.this.message.getFrom());
			}
		});
	}

	/**
	 * Returns the message's string attribute, or null when the lookup throws.
	 */
	private static String attribute(EMMessage message, String name) {
		try {
			return message.getStringAttribute(name);
		} catch (EaseMobException e) {
			return null;
		}
	}
}
