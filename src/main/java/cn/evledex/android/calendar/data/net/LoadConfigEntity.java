/*
 * Builds the config query request. The constructor attaches a Request for the given dataId, init
 * sets the endpoint URL, and the request body is that Request serialized by Gson.
 */
package cn.evledex.android.calendar.data.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

import com.google.gson.Gson;

/**
 * 按 dataId 查询配置数据（如行业列表 "102"），var 为 {configKey, configValue} 数组。
 */
public class LoadConfigEntity extends BaseEntity {

	public LoadConfigEntity(Context context, Parser<DroidType> parser, String dataId, IReceiverListener l) {
		super(context, parser, l);
		setRequestObj(new Request(dataId));
	}

	@Override
	protected void init() {
		url = CalendarHttpApiV1.buildUrl("/comm/config/query.do");
	}

	static class Request extends BaseRequest implements IContentRequest {
		String dataId;

		Request(String dataId) {
			super(null, 0);
			this.dataId = dataId;
		}

		@Override
		public String fmtRequestToString() {
			// Gson writes this object's fields, so dataId is sent under that key, for example
			// {"dataId":"102"}.
			return new Gson().toJson(this);
		}
	}
}
