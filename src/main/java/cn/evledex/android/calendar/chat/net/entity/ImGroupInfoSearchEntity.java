/*
 * Network entity for group information: init sets the inherited url from a path under /chat/user,
 * not under /discuss as the other four entities do, and logs it.
 */
package cn.evledex.android.calendar.chat.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;

public class ImGroupInfoSearchEntity extends BaseEntity {
	
	  static final String TAG = "ImGroupInfoSearchEntity";

	public ImGroupInfoSearchEntity(Context context, Parser<DroidType> parser,
			IReceiverListener listener) {
		super(context, parser, listener);
	}

	@Override
	protected void init() {
		url = CalendarHttpApiV1.buildUrl("/chat/user/group/info.do");
		EvtLog.debug(TAG, "url= "+url);
	}

}
