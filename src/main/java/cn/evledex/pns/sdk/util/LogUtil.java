package cn.evledex.pns.sdk.util;

import android.util.Log;

import cn.evledex.pns.sdk.PushManager;

/**
 * 日志输出帮助
 *
 */
public class LogUtil {
	
    protected static int logLevel = Log.INFO;
    
    /**
     * 严重错误日志输出辅助方法
     * @param tag tag
     * @param msg msg
     */ 
    public static final void error(String tag, String msg) {
        // Every method in this class writes nothing unless PushManager.debug is true, whatever the
        // severity.
        if (PushManager.debug) {
            Log.e(tag, msg);
        }
    }
    
    /**
     * 获得异常信息日志输出
     * @param tag tag
     * @param msg msg
     * @param tr 异常
     */
    public static final void errorWithCause(String tag, String msg, Throwable tr) {
        // The throwable is passed to Log.e so its stack trace is printed along with msg.
        if (PushManager.debug) {
            Log.e(tag, msg, tr);
        }
    }
    
    /**
     * 普通日志输出
     * @param tag tag
     * @param msg msg
     */
    public static final void info(String tag, String msg) {
       if (PushManager.debug) {
           Log.i(tag, msg);
       }
    }
    
    /**
     * 详细日志输出辅助方法
     * 
     * @param tag tag
     * @param msg msg
     */
    public static final void verbose(String tag, String msg) {
        if (PushManager.debug) {
            Log.v(tag, msg);
        }
    }
}
