package com.dalsanix.fullad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.dalsanix.fullad.ProxyServer;
import com.dalsanix.fullad.api.GameADAPI;
import com.dalsanix.fullad.entity.Data;
import com.dalsanix.fullad.utils.Util;
import com.garsario.shellad.util.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FullAdActivityTest {
	private static final String GAME = "com.alvaza.city.smash.Star6731.MyMIDlet";
	private ProxyServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		server = new ProxyServer();
		FullAdActivity.callback = null;
	}

	@After
	public void stop() {
		server.close();
	}

	private void network(boolean on) {
		ProxyServer.network(context, on);
	}

	private void serveAds() throws Exception {
		server.page("http://ads.example/config/ad?json&group=2", "{\"url\":\"http://ads.example/ad/list\",\"content_id\":\"77\"}");
		StringBuilder icons = new StringBuilder(), store = new StringBuilder(), direct = new StringBuilder();
		for (int i = 1; i <= 4; i++) {
			icons.append(i > 1 ? "," : "").append("http://ads.example/icons/n").append(i).append(".png");
			store.append(i > 1 ? "," : "").append("https://play.google.com/store/apps/details?id=com.example.n").append(i);
			direct.append(i > 1 ? "," : "").append("http://ads.example/apk/n").append(i).append(".apk");
			server.pages.put("http://ads.example/icons/n" + i + ".png", Files.readAllBytes(new File("src/main/assets/moregame/game" + i + ".png").toPath()));
		}
		server.page("http://ads.example/ad/list", "{\"data\":{\"pic_src\":\"" + icons + "\",\"click_url\":\"" + store + "\",\"click_url2\":\"" + direct + "\"}}");
	}

	private ActivityController<FullAdActivity> launch(Intent intent) {
		return Robolectric.buildActivity(FullAdActivity.class, intent).setup();
	}

	private ActivityController<FullAdActivity> launch() {
		return launch(new Intent(context, FullAdActivity.class));
	}

	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static ImageButton button(Activity page, int n) throws Exception {
		return (ImageButton) get(page, n == 0 ? "imageButton" : "imageButton" + n);
	}

	private static void awaitReporter(FullAdActivity page) throws Exception {
		for (int i = 0; i < 100 && get(page, "mHandler") == null; i++) {
			Thread.sleep(20);
		}
	}

	private void install(String packageName, boolean launcher) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(info);
		if (launcher) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
			ResolveInfo resolve = new ResolveInfo();
			resolve.activityInfo = new ActivityInfo();
			resolve.activityInfo.packageName = packageName;
			resolve.activityInfo.name = packageName + ".Main";
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(main, resolve);
			shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName(packageName, packageName + ".Main"));
		}
	}

	private static void assertEntersTheGame(Activity page) {
		Intent next = shadowOf(page).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GAME, next.getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void withoutNetworkTheLauncherGoesStraightIntoTheGame() {
		network(false);
		assertEntersTheGame(launch().get());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void withNetworkTheAdsAreFetchedShownAfterThreeSecondsAndKeptForTheNextLaunch() throws Exception {
		network(true);
		serveAds();
		FullAdActivity page = launch().get();
		for (int n = 0; n <= 4; n++) {
			assertNotNull(button(page, n).getParent());
			assertNotNull(button(page, n).getBackground());
		}
		assertEquals(256, button(page, 1).getBackground().getIntrinsicWidth());
		SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
		for (int i = 0; i < 100 && prefs.getBoolean("firstLoad", true); i++) {
			Thread.sleep(50);
		}
		assertFalse(prefs.getBoolean("firstLoad", true));
		assertTrue(prefs.getString("jsonData", "").contains("com.example.n4"));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		for (int i = 0; i < 100 && button(page, 4).getBackground().getIntrinsicWidth() == 256; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(96, button(page, 1).getBackground().getIntrinsicWidth());
		assertEquals(96, button(page, 4).getBackground().getIntrinsicWidth());
		// the big button enters the game
		button(page, 0).performClick();
		assertEntersTheGame(page);

		FullAdActivity again = launch().get();
		assertEquals(96, button(again, 2).getBackground().getIntrinsicWidth());
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEntersTheGame(again);
	}

	@Test
	public void iconsArrivingTogetherGoEachToItsOwnButtonAndSavedFile() throws Exception {
		network(true);
		serveAds();
		String[] icons = {"ltconfig/star.png", "ltconfig/background_texture.png", "moregame/game1.png", "ltconfig/ad1.png"};
		int[] widths = {32, 64, 96, 256};
		for (int i = 1; i <= 4; i++) {
			server.pages.remove("http://ads.example/icons/n" + i + ".png");
		}
		FullAdActivity page = launch().get();
		ThreadPoolExecutor loader = (ThreadPoolExecutor) get(get(page, "asyImg"), "executorService");
		SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
		// the page's own preload finds no icons yet
		for (int i = 0; i < 100 && (prefs.getBoolean("firstLoad", true) || loader.getCompletedTaskCount() < 4); i++) {
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		for (int i = 1; i <= 4; i++) {
			server.pages.put("http://ads.example/icons/n" + i + ".png", Files.readAllBytes(new File("src/main/assets/" + icons[i - 1]).toPath()));
		}
		server.delay = 500;
		// the buttons ask for all four at once; the UI thread runs only after all have arrived
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		for (int i = 0; i < 100 && loader.getCompletedTaskCount() < 8; i++) {
			Thread.sleep(50);
		}
		assertEquals(8, loader.getCompletedTaskCount());
		ShadowLooper.idleMainLooper();
		for (int n = 1; n <= 4; n++) {
			assertEquals(widths[n - 1], button(page, n).getBackground().getIntrinsicWidth());
			assertEquals(widths[n - 1], BitmapFactory.decodeFile(FileUtil.getSavePath(context) + "n" + n + ".png").getWidth());
		}
	}

	@Test
	public void aClickLaunchesTheInstalledAppElseReportsAndOpensTheStoreOrDownloadsElseMovesOn() throws Exception {
		network(true);
		// neither installed nor a store app: the direct link goes to the DownloadManager, reported
		FullAdActivity page = launch().get();
		awaitReporter(page);
		button(page, 1).performClick();
		DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		String report = server.awaitRequest("POST http://ads.example/ad/click2_stats");
		assertNotNull(report);
		assertTrue(report.contains("com.example.puzzle"));
		assertFalse(page.isFinishing());
		// no direct link either: the page moves on
		button(page, 3).performClick();
		assertEntersTheGame(page);

		// with the store app: reported and the store opened
		install("com.android.vending", false);
		server.requests.clear();
		page = launch().get();
		awaitReporter(page);
		button(page, 2).performClick();
		Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.racing", store.getDataString());
		assertTrue(server.awaitRequest("POST http://ads.example/ad/click2_stats").contains("com.example.racing"));

		// an installed app is launched
		install("com.example.farm", true);
		page = launch().get();
		button(page, 4).performClick();
		assertEquals("com.example.farm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void theNoticeIsAskedOnTheFirstLaunchWithANetworkOnly() throws Exception {
		network(true);
		launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		SharedPreferences notice = context.getSharedPreferences("ltad_notice_receiver", Context.MODE_PRIVATE);
		assertEquals("true", notice.getString("accept_notification", ""));
		int shown = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertTrue(notice.getLong("last_boot_time", 0) > 0);
	}

	@Test
	public void exitModeCallsBackReportsDistinctClicksAndCloses() throws Exception {
		network(true);
		Activity game = Robolectric.setupActivity(Activity.class);
		int[] closed = new int[1];
		GameADAPI.getInstance().showFullAd(game, () -> closed[0]++);
		Intent exit = shadowOf(game).getNextStartedActivity();
		assertEquals(FullAdActivity.EXIT_GAME, exit.getIntExtra("EXIT_GAME", 0));

		// back with no click: closed, nothing reported
		FullAdActivity page = launch(exit).get();
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, closed[0]);
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());

		// an ad clicked twice, then the big button: one distinct ad reported
		page = launch(exit).get();
		awaitReporter(page);
		button(page, 1).performClick();
		button(page, 1).performClick();
		assertFalse(page.isFinishing());
		button(page, 0).performClick();
		assertEquals(2, closed[0]);
		assertTrue(page.isFinishing());
		String stats = server.awaitRequest("GET http://ads.example/ad/data_stats");
		assertTrue(stats, stats.contains("num=1 "));
	}

	@Test
	public void theNoticeIsPostedOnlyWhenAcceptedAndADayHasPassed() {
		SharedPreferences notice = context.getSharedPreferences("ltad_notice_receiver", Context.MODE_PRIVATE);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long dayAgo = System.currentTimeMillis() - 25L * 3600 * 1000;
		notice.edit().putString("accept_notification", "false").putLong("last_boot_time", dayAgo).putLong("last_notice_time", dayAgo).commit();
		new GameReceiver().onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(0, shadowOf(notifications).size());

		notice.edit().putString("accept_notification", "true").commit();
		new GameReceiver().onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(1, shadowOf(notifications).size());
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Candy Chain", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));

		notifications.cancelAll();
		new GameReceiver().onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aFeedOfFewerThanFourAdsSelectsNoneElseInstalledAdsPadItToFour() throws Exception {
		Util util = new Util(context);
		String three = "{\"pic_src\":\"a.png,b.png,c.png\",\"click_url\":\"x?id=com.example.a,x?id=com.example.b,x?id=com.example.c\",\"click_url2\":\"\"}";
		assertNull(util.selectFromJson(three));
		install("com.example.a", false);
		install("com.example.b", false);
		java.util.List<Data> four = util.selectFromJson(three.replace("c.png", "c.png,d.png").replace("example.c", "example.c,x?id=com.example.d"));
		assertEquals(4, four.size());
		assertEquals("com.example.d", four.get(1).getPackageName());
		assertEquals("com.example.a", four.get(2).getPackageName());
	}

	@Test
	public void theDemoOpensTheExitPageFromEachOfItsSixButtonsAndLogsTheDevice() {
		// without the phone-state permission the device falls back to its MAC
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		com.dalsanix.fullad.MainActivity demo = Robolectric.setupActivity(com.dalsanix.fullad.MainActivity.class);
		for (int id = 1; id <= 6; id++) {
			demo.findViewById(id).performClick();
			Intent exit = shadowOf(demo).getNextStartedActivity();
			assertEquals(FullAdActivity.class.getName(), exit.getComponent().getClassName());
			assertEquals(FullAdActivity.EXIT_GAME, exit.getIntExtra("EXIT_GAME", 0));
		}
		String device = org.robolectric.shadows.ShadowLog.getLogsForTag("device").get(0).msg;
		assertTrue(device, device.contains("\"mac\"") && device.contains("\"device_id\":\"02:00:00:00:00:00\""));
	}
}
