/*
 * Tests password text with regular expressions and substring checks, and produces a stored form of
 * a password through Des3Utis. The Des3Utis key is a fixed prefix plus the user name.
 * isInvalidFormat requires the whole string to be 6 to 16 characters from letters, digits and
 * _~@#$^. isWeakPassword flags strings made of one repeated character, or runs found in fixed
 * ascending or descending sequences.
 */
package cn.evledex.android.calendar.util;

import java.util.regex.Pattern;

public final class PasswdUtil {
	private static final Pattern passwordPattern = Pattern.compile("[a-zA-Z0-9_~@#\\$\\^]{6,16}");
	private final static String KEY = "YOUR_KEY_PREFIX";
	private static final Pattern digitsPattern = Pattern.compile("\\d*");
	private static final Pattern repeatPattern;
	private static final Pattern allowedPasswordPattern;
	private static final Pattern sameCharPattern;
	private static final Pattern numericPasswordPattern;
	// 只要 其中的字符没有重复的，而且彼此都按照顺序紧挨着
	private static String sequenceChars = "abcdefghijklmnopqrstuvwxyz"
					+ "|ABCDEFGHIJKLMNOPQRSTUVWXYZ"
					+ "|zyxwvutsrqponmlkjihgfedcba"
					+ "|ZYXWVUTSRQPONMLKJIHGFEDCBA";

	static {
		numericPasswordPattern = Pattern.compile("^\\d{6,16}$");
		sameCharPattern = Pattern.compile("(.)\\1*");
		allowedPasswordPattern = Pattern.compile("[a-zA-Z0-9_~@#$^]{6,16}");
		repeatPattern = Pattern.compile("(.)(\\1*)");
	}

	/**
	 * 加密密码
	 * 
	 * @param userName
	 *            账号名称作为加密秘钥的其中一个参数
	 * @param pwd 密码
	 * @return 加密后的密码
	 */
	public static String encryptPassword(String userName, String pwd) {
		String result = "";
		try {
			StringBuffer keyBuffer = new StringBuffer(KEY);
			if (userName != null)
				keyBuffer.append(userName);
			// Des3Utis.decrypt Base64-encodes the password and then DES-encrypts it, so the result
			// is Base64 ciphertext. On any exception the trace is printed and the empty string is
			// returned.
			Des3Utis des3Utis = new Des3Utis(keyBuffer.toString());
			result = des3Utis.decrypt(pwd);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 是否弱密码,弱密码是指由同样字符或连续字符组成的密码.
	 * 
	 * @param password
	 * @return 是否弱密码
	 */
	public static boolean isWeakPassword(String password) {
		return isRepeatedChars(password) || containsSequence(password);
	}

	public static boolean isInvalidFormat(String password) {
		return !allowedPasswordPattern.matcher(password).matches();
	}

	private static boolean isRepeatedChars(String password) {
		// With matches(), (.)\1* needs at least one character, with every character equal to the
		// first, as in "aaaaaa". An empty string does not match.
		return sameCharPattern.matcher(password).matches();
	}

	private static boolean containsSequence(String password) {
		// The password must appear as a contiguous substring of one of the reference runs, such as
		// "cdefgh" or "654321". The empty string is found at index 0, so it counts as weak.
		boolean result = "abcdefghijklmnopqrstuvwxyz".indexOf(password) != -1
				|| "zyxwvutsrqponmlkjihgfedcba".indexOf(password) != -1;
		if (result)
			return result;
		result = "abcdefghijklmnopqrstuvwxyz".toUpperCase().indexOf(password) != -1
				|| "zyxwvutsrqponmlkjihgfedcba".toUpperCase().indexOf(password) != -1;
		if (result)
			return result;
		result = "0123456789".indexOf(password) != -1;
		if (result)
			return result;
		result = "9876543210".indexOf(password) != -1;
		if (result)
			return result;
		result = "$#".indexOf(password) != -1;
		if (result)
			return result;
		result = "#$".indexOf(password) != -1;
		return result;
	}
}
