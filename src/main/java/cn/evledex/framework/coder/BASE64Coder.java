/*
 * Standard Base64 encoding through the platform's android.util.Base64.
 */
package cn.evledex.framework.coder;

import android.util.Base64;

public class BASE64Coder {

    /** 标准 Base64 编码，不换行 */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
