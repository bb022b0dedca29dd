/*
 * Points the BaseEntity request flow at the user location upload endpoint. The constructor passes
 * its arguments straight to BaseEntity.
 */
package cn.evledex.android.calendar.plaza.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

public class SendUserGeoEntity extends BaseEntity {

	public SendUserGeoEntity(Context context, Parser<DroidType> parser, IReceiverListener l) {
		super(context, parser, l);
	}

	@Override
	protected void init() {
		url = CalendarHttpApiV1.buildUrl("/user/sendUserGeo.do");
	}

}
