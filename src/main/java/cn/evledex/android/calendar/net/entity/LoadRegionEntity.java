/*
 * Adds nothing to BaseEntity except init, which points url at the region queryAll.do path through
 * CalendarHttpApiV1.buildUrl; decoding, headers and mac signing come from BaseEntity, and the
 * passed parser builds the result.
 */
package cn.evledex.android.calendar.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

/**
 * @ClassName  LoadRegionEntity
 * @description 查询全部地区的网络数据实体
 */
public class LoadRegionEntity extends BaseEntity
{
	public LoadRegionEntity(Context context,Parser<DroidType> parser, IReceiverListener receiverListener){
		super(context, parser, receiverListener);
	}


	@Override
	protected void init() {
		url = CalendarHttpApiV1.buildUrl("/comm/region/queryAll.do");
	}
}
