/* Part of the server replacement (stubs/server): multipart image upload and the image store. */
package localserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Upload {

	private Upload() {
	}

	/** 存图片，并以 “名称_small.扩展名” 另存一份缩略图 */
	static void putImage(Store store, String name, byte[] data) {
		store.images.put(name, data);
		int dot = name.indexOf('.');
		store.images.put(dot < 0 ? name + "_small" : name.substring(0, dot) + "_small" + name.substring(dot), data);
	}

	/** POST /img/uploadImg.do：任意文件部分按其文件名保存 */
	static JsonObject handle(Store store, String contentType, byte[] body) throws UnsupportedEncodingException {
		Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (m == null || !m.find()) {
			return Api.envelope(1, "not multipart", null);
		}
		Map<String, String> fields = new HashMap<String, String>();
		List<Object[]> files = new ArrayList<Object[]>();
		byte[] boundary = ("--" + m.group(1)).getBytes("ISO-8859-1");
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, boundary, headerEnd);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, "UTF-8");
			byte[] content = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (file.find()) {
				files.add(new Object[] { file.group(1), content });
			} else if (name.find()) {
				fields.put(name.group(1), new String(content, "UTF-8"));
			}
			pos = next;
		}
		String sid = fields.get("sid");
		boolean signedIn = sid != null && store.sessions.containsKey(sid);
		boolean completingOauth = fields.get("account") != null && fields.get("account").length() > 0;
		if (!signedIn && !completingOauth) {
			return Api.envelope(16, "登录已失效，请重新登录", null);
		}
		if (files.isEmpty()) {
			return Api.envelope(1, "没有文件", null);
		}
		for (Object[] f : files) {
			String fileName = (String) f[0];
			putImage(store, fileName.substring(fileName.lastIndexOf('/') + 1), (byte[]) f[1]);
		}
		return Api.envelope(0, "ok", null);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
