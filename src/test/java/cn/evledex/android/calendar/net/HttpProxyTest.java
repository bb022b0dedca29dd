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

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 接口请求失败时：监听器照样收到结果，带着要给用户看的话；登录失效另发广播 */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {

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
		IReceiverListener listener = new IReceiverListener() {
			public void onReceive(AEntity entity) {
				heard.add(entity);
			}
		};
		// 未登录时查自己的资料：服务器答登录已失效
		QueryUserInfoEntity lapsed = new QueryUserInfoEntity(context, new QueryUserInfoParser(), listener);
		lapsed.setRequestObj(new QueryUserInfoRequest("", "", 0));
		CalendarApplication.getHttpProxy().post(lapsed);
		assertFalse(lapsed.success);
		assertEquals(16, lapsed.code);
		assertEquals("登录已失效，请重新登录", lapsed.errorMsg);
		boolean expired = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			expired |= "cn.evledex.action.login.LOGIN_EXPIRED".equals(sent.getAction());
		}
		assertTrue(expired);

		// 服务器不在：不解码，也不算成功
		QueryUserInfoEntity unreachable = new QueryUserInfoEntity(context, new QueryUserInfoParser(), listener);
		unreachable.setRequestObj(new QueryUserInfoRequest("", "", 0));
		unreachable.url = "http://127.0.0.1:1/user/queryDetails.do";
		CalendarApplication.getHttpProxy().post(unreachable);
		assertFalse(unreachable.success);
		assertEquals("ERROR_SERVER", unreachable.sentStatus);
		assertEquals(2, heard.size());
	}
}
