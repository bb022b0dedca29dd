/*
 * Request entity for the web-login call. BaseEntity carries the context, parser and listener, and
 * init() only sets the endpoint url.
 */
package cn.evledex.android.calendar.scan.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

/**
 * 扫码登录网页版的请求实体
 */
public class LoginWebEntity extends BaseEntity {

	public LoginWebEntity(Context context, Parser<DroidType> parser, IReceiverListener receiverListener) {
		super(context, parser, receiverListener);
	}

	@Override
	protected void init() {
		// The request body is attached later by the caller through setRequestObj, before the
		// entity is sent.
		url = CalendarHttpApiV1.buildUrl("/user/loginWeb.do");
	}
}
