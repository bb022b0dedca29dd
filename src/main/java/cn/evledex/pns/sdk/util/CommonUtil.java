package cn.evledex.pns.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.evledex.pns.sdk.text.TextTarget;

import java.io.UnsupportedEncodingException;

/**
 * 通用工具类
 *
 */
public class CommonUtil {
	
	/**
	 * 从字符串中移除指定的字符串
	 * @param text 待处理字符串
	 * @param tokens 需要移除的字符串
	 * @return 过滤之后的字符串
	 */
    public static String stripTokens(String text, String... tokens)
    {
        // Null or empty text is returned unchanged. Each token is removed in the given order,
        // every occurrence.
        String str = text;
        if (!TextUtils.isEmpty(str))
        {
            int i = tokens.length;
            for (int j = 0; j < i; j++)
            {
                String var = tokens[j];
                // The &nbsp; to space replacement runs only when the text already holds a space,
                // and it is rechecked for each token.
                if (str.contains(" ")) {
                    str = str.replace("&nbsp;", " ");
                }
                if (str.contains(var)) {
                    str = str.replace("" + var, "");
                }
            }
        }
        return str;
    }
    
    /**
	 * Decode the specified data with UTF8.
	 */
    public static String decodeUtf8(byte[] data) {
        String utf8 = null;

        // Every Java platform must support UTF-8, so null is not expected here for non-null data.
        try {
            utf8 = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return utf8;
    }
    
    /**
     * Update the text in {@link TextTarget}.
     * @param textField the text field to update.
     * @param text the text to set, <code>null</code> or empty to clear the field.
     */
    public static void applyTrimmedText(TextTarget textField, String text) {
        // Whitespace-only text is not empty to TextUtils, so the field gets an empty string after
        // trim instead of clearText.
        if (!TextUtils.isEmpty(text)) {
            textField.setText(text.trim());
        } else {
            textField.clearText();
        }
    }
    
  /**
   * 判断当前网络状态
   * @param context 上下文
   * @return 当前网络已连接时返回true
   */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            // Only the CONNECTED state counts. CONNECTING, a missing service or no active network
            // all give false.
            return NetworkInfo.State.CONNECTED == info.getState();
        }
    }
    
    /**
	 * Encode the specified data with UTF8.
	 * @param text text string to encode.
	 * @return byte array of data encoded in UTF8, <code>null</code> if the operation fails.
	 */
    public static byte[] encodeUtf8(String text) {
        byte[] utf8 = null;
        try {
            // text must be non-null, because getBytes is called on it directly.
            utf8 = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return utf8;
    }
}
