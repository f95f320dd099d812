/*
 * Static helpers for storage state, connectivity, install checks and opening an app's store page.
 * openInStore uses isInstall to find the Play Store app before it launches anything.
 */
package com.garsario.shellad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.garsario.shellad.entity.AppData;

public class SystemUtil {

	public final static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetWorking(Context context) {
		try {
			// Any failure, including a missing service, yields false rather than an exception.
			ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo info = conn.getActiveNetworkInfo();

				if (info != null && info.isAvailable()) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	public static boolean isInstall(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			// getPackageInfo throws NameNotFoundException for an absent package, and the catch
			// turns that into false.
			PackageInfo packInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packInfo != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	public static void openInStore(Context context, AppData app) {
		// appUrl is used as is, and the intent is pinned to the Play Store package. Without that
		// package only a toast appears.
		Uri uri = Uri.parse(app.appUrl);
		if (isInstall(context, "com.android.vending")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.android.vending");
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "Google play not found!", Toast.LENGTH_SHORT).show();
		}
	}
}
