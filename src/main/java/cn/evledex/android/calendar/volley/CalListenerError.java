/*
 * Default Volley error listener that prints the failed request's stack trace and logs it at error
 * level.
 */
package cn.evledex.android.calendar.volley;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 错误监听器
 */
public class CalListenerError implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Log.e("CalErrorListener", volleyError.getMessage(), volleyError);
    }
}
