/*
 * Queues an APK download with the system DownloadManager and returns its id; the class is a lazily
 * built singleton that holds no state of its own.
 */
package com.dalsanix.fullad.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Hands an APK's download to Android's DownloadManager.
 */
public class DownloadController {
	private static DownloadController instance = null;

	private DownloadController() {
	}

	public static DownloadController getInstance() {
		if (null == instance) {
			instance = new DownloadController();
		}
		return instance;
	}

	/**
	 * Returns the id DownloadManager assigns to the queued request, which a caller can use to
	 * query or remove that download later.
	 */
	public long doDownloadStart(Context context, String url, String userAgent, String contentDisposition,
			String mimeType, long contentLength) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// A null or empty user agent or MIME type is left unset rather than sent blank.
		if (!TextUtils.isEmpty(userAgent)) {
			request.addRequestHeader("User-Agent", userAgent);
		}
		if (!TextUtils.isEmpty(mimeType)) {
			request.setMimeType(mimeType);
		}
		// The notification stays visible while downloading and after completion.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file name is URLUtil's guess from the URL, the Content-Disposition header and the
		// MIME type, saved under the public Downloads directory.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				URLUtil.guessFileName(url, contentDisposition, mimeType));
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		return manager.enqueue(request);
	}
}
