/*
 * Fetches this app's config.xml over HTTP and returns the open body stream, or null on any
 * failure.
 */
package com.garsario.shellad.net;

import android.content.Context;

import com.garsario.shellad.config.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadNet {

	// 下载最新的config.xml，失败时返回null
	public static InputStream download(Context context) {
		try {
			// The URL is LOAD_URL, then the app's package name, then a slash and CONFIG_XML.
			URL url = new URL(Constants.LOAD_URL + context.getPackageName() + "/" + Constants.CONFIG_XML);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(5 * 1000);
			// The caller owns the returned stream and must close it; a non-200 status falls
			// through to null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return connection.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
