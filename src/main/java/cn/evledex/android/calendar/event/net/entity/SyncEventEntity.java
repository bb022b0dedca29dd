/*
 * Binds the event-sync endpoint. The constructor passes context, response parser and receiver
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
 * 日程同步请求实体类
 *
 */
public class SyncEventEntity extends BaseEntity{

	public SyncEventEntity(Context context, Parser<DroidType> parser,
			IReceiverListener reList) {
		super(context, parser, reList);
	}

	@Override
	protected void init() {
		// The same url serves every page, and paging is driven by the request's pageFlag.
		url = CalendarHttpApiV1.buildUrl("/event/syncEvent.do");
	}
	
	
}
