/*
 * Shows at most one reminder notification per waiting window, and only after the user has opted
 * in, keeping its state in a private preferences file. On each broadcast it reads the opt-in flag
 * and stores a first-seen time on the first run. It then raises the last-reminder time to at least
 * that first-seen time. Only when more than delayHour hours have passed since then does it save
 * new times and post a notification that opens this app's launch activity.
 */
package com.dalsanix.fullad.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class GameReceiver extends BroadcastReceiver {
	private static final String TAG = "Joy_GameReceiver";

	private SharedPreferences preferences;
	/**
	 * Message pool; the ticker text and the body text are each drawn from it independently at
	 * random, so they may differ or be the same line.
	 */
	private final String[] noticeInfo = { "Hey! A fun and exciting mission is waiting for us!",
			"She invites you to play the game. Come and have a look!", " You must love this new game!",
			"Something new is waiting for you!","There is something new in the store. Come on and have a look!",
			"Time to have a rest. Come and relax yourself"};

	/**
	 * Minimum gap between reminders in hours; 24 becomes 24 * 1000 * 3600 = 86,400,000 ms in the
	 * check below, which still fits in an int.
	 */
	private int delayHour = 24;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive");

		// Reassigned on every broadcast; the field is only read inside onReceive.
		preferences = context.getSharedPreferences("ltad_notice_receiver", Context.MODE_PRIVATE);

		// 用户是否同意获得消息提醒
		String acceptNotification = preferences.getString("accept_notification", "false");

		if ("true".equals(acceptNotification)) {

			// 第一启动的时间
			long lastBootTime = preferences.getLong("last_boot_time", 0);
			// 0 is the default for a missing key, so the first broadcast saves the current time
			// and the waiting window starts from it.
			if (lastBootTime == 0) {
				lastBootTime = System.currentTimeMillis();
				preferences.edit().putLong("last_boot_time", lastBootTime).commit();
			}

			// 上次提醒的时间
			long lastTime = preferences.getLong("last_notice_time", 0);
			// 上次提醒时间早于启动时间时，以启动时间为准
			if (lastTime < lastBootTime) {
				// Example: stored last_notice_time 0 and first-seen time T gives lastTime T, so
				// the first reminder comes delayHour after T rather than right away.
				lastTime = lastBootTime;
				preferences.edit().putLong("last_notice_time", lastTime).commit();
			}

			// 距上次提醒超过delayHour小时才再次提醒
			if (lastTime + (delayHour * 1000 * 3600) < System.currentTimeMillis()) {
				// Both times are reset to now before posting, so the next reminder waits another
				// full window.
				preferences.edit().putLong("last_notice_time", System.currentTimeMillis()).commit();
				preferences.edit().putLong("last_boot_time", System.currentTimeMillis()).commit();
				ApplicationInfo appInfo = context.getApplicationInfo();
				// Math.random() is in [0,1); multiplied by 6 entries and truncated, it yields an
				// index from 0 to 5.
				int tickerTextID = (int) (Math.random() * noticeInfo.length);
				String tickerText = noticeInfo[tickerTextID];
				String contentTitle = (String) context.getPackageManager().getApplicationLabel(appInfo);
				String contentText = noticeInfo[(int) (Math.random() * noticeInfo.length)];

				Notification noti = new Notification();
				noti.icon = appInfo.icon;
				noti.tickerText = tickerText;
				noti.when = System.currentTimeMillis();

				// Auto-cancel removes the notification when it is tapped; lights are the only
				// default effect requested.
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				noti.defaults = Notification.DEFAULT_LIGHTS;

				Intent notificationIntent = context.getPackageManager()
						.getLaunchIntentForPackage(context.getPackageName());
				// The launch intent carries open_game = 3; with request code 0 and
				// FLAG_UPDATE_CURRENT, a matching existing PendingIntent has its extras replaced.
				notificationIntent.putExtra("open_game", 3);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				noti.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 0 makes each new reminder replace any earlier one still shown.
				manager.notify(0, noti);
			}
		}
	}
}
