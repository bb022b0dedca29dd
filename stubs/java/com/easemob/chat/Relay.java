/* Replacement for the Easemob chat SDK: JSON over HTTP to the relay in the server replacement (stubs/server). */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class Relay {

	private Relay() {
	}

	static String url(String path) throws IOException {
		String base = EMChat.getInstance().serverUrl;
		if (base == null) {
			throw new IOException("meta-data server_url is not set");
		}
		return path.startsWith("http") ? path : base + path;
	}

	/** POST 一个 JSON 对象，返回应答的 {code, summary, var} */
	static JSONObject post(String path, JSONObject body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException("bad relay answer", e);
		} finally {
			conn.disconnect();
		}
	}

	static byte[] get(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
