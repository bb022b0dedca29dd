/*
 * Network entity for the discussion query: init builds the url from the query path with
 * CalendarHttpApiV1.buildUrl and logs it, while the constructor hands context, parser and listener
 * straight to BaseEntity.
 */
package cn.evledex.android.calendar.chat.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;

public class ImDiscussSearchEntity extends BaseEntity {
	
	  static final String TAG = "ImDiscussSearchEntity";

	public ImDiscussSearchEntity(Context context, Parser<DroidType> parser,
			IReceiverListener listener) {
		super(context, parser, listener);
	}

	@Override
	protected void init() {
		url = CalendarHttpApiV1.buildUrl("/discuss/query.do");
		EvtLog.debug(TAG, "url= "+url);
	}

}
