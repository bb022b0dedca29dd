/*
 * Binds the endpoint that generates an event's share QR code. It passes context, response parser
 * and receiver listener to BaseEntity, and init sets url through CalendarHttpApiV1.buildUrl.
 */
package cn.evledex.android.calendar.event.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

/**
 * 获取分享二维码图片
 */
public class QRCodeImageEntity extends BaseEntity{

	public QRCodeImageEntity(Context context, Parser<DroidType> parser,
			IReceiverListener reList) {
		super(context, parser, reList);
	}

	@Override
	protected void init() {
		// init sets only url and keeps no other state.
		url = CalendarHttpApiV1.buildUrl("/event/generateQrCode.do");
	}
	
}
