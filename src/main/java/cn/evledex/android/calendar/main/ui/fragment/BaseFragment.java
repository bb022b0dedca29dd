/*
 * Gives fragments a handler bound to the main looper, so a message sent from any thread through
 * sendMessage reaches handleMessage on the UI thread; handleMessage does nothing unless a subclass
 * overrides it.
 */
package cn.evledex.android.calendar.main.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * 页面片段的基类：handler 在主线程上运行，它的消息交给 handleMessage。
 */
public class BaseFragment extends Fragment {

	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BaseFragment.this.handleMessage(msg);
		}
	};

	protected void handleMessage(Message msg) {
	}

	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}
}
