/*
 * Robolectric tests that drive the game through its activity, calling draw once per frame and the
 * pointer callbacks directly, then reading private state by reflection. The assertions fix the
 * state numbers: 0 splash, 1 menu, 2 help, 3 level select, 6 playing, 7 result, 9 about and 10
 * tutorial. Game keeps static flags that outlive each test, so start resets them and end clears
 * running. Taps are screen pixels on a 540 by 960 canvas.
 */
package com.alvaza.city.smash.Star6731;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/**
 * Native graphics mode makes the drawn Bitmap hold real pixels; at mdpi, 540dp by 960dp is 540 by
 * 960 pixels, matching the screen bitmap below.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class GameTest {
	private ActivityController<MyMIDlet> controller;
	private Game game;
	/**
	 * Reused for every frame; its size matches the configured screen so the tap coordinates line
	 * up.
	 */
	private final Bitmap screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);

	@Before
	public void start() {
		// Static flags carry over from earlier tests in the same JVM, so each test starts from
		// known values.
		Game.running = true;
		Game.inputBlocked = false;
		Game.musicOn = true;
		Game.soundOn = true;
		// Every media source reports 1000 ms long with no preparation delay, so music and sound
		// players can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MyMIDlet.class).setup();
		game = controller.get().game;
	}

	@After
	public void end() throws InterruptedException {
		// Clearing running, waiting 120 ms and then running pending main-looper work gives
		// anything still watching the flag time to stop before the next test.
		Game.running = false;
		Thread.sleep(120);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The tests count each draw as one game tick; the splash test shows the state advancing per
	 * call.
	 */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.draw(new Canvas(screen));
		}
	}

	/**
	 * Press and release at one point, with no drag in between.
	 */
	private void tap(int x, int y) {
		game.pointerPressed(x, y);
		game.pointerReleased(x, y);
	}

	/**
	 * The first point presses, each middle point drags and the last releases, so at least one
	 * point is needed; two points give a press, one drag and a release.
	 */
	private void swipe(int[]... points) {
		game.pointerPressed(points[0][0], points[0][1]);
		for (int i = 1; i < points.length; i++) {
			game.pointerDragged(points[i][0], points[i][1]);
		}
		game.pointerReleased(points[points.length - 1][0], points[points.length - 1][1]);
	}

	private byte state() {
		return (Byte) get(game, "state");
	}

	/**
	 * getDeclaredField looks only at fields declared on the runtime class itself, not at
	 * superclasses; a missing name fails the test with an AssertionError.
	 */
	static Object get(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private int level() {
		return (Integer) get(game, "level");
	}

	private void menu() {
		// Fifty frames is more than the 40-tick splash, so the menu must be showing.
		frames(50);
		assertEquals(1, state());
	}

	/** From the menu, start goes to the tutorial on the first run and to level select later. */
	private void startFromMenu() {
		menu();
		tap(275, 480);
		frames(8);
	}

	/** Level 1, its board landed. */
	private void level1() {
		// With firstRun cleared, start leads to level select (3) instead of the tutorial.
		game.firstRun = false;
		startFromMenu();
		assertEquals(3, state());
		tap(460, 820);
		assertEquals(6, state());
		// Twenty-five frames let the new board land before it takes touches.
		frames(25);
		assertFalse(game.grid.isBusy());
	}

	/** Frames until the board takes touches again. */
	private void settle() {
		// Gives up after 100 frames, so a board that never settles fails the assert.
		for (int i = 0; i < 100 && game.grid.isBusy(); i++) {
			frames(1);
		}
		assertFalse(game.grid.isBusy());
	}

	private static int x(int col) {
		// Column centres are taken on row 0 and row centres on column 0, which assumes a square
		// grid whose centres depend only on their own axis.
		return Candy.cellCenterX(0, col);
	}

	private static int y(int row) {
		return Candy.cellCenterY(row, 0);
	}

	private void dialogButton(int which) {
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(which).performClick();
		// Idling runs the click handlers the dialog posted, so their effects can be asserted right
		// after.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void splashGoesToTheMenuAfter40Ticks() {
		// Starts at -1, so a game that skips the splash fails the tick check.
		int ticks = -1;
		while (state() == 0) {
			ticks = game.getStateTicks();
			frames(1);
		}
		// The last tick seen in state 0 is 40, so the change happens on the draw after tick 40.
		assertEquals(40, ticks);
		assertEquals(1, state());
		assertEquals(8, game.buttons.length);
	}

	@Test
	public void menuStartOpensTheTutorialOnTheFirstRun() {
		startFromMenu();
		assertEquals(10, state());
	}

	@Test
	public void menuTogglesMusicAndSoundAndLinksOut() {
		menu();
		// (60,170) toggles music and (60,70) toggles sound; tapping sound twice restores it.
		tap(60, 170);
		assertFalse(Game.musicOn);
		tap(60, 70);
		assertFalse(Game.soundOn);
		tap(60, 70);
		assertTrue(Game.soundOn);
		tap(480, 70);
		tap(480, 170);
		// The last two log lines under this tag show that (480,70) links one way and (480,170) the
		// other, in tap order.
		java.util.List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogsForTag("Adunion");
		assertEquals("linkTo gamescore", logs.get(logs.size() - 1).msg);
		assertEquals("linkTo moregame", logs.get(logs.size() - 2).msg);
	}

	@Test
	public void helpSwipesBetweenTwoPagesAndGoesBack() {
		menu();
		tap(275, 630);
		frames(8);
		assertEquals(2, state());
		ScrollGrid panel = (ScrollGrid) get(game, "panel");
		// A right-to-left swipe moves to page 1; repeating it stays at 1, so the help has two
		// pages. A left-to-right swipe goes back to 0.
		swipe(new int[] { 400, 500 }, new int[] { 250, 500 }, new int[] { 100, 500 });
		assertEquals(1, panel.page);
		assertEquals(1, panel.getSelectedIndex());
		swipe(new int[] { 400, 500 }, new int[] { 250, 500 }, new int[] { 100, 500 });
		assertEquals(1, panel.page);
		swipe(new int[] { 100, 500 }, new int[] { 250, 500 }, new int[] { 400, 500 });
		assertEquals(0, panel.page);
		// (80,795) is the back button, returning to the menu.
		tap(80, 795);
		assertEquals(1, state());
	}

	@Test
	public void aboutOpensFromTheMenuAndBackReturns() {
		menu();
		tap(275, 850);
		frames(8);
		assertEquals(9, state());
		frames(2);
		tap(80, 795);
		assertEquals(1, state());
	}

	@Test
	public void menuExitYesEndsTheLoopAndTheAppWithProgressSaved() throws InterruptedException {
		menu();
		game.coins = 4321;
		// (275,740) opens the exit dialog, which blocks game input until a button is chosen.
		tap(275, 740);
		assertTrue(Game.inputBlocked);
		dialogButton(android.app.AlertDialog.BUTTON_NEGATIVE);
		assertFalse(Game.inputBlocked);
		assertTrue(Game.running);
		tap(275, 740);
		dialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
		assertFalse(Game.running);
		// The sleep and idle let the game's exit path finish the activity; the process is killed
		// only once destroy runs.
		Thread.sleep(150);
		ShadowLooper.idleMainLooper();
		assertTrue(controller.get().isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		controller.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// running is set back so the next activity's game runs, and 4321 coins there show progress
		// was saved on exit.
		Game.running = true;
		Game next = Robolectric.buildActivity(MyMIDlet.class).setup().get().game;
		assertEquals(4321, next.coins);
	}

	@Test
	public void backKeyCancelResumesAndYesFinishesWithProgressReadAtTheNextStart() {
		menu();
		game.firstRun = false;
		game.coins = 1234;
		game.items[0] = 7;
		Game.musicOn = false;
		// A null KeyEvent is passed, so the back handling must use only the key code.
		controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(Game.inputBlocked);
		dialogButton(android.app.AlertDialog.BUTTON_NEGATIVE);
		assertFalse(Game.inputBlocked);
		controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		dialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
		assertTrue(controller.get().isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		controller.pause().stop().destroy();
		assertEquals(null, MyMIDlet.instance);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// musicOn is flipped to true before the restart, so reading false back proves it was
		// saved.
		Game.musicOn = true;
		Game next = Robolectric.buildActivity(MyMIDlet.class).setup().get().game;
		assertFalse(next.firstRun);
		assertEquals(1234, next.coins);
		assertEquals(7, next.items[0]);
		assertFalse(Game.musicOn);
	}

	@Test
	public void levelSelectMovesUpToOnePastTheUnlockedLevel() {
		game.firstRun = false;
		startFromMenu();
		assertEquals(3, state());
		assertEquals(1, level());
		// (251,307) steps to the next level, but only one past the unlocked level; (43,355) steps
		// back and stops at level 1.
		tap(251, 307);
		assertEquals(2, level());
		tap(251, 307);
		assertEquals(2, level());
		// level 2 is shown locked and does not start
		tap(460, 820);
		assertEquals(3, state());
		tap(43, 355);
		tap(43, 355);
		assertEquals(1, level());
		// (80,820) goes back to the menu.
		tap(80, 820);
		assertEquals(1, state());
	}

	@Test
	public void secondTapOnTheSelectedItemBuysItWhileCoinsAllowAndFewerThan99() {
		game.firstRun = false;
		startFromMenu();
		// The item column centre: 22 + 172 + 76 = 270.
		int item = 22 + 172 + 76;
		// The first tap only selects item 1 (still 3); the second buys one for 199 of the 1000
		// coins, leaving 801.
		tap(item, 650);
		assertEquals(3, game.items[1]);
		tap(item, 650);
		assertEquals(4, game.items[1]);
		assertEquals(1000 - 199, game.coins);
		// With 198 coins, one short of the price, nothing is bought.
		game.coins = 198;
		tap(item, 650);
		assertEquals(4, game.items[1]);
		game.coins = 1000;
		// At 99 the count is capped, so no coins are spent.
		game.items[1] = 99;
		tap(item, 650);
		assertEquals(99, game.items[1]);
		assertEquals(1000, game.coins);
	}

	@Test
	public void aDragChainsOneColourUndoesBackwardsAndClearsThreeOrMore() {
		level1();
		byte[][] pattern = new byte[6][6];
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 6; c++) {
				// A checkerboard of colours 2 and 3 leaves no same-colour neighbours, except for
				// the row-0 run of colour 1 set next, with colour 4 at (1,1).
				pattern[r][c] = (byte) (2 + (r + c) % 2);
			}
		}
		pattern[0][0] = pattern[0][1] = pattern[0][2] = 1;
		pattern[1][1] = 4;
		game.grid.loadPattern(pattern);
		// fewer than three: reset
		swipe(new int[] { x(0), y(0) }, new int[] { x(1), y(0) });
		assertTrue(game.grid.selection.isEmpty());
		assertFalse(game.grid.isBusy());
		// another colour does not join, going back undoes the last
		game.pointerPressed(x(0), y(0));
		// The diagonal to (1,1), colour 4, does not join the chain; (0,1) and (0,2) do, giving 3.
		game.pointerDragged(x(1), y(1));
		game.pointerDragged(x(1), y(0));
		game.pointerDragged(x(2), y(0));
		assertEquals(3, game.grid.selection.size());
		// Dragging back onto the second-to-last cell removes the last one.
		game.pointerDragged(x(1), y(0));
		assertEquals(2, game.grid.selection.size());
		game.pointerDragged(x(2), y(0));
		game.pointerReleased(x(2), y(0));
		assertTrue(game.grid.isBusy());
		assertEquals(3, game.longestChain);
		frames(40);
		// Sixty points for three cells: 10, 20 and 30, rising by 10 per cell in chain order.
		assertEquals(10 + 20 + 30, game.collected);
		assertFalse(game.grid.isBusy());
		for (int c = 0; c < 3; c++) {
			// Cleared cells are refilled with a non-zero colour once the board settles.
			assertTrue(game.grid.cells[0][c].color != 0);
		}
	}

	/** Collects the level's target with one chain, then waits for the result screen. */
	private void win() {
		byte[][] pattern = new byte[6][6];
		for (byte[] row : pattern) {
			java.util.Arrays.fill(row, (byte) 1);
		}
		game.grid.loadPattern(pattern);
		// Setting collected to 60 below the level's target means a three-cell chain worth 10 + 20
		// + 30 reaches it exactly.
		game.collected = LevelData.levelTable[level()][1] - 60;
		swipe(new int[] { x(0), y(0) }, new int[] { x(1), y(0) }, new int[] { x(2), y(0) });
		// Waits up to 60 frames for the result state.
		for (int i = 0; i < 60 && state() == 6; i++) {
			frames(1);
		}
		assertEquals(7, state());
		frames(3);
	}

	@Test
	public void aLevelIsWonWhenTheTargetIsCollectedAndNextPlaysTheNextLevel() {
		level1();
		int coins = game.coins;
		win();
		assertTrue((Boolean) get(game, "levelWon"));
		double timeLeft = (Double) get(game, "timeLeft");
		// The reward is the old coins plus timeLeft times 10 plus the level's table bonus,
		// truncated to an int; with 20.5 s left and a bonus of 100, 500 coins become 805.
		assertEquals((int) (coins + timeLeft * 10 + LevelData.levelTable[1][2]), game.coins);
		// (460,805) on the result screen plays the next level after a win.
		tap(460, 805);
		assertEquals(6, state());
		assertEquals(2, level());
		assertEquals(2, get(game, "unlockedLevel"));
		// winning level 1 again unlocks nothing more
		tap(478, 140);
		tap(270, 462);
		startFromMenu();
		tap(43, 355);
		assertEquals(1, level());
		tap(460, 820);
		frames(25);
		win();
		tap(460, 805);
		assertEquals(2, level());
		// Replaying an earlier level leaves unlockedLevel at 2.
		assertEquals(2, get(game, "unlockedLevel"));
	}

	@Test
	public void aLevelIsLostAtTimeOutAndRestartPlaysItAgain() {
		level1();
		int ticks = 0;
		while (state() == 6) {
			frames(1);
			ticks++;
		}
		assertEquals(7, state());
		assertFalse((Boolean) get(game, "levelWon"));
		// The level-1 timer runs out about 750 ticks after start, within 2: the 25 landing frames
		// plus the counted ones.
		assertEquals(30 * 25, ticks + 25, 2);
		frames(3);
		// After a loss, the same button replays level 1.
		tap(460, 805);
		assertEquals(6, state());
		assertEquals(1, level());
		frames(3);
	}

	@Test
	public void eachItemSpendsOneAndDoesItsEffect() {
		level1();
		// fan on a tapped cell
		tap(70, 800);
		assertTrue(game.buttons[4].isHovered());
		// arming the bomb disarms the fan, and the other way round
		tap(270, 800);
		assertFalse(game.buttons[4].isHovered());
		tap(70, 800);
		assertFalse(game.buttons[6].isHovered());
		tap(x(0), y(0));
		// Each item starts at 3, so one use leaves 2.
		assertEquals(2, game.items[0]);
		assertTrue(game.grid.isBusy());
		settle();
		// hammer on six cells
		tap(170, 800);
		assertEquals(2, game.items[1]);
		// The hammer needs no target and takes six cells at once.
		assertEquals(6, game.grid.selection.size());
		settle();
		// bomb in a cross
		tap(270, 800);
		tap(x(2), y(2));
		assertEquals(2, game.items[2]);
		// The bomb at (2,2) takes its full row and column: 6 + 6 - 1 = 11 cells on the 6x6 board.
		assertEquals(11, game.grid.selection.size());
		settle();
		// hourglass: 20 s more
		double total = (Double) get(game, "totalTime");
		tap(370, 800);
		assertEquals(2, game.items[3]);
		// The hourglass adds exactly 20 to totalTime.
		assertEquals(total + 20, (Double) get(game, "totalTime"), 0.001);
		// gem: a new board
		tap(470, 800);
		assertEquals(2, game.items[4]);
		// The gem spends one and starts a new board, so the grid is busy at once.
		assertTrue(game.grid.isBusy());
	}

	@Test
	public void pauseMenuContinuesRestartsTogglesAndGoesToTheMenu() {
		level1();
		tap(478, 140);
		assertTrue((Boolean) get(game, "paused"));
		frames(5);
		// (270,200) continues; (270,330) restarts the level, resetting the tick count to 0.
		tap(270, 200);
		assertFalse((Boolean) get(game, "paused"));
		frames(10);
		tap(478, 140);
		tap(270, 330);
		assertFalse((Boolean) get(game, "paused"));
		assertEquals(0, game.getStateTicks());
		tap(478, 140);
		// The sound and music toggles sit at the same spots on the pause screen as on the menu.
		tap(60, 70);
		assertFalse(Game.soundOn);
		tap(60, 170);
		assertFalse(Game.musicOn);
		tap(270, 462);
		assertEquals(1, state());
	}

	@Test
	public void tutorialTeachesTheSwipeTheBombAndTheFanThenNextGivesItems() {
		startFromMenu();
		assertEquals(10, state());
		// a short swipe starts the step again
		swipe(new int[] { x(1), y(3) }, new int[] { x(2), y(3) }, new int[] { x(3), y(3) });
		assertFalse(game.grid.isBusy());
		swipe(new int[] { x(3), y(1) }, new int[] { x(2), y(2) }, new int[] { x(1), y(3) },
				new int[] { x(2), y(3) }, new int[] { x(3), y(3) }, new int[] { x(4), y(3) });
		// Waits up to 60 frames for the chain to clear and the tutorial to reach step 2.
		for (int i = 0; i < 60 && (Integer) get(game, "tutorialStep") == 1; i++) {
			frames(1);
		}
		assertEquals(2, get(game, "tutorialStep"));
		// the board waits for the bomb
		tap(x(2), y(2));
		assertFalse(game.grid.isBusy());
		tap(270, 800);
		tap(x(2), y(2));
		assertTrue(game.grid.isBusy());
		for (int i = 0; i < 60 && (Integer) get(game, "tutorialStep") == 2; i++) {
			frames(1);
		}
		assertEquals(3, get(game, "tutorialStep"));
		// Step 3 uses the fan: arm it at (70,800), then tap a cell.
		tap(70, 800);
		tap(x(3), y(3));
		assertTrue(game.grid.isBusy());
		for (int i = 0; i < 60 && state() == 10; i++) {
			frames(1);
		}
		assertEquals(7, state());
		frames(3);
		// On the tutorial's result screen, (80,805) does nothing, and (460,805) starts level 1.
		tap(80, 805);
		assertEquals(7, state());
		tap(460, 805);
		assertEquals(6, state());
		assertFalse(game.firstRun);
		assertEquals(1, level());
		// After both were used in the tutorial, the fan and bomb counts are back at 3.
		assertEquals(3, game.items[0]);
		assertEquals(3, game.items[2]);
	}
}
