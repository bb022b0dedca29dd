/*
 * String checks and formatting: empty test, http(s) address test, dash-free random ids and
 * phone-number normalisation.
 */
package cn.evledex.android.library.util;

import cn.evledex.android.framework.lang.StringUtils;

import java.util.UUID;

public class StringUtil {

	/** null 或长度为 0 */
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	/** http(s) 地址才发往服务器 */
	public static boolean isUrl(String str) {
		return !isEmpty(str) && (str.startsWith("http://") || str.startsWith("https://"));
	}

	/** 唯一标识（去掉横线的 UUID） */
	public static String createUniqueId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 去掉空格、横线和 +86 前缀，只留数字 */
	public static String formatPhoneNumber(String number) {
		if (number == null) {
			return null;
		}
		// Example: "+86 138-0000-0000" becomes "+8613800000000", loses the +86 prefix and ends as
		// "13800000000"; any plus sign left elsewhere is removed last.
		String digits = number.replaceAll("[^0-9+]", "");
		if (digits.startsWith("+86")) {
			digits = digits.substring(3);
		} else if (digits.startsWith("0086")) {
			digits = digits.substring(4);
		}
		return digits.replace("+", "");
	}
}
