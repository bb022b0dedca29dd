/*
 * Builds one row of the follow list from an inflated layout, then fills it through bind, which can
 * be called again when the row is reused for another user.
 */
package cn.evledex.android.calendar.follow.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.follow.net.FollowType;
import cn.evledex.android.library.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 关注/粉丝列表的一行：头像、昵称、个性签名
 */
public class FollowListItem extends LinearLayout {

	private ImageView avatarView;
	private TextView nicknameView;
	private TextView introductionView;

	/**
	 * The layout is inflated into this LinearLayout itself, so the findViewById lookups only
	 * succeed after inflate has run.
	 */
	public FollowListItem(Context context) {
		super(context);
		inflate(context, R.layout.a_follow_widget_follow_item, this);
		avatarView = (ImageView) findViewById(R.id.avatar);
		nicknameView = (TextView) findViewById(R.id.nickname);
		introductionView = (TextView) findViewById(R.id.desc);
	}

	public void bind(FollowType follow) {
		nicknameView.setText(follow.nickname);
		introductionView.setText(follow.introduction);
		// 复用的行先清掉上一个用户的头像
		avatarView.setImageResource(R.drawable.bg_clsicon_default);
		// An empty photoUrl leaves the default picture in place; otherwise the stored value is
		// turned into a full address by getImageUrl and loaded by the shared ImageLoader, which
		// replaces the default when the image arrives.
		if (!StringUtil.isEmpty(follow.photoUrl)) {
			ImageLoader.getInstance().displayImage(CalendarHttpApiV1.getImageUrl(follow.photoUrl), avatarView);
		}
	}
}
