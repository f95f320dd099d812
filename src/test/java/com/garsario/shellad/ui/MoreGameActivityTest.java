package com.garsario.shellad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsanix.fullad.ProxyServer;
import com.garsario.shellad.R;
import com.garsario.shellad.config.Constants;
import com.garsario.shellad.util.FileUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric, so the activity, shared preferences, package manager and toasts are all
 * simulated on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGameActivityTest {
	/**
	 * The activity requests its config from this address. The refresh test serves pages here and
	 * waits for a GET to it.
	 */
	private static final String CONFIG_URL = "http://apps.games-portal.example/moregame/com.alvaza.city.smash.Star6731/config.xml";
	private final Context context = RuntimeEnvironment.getApplication();
	private ProxyServer server;

	@Before
	public void fresh() throws Exception {
		// Constants keeps parsed config in static fields that outlive a test. Nulling them makes
		// the next open() parse again instead of showing an earlier test's data.
		Constants.allApps = null;
		Constants.styles = null;
		Constants.title = null;
		server = new ProxyServer();
		// Every test starts with network(false). Only the refresh test turns it on to reach the
		// server.
		network(false);
	}

	@After
	public void stop() {
		// Closes the server made in fresh(), so each test gets its own.
		server.close();
	}

	private void network(boolean on) {
		ProxyServer.network(context, on);
	}

	/**
	 * setupActivity runs create, start and resume, so the layout and shown config are ready when
	 * it returns.
	 */
	private MoreGameActivity open() {
		return Robolectric.setupActivity(MoreGameActivity.class);
	}

	private static String text(MoreGameActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static ViewGroup list(MoreGameActivity page) {
		return page.findViewById(R.id.more_game_app_container);
	}

	/**
	 * Name text of the list row at index. An index with no row gives null from getChildAt and so a
	 * NullPointerException.
	 */
	private static String row(MoreGameActivity page, int index) {
		return ((TextView) list(page).getChildAt(index).findViewById(R.id.more_game_list_view_name)).getText().toString();
	}

	/**
	 * Adds a package to the shadow package manager. Tests use it to change which games are shown
	 * and whether the store exists.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void opensWithTabsTheFirstStylesGamesAndTheFeaturedPair() {
		install("com.example.blocks");
		MoreGameActivity page = open();
		assertEquals("More Games", text(page, R.id.more_game_logo_title));
		RadioGroup tabs = page.findViewById(R.id.more_game_radio_group);
		assertEquals(3, tabs.getChildCount());
		assertEquals("Puzzle", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
		assertEquals("Casual", ((RadioButton) tabs.getChildAt(2)).getText().toString());
		assertEquals(2, list(page).getChildCount());
		assertEquals("Word Search", row(page, 0));
		assertNotNull(((ImageView) list(page).getChildAt(0).findViewById(R.id.more_game_list_view_icon)).getBackground());
		assertEquals("Star Racer", text(page, R.id.more_game_center_app_name));
		assertEquals("Castle Guard", text(page, R.id.more_game_bottom_app_name));
		assertEquals("Hold the walls till dawn", text(page, R.id.more_game_bottom_app_content));
		assertNotNull(page.findViewById(R.id.more_game_bottom_app_icon).getBackground());
	}

	@Test
	public void aTabShowsItsStylesGamesAndAnAllInstalledStyleStillShowsItsFirst() {
		install("com.example.runner");
		install("com.example.tanks");
		MoreGameActivity page = open();
		// Tabs are found by ids 3 and 2, so the activity must give its radio buttons these numeric
		// ids.
		page.findViewById(3).performClick();
		assertEquals(3, list(page).getChildCount());
		assertEquals("Bubble Pop", row(page, 2));
		page.findViewById(2).performClick();
		assertEquals(1, list(page).getChildCount());
		assertEquals("Sky Runner", row(page, 0));
	}

	@Test
	public void aRowOrAFeaturedGameOpensItsOwnStoreLinkOrSaysTheStoreIsMissing() {
		install("com.example.blocks");
		MoreGameActivity page = open();
		list(page).getChildAt(0).performClick();
		assertEquals("Google play not found!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		// The store package is installed after the page was created, yet the next click reaches
		// it. So the store is looked up on each click, not once at creation.
		install("com.android.vending");
		list(page).getChildAt(0).performClick();
		Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.words", store.getDataString());
		page.findViewById(R.id.more_game_center_app_play).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.racer", shadowOf(page).getNextStartedActivity().getDataString());
		page.findViewById(R.id.more_game_bottom_app_play).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.castle", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void backClosesThePage() {
		MoreGameActivity page = open();
		page.findViewById(R.id.more_game_back).performClick();
		assertTrue(page.isFinishing());
	}

	/**
	 * Polls up to 60 times at 50 ms, about 3 s, because saving finishes after open() returns.
	 * Gives "" if nothing was saved by then.
	 */
	private String awaitSaved(SharedPreferences prefs) throws InterruptedException {
		for (int i = 0; i < 60 && prefs.getString(Constants.SPF_APP, "").isEmpty(); i++) {
			Thread.sleep(50);
		}
		return prefs.getString(Constants.SPF_APP, "");
	}

	@Test
	public void aRefreshWithAnotherVersionIsKeptAndShownNextTimeTheSameVersionIsNot() throws Exception {
		SharedPreferences prefs = context.getSharedPreferences(Constants.SPF_FILE_APP, 0);
		network(true);
		// Serves the bundled config with only the title changed, so its version matches and it
		// must not be stored.
		String same = new String(Files.readAllBytes(new File("src/main/assets/moregame/config.xml").toPath()), "UTF-8");
		server.page(CONFIG_URL, same.replace("More Games", "Same version"));
		open();
		assertNotNull(server.awaitRequest("GET " + CONFIG_URL));
		// Nothing marks the end of handling the response, so this waits 200 ms before checking
		// that nothing was saved.
		Thread.sleep(200);
		assertEquals("", prefs.getString(Constants.SPF_APP, ""));

		// Version 2 differs from the bundled config, so this one is stored.
		server.page(CONFIG_URL, "<config version=\"2\" title=\"New Games\"><style id=\"1\" name=\"New\">"
				+ "<app name=\"Fresh One\" icon=\"fresh.png\" url=\"https://play.google.com/store/apps/details?id=com.example.fresh\" content=\"new\"/>"
				+ "<app name=\"Fresh Two\" icon=\"fresh.png\" url=\"https://play.google.com/store/apps/details?id=com.example.fresh2\" content=\"new\"/>"
				+ "</style><style id=\"2\" name=\"Top\">"
				+ "<app name=\"Top One\" icon=\"game1.png\" url=\"https://play.google.com/store/apps/details?id=com.example.top1\" content=\"a\"/>"
				+ "<app name=\"Top Two\" icon=\"game2.png\" url=\"https://play.google.com/store/apps/details?id=com.example.top2\" content=\"b\"/>"
				+ "</style></config>");
		// Forces open() to read the config again rather than the copy held from the previous open.
		Constants.allApps = null;
		open();
		assertTrue(awaitSaved(prefs).contains("New Games"));

		// Offline, the third open can only show what was saved, so the new title and rows prove
		// the saved config is used.
		network(false);
		Constants.allApps = null;
		MoreGameActivity page = open();
		assertEquals("New Games", text(page, R.id.more_game_logo_title));
		assertEquals("Fresh One", row(page, 0));
		assertEquals("Top Two", text(page, R.id.more_game_bottom_app_name));
	}

	@Test
	public void anIconComesFromTheAssetsElseTheSavedFileElseItIsDownloadedAndSaved() throws Exception {
		SharedPreferences prefs = context.getSharedPreferences(Constants.SPF_FILE_APP, 0);
		// far.png is not among the assets while game1.png and game2.png are, so only far.png
		// should be fetched.
		prefs.edit().putString(Constants.SPF_APP, "<config version=\"3\" title=\"Icons\"><style id=\"1\" name=\"One\">"
				+ "<app name=\"Far\" icon=\"far.png\" url=\"https://play.google.com/store/apps/details?id=com.example.far\" content=\"x\"/>"
				+ "</style><style id=\"2\" name=\"Two\">"
				+ "<app name=\"Near\" icon=\"game1.png\" url=\"https://play.google.com/store/apps/details?id=com.example.near\" content=\"y\"/>"
				+ "<app name=\"Near2\" icon=\"game2.png\" url=\"https://play.google.com/store/apps/details?id=com.example.near2\" content=\"z\"/>"
				+ "</style></config>").commit();
		// Serves a real asset image's bytes as far.png, so the downloaded icon can be decoded.
		server.pages.put("http://icons.adserver.example/moregame/far.png", Files.readAllBytes(new File("src/main/assets/moregame/game5.png").toPath()));
		File saved = new File(FileUtil.getSavePath(context) + "far.png");
		// Deleted so the first open has to download it, not read a file left by an earlier run.
		saved.delete();

		MoreGameActivity page = open();
		assertNotNull(page.findViewById(R.id.more_game_center_app_icon).getBackground());
		ImageView far = list(page).getChildAt(0).findViewById(R.id.more_game_list_view_icon);
		// Waits up to 5 s (100 × 50 ms) for the download to write the file.
		for (int i = 0; i < 100 && !saved.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(saved.exists());
		// Runs the pending main-looper work that sets the downloaded icon on the row.
		ShadowLooper.idleMainLooper();
		assertNotNull(far.getBackground());
		assertEquals(1, server.requests.size());

		Constants.allApps = null;
		page = open();
		assertNotNull(((ImageView) list(page).getChildAt(0).findViewById(R.id.more_game_list_view_icon)).getBackground());
		// Still one request: the second open reads far.png from the saved file.
		assertEquals(1, server.requests.size());
		assertFalse(server.requests.get(0).contains("game1.png"));
	}
}
