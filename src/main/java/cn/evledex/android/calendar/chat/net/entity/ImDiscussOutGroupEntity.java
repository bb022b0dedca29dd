/*
 * Network entity for leaving a group: its only own behavior is init, which sets the inherited url
 * from the out path through CalendarHttpApiV1.buildUrl and writes it to the debug log.
 */
package cn.evledex.android.calendar.chat.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;

public class ImDiscussOutGroupEntity extends BaseEntity {
	
	  static final String TAG = "ImDiscussOutGroupEntity";

	public ImDiscussOutGroupEntity(Context context, Parser<DroidType> parser,
			IReceiverListener listener) {
		super(context, parser, listener);
	}

	@Override
	protected void init() {
		url = CalendarHttpApiV1.buildUrl("/discuss/group/out.do");
		EvtLog.debug(TAG, "url= "+url);
	}

}
