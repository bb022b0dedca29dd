/*
 * Null-safe emptiness check: null and zero length both count as empty, but whitespace does not.
 */
package cn.evledex.android.framework.lang;

public class StringUtils {

	public static boolean isEmpty(String value) {
		return (value == null || value.length() == 0);
	}

}
