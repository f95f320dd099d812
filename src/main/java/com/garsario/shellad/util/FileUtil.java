/*
 * Path helpers for downloaded images.
 */
package com.garsario.shellad.util;

import android.content.Context;
import android.os.Environment;

import com.garsario.shellad.config.Constants;

public class FileUtil {

	// 下载地址中最后一个/之后的文件名
	public static String getFileNameFromDownloadUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	// 图片保存目录：有SD卡时在SD卡上，否则在应用的files目录下
	public static String getSavePath(Context context) {
		// External storage is used when present, otherwise the app's private files directory.
		if (SystemUtil.hasSdCard()) {
			return Environment.getExternalStorageDirectory().getPath() + "/" + Constants.PIC_FILE;
		}
		return context.getFilesDir().getPath() + "/" + Constants.PIC_FILE;
	}
}
