/*
 * Builds the API client from the "server_url" manifest meta-data plus API_PATH. It then forwards
 * entities to that client, either asynchronously with send or blocking with post.
 */
package cn.evledex.android.calendar.app;

import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.library.util.PackageUtil;

/**
 * 应用与服务器之间的入口：服务器地址来自清单的 meta-data "server_url"，
 * 接口在其下的 /jpdy/jpdymobile/cal 路径。
 */
public class CalendarHttpProxy {

	public static final String API_PATH = "/jpdy/jpdymobile/cal";

	private final CalendarHttpApiV1 api;

	public CalendarHttpProxy(CalendarHttpApiV1 api) {
		this.api = api;
	}

	/** secure 为 true 时改用 https */
	public static CalendarHttpApiV1 createApi(String appVersion, boolean secure) {
		String base = getBaseUrl();
		if (secure && base.startsWith("http://")) {
			base = "https://" + base.substring("http://".length());
		}
		return new CalendarHttpApiV1(base + API_PATH, appVersion);
	}

	/** 服务器根地址（图片也从这里取） */
	public static String getBaseUrl() {
		return PackageUtil.getMetaDataString("server_url");
	}

	/** 异步发送，结果在请求线程上交给实体的监听器 */
	public void send(BaseEntity entity) {
		api.sendAsync(entity);
	}

	/** 在调用线程上同步发送，返回时监听器已收到结果 */
	public void post(BaseEntity entity) {
		api.sendSync(entity);
	}
}
