package com.dalsanix.fullad.api;

import android.app.Activity;
import android.content.Intent;

import com.dalsanix.fullad.callback.AdCloseCallback;
import com.dalsanix.fullad.ui.FullAdActivity;

/**
 * Entry point of the module for a game: shows the full-screen ad page in exit mode.
 */
public class GameADAPI {
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static GameADAPI instance = null;

	private GameADAPI() {
	}

	public static GameADAPI getInstance() {
		if (null == instance) {
			instance = new GameADAPI();
		}
		return instance;
	}

	// 以退出模式打开全屏广告页，关闭时回调callback
	public void showFullAd(Activity activity, AdCloseCallback callback) {
		// The callback sits in a static field of FullAdActivity, so only one is held at a time,
		// and a later call replaces an earlier callback.
		FullAdActivity.callback = callback;
		Intent intent = new Intent(activity, FullAdActivity.class);
		intent.putExtra("EXIT_GAME", FullAdActivity.EXIT_GAME);
		activity.startActivity(intent);
	}
}
