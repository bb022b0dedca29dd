/*
 * Converts ints, shorts and serial strings to and from byte arrays for the push frames.
 */
package cn.evledex.pns.sdk.util;

import java.nio.charset.Charset;

/**
 * 二进制编解码：整数按大端序，序列号按单字节字符
 */
public class BinaryCodec {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** 序列号字符串转为字节，null转为12个0字节 */
    public static byte[] stringToBytes(String text) {
        return text == null ? new byte[12] : text.getBytes(LATIN1);
    }

    public static String bytesToString(byte[] data) {
        return new String(data, LATIN1);
    }

    public static byte[] intToBytes(int value) {
        // Example: 258 becomes 00 00 01 02, most significant byte first.
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    public static int bytesToInt(byte[] data) {
        // Masking each byte with 0xFF stops sign extension, so 0x80 adds 128 rather than -128;
        // only the first four bytes are read, which lets callers pass the longer header.
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    public static byte[] shortToBytes(short value) {
        return new byte[] { (byte) (value >>> 8), (byte) value };
    }

    public static short bytesToShort(byte[] data) {
        return (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
    }
}
