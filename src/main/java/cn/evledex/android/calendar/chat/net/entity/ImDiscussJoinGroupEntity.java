/*
 * Network entity for joining a group: init sets the inherited url to the join endpoint built by
 * CalendarHttpApiV1.buildUrl and logs it, while context, parser and listener pass unchanged to
 * BaseEntity.
 */
package cn.evledex.android.calendar.chat.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;

public class ImDiscussJoinGroupEntity extends BaseEntity {
	
	  static final String TAG = "ImDiscussJoinGroupEntity";

	public ImDiscussJoinGroupEntity(Context context, Parser<DroidType> parser,
			IReceiverListener listener) {
		super(context, parser, listener);
	}

	@Override
	protected void init() {
		url = CalendarHttpApiV1.buildUrl("/discuss/group/join.do");
		EvtLog.debug(TAG, "url= "+url);
	}

}
