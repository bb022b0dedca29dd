/*
 * The server replacement (stubs/server): a small HTTP server on this machine's loopback that stands
 * for the app's server, which can't be had. It answers the API calls the client makes (POST, JSON
 * body whatever the Content-Type, reply {code, summary, var}), image upload and download, the
 * update check and the chat relay of the Easemob replacement, from state it keeps while it runs.
 * Start it alone: java localserver.LocalServer [port] (see the README).
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {

	/** 接口也可以带上这个前缀访问 */
	static final String API_PREFIX = "/jpdy/jpdymobile/cal";
	static final String IMAGE_PATH = API_PREFIX + "/img/";
	static final String DOWNLOAD_PATH = "/WebService/app/download/";

	private final HttpServer http;
	final Store store = new Store();
	private final Map<String, Api.Handler> routes = new HashMap<String, Api.Handler>();

	private LocalServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		loadBaseData();
		UserApi.register(routes);
		EventApi.register(routes);
		SocialApi.register(routes);
	}

	/** 在本机回环地址上启动；port 为 0 时取一个空闲端口 */
	public static LocalServer start(int port) throws IOException {
		LocalServer server = new LocalServer(port);
		server.http.start();
		server.store.baseUrl = server.baseUrl();
		// 推送服务器随之启动：端口为 HTTP 端口加一（清单的 push_port），port 为 0 时取空闲端口
		server.store.push = PushServer.start(port == 0 ? 0 : port + 1);
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** 推送服务器的端口 */
	public int pushPort() {
		return store.push.port();
	}

	public void stop() {
		http.stop(0);
		store.push.stop();
	}

	public static void main(String[] args) throws IOException {
		LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("local server listening on " + server.baseUrl() + ", push server on port " + server.pushPort());
	}

	/** 最近一次发往该号码的短信验证码（本机没有短信网关，验证码只记在这里并打印出来） */
	public String lastAuthCode(String userNumber) {
		synchronized (store) {
			return store.authCodes.get(userNumber);
		}
	}

	/** 是否有推送连接绑定了这个 bindUid（应用登录后绑定，注销后解绑） */
	public boolean isPushBound(String bindUid) {
		return store.push.isBound(bindUid);
	}

	/** 用户最近一次上传的位置（/user/sendUserGeo.do）：{经度, 纬度}；没上传过为 null */
	public double[] userGeo(int userId) {
		synchronized (store) {
			Store.User user = store.users.get(userId);
			return user == null || user.geoTime == 0 ? null : new double[] { user.longitude, user.latitude };
		}
	}

	private void loadBaseData() {
		InputStream in = LocalServer.class.getResourceAsStream("basedata.json");
		JsonObject data = JsonParser.parseReader(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))
				.getAsJsonObject();
		store.regions = data.getAsJsonArray("regions");
		store.hotCities = data.getAsJsonArray("hotCities");
		store.config = data.getAsJsonArray("config");
		store.releases = data.getAsJsonArray("releases");
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod())) {
				serveImage(exchange, path);
				return;
			}
			byte[] raw = readAll(exchange.getRequestBody());
			if (path.startsWith(API_PREFIX + "/")) {
				path = path.substring(API_PREFIX.length());
			}
			if (path.equals("/img/uploadImg.do")) {
				synchronized (store) {
					reply(exchange, 200, Upload.handle(store, exchange.getRequestHeaders().getFirst("Content-Type"), raw));
				}
				return;
			}
			Api.Handler handler = routes.get(path);
			if (handler == null) {
				reply(exchange, 404, Api.envelope(404, "no such call: " + path, null));
				return;
			}
			JsonObject body;
			try {
				JsonElement parsed = JsonParser.parseString(new String(raw, "UTF-8"));
				body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
			} catch (RuntimeException e) {
				body = new JsonObject();
			}
			JsonElement answer;
			synchronized (store) {
				try {
					JsonElement var = handler.handle(new Api(body, store));
					answer = var != null && var.isJsonObject() && var.getAsJsonObject().has("ReturnCode") ? var
							: Api.envelope(0, "ok", var);
				} catch (Api.Fail fail) {
					answer = Api.envelope(fail.code, fail.getMessage(), null);
				}
			}
			reply(exchange, 200, answer);
		} catch (RuntimeException e) {
			reply(exchange, 500, Api.envelope(500, String.valueOf(e), null));
		} finally {
			exchange.close();
		}
	}

	private void serveImage(HttpExchange exchange, String path) throws IOException {
		if (path.startsWith(DOWNLOAD_PATH) && path.indexOf('/', DOWNLOAD_PATH.length()) < 0) {
			// 新版安装包：basedata.json 里的版本所指的文件
			InputStream in = LocalServer.class.getResourceAsStream("releases/" + path.substring(DOWNLOAD_PATH.length()));
			byte[] apk = in == null ? null : readAll(in);
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			exchange.sendResponseHeaders(apk == null ? 404 : 200, apk == null ? -1 : apk.length);
			if (apk != null) {
				exchange.getResponseBody().write(apk);
				exchange.getResponseBody().close();
			}
			return;
		}
		String name = path.startsWith(IMAGE_PATH) ? path.substring(IMAGE_PATH.length())
				: path.startsWith("/img/") ? path.substring(5) : null;
		byte[] data;
		synchronized (store) {
			data = name == null ? null : store.images.get(name);
		}
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
				: name.endsWith(".amr") ? "audio/amr" : "image/jpeg");
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static void reply(HttpExchange exchange, int status, JsonElement json) throws IOException {
		byte[] bytes = new Gson().toJson(json).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
