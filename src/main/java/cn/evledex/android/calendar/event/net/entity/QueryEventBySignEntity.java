/*
 * Binds the endpoint that returns one event's details. The constructor passes context, parser and
 * listener to BaseEntity, and init sets url through CalendarHttpApiV1.buildUrl.
 */
package cn.evledex.android.calendar.event.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

/**
 * 查询单个日程详情实体
 */
public class QueryEventBySignEntity extends BaseEntity{

	public QueryEventBySignEntity(Context context, Parser<DroidType> parser,
			IReceiverListener reList) {
		super(context, parser, reList);
	}

	@Override
	protected void init() {
		// Note that the path is the details endpoint and not a batch endpoint.
		url = CalendarHttpApiV1.buildUrl("/event/queryEventDetails.do");
	}
	
}
