/*
 * Tests how the shared HTTP proxy reports failed and concurrent requests to listeners. Each test
 * builds user-info query entities and sends them through the proxy, using the blocking post or the
 * asynchronous send. It then checks both the fields the proxy fills in on each entity and what the
 * listener collected. Around each test, AppTests.server runs first and AppTests.finish runs last.
 */
package cn.evledex.android.calendar.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoParser;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoRequest;
import cn.evledex.android.calendar.userinfo.net.entity.QueryUserInfoEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 接口请求失败时：监听器照样收到结果，带着要给用户看的话；登录失效另发广播 */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {

	/**
	 * The Robolectric application context, passed to every entity the tests construct.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	@Test
	public void failuresReachTheListenerWithTheWordsToShow() {
		final List<AEntity> heard = new ArrayList<AEntity>();
		// Records every entity the proxy hands back, so the test can count deliveries for both
		// failure cases at the end.
		IReceiverListener listener = new IReceiverListener() {
			public void onReceive(AEntity entity) {
				heard.add(entity);
			}
		};
		// 未登录时查自己的资料：服务器答登录已失效
		QueryUserInfoEntity lapsed = new QueryUserInfoEntity(context, new QueryUserInfoParser(), listener);
		// Empty credentials and a zero argument, so the request carries no login. The test expects
		// the server to answer with code 16.
		lapsed.setRequestObj(new QueryUserInfoRequest("", "", 0));
		// post returns only after the outcome is written onto the entity, which is why the fields
		// can be asserted straight away.
		CalendarApplication.getHttpProxy().post(lapsed);
		assertFalse(lapsed.success);
		assertEquals(16, lapsed.code);
		assertEquals("登录已失效，请重新登录", lapsed.errorMsg);
		// Every broadcast sent so far is scanned, and the flag is OR-ed together, so the
		// expired-login intent passes no matter where it sits in the list.
		boolean expired = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			expired |= "cn.evledex.action.login.LOGIN_EXPIRED".equals(sent.getAction());
		}
		assertTrue(expired);

		// 服务器不在：不解码，也不算成功
		QueryUserInfoEntity unreachable = new QueryUserInfoEntity(context, new QueryUserInfoParser(), listener);
		unreachable.setRequestObj(new QueryUserInfoRequest("", "", 0));
		// Loopback port 1 is used so that the connection fails and no body ever reaches the
		// parser.
		unreachable.url = "http://127.0.0.1:1/user/queryDetails.do";
		CalendarApplication.getHttpProxy().post(unreachable);
		assertFalse(unreachable.success);
		// The transport status is reported separately from the business code and from the success
		// flag.
		assertEquals("ERROR_SERVER", unreachable.sentStatus);
		// Two entries means one delivery per failed request: a failure still produces exactly one
		// callback.
		assertEquals(2, heard.size());
	}

	/** 两个请求同时在途（这里的接口等两个都到了才回答）：两个监听器都收到成功的应答 */
	@Test
	public void twoRequestsAtOnceBothComeBack() throws Exception {
		// The latch starts at 2, one count for each request the server must see before it answers
		// either one.
		final CountDownLatch both = new CountDownLatch(2);
		// Port 0 lets the system pick a free loopback port, which is read back later through
		// getAddress().getPort().
		HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A cached pool runs each exchange on its own thread. With a single handler thread, the
		// second request would not be handled while the first sat waiting on the latch.
		held.setExecutor(Executors.newCachedThreadPool());
		held.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Each exchange counts itself in, then waits up to five seconds for the other
				// request to arrive before replying.
				both.countDown();
				try {
					both.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// The body carries code 16. The test still expects SUCCESS below, so sentStatus
				// reflects delivery of a response rather than the code inside it.
				byte[] answer = "{\"code\":16,\"summary\":\"x\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		held.start();
		// Copy-on-write so that entries added by callbacks on other threads are visible to the
		// polling check on the test thread.
		final List<AEntity> heard = new CopyOnWriteArrayList<AEntity>();
		IReceiverListener listener = new IReceiverListener() {
			public void onReceive(AEntity entity) {
				heard.add(entity);
			}
		};
		try {
			for (int i = 0; i < 2; i++) {
				QueryUserInfoEntity entity = new QueryUserInfoEntity(context, new QueryUserInfoParser(), listener);
				entity.setRequestObj(new QueryUserInfoRequest("", "", 0));
				entity.url = "http://127.0.0.1:" + held.getAddress().getPort() + "/user/queryDetails.do";
				// send returns without waiting for the answer, so both requests can be outstanding
				// at the same time.
				CalendarApplication.getHttpProxy().send(entity);
			}
			// Polls until both callbacks have arrived, before the server is stopped.
			AppTests.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return heard.size() == 2;
				}
			});
		} finally {
			// stop(0) shuts the server down without a grace period, even if an assertion or a wait
			// failed.
			held.stop(0);
		}
		assertEquals("SUCCESS", heard.get(0).sentStatus);
		assertEquals("SUCCESS", heard.get(1).sentStatus);
	}
}
