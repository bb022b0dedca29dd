/*
 * Network entity for the participant query: it hands the context, parser and listener to
 * BaseEntity, and in init points the inherited url at the queryAllInviter.do path built by
 * CalendarHttpApiV1.
 */
package cn.evledex.android.calendar.participate.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

public class QueryInvitersEntity extends BaseEntity {

	public QueryInvitersEntity(Context context, Parser<DroidType> parser,
			IReceiverListener listener) {
		super(context, parser, listener);
	}

	@Override
	protected void init(){
		super.url = CalendarHttpApiV1.buildUrl("/event/queryAllInviter.do");
	}
}
