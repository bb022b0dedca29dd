/*
 * Endpoint binding for fetching the follower list. The constructor forwards its arguments to
 * BaseEntity, and init sets the follower query path that the request is sent to.
 */
package cn.evledex.android.calendar.follow.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

/**
 * <粉丝 查询>
 */
public class FollowerListEntity extends BaseEntity {

    public FollowerListEntity(Context context,
                            Parser<DroidType> parser,
                            IReceiverListener receiverListener) {
        super(context, parser, receiverListener);
    }

	@Override
	protected void init() {
		// Differs from FollowListEntity only in the "follower" path segment.
		this.url = CalendarHttpApiV1
				.buildUrl("/user/follower/queryList.do");
	}

}
