/*
 * Ties the event plaza query to its endpoint path for the BaseEntity request flow. The parser and
 * listener given to the constructor go unchanged to BaseEntity.
 */
package cn.evledex.android.calendar.plaza.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

/**
 * 查询日历广场事件
 *
 */
public class QueryEventPlazaEntity extends BaseEntity {

	public QueryEventPlazaEntity(Context context, Parser<DroidType> parser, IReceiverListener l) {
		super(context, parser, l);
	}

	@Override
	protected void init() {
		// QueryEventPlazaReqWrapper.getUrl builds the same path, so an endpoint change has to be
		// made in both places.
		url = CalendarHttpApiV1.buildUrl("/event/queryEventSquare.do");

	}
}
