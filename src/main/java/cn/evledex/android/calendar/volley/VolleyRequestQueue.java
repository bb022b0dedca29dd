/*
 * Process-wide holder for one Volley RequestQueue; getQueue returns null until initQueue runs, and
 * calling initQueue again replaces the queue.
 */
package cn.evledex.android.calendar.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyRequestQueue {

    private static RequestQueue queue;

    /**
     * 公用的请求queue获取入口
     */
    public static RequestQueue getQueue() {
        return queue;
    }

    /**
     * 初始化请求队列
     */
    public static void initQueue(Context context) {
        queue = Volley.newRequestQueue(context);
    }
}
