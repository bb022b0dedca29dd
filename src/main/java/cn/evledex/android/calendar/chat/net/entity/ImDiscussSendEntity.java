/*
 * Network entity for posting a discussion message: init sets the inherited url from the save path
 * via CalendarHttpApiV1.buildUrl and logs it; everything else comes from BaseEntity.
 */
package cn.evledex.android.calendar.chat.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;

public class ImDiscussSendEntity extends BaseEntity {
	
	  static final String TAG = "ImDiscussSendEntity";

	public ImDiscussSendEntity(Context context, Parser<DroidType> parser,
			IReceiverListener listener) {
		super(context, parser, listener);
	}

	@Override
	protected void init() {
		url = CalendarHttpApiV1.buildUrl("/discuss/save.do");
		EvtLog.debug(TAG, "url= "+url);
	}

}
