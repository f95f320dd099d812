/*
 * Blocking HTTP GET helpers: getString reads the whole body into memory as UTF-8 text, and getJSON
 * parses that text as a JSON object.
 */
package com.dalsanix.fullad.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

	// GET请求，返回响应内容
	public static String getString(String strUrl) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
		connection.setConnectTimeout(5 * 1000);
		connection.setReadTimeout(5 * 1000);
		try {
			// Any status other than 200 throws an IOException naming the code and URL, so an error
			// page is never returned as content.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + strUrl);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
			// across two 1024-byte reads stays whole.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on every exception.
			connection.disconnect();
		}
	}

	// GET请求，返回JSON对象
	public static JSONObject getJSON(String strUrl) throws IOException, JSONException {
		// Throws JSONException when the body is not a single JSON object, for example when it is
		// an array.
		return new JSONObject(getString(strUrl));
	}
}
