/*
 * Runs a touch-driven board game on a fixed 540x960 back buffer. A background thread calls repaint
 * about every 40 ms, and each paint counts a tick, runs the current screen's update step and draws
 * that screen into the buffer, which flushBuffer then copies or stretches onto the canvas. Screens
 * are byte states changed only through setState, which first releases the outgoing state's assets
 * and then loads the incoming one. States 6 and 7 keep the level's board, buttons and images
 * between them, so the result screen draws over the board and retry or next resumes without
 * reloading. Touches are scaled into buffer units and routed by state to per-screen handlers.
 * Progress is read from a record store at construction and written by release.
 */
package com.alvaza.city.smash.Star6731;

import android.app.AlertDialog;
import android.text.format.Time;

import com.ltad.core.Adunion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Serves both as the Canvas that is drawn and touched and as the Runnable of its own frame thread.
 */
public class Game extends Canvas implements Runnable {

	/**
	 * The instance built last, set first in the constructor; handleLevelTouch also plays effects
	 * through it.
	 */
	public static Game gameInstance;
	/**
	 * True unless the default locale's language is zh; it selects the _E images and the English
	 * exit dialog text.
	 */
	public static boolean english;
	/**
	 * Coin cost of each shop item, indexed like items; handleShopTouch charges prices[k] for one
	 * more of item k, and drawShopItems shows it.
	 */
	private final static int[] prices = { 99, 199, 299, 399, 499 };
	/**
	 * Keeps run() looping; once it is false the loop ends and the MIDlet is destroyed.
	 */
	public static boolean running = true;
	/**
	 * Set by pause and cleared by resume; while set, run() stops repainting and handleSceneTouch
	 * keeps presses off the board.
	 */
	public static boolean inputBlocked = false;
	/**
	 * Saved with the progress; playTrack only starts a player while this is set.
	 */
	public static boolean musicOn = true;
	/**
	 * Saved with the progress; playEffect stays silent while it is false.
	 */
	public static boolean soundOn = true;
	/**
	 * True until next is pressed on the first result screen. While true, loadSplash fills items
	 * with 3 each, the result screen locks home and spotlights next, and drawLevelScene skips the
	 * dark pause overlay.
	 */
	boolean firstRun = true;
	/**
	 * Button set of the current screen, replaced by each state's loader and nulled by clearAssets.
	 * An index means something different in each state: on the level screen 0 to 2 form the pause
	 * menu, 3 is pause, 4 to 8 stand for items[0] to items[4], and 9 and 10 toggle sound and
	 * music.
	 */
	public Sprite[] buttons;
	/**
	 * Home, next and restart on the result screen; next and restart share one origin, and
	 * populateEndSprites locks exactly one of those two.
	 */
	private Sprite[] endButtons = null;
	/**
	 * Board of the current level, created by loadLevel and dropped when states 6 and 7 are left
	 * for any other state.
	 */
	public Grid grid;
	/**
	 * Scrolling list for the help pages or the shop items; each visible entry comes back as an
	 * int[] of x, y, width, height and entry index.
	 */
	private ScrollGrid panel = null;
	/**
	 * Every screen draws into this image, and flushBuffer puts it on the canvas.
	 */
	private static Image backBuffer;
	private static Graphics backGraphics;
	/**
	 * Tutorial page from 1 to 3; it also picks LevelData.levelPatterns[tutorialStep - 1].
	 */
	private int tutorialStep;
	/**
	 * Images of the current screen by name, one map shared by all states: each loader adds to it
	 * and clearAssets empties it. Digit images sit under prefix plus digit for drawNumber.
	 */
	HashMap images;
	/**
	 * FrameAnimation objects of the current screen. The code relies on fixed index roles per
	 * state, e.g. on the failure screen 0 is the figure, 1 the cloud, 2 the lightning and 3
	 * onwards the rain drops.
	 */
	private ArrayList sprites;
	/**
	 * Seconds allowed for the level, taken from LevelData.levelTable[level][0]; each use of item 3
	 * adds 20.
	 */
	private double totalTime;
	/**
	 * Seconds left, recomputed each unpaused tick from totalTime and stateTicks; its value at the
	 * end also sets the win bonus.
	 */
	private double timeLeft = 30.0;
	/**
	 * Level shown in the shop and played, used as the row index into LevelData.levelTable.
	 */
	private int level = 1;
	/**
	 * Reset to 0 by startLevel and compared with LevelData.levelTable[level][1] to decide the win.
	 */
	public int collected = 0;
	private boolean paused = false;
	/**
	 * Outcome given to populateEndSprites; updateEnd and drawResult branch on it.
	 */
	private boolean levelWon;
	/**
	 * State before the last setState; loadLevel reads it to skip reloading when coming from 7.
	 */
	private byte lastState = -1;
	/**
	 * Starts at -1, so the release switch in the first setState matches no case.
	 */
	private byte state = -1;
	/**
	 * Owned count of each of the five items, at most 99 each through the shop; null until
	 * loadGameData or loadSplash sets it.
	 */
	public byte[] items = null;
	/**
	 * Stays at 1000 when no save is read.
	 */
	public int coins = 1000;
	/**
	 * Highest level the shop lets the player start; next on the result screen raises it, and the
	 * shop clamps it to levelTable.length - 1.
	 */
	private int unlockedLevel = 1;
	/**
	 * Frames since the last setState or startLevel, used as the game clock because each frame is
	 * one 40 ms loop step; it stops while the level is paused.
	 */
	private int stateTicks;
	/**
	 * Level goal, shown next to collected in the top bar.
	 */
	private int levelTarget = 0;
	/**
	 * Wall clock shown on the level screen, refreshed on each unpaused tick.
	 */
	private Time clock;
	/**
	 * Longest chain released in this level; startLevel resets it and the win screen shows it.
	 */
	byte longestChain = 0;

	/**
	 * The order matters: gameInstance is set and the save is loaded before setState(0), so
	 * loadSplash sees the saved firstRun and keeps saved item counts. The frame thread starts
	 * last, after the back buffer and language are set.
	 */
	public Game() {
		gameInstance = this;
		setFullScreenMode(true);
		loadGameData();
		setState((byte) 0);
		initBackBuffer();
		Locale locale = Locale.getDefault(); // get Locale from device
		String language = locale.getLanguage(); // get the language
		// Only a zh language selects the plain assets; every other language uses the _E variants.
		if (language.equals("zh")) {
			english = false;
		} else {
			english = true;
		}
		(new Thread(this)).start(); // Start game's thread
	}

	/**
	 * Undoes the tutorial's highlighting. It drops the overlay images and finger sprite and
	 * returns each button to its scaled alt image with alt disabled and hover cleared, while the
	 * grid and the level images stay for the next state.
	 */
	private void unloadTutorial() {
		images.remove("shadow");
		// loadTutorialAssets stores the overlays under the plain keys in either language.
		images.remove("zi_ti_1");
		images.remove("zi_ti_2");
		images.remove("zi_ti_3");
		images.remove("zi_ti_4");
		images.remove("zi_ti_5");
		sprites.clear();
		for (int i = 0; i < buttons.length; i++) {
			if (buttons != null) {
				buttons[i].setAltImage(buttons[i].scaledImage);
				buttons[i].setAltEnabled(false);
				buttons[i].setHovered(false);
			}
		}
	}

	/**
	 * Ticks the board, then for the current step either moves the finger hint or sets up the next
	 * step. A step advances when the tick count equals grid.getTargetTicks(); the test is
	 * equality, so it fires on that single frame.
	 */
	private void updateTutorial() {
		grid.tick();
		switch (tutorialStep) {
		case 1:
			// Step 1: each time the finger reaches its target, every 60th loop replays the long
			// drag between cells (3,1) and (1,3), and other loops use the shorter path between
			// (3,4) and (3,1), offset 30 right and 10 or 15 down.
			if (((FrameAnimation) sprites.get(0)).isAtTarget()) {
				if (((FrameAnimation) sprites.get(0)).getLoopCount() % 60 == 0) {
					((FrameAnimation) sprites.get(0)).moveTo(Candy
							.cellCenterX(3, 1) + 30, Candy.cellCenterY(3, 1) + 10,
							Candy.cellCenterX(1, 3) + 30, Candy.cellCenterY(1,
									3) + 10, 30);
				} else {
					((FrameAnimation) sprites.get(0)).moveTo(
							Candy.cellCenterX(3, 4) + 30, Candy.cellCenterY(3,
									4) + 15,
							Candy.cellCenterX(3, 1) + 30, Candy.cellCenterY(3,
									1) + 15,
							30);
				}
			}
			// Step 1 to 2 loads the second pattern and sets board mode 2. Every button except 6
			// gets its plain image as alt with alt enabled, so button 6 is the one left to press.
			// The finger moves onto it and alternates two frames every 5 ticks.
			if (getStateTicks() == grid.getTargetTicks()) {
				tutorialStep++;
				grid.reset();
				grid.loadPattern(LevelData.levelPatterns[tutorialStep - 1]);
				grid.setMode((byte) 2);
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] != null && i != 6) {
						buttons[i].setAltImage(buttons[i].image);
						buttons[i].setAltEnabled(true);
					}
				}
				buttons[6].setAltImage(buttons[6].scaledImage);
				buttons[6].setAltEnabled(false);
				sprites.clear();
				FrameAnimation anim = new FrameAnimation(
						new Image[] {
								GraphicsUtil.loadImage("finger1"),
								GraphicsUtil.loadImage("finger0") });
				anim.setStart(buttons[6].getX() + 30, buttons[6].getY() + 10);
				anim.scaleTo(1.5f, 1.5f, 1);
				anim.setTicksPerFrame(5);
				anim.setMaxLoops(-1);
				anim.start();
				sprites.add(anim);
				// The board is left idle, and its mode keeps touches out until handleTutorialClick
				// takes the item press and switches the board mode back to 0.
				grid.setBusy(false);
			}
			break;
		case 2:
			// Step 2 to 3 repeats that setup with button 4, the third pattern and board mode 3,
			// reusing the finger sprite.
			if (getStateTicks() == grid.getTargetTicks()) {
				tutorialStep++;
				grid.reset();
				grid.loadPattern(LevelData.levelPatterns[tutorialStep - 1]);
				grid.setMode((byte) 3);
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] != null && i != 4) {
						buttons[i].setAltImage(buttons[i].image);
						buttons[i].setAltEnabled(true);
					}
				}
				buttons[4].setAltImage(buttons[4].scaledImage);
				buttons[4].setAltEnabled(false);
				((FrameAnimation) sprites.get(0)).setStart(
						buttons[4].getX() + 30, buttons[4].getY() + 10);
				grid.setBusy(false);
			}
			break;
		case 3:
			// Step 3 ends on the success screen; leaving state 10 then runs unloadTutorial.
			if (getStateTicks() == grid.getTargetTicks()) {
				grid.reset();
				showEnd(true);
			}
			break;
		}
	}

	/**
	 * Builds the level screen and starts the current level. Coming from state 7, the images, grid
	 * and buttons still exist, so only startLevel, the track and the start effect run; from any
	 * other state everything is loaded first.
	 */
	private void loadLevel() {
		if (lastState != 7) {
			clock = new Time();
			String[] names = new String[] { "beijing2", "guankalan",
					"mubiaolan", "jinbilan", "selected_line0",
					"selected_line1", "selected_line2", "jindutiao",
					"fenshutiao", "shijiantiao", "mogucaodi", "faguang1",
					"prop3" };
			images.put("beijing1", GraphicsUtil.loadJpgImage("beijing1"));
			// The first three names are swapped for their _E variants when english is set.
			// The draw code picks the same names by the same flag.
			if (english) {
				names[0] = "beijing2_E";
				names[1] = "guankalan_E";
				names[2] = "mubiaolan_E";
			}
			for (int i = 0; i < names.length; i++) {
				images.put(names[i],
						GraphicsUtil.loadImage(names[i]));
			}
			// A fresh board for this visit; startLevel below sets its difficulty and fills it.
			grid = new Grid();
			buttons = null;
			buttons = new Sprite[11];
			if (english) {
				buttons[0] = Sprite.create(GraphicsUtil
						.loadImage("jixunyouxi_E"));
				buttons[1] = Sprite.create(GraphicsUtil
						.loadImage("congxinkaishi_E"));
				buttons[2] = Sprite.create(GraphicsUtil
						.loadImage("fanhuizhucaidan_E"));
			} else {
				buttons[0] = Sprite
						.create(GraphicsUtil.loadImage("jixunyouxi"));
				buttons[1] = Sprite
						.create(GraphicsUtil.loadImage("congxinkaishi"));
				buttons[2] = Sprite.create(GraphicsUtil
						.loadImage("fanhuizhucaidan"));
			}
			buttons[3] = Sprite.create(GraphicsUtil.loadImage("zhanting"));
			buttons[4] = Sprite.create(GraphicsUtil
					.loadImage("dianchuifeng_bt"));
			buttons[5] = Sprite.create(GraphicsUtil.loadImage("chuizi_bt"));
			buttons[6] = Sprite.create(GraphicsUtil.loadImage("zayao_bt"));
			buttons[7] = Sprite.create(GraphicsUtil.loadImage("shalou_bt"));
			buttons[8] = Sprite.create(GraphicsUtil.loadImage("baoshi_bt"));
			buttons[9] = Sprite.create(GraphicsUtil.loadImage("sound"));
			buttons[10] = Sprite.create(GraphicsUtil.loadImage("music"));
			// The pause menu buttons form a column at x 270, pause sits top right, the five item
			// buttons form a row at y 800 spaced 100 apart, and sound and music are at the left.
			buttons[0].setOrigin(270, 200);
			buttons[1].setOrigin(270, 330);
			buttons[2].setOrigin(270, 462);
			buttons[3].setOrigin(478, 140);
			buttons[4].setOrigin(70, 800);
			buttons[5].setOrigin(170, 800);
			buttons[6].setOrigin(270, 800);
			buttons[7].setOrigin(370, 800);
			buttons[8].setOrigin(470, 800);
			buttons[9].setOrigin(60, 70);
			// Hovered marks a toggle that is switched off, matching the saved setting.
			if (soundOn) {
				buttons[9].setHovered(false);
			} else {
				buttons[9].setHovered(true);
			}
			buttons[10].setOrigin(60, 170);
			if (musicOn) {
				buttons[10].setHovered(false);
			} else {
				buttons[10].setHovered(true);
			}
		}
		startLevel(level);
		playTrack(2);
		playEffect(54);
	}

	/**
	 * Leaves the level screen for a state other than 7. setRunPause(false) runs first because it
	 * indexes buttons, which clearAssets then nulls.
	 */
	private void exitGameplay() {
		setRunPause(false);
		clearAssets();
		endButtons = null;
		grid = null;
		clock = null;
	}

	/**
	 * One level tick. While paused it only relaunches the pause bubbles. Otherwise it recomputes
	 * timeLeft, ends the level on timeout or on the target tick with the goal met, and otherwise
	 * ticks the board and runs the countdown for the last seconds.
	 */
	private void updateGameplay() {
		if (paused) {
			if (sprites == null || sprites.isEmpty())
				return;
			for (int i = 0; i < sprites.size(); i++) {
				// Index 2 is the pause figure, not a bubble. Each bubble that arrives gets a new
				// random move between a point near y 280 and a point near the item row, shrinking
				// vertically to 0.45 over 25 or more ticks.
				if (i != 2 && ((FrameAnimation) sprites.get(i)).isAtTarget()) {
					int randomX = GraphicsUtil.nextRandom(400) + 70;
					int randomY = GraphicsUtil.nextRandom(80) + 705;
					int startX = randomX % 2 == 0 ? randomX
							- GraphicsUtil.nextRandom(20) : randomX
							+ GraphicsUtil.nextRandom(20);
					int startY = GraphicsUtil.nextRandom(50) + 280;
					int duration = GraphicsUtil.nextRandom(10) + 25;
					((FrameAnimation) sprites.get(i)).moveTo(startX, startY,
							randomX, randomY, duration);
					((FrameAnimation) sprites.get(i)).scaleTo(1.0f, 0.45f,
							duration);
				}
			}
		} else {
			// Each tick counts 0.04 s: with totalTime 30 and stateTicks 500, timeLeft is 30 - 20 =
			// 10.
			timeLeft = totalTime - (stateTicks * 0.04);
			if (timeLeft <= 0) {
				SoundManager.stopEffect(55);
				timeLeft = 0;
				grid.reset();
				// On timeout the outcome depends only on whether collected reached the level's
				// goal.
				if (collected >= LevelData.levelTable[level][1]) {
					showEnd(true);
				} else {
					showEnd(false);
				}
			} else {
				// Before the timeout, a goal that has been met ends the level only on the tick
				// equal to grid.getTargetTicks().
				if (getStateTicks() == grid.getTargetTicks()
						&& collected >= LevelData.levelTable[level][1]) {
					SoundManager.stopEffect(55);
					grid.reset();
					showEnd(true);
				} else {
					grid.tick();
					// Remaining time in whole milliseconds. The countdown actions fire only on
					// ticks where it is exactly 5000, or an exact multiple of 1000 below 6000,
					// whose second count goes to grid.startCountdown.
					int countdown = (int) ((totalTime - (stateTicks * 0.04)) * 1000);
					if (countdown == 5000) {
						playEffect(55);
					}
					if (countdown < 6000) {
						if (countdown % 1000 == 0) {
							grid.startCountdown((byte) (countdown / 1000));
						}
					}
					clock.setToNow();
				}
			}
		}
	}

	/**
	 * Entering state 7 shows an interstitial, pauses the level and loads the result images, digits
	 * and buttons. endButtons stays set across retries between 6 and 7, so repeat visits skip the
	 * loading. The pause bubbles created here are cleared again by populateEndSprites.
	 */
	private void openEndMenu() {
		Adunion.getInstance(MyMIDlet.instance)
				.showInterstitialAd("gamegift");
		setRunPause(true);
		if (endButtons == null) {
			String[] names = new String[] { "deifen", "jiangli",
					"zuidachuanlian", "mogucaodi1", "taiyao", "deifendiban",
					"mogucaodi2" };
			if (english) {
				names[0] = "deifen_E";
				names[1] = "jiangli_E";
				names[2] = "zuidachuanlian_E";
			}
			for (int i = 0; i < names.length; i++) {
				images.put(names[i],
						GraphicsUtil.loadImage(names[i]));
			}
			if (firstRun) {
				if (english) {
					images.put("zi_ti_7",
							GraphicsUtil.loadImage("zi_ti_7_E"));
				} else {
					images.put("zi_ti_7",
							GraphicsUtil.loadImage("zi_ti_7"));
				}
			}
			loadDigits("white_num");
			if (sprites == null) {
				sprites = new ArrayList();
			} else {
				sprites.clear();
			}
			endButtons = new Sprite[3];
			endButtons[0] = Sprite.create(GraphicsUtil.loadImage("home"));
			endButtons[1] = Sprite.create(GraphicsUtil
					.loadImage("next_level"));
			endButtons[2] = Sprite.create(GraphicsUtil.loadImage("restart"));
			// Next and restart both sit at x 460; the locks set by populateEndSprites decide which
			// of the two is active.
			endButtons[0].setOrigin(80, 805);
			endButtons[1].setOrigin(460, 805);
			endButtons[2].setOrigin(460, 805);
		}
	}

	/**
	 * Leaving state 7 for anything but 6 drops the board and the result buttons along with the
	 * shared assets.
	 */
	private void unloadEndMenu() {
		clearAssets();
		grid = null;
		endButtons = null;
	}

	/**
	 * On a loss it keeps the lightning 100 px below the moving cloud each tick; a win needs
	 * nothing here because drawResult animates the glow.
	 */
	private void updateEnd() {
		if (levelWon) {

		} else {
			((FrameAnimation) sprites.get(2)).setStart(
					((FrameAnimation) sprites.get(1)).posX,
					((FrameAnimation) sprites.get(1)).posY + 100);
		}
	}

	/**
	 * A fixed 540x960 drawing surface, filled black once; every layout number in this class is in
	 * these units.
	 */
	private static void initBackBuffer() {
		backBuffer = Image
				.createImage(540, 960);
		backGraphics = backBuffer.getGraphics();
		backGraphics.setColor(0);
		backGraphics.setClip(0, 0, 540, 960);
		backGraphics.fillRect(0, 0, 540, 960);
	}

	/**
	 * Fills the whole buffer with color and also sets the large font for later text.
	 */
	private void drawBackground(Graphics g, int color) {

		g.setColor(color);
		g.setFont(AboutScreen.largeFont);
		g.setClip(0, 0, 540, 960);
		g.fillRect(0, 0, 540, 960);
	}

	/**
	 * Clips to the panel viewport and draws the help page for each visible entry, index 0 or 1,
	 * centred 50 px above the entry centre. It then restores the full clip.
	 */
	private void drawHelpPanel(Graphics g, ScrollGrid panel) {
		g.setClip(panel.viewport[0], panel.viewport[1], panel.viewport[2],
				panel.viewport[3]);
		Vector vector = panel.visibleItems();
		for (int i = 0; i < vector.size(); i++) {
			int[] rect = (int[]) vector.elementAt(i);
			if (rect[4] == 0) {
				Image bitmap = english ? getImage("help0_E")
						: getImage("help0");
				g.drawImage(bitmap, rect[0] + rect[2] / 2, rect[1]
						+ rect[3] / 2 - 50, 3);
			} else if (rect[4] == 1) {
				Image bitmap = english ? getImage("help1_E")
						: getImage("help1");
				g.drawImage(bitmap, rect[0] + rect[2] / 2, rect[1]
						+ rect[3] / 2 - 50, 3);
			}
		}
		g.setClip(0, 0, 540, 960);
	}

	/**
	 * Switches state first so openEndMenu has created endButtons before populateEndSprites locks
	 * them.
	 */
	private void showEnd(boolean condition) {
		setState((byte) 7);
		populateEndSprites(condition);
	}

	/**
	 * Draws the visible shop entries; the selected one stands on the raised base, gets a cycling
	 * glow and bobs. j runs 0, 2 ... 28 and back over each 30 ticks: at tick 20, i becomes 29 - 20
	 * = 9 and j = 18, so the item is drawn at y - 22.
	 */
	private void drawShopItems(Graphics g, ScrollGrid panel) {
		g.setClip(panel.viewport[0], panel.viewport[1], panel.viewport[2],
				panel.viewport[3]);
		Vector vector = panel.visibleItems();
		int i = getStateTicks() % 30;
		int j = i * 2;
		if (i >= 15) {
			i = 29 - i;
			j = i * 2;
		}
		for (int k = 0; k < vector.size(); k++) {
			int[] rect = (int[]) vector.elementAt(k);
			int x = rect[0] + rect[2] / 2;
			int y = rect[1] + rect[3] / 2 - 30;
			if (rect[4] == panel.getSelectedIndex()) {
				g.drawImage(getImage("wupingdizuo1"), x + 15, 730, 33);
				// Glow frame 0 to 3, each held for 3 ticks: tick 7 gives 7 % 12 / 3 = 2.
				i = getStateTicks() % 12 / 3;
				g.drawImage(getImage("guang" + i), x, y - 10, 3);
				Image bitmap = getImage("prop" + rect[4]);
				g.drawImage(bitmap, x, y - 40 + j, 3);
			} else {
				g.drawImage(getImage("wupingdizuo0"), x + 15, 730, 33);
				g.drawImage(getImage("prop" + rect[4]), x, y, 3);
			}
			g.drawImage(getImage("price_di"), x + 3, 765, 33);
			// The price below each item and the owned count above it both come from the entry
			// index rect[4].
			drawNumber(g, "shuzi_er", prices[rect[4]], x - 7, 732, 0);
			drawNumber(g, "green_num", items[rect[4]], x + 40, 570, 0);
		}
		g.setClip(0, 0, 540, 960);
	}

	/**
	 * Fills sprites for the result screen and sets the button locks for the outcome. A win adds
	 * timeLeft * 10 plus the level's bonus column to coins: 12.5 s left and a bonus of 50 add 125
	 * + 50 = 175, the sum being converted back to int.
	 */
	private void populateEndSprites(boolean condition) {
		if (sprites == null) {
			sprites = new ArrayList();
		} else {
			sprites.clear();
		}
		levelWon = condition;
		if (condition) {
			endButtons[0].setLocked(false);
			endButtons[1].setLocked(false);
			endButtons[2].setLocked(true);
			// Win sprites: 0 is the 14-frame success animation, and 1 is the glow at (420,180)
			// that drawResult keeps scaling and rotating.
			Image[] images = new Image[14];
			for (int i = 0; i < images.length; i++) {
				images[i] = GraphicsUtil.loadImage("success" + i);
			}
			FrameAnimation success = new FrameAnimation(images);
			success.setStart(210, 260);
			success.setMaxLoops(-1);
			success.start();
			sprites.add(success);
			FrameAnimation glow = new FrameAnimation(GraphicsUtil
					.loadImage("faguang"), 1);
			glow.setStart(420, 180);
			glow.scaleTo(0.95f, 1.15f, 10);
			glow.rotateTo(0.0f, 60.0f, 10);
			glow.setMaxLoops(-1);
			glow.start();
			sprites.add(glow);
			coins += timeLeft * 10 + LevelData.levelTable[level][2];
			playEffect(61);
		} else {
			endButtons[0].setLocked(false);
			endButtons[1].setLocked(true);
			endButtons[2].setLocked(false);
			// Loss sprites: 0 is the 11-frame failure animation, 1 the cloud moving along y 152, 2
			// the lightning under it, and 3 to 17 the rain drops.
			Image[] images = new Image[11];
			for (int i = 0; i < images.length; i++) {
				images[i] = GraphicsUtil.loadImage("failure" + i);
			}
			FrameAnimation failure = new FrameAnimation(images);
			failure.setStart(200, 520);
			failure.setTicksPerFrame(2);
			failure.setMaxLoops(-1);
			failure.start();
			sprites.add(failure);
			FrameAnimation cloud = new FrameAnimation(GraphicsUtil
					.loadImage("wuyun"), 1);
			cloud.moveTo(120, 152, 420, 152, 60);
			cloud.setMaxLoops(-1);
			cloud.start();
			sprites.add(cloud);
			FrameAnimation lightning = new FrameAnimation(GraphicsUtil
					.loadImage("shandian"), 2);
			lightning.setStart(((FrameAnimation) sprites.get(1)).posX,
					((FrameAnimation) sprites.get(1)).posY + 100);
			lightning.setTicksPerFrame(5);
			lightning.setMaxLoops(-1);
			lightning.start();
			sprites.add(lightning);
			// Each drop moves between a random point around the cloud's x and a point near y 405,
			// over 8 or more ticks.
			for (int i = 0; i < 15; i++) {
				FrameAnimation rain = new FrameAnimation(GraphicsUtil
						.loadImage("yundi"), 1);
				rain.moveTo(
						((FrameAnimation) sprites.get(1)).posX - 70
								+ GraphicsUtil.nextRandom(160),
						GraphicsUtil.nextRandom(70) + 405,
						((FrameAnimation) sprites.get(1)).posX
								+ GraphicsUtil.nextRandom(140) - 80,
						((FrameAnimation) sprites.get(1)).posY + 60
								+ GraphicsUtil.nextRandom(40),
						GraphicsUtil.nextRandom(4) + 8);
				rain.setMaxLoops(-1);
				rain.start();
				sprites.add(rain);
			}
			// Steps the drops 48 times before the first frame and re-aims each one that lands, so
			// the rain starts spread out instead of every drop beginning together.
			for (int j = 0; j < 48; j++) {
				for (int k = 3; k < sprites.size(); k++) {
					((FrameAnimation) sprites.get(k)).update();
					if (((FrameAnimation) sprites.get(k)).isAtTarget()) {
						((FrameAnimation) sprites.get(k))
								.moveTo(
										((FrameAnimation) sprites.get(1)).posX
												- 70
												+ GraphicsUtil.nextRandom(160),
										GraphicsUtil.nextRandom(70) + 405,
										((FrameAnimation) sprites.get(1)).posX
												+ GraphicsUtil.nextRandom(140)
												- 80,
										((FrameAnimation) sprites.get(1)).posY
												+ 60
												+ GraphicsUtil.nextRandom(40),
										GraphicsUtil.nextRandom(4) + 8);
					}
				}
			}
			playEffect(62);
		}
		// On the first run home is locked, so the only way on is the spotlighted next button.
		if (firstRun) {
			endButtons[0].setLocked(true);
		}
	}

	/**
	 * Releases the current player first, so with music off nothing is left playing; otherwise it
	 * loads SoundManager.bgmFileNames[index] and plays it with -1 as the repeat argument.
	 */
	private void playTrack(int index) {
		SoundManager.releasePlayer(SoundManager.currentPlayer);
		if (musicOn) {
			SoundManager.currentPlayer = SoundManager
					.loadPlayer(SoundManager.bgmFileNames[index]);
			SoundManager.playMusic(SoundManager.currentPlayer, -1);
		}
	}

	/**
	 * A press in state 9 only hands the point to Sprite.indexAt; handleAboutTouch acts on the
	 * release.
	 */
	private void dispatchButtons(int x, int y) {
		Sprite.indexAt(buttons, x, y);
	}

	private void drawBackdrop(Graphics g) {
		// Near-black backdrop.
		drawBackground(g, 0x040404);
	}

	private void onDragIgnored(int x, int y) {
	}

	/**
	 * Draws state 9: backdrop, background image, the AboutScreen text and the single back button.
	 */
	private void drawAbout(Graphics g) {
		drawBackdrop(g);
		g.drawImage((Image) images.get("di"), 0, 0, 0);
		AboutScreen.drawAboutScreen(g);
		Sprite.drawAll(g, buttons);
	}

	/**
	 * On release, index 0, the only button loadBackAssets creates, returns to the menu.
	 */
	private void handleAboutTouch(int x, int y) {
		int index = Sprite.findTouch(buttons, x, y);
		if (index != -1) {
			if (index == 0) {
				playEffect(52);
			} else {
				playEffect(51);
			}
		}
		switch (index) {

		case 0:
			setState((byte) 1);
			break;
		}
	}

	/**
	 * Draws the shop: the goal of the shown level or a locked image, the level number centred at
	 * 1.5 scale, the scrolling items, the coin total and the buttons. A level above unlockedLevel
	 * shows the locked image, and handleShopTouch refuses to start it.
	 */
	private void drawShop(Graphics g) {
		drawBackdrop(g);
		g.drawImage(getImage("di"), 0, 0, 0);
		g.drawImage(getImage("juese0"), 270, 190, 3);
		g.drawImage(getImage("displayer"), 5, 525, 6);
		if (level <= unlockedLevel) {
			if (english) {
				g.drawImage(getImage("aim_message_E"), 190, 452,
						3);
				drawNumber(g, "aim_white_num", LevelData.levelTable[level][1],
						228, 480, 0);
			} else {
				g.drawImage(getImage("aim_message"), 190, 452,
						3);
				String str = "" + LevelData.levelTable[level][1];
				// The non-English layout draws each goal digit on its own, 15 px further right and
				// 3 px higher than the one before.
				for (int i = 0; i < str.length(); i++) {
					GraphicsUtil.drawImageScaled(g,
							getImage("aim_white_num" + str.charAt(i)),
							210 + i * 15, 468 - i * 3, 3, 1.1F, -10F);
				}
			}
		} else {
			g.drawImage(getImage("suo"), 200, 480, 3);
		}
		drawNumber(g, "aim_white_num", level, 150, 328, 2, 1.5f);
		drawShopItems(g, panel);
		g.drawImage(getImage("weimudingbu"), 270, 0, 17);
		g.drawImage((Image) images.get("jinbilan"),
				540, 0, 24);
		drawNumber(g, "shuzi", coins, 451, 26, 0, 1.0f);
		Sprite.drawAll(g, buttons);
	}

	/**
	 * A press in the shop gives the point to the buttons and the panel; purchases happen on
	 * release.
	 */
	private void onPanelTouch(int x, int y) {
		Sprite.indexAt(buttons, x, y);
		panel.onPress(x, y);
	}

	/**
	 * Draws the level scene and the current step's hint. In steps 2 and 3 the dark overlay is
	 * drawn after clipOutCircle, first at the item button until it is pressed and then at the
	 * board cell to tap, the same cells handleTutorialTouch accepts.
	 */
	private void drawTutorial(Graphics g) {
		drawLevelScene(g);
		switch (tutorialStep) {
		case 1:
			if (!grid.isBusy()) {
				g.drawImage(getImage("shadow"), 0, 0, 0);
				g.drawImage(getImage("zi_ti_1"), 270, 666, 3);
				((FrameAnimation) sprites.get(0)).draw(g);
			}
			break;
		case 2:
			// Before the press, button 6 is neither alt-enabled nor hovered; handleTutorialClick
			// sets both.
			if (!buttons[6].isAltEnabled() && !buttons[6].isHovered()) {
				g.clipOutCircle(buttons[6].getX(), buttons[6].getY(), 60.0f);
				GraphicsUtil.drawRectWithState(g, 0, 0, 540,
						960, 0xE2222222);
				g.setClip(0, 0, 540, 960);
				g.drawImage(getImage("zi_ti_2"), 270, 554, 3);
				((FrameAnimation) sprites.get(0)).draw(g);
			} else if (buttons[6].isAltEnabled() && buttons[6].isHovered()) {
				g.clipOutCircle(Candy.cellCenterX(2, 2), Candy.cellCenterY(2, 2), 60.0f);
				GraphicsUtil.drawRectWithState(g, 0, 0, 540,
						960, 0xE2222222);
				g.setClip(0, 0, 540, 960);
				g.drawImage(getImage("zi_ti_3"), 270, 602, 3);
				((FrameAnimation) sprites.get(0)).draw(g);
			}
			break;
		case 3:
			if (!buttons[4].isAltEnabled() && !buttons[4].isHovered()) {
				g.clipOutCircle(buttons[4].getX(), buttons[4].getY(), 60.0f);
				GraphicsUtil.drawRectWithState(g, 0, 0, 540,
						960, 0xE2222222);
				g.setClip(0, 0, 540, 960);
				g.drawImage(getImage("zi_ti_4"), 320, 740, 3);
				((FrameAnimation) sprites.get(0)).draw(g);
			} else if (buttons[4].isAltEnabled() && buttons[4].isHovered()) {
				g.clipOutCircle(Candy.cellCenterX(3, 3), Candy.cellCenterY(3, 3), 60.0f);
				GraphicsUtil.drawRectWithState(g, 0, 0, 540,
						960, 0xE2222222);
				g.setClip(0, 0, 540, 960);
				g.drawImage(getImage("zi_ti_5"), 270, 378, 3);
				((FrameAnimation) sprites.get(0)).draw(g);
			}
			break;
		}
	}

	/**
	 * Drags scroll the help panel.
	 */
	private void onPanelDrag(int x, int y) {
		panel.onDrag(x, y);
	}

	/**
	 * Draws the level screen, which also lies under the tutorial and result screens: background,
	 * board, frames, progress and time bars, counters and clock, then either the active buttons
	 * with item counts or, while paused, the pause overlay.
	 */
	private void drawLevelScene(Graphics g) {
		drawBackdrop(g);
		g.drawImage((Image) images.get("beijing1"), 0, 0, 0);
		grid.render(g);
		if (english) {
			g.drawImage((Image) images.get("beijing2_E"), 0, 0, 0);
			g.drawImage((Image) images.get("mubiaolan_E"), 0, 0, 0);
			g.drawImage((Image) images.get("guankalan_E"), 293, 0,
					17);
		} else {
			g.drawImage((Image) images.get("beijing2"), 0, 0, 0);
			g.drawImage((Image) images.get("mubiaolan"), 0, 0, 0);
			g.drawImage((Image) images.get("guankalan"), 293, 0,
					17);
		}
		g.drawImage((Image) images.get("jinbilan"),
				540, 0, 24);
		// Progress fraction capped at 1: collected 10 of a goal of 40 draws 0.25 of the bar image,
		// i.e. 75 px of a 300 px strip. Below 1 px nothing is drawn, since a zero-width
		// createImage region is not allowed.
		double num = (double) collected / LevelData.levelTable[level][1];
		if (num > 1) {
			num = 1;
		}
		Image img2 = (Image) images
				.get("fenshutiao");
		int i = (int) (num * img2.getWidth());
		if (i >= 1) {
			g.drawImage(Image.createImage(img2, 0, 0, i, img2
					.getHeight(), 0), 61, 117, 6);
		}

		img2 = (Image) images.get("shijiantiao");
		// The time bar shrinks with timeLeft / totalTime and is drawn only when its width lies
		// between 1 px and the full width.
		i = (int) (img2.getWidth() * (timeLeft / totalTime));
		if (i >= 1 && i <= img2.getWidth()) {
			g.drawImage(Image.createImage(img2, 0, 0, i, img2
					.getHeight(), 0), 61, 175, 6);
		}
		GraphicsUtil.drawImage(g, getImage("shuzi10"), 120, 28, 3, 1.0f);
		drawNumber(g, "shuzi", collected, 105, 26, 1, 1.0f);
		drawNumber(g, "shuzi", levelTarget, 135, 26, 0, 1.0f);
		drawNumber(g, "shuzi", level, 295, 26, 0, 1.0f);
		drawNumber(g, "shuzi", coins, 451, 26, 0, 1.0f);
		if (!paused) {
			GraphicsUtil.drawRectWithState(g, 457, 57, 51, 23, 0xA2222222);
			g.setColor(0xFFFFFF);
			g.setFont(AboutScreen.largeFont);
			// Hour and minute are padded to two digits, so 9 becomes 09.
			String hour = clock.hour > 9 ? "" + clock.hour : "0" + clock.hour;
			String min = clock.minute > 9 ? "" + clock.minute : "0"
					+ clock.minute;
			g.drawString(hour + ":" + min, 460, 57, 0);
			Sprite.drawAll(g, buttons);
			// Item buttons 4 to 8 show items[0] to items[4], offset 23 right and 25 down from each
			// button.
			for (int j = 4; j < 9; j++) {
				drawNumber(g, "shuzi_er", items[j - 4], buttons[j].getX() + 23,
						buttons[j].getY() + 25, 2, 0.9f);
			}
		} else {
			GraphicsUtil.drawRectWithState(g, 457, 57, 51, 23, 0xA2222222);
			g.setColor(0xFFFFFF);
			g.setFont(AboutScreen.largeFont);
			String hour = clock.hour > 9 ? "" + clock.hour : "0" + clock.hour;
			String min = clock.minute > 9 ? "" + clock.minute : "0"
					+ clock.minute;
			g.drawString(hour + ":" + min, 460, 57, 0);
			if (!firstRun) {
				GraphicsUtil.drawRectWithState(g, 0, 0, 640, 960, 0xE2222222);
			}
			// In state 7 the result screen draws over this scene, so the pause bubbles and buttons
			// are left out.
			if (state != 7) {
				g.drawImage((Image) images.get("mogucaodi"), 270, 480,
						3);
				if (!sprites.isEmpty()) {
					// Drawn from last to first, so lower indexes end up on top.
					for (int j = sprites.size() - 1; j >= 0; j--) {
						((FrameAnimation) sprites.get(j)).draw(g);
					}
				}
				Sprite.drawAll(g, buttons);
			}
		}
	}

	/**
	 * On release the panel takes the point and back returns to the menu.
	 */
	private void handleHelpTouch(int x, int y) {
		panel.pick(x, y);
		int index = Sprite.findTouch(buttons, x, y);
		if (index != -1) {
			if (index == 0) {
				playEffect(52);
			} else {
				playEffect(51);
			}
		}
		switch (index) {
		case 0:
			setState((byte) 1);
			break;
		}
	}

	/**
	 * Draws the result screen over the level scene. On the first run the overlay leaves the next
	 * button uncovered with radius 70, and the win branch adds the zi_ti_7 hint.
	 */
	private void drawResult(Graphics g) {
		drawLevelScene(g);
		if (firstRun) {
			g.clipOutCircle(endButtons[1].getX(), endButtons[1].getY(), 70.0f);
			GraphicsUtil.drawRectWithState(g, 0, 0, 540, 960,
					0xA2222222);
			g.setClip(0, 0, 540, 960);
		}
		if (levelWon) {
			if (!(sprites == null && sprites.isEmpty())) {
				((FrameAnimation) sprites.get(1)).advanceRotation();
				((FrameAnimation) sprites.get(1)).draw(g);
				// Every 10 glow loops it sets a new 10-tick swing, alternating the scale direction
				// every other time and rotating 60 further from loopCount * 6: at loop 20 it
				// scales 0.95 to 1.15 and rotates 120 to 180.
				if (((FrameAnimation) sprites.get(1)).getLoopCount() % 10 == 0) {
					if (((FrameAnimation) sprites.get(1)).getLoopCount() % 20 == 0) {
						((FrameAnimation) sprites.get(1)).scaleTo(0.95f,
								1.15f, 10);
						((FrameAnimation) sprites.get(1)).rotateTo(
								((FrameAnimation) sprites.get(1)).getLoopCount() * 6,
								((FrameAnimation) sprites.get(1)).getLoopCount()
										* 6 + 60, 10);
					} else {
						((FrameAnimation) sprites.get(1)).scaleTo(1.15f,
								0.95f, 10);
						((FrameAnimation) sprites.get(1)).rotateTo(
								((FrameAnimation) sprites.get(1)).getLoopCount() * 6,
								((FrameAnimation) sprites.get(1)).getLoopCount()
										* 6 + 60, 10);
					}
				}
			}
			g.drawImage(getImage("taiyao"), 420, 180, 3);
			g.drawImage(getImage("mogucaodi1"), 270, 285, 3);
			if (!(sprites == null && sprites.isEmpty())) {
				((FrameAnimation) sprites.get(0)).draw(g);
			}
			g.drawImage(getImage("deifendiban"), 270, 486, 3);
			g.drawImage(getImage("deifendiban"), 270, 596, 3);
			g.drawImage(getImage("deifendiban"), 270, 706, 3);
			if (english) {
				g.drawImage(getImage("deifen_E"), 120, 486, 6);
				g.drawImage(getImage("jiangli_E"), 120, 596, 6);
				g.drawImage(getImage("zuidachuanlian_E"), 120, 706, 6);
			} else {
				g.drawImage(getImage("deifen"), 120, 486, 6);
				g.drawImage(getImage("jiangli"), 120, 596, 6);
				g.drawImage(getImage("zuidachuanlian"), 120, 706, 6);
			}
			// The same bonus that populateEndSprites added to coins, so the shown reward matches
			// the coins given.
			int num = (int) (timeLeft * 10 + LevelData.levelTable[level][2]);
			drawNumber(g, "white_num", collected, 213, 486, 0);
			drawNumber(g, "white_num", num, 217, 596, 0);
			drawNumber(g, "white_num", longestChain, 289, 706, 0);
			if (firstRun) {
				g.clipOutCircle(endButtons[1].getX(), endButtons[1].getY(), 70.0f);
				GraphicsUtil.drawRectWithState(g, 0, 0, 540,
						960, 0xC2222222);
				g.setClip(0, 0, 540, 960);
				if (english) {
					g.drawImage(getImage("zi_ti_7"), 270, 658, 3);
				} else {
					g.drawImage(getImage("zi_ti_7"), 270, 658, 3);
				}
			}
		} else {
			g.drawImage((Image) images.get("mogucaodi2"), 270, 510,
					3);
			if (!(sprites == null && sprites.isEmpty())) {
				((FrameAnimation) sprites.get(0)).draw(g);
				((FrameAnimation) sprites.get(2)).draw(g);
				((FrameAnimation) sprites.get(1)).draw(g);
				// Each time the cloud arrives it gets a new 60-tick move between x 120 and 420,
				// chosen by which half of the screen it is in.
				if (((FrameAnimation) sprites.get(1)).isAtTarget()) {
					if (((FrameAnimation) sprites.get(1)).posX > 270) {
						((FrameAnimation) sprites.get(1)).moveTo(120, 152,
								420, 152, 60);
					} else {
						((FrameAnimation) sprites.get(1)).moveTo(420, 152,
								120, 152, 60);
					}
				}
				// Drops are drawn and re-aimed here every frame around the cloud's current
				// position, so the rain follows it.
				for (int i = 3; i < sprites.size(); i++) {
					((FrameAnimation) sprites.get(i)).draw(g);
					if (((FrameAnimation) sprites.get(i)).isAtTarget()) {
						((FrameAnimation) sprites.get(i))
								.moveTo(
										((FrameAnimation) sprites.get(1)).posX
												- 70
												+ GraphicsUtil.nextRandom(160),
										GraphicsUtil.nextRandom(70) + 405,
										((FrameAnimation) sprites.get(1)).posX
												+ GraphicsUtil.nextRandom(140)
												- 80,
										((FrameAnimation) sprites.get(1)).posY
												+ 60
												+ GraphicsUtil.nextRandom(40),
										GraphicsUtil.nextRandom(4) + 8);
					}
				}
			}
		}
		Sprite.drawAll(g, endButtons);
	}

	/**
	 * Draws the buffer 1:1 when the canvas is exactly 540x960; otherwise it hands the buffer to
	 * drawImageInRect with the canvas size.
	 */
	private static void flushBuffer(Graphics g) {
		if (canvasWidth == 540 && canvasHeight == 960) {
			g.drawImage(backBuffer, 0, 0, 0);
		} else {
			g.drawImageInRect(backBuffer, 0, 0, canvasWidth, canvasHeight);
		}
	}

	/**
	 * Drags scroll the shop panel.
	 */
	private void onPanelMove(int x, int y) {
		panel.onDrag(x, y);
	}

	private void onPanelClick(int x, int y) {
		panel.onPress(x, y);
		Sprite.indexAt(buttons, x, y);
	}

	/**
	 * A release in the shop. selectedIndex is read before pick, so an item is bought only when the
	 * released entry equals the one selected before this touch.
	 */
	private void handleShopTouch(int x, int y) {
		int selectedIndex = panel.getSelectedIndex();
		int selectedItem = panel.pick(x, y);
		int index = Sprite.findTouch(buttons, x, y);
		if (selectedItem >= 0 && selectedItem <= 4) {
			if (selectedIndex == selectedItem) {
				// A purchase needs enough coins and fewer than 99 owned, which keeps the byte
				// count at 99 or below; effect 53 is played for refused presses here and in the
				// other handlers.
				if (coins >= prices[selectedItem] && items[selectedItem] < 99) {
					items[selectedItem]++;
					coins -= prices[selectedItem];
					playEffect(51);
				} else {
					playEffect(53);
				}
			}
		}
		if (index != -1) {
			if (index == 0) {
				playEffect(52);
			} else {
				playEffect(51);
			}
		}
		switch (index) {

		case 0:
			setState((byte) 1);
			break;
		case 1:
			// A level shown as locked does not start.
			if (level <= unlockedLevel) {
				setState((byte) 6);
			} else {
				playEffect(53);
			}
			break;
		case 2:
			if (level > 1) {
				level--;
			} else {
				playEffect(53);
			}
			break;
		case 3:
			// The right arrow can step one level past unlockedLevel, and at most to
			// levelTable.length - 2: with unlockedLevel 4, level stops at 5, which drawShop shows
			// locked and case 1 refuses.
			unlockedLevel = (unlockedLevel < LevelData.levelTable.length) ? unlockedLevel
					: LevelData.levelTable.length - 1;
			if (level < unlockedLevel + 1
					&& level < LevelData.levelTable.length - 1) {
				level++;
			} else {
				playEffect(53);
			}
			break;
		}
	}

	/**
	 * A press during the tutorial. In step 1, any press that does not put the board into mode 1
	 * stops effect 0 and resets the board. In steps 2 and 3 the board takes the press only in mode
	 * 0 and only inside the one highlighted cell.
	 */
	private void handleTutorialTouch(int x, int y) {
		switch (tutorialStep) {
		case 1:
			grid.handleTouch(x, y);
			if (grid.getMode() != 1) {
				SoundManager.stopEffect(0);
				grid.reset();
			}
			break;
		case 2:
			Sprite.indexAt(buttons, x, y);
			if (grid.getMode() == 0 && grid.cells[2][2].contains(x, y)) {
				grid.handleTouch(x, y);
			}
			break;
		case 3:
			Sprite.indexAt(buttons, x, y);
			if (grid.getMode() == 0 && grid.cells[3][3].contains(x, y)) {
				grid.handleTouch(x, y);
			}
			break;
		}
	}

	/**
	 * Only step 1 lets drags extend a selection, and only once one has started.
	 */
	private void handleTutorialDrag(int x, int y) {
		switch (tutorialStep) {
		case 1:
			if (grid.getMode() == 1 && grid.selection.size() >= 1) {
				grid.dragSelect(x, y);
			}
			break;
		}
	}

	/**
	 * In step 1, a released chain is kept only if releaseChain returns at least 5. Steps 2 and 3
	 * wait for a release on the highlighted item button, add one of that item so the demonstration
	 * has stock, move the finger to the target cell, and set mode 0 so handleTutorialTouch passes
	 * the cell tap on.
	 */
	private void handleTutorialClick(int x, int y) {
		switch (tutorialStep) {
		case 1:
			if (grid.releaseChain(x, y) < 5) {
				grid.reset();
			}
			break;
		case 2:
			if (Sprite.findTouch(buttons, x, y) == 6) {
				items[2]++;
				((FrameAnimation) sprites.get(0)).setStart(Candy
						.cellCenterX(2, 2) + 30, Candy.cellCenterY(2, 2) + 10);
				buttons[6].setHovered(true);
				buttons[6].setAltEnabled(true);
				grid.setMode((byte) 0);
			}
			break;
		case 3:
			if (Sprite.findTouch(buttons, x, y) == 4) {
				items[0]++;
				((FrameAnimation) sprites.get(0)).setStart(Candy
						.cellCenterX(3, 3) + 30, Candy.cellCenterY(3, 3) + 10);
				buttons[4].setHovered(true);
				buttons[4].setAltEnabled(true);
				grid.setMode((byte) 0);
			}
			break;
		}
	}

	/**
	 * A press on the menu only hands the point to the buttons; handleMainMenu acts on the release.
	 */
	private void handleMenuButtons(int x, int y) {
		Sprite.indexAt(buttons, x, y);
	}

	private void stopMusic() {
		SoundManager.stopMusic();
	}

	/**
	 * A release on the menu, dispatched by button index.
	 */
	private void handleMainMenu(int x, int y) {
		int index = Sprite.findTouch(buttons, x, y);
		if (index != -1) {
			if (index == 3) {
				playEffect(52);
			} else {
				playEffect(51);
			}
		}
		switch (index) {

		case 0:
			// Start, help and about slide their buttons off and pull the title up. The buttons'
			// arrive actions then perform the switch.
			buttons[1].reset();
			buttons[2].reset();
			buttons[3].reset();
			buttons[4].reset();
			buttons[5].reset();
			buttons[6].reset();
			buttons[7].reset();
			((FrameAnimation) sprites.get(0)).moveTo(270, -370, 270, 160, 7);
			((FrameAnimation) sprites.get(0)).scaleTo(1.0f, 0.77f, 5);
			break;
		case 1:
			buttons[0].reset();
			buttons[2].reset();
			buttons[3].reset();
			buttons[4].reset();
			buttons[5].reset();
			buttons[6].reset();
			buttons[7].reset();
			((FrameAnimation) sprites.get(0)).moveTo(270, -370, 270, 160, 7);
			((FrameAnimation) sprites.get(0)).scaleTo(1.0f, 0.77f, 5);
			break;
		case 2:
			buttons[1].reset();
			buttons[0].reset();
			buttons[3].reset();
			buttons[4].reset();
			buttons[5].reset();
			buttons[6].reset();
			buttons[7].reset();
			((FrameAnimation) sprites.get(0)).moveTo(270, -370, 270, 160, 7);
			((FrameAnimation) sprites.get(0)).scaleTo(1.0f, 0.77f, 5);
			break;
		case 3:
			// pause() stops repainting and the music before the dialog appears.
			pause();
			Adunion.getInstance(MyMIDlet.instance)
					.showInterstitialAd("gameexit");
			String message;
			String positive;
			String negative;
			if (english) {
				message = "Are you want to exit?";
				positive = "Yes";
				negative = "Cancel";
			} else {
				message = "确定要退出游戏吗？";
				positive = "确定";
				negative = "取消";
			}
			// Cancel (negative) resumes through ExitConfirmListener, and Yes (positive) ends the
			// loop through DismissListener. The dialog cannot be cancelled, so one of them runs.
			new AlertDialog.Builder(MyMIDlet.instance)
					.setMessage(message)
					.setCancelable(false)
					.setNegativeButton(negative, new ExitConfirmListener(this))
					.setPositiveButton(positive, new DismissListener(this))
					.show();
			break;
		case 4:
			// Menu button 4 toggles music, and playTrack(0) restarts the menu track or just
			// releases it; button 5 toggles sound. On the level screen the same toggles are 10 and
			// 9.
			buttons[index].setHovered(!buttons[index].isHovered());
			musicOn = !musicOn;
			playTrack(0);
			break;
		case 5:
			buttons[index].setHovered(!buttons[index].isHovered());
			soundOn = !soundOn;
			break;
		case 6:
			Adunion.getInstance(MyMIDlet.instance)
					.linkTo("moregame");
			break;
		case 7:
			Adunion.getInstance(MyMIDlet.instance)
					.linkTo("gamescore");
			break;
		}

	}

	/**
	 * Empties the shared image map in place, so the next loader fills the same map object, and
	 * drops the sprite list and buttons; the loaders that use sprites recreate the list when it is
	 * null.
	 */
	private void clearAssets() {
		if (images != null) {
			images.clear();
		}
		if (sprites != null) {
			sprites = null;
		}
		buttons = null;
	}

	/**
	 * A drag on the level screen extends the board selection unless the level is paused.
	 */
	private void onSceneTouch(int x, int y) {
		if (!paused) {
			grid.dragSelect(x, y);
		}
	}

	/**
	 * State 9 assets: the background and one back button at (80,795).
	 */
	private void loadBackAssets() {
		images.put("di", GraphicsUtil.loadJpgImage("di"));
		buttons = new Sprite[1];
		buttons[0] = Sprite.create(GraphicsUtil.loadImage("fanhui"));
		buttons[0].setOrigin(80, 795);
	}

	/**
	 * A press on the level screen: the buttons always see it, and the board only when the level is
	 * neither paused nor blocked by pause().
	 */
	private void handleSceneTouch(int x, int y) {
		Sprite.indexAt(buttons, x, y);
		if (!paused && !inputBlocked) {
			grid.handleTouch(x, y);
		}
	}

	private void releaseAssets() {
		clearAssets();
	}

	/**
	 * A release on the level screen, dispatched by button index; with no button hit (index -1) it
	 * goes straight to releaseChain.
	 */
	private void handleLevelTouch(int x, int y) {
		int index = Sprite.findTouch(buttons, x, y);
		if (index != -1) {
			if (index == 2) {
				playEffect(52);
			} else {
				playEffect(51);
			}
		}
		// Cases that return skip the chain-length record below. The others also update longestChain.
		switch (index) {
		case 0:
			setRunPause(false);
			return;
		case 1:
			// Restart keeps the same level, resets time, count and board through startLevel,
			// refills once more and silences the countdown effect.
			startLevel(level);
			grid.refill();
			SoundManager.stopEffect(55);
			break;
		case 2:
			setState((byte) 1);
			return;
		case 3:
			setRunPause(true);
			Adunion.getInstance(MyMIDlet.instance)
					.showInterstitialAd("gamepause");
			return;
		case 4:
			// Items 0 and 2 are only toggled here and nothing is deducted in this method; arming
			// one clears the hover of the other.
			if (items[0] > 0) {
				buttons[index].setHovered(!buttons[index].isHovered());
				buttons[6].setHovered(false);
			} else {
				playEffect(53);
			}
			break;
		case 5:
			// Item 1 is spent only when grid.spawnBlockers returns true; item 4 below works the
			// same way with grid.refill.
			if (items[1] > 0 && grid.spawnBlockers()) {
				items[1]--;
				gameInstance.playEffect(60);
				return;
			} else {
				playEffect(53);
			}
			return;
		case 6:
			if (items[2] > 0) {
				buttons[index].setHovered(!buttons[index].isHovered());
				buttons[4].setHovered(false);
			} else {
				playEffect(53);
			}
			break;
		case 7:
			if (items[3] > 0) {
				// Item 3 adds 20 s; since timeLeft is derived from totalTime each tick, the clock
				// grows at once, and the effect 55 countdown stops.
				totalTime += 20;
				items[3]--;
				grid.setEffect((byte) 1);
				gameInstance.playEffect(57);
				SoundManager.stopEffect(55);
				return;
			} else {
				playEffect(53);
			}
			return;
		case 8:
			if (items[4] > 0 && grid.refill()) {
				items[4]--;
				grid.setEffect((byte) 2);
				gameInstance.playEffect(59);
				return;
			} else {
				playEffect(53);
			}
			return;
		case 9:
			buttons[index].setHovered(!buttons[index].isHovered());
			soundOn = !soundOn;
			return;
		case 10:
			buttons[index].setHovered(!buttons[index].isHovered());
			musicOn = !musicOn;
			playTrack(2);
			return;
		}
		// Keeps the chain length if it beats the best of this level.
		byte chain = grid.releaseChain(x, y);
		longestChain = chain > longestChain ? chain : longestChain;
	}

	private void updateAbout() {
	}

	/**
	 * A press on the result screen only hands the point to the result buttons; handleEndTouch acts
	 * on the release.
	 */
	private void handleEndButtons(int x, int y) {
		Sprite.indexAt(endButtons, x, y);
	}

	/**
	 * State 3 assets: images, digit and frame strips, the item panel with viewport 10, 510, 520,
	 * 250 and 172 x 230 cells, and four buttons. On entry, level jumps to unlockedLevel after
	 * clamping it to the last table index, so the shop opens on the newest unlocked level.
	 */
	private void loadShopAssets() {
		String[] names = new String[] { "aim_message", "juese0",
				"juese1", "juese2", "juese3", "displayer", "weimudingbu",
				"prop0", "prop1", "prop2", "prop3", "prop4", "price_di",
				"jinbilan", "suo" };
		images.put("di", GraphicsUtil.loadJpgImage("di"));
		if (english) {
			names[0] = "aim_message_E";
		}
		for (int i = 0; i < names.length; i++) {
			images.put(names[i], GraphicsUtil.loadImage(names[i]));
		}
		loadFrames("wupingdizuo", 2);
		loadDigits("green_num");
		loadDigits("aim_white_num");
		loadDigits("shuzi_er");
		loadFrames("guang", 4);
		loadFrames("shuzi", 11);
		panel = ScrollGrid
				.create(2,
						new short[] { 10, 510, 520, 250 }, 5, 1, 3);
		panel.setOrigin(22, 540);
		panel.setCellSize(172, 230);
		panel.setItemSize(152, 230);
		buttons = new Sprite[6];
		buttons[0] = Sprite.create(GraphicsUtil.loadImage("fanhui"));
		buttons[1] = Sprite.create(GraphicsUtil.loadImage("jixu"));
		buttons[2] = Sprite.create(GraphicsUtil.loadImage("turn_left"));
		buttons[3] = Sprite.create(GraphicsUtil.loadImage("turn_right"));
		buttons[0].setOrigin(80, 820);
		buttons[1].setOrigin(460, 820);
		buttons[2].setOrigin(43, 355);
		buttons[3].setOrigin(251, 307);
		unlockedLevel = (unlockedLevel < LevelData.levelTable.length) ? unlockedLevel
				: LevelData.levelTable.length - 1;
		level = unlockedLevel;
	}

	/**
	 * A release on the result screen: home returns to the menu, and next or retry go back to state
	 * 6.
	 */
	private void handleEndTouch(int x, int y) {
		int index = Sprite.findTouch(endButtons, x, y);
		if (index != -1) {
			if (index == 0) {
				playEffect(52);
			} else {
				playEffect(51);
			}
		}
		switch (index) {
		case 0:
			setState((byte) 1);
			break;
		case 1:
			// Next plays the following level and unlocks it if it was not yet. On the first run it
			// instead gives three of each item, clears firstRun and restarts from level 1.
			unlockedLevel = Math.max(unlockedLevel, level + 1);
			level++;
			if (firstRun) {
				for (int i = 0; i < items.length; i++) {
					items[i] = 3;
				}
				firstRun = false;
				unlockedLevel = 1;
				level = 1;
			}
			// Going from 7 to 6 keeps the board and buttons, so loadLevel only restarts the level.
			setState((byte) 6);
			break;
		case 2:
			// Retry replays the same level.
			setState((byte) 6);
			break;
		}
	}

	private void releaseShop() {
		clearAssets();
		panel = null;
	}

	private void tickShop() {
	}

	/**
	 * State 10 setup: the overlay images, then the whole level screen through loadLevel, then the
	 * finger and the first tutorial pattern. totalTime is set last and so overrides the level time
	 * that startLevel set.
	 */
	private void loadTutorialAssets() {
		images.put("shadow", GraphicsUtil.loadImage("shadow"));
		if (english) {
			images.put("zi_ti_1", GraphicsUtil.loadImage("zi_ti_1_E"));
			images.put("zi_ti_2", GraphicsUtil.loadImage("zi_ti_2_E"));
			images.put("zi_ti_3", GraphicsUtil.loadImage("zi_ti_3_E"));
			images.put("zi_ti_4", GraphicsUtil.loadImage("zi_ti_4_E"));
			images.put("zi_ti_5", GraphicsUtil.loadImage("zi_ti_5_E"));
		} else {
			images.put("zi_ti_1", GraphicsUtil.loadImage("zi_ti_1"));
			images.put("zi_ti_2", GraphicsUtil.loadImage("zi_ti_2"));
			images.put("zi_ti_3", GraphicsUtil.loadImage("zi_ti_3"));
			images.put("zi_ti_4", GraphicsUtil.loadImage("zi_ti_4"));
			images.put("zi_ti_5", GraphicsUtil.loadImage("zi_ti_5"));
		}
		loadLevel();
		if (sprites == null) {
			sprites = new ArrayList();
		}
		sprites.clear();
		FrameAnimation anim = new FrameAnimation(
				GraphicsUtil.loadImage("finger1"), 1);
		anim.moveTo(Candy.cellCenterX(3, 1) + 30, Candy.cellCenterY(3, 1) + 10,
				Candy.cellCenterX(1, 3) + 30, Candy.cellCenterY(1, 3) + 10, 30);
		anim.scaleTo(1.5f, 1.5f, 1);
		anim.setMaxLoops(-1);
		anim.start();
		sprites.add(anim);
		tutorialStep = 1;
		grid.reset();
		grid.loadPattern(LevelData.levelPatterns[tutorialStep - 1]);
		grid.setBusy(false);
		totalTime = Integer.MAX_VALUE;
	}

	public int getStateTicks() {
		return stateTicks;
	}

	/**
	 * Returns null when the map is missing or empty, otherwise the map's entry, which is null for
	 * an unknown name.
	 */
	public final Image getImage(String name) {
		if (images != null && !images.isEmpty()) {
			return (Image) images.get(name);
		}
		return null;
	}

	/**
	 * Every effect this class starts goes through here, so the sound switch applies to all of
	 * them.
	 */
	public void playEffect(int id) {
		if (soundOn) {
			SoundManager.playEffect(id);
		}
	}

	@Override
	protected void pointerPressed(int x, int y) {
		// Device pixels become buffer units, multiplying first to keep precision: on a canvas 1080
		// wide, x 540 becomes 270.
		x = x * 540 / canvasWidth;
		y = y * 960 / canvasHeight;
		switch (state) {
		case 0:

			break;
		case 1:
			handleMenuButtons(x, y);
			break;
		case 2:
			onPanelTouch(x, y);
			break;
		case 3:
			onPanelClick(x, y);
			break;
		case 4:

			break;
		case 5:

			break;
		case 6:
			handleSceneTouch(x, y);
			break;
		case 7:
			handleEndButtons(x, y);
			break;
		case 8:

			break;
		case 9:
			dispatchButtons(x, y);
			break;
		case 10:
			handleTutorialTouch(x, y);
			break;
		}
	}

	/**
	 * Cuts a horizontal strip into equal slices stored as name0, name1 and so on: a 200 px strip
	 * in 10 frames gives 20 px slices, slice 3 starting at x 60. Pixels left over by the integer
	 * division are dropped.
	 */
	public void loadFrames(String name, int frames) {
		Image src = GraphicsUtil.loadImage(name);
		for (int i = 0; i < frames; i++) {
			Image image = Image
					.createImage(src, src.getWidth()
							/ frames * i, 0, src.getWidth() / frames, src.getHeight(), 0);
			images.put(name + i, image);
		}
	}

	/**
	 * One frame: counts the tick, runs the current state's update and draws only if that update
	 * left the state unchanged, since setState has already swapped the assets. Exceptions are
	 * printed, and the buffer is still flushed.
	 */
	@Override
	protected void paint(Graphics g) {
		// Paused level frames are not counted, which freezes timeLeft.
		if (!(state == 6 && paused))
			stateTicks++;
		Graphics backBufferGraphics = backGraphics;

		try {
			switch (state) {
			case 0:
				updateSplash();
				if (state == 0) {
					drawSplash(backBufferGraphics);
				}
				break;
			case 1:
				updateMenu();
				if (state == 1) {
					drawMenu(backBufferGraphics);
				}
				break;
			case 2:
				tickHelp();
				if (state == 2) {
					drawHelp(backBufferGraphics);
				}
				break;
			case 3:
				tickShop();
				if (state == 3) {
					drawShop(backBufferGraphics);
				}
				break;
			case 4:

				break;
			case 5:

				break;
			case 6:
				updateGameplay();
				if (state == 6) {
					drawLevelScene(backBufferGraphics);
				}
				break;
			case 7:
				updateEnd();
				if (state == 7) {
					drawResult(backBufferGraphics);
				}
				break;
			case 8:

				break;
			case 9:
				updateAbout();
				if (state == 9) {
					drawAbout(backBufferGraphics);
				}
				break;
			case 10:
				updateTutorial();
				if (state == 10) {
					drawTutorial(backBufferGraphics);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			flushBuffer(g);
		}
	}

	/**
	 * Draws a number at normal scale using the digit images stored under the
	 * given prefix.
	 */
	public void drawNumber(Graphics g, String prefix, int num, int x, int y,
			int align) {
		drawNumber(g, prefix, num, x, y, align, 1.0f);
	}

	/**
	 * Draws a non-negative number using the digit images stored under the
	 * given prefix. align 0 draws left to right from x, 1 ends the number at
	 * x, 2 centres it on x.
	 */
	public void drawNumber(Graphics g, String prefix, int num, int x, int y,
			int align, float scale) {
		if (num < 0)
			return;
		String numString = num + "";
		int len = numString.length();
		// The size of digit 1 sets the spacing for every digit.
		int w = ((Image) images.get(prefix + "1")).getWidth();
		int h = ((Image) images.get(prefix + "1")).getHeight();

		for (int i = 0; i < len; i++) {
			if (align == 0) {
				if (scale == 1.0f) {
					g.drawImage(((Image) images.get(prefix
							+ numString.charAt(i))), x + i * w, y, 3);
				} else {
					FrameAnimation.drawFrame(g, ((Image) images
							.get(prefix + numString.charAt(i))), 0, 0, w, h, x + (int) (i * w * scale), y,
							3, 0, scale, 0.0f);
				}
			} else if (align == 1) {
				// Right-aligned: digits go from the last one leftwards, with the last centred on
				// x.
				if (scale == 1.0f) {
					g.drawImage(((Image) images.get(prefix
							+ numString.charAt(len - 1 - i))),
							x - i * w, y, 3);
				} else {
					FrameAnimation.drawFrame(g, ((Image) images
							.get(prefix + numString.charAt(len - 1 - i))), 0, 0, w, h, x - (int) (i * w * scale), y,
							3, 0, scale, 0.0f);
				}
			} else if (align == 2) {
				// Centred: three digits of width 20 get offsets -20, 0 and +20 around x.
				if (scale == 1.0f) {
					g.drawImage(((Image) images.get(prefix
							+ numString.charAt(i))),
							(int) (x + (i - (len - 1) / 2.0) * w), y, 3);
				} else {
					FrameAnimation.drawFrame(g, ((Image) images
							.get(prefix + numString.charAt(i))), 0, 0, w, h, (int) (x + (i - (len - 1) / 2.0) * w * scale), y,
							3, 0, scale, 0.0f);
				}
			}
		}
	}

	/**
	 * When the canvas is hidden the game pauses.
	 */
	@Override
	public void hideNotify() {
		pause();
	}

	/**
	 * Digits 0 to 9 are cut from one strip and keyed name0 to name9 for drawNumber.
	 */
	public void loadDigits(String name) {
		loadFrames(name, 10);
	}

	/**
	 * Loads count separate images named name0 onwards instead of cutting one strip.
	 */
	public void loadSpriteSet(String name, int count) {
		for (int j = 0; j < count; j++) {
			images.put(name + j, GraphicsUtil.loadImage(name + j));
		}

	}

	/**
	 * Draws the help screen: background, a translucent dark layer, the page panel and the back
	 * button.
	 */
	public void drawHelp(Graphics graphics) {
		drawBackdrop(graphics);
		graphics.drawImage((Image) images.get("di"), 0, 0, 0);
		GraphicsUtil.drawRectWithState(graphics, 0, 0, 540,
				960, 0x92222222);
		drawHelpPanel(graphics, panel);
		Sprite.drawAll(graphics, buttons);
	}

	/**
	 * Resets the clock, count, goal and chain for levelNumber and fills the board. The difficulty
	 * stage is (levelNumber + 9) / 10 + 2, so levels 1 to 10 give 3 and levels 11 to 20 give 4. A
	 * level at or past the last table row goes to the shop instead.
	 */
	public void startLevel(int levelNumber) {
		if (levelNumber >= LevelData.levelTable.length - 1) {
			setState((byte) 3);
		} else {
			byte stage;
			stage = (byte) ((levelNumber + 9) / 10 + 2);
			grid.setDifficulty(stage);
			totalTime = LevelData.levelTable[levelNumber][0];
			stateTicks = 0;
			collected = 0;
			levelTarget = LevelData.levelTable[levelNumber][1];
			grid.refill();
			longestChain = 0;
			setRunPause(false);
		}
	}

	@Override
	protected void pointerReleased(int x, int y) {
		// Scaled into buffer units as in pointerPressed.
		x = x * 540 / canvasWidth;
		y = y * 960 / canvasHeight;
		switch (state) {
		case 0:

			break;
		case 1:
			handleMainMenu(x, y);
			break;
		case 2:
			handleHelpTouch(x, y);
			break;
		case 3:
			handleShopTouch(x, y);
			break;
		case 4:

			break;
		case 5:

			break;
		case 6:
			handleLevelTouch(x, y);
			break;
		case 7:
			handleEndTouch(x, y);
			break;
		case 8:

			break;
		case 9:
			handleAboutTouch(x, y);
			break;
		case 10:
			handleTutorialClick(x, y);
			break;
		}
	}

	/**
	 * When the canvas is shown again the game resumes.
	 */
	@Override
	public void showNotify() {
		resume();
	}

	@Override
	protected void pointerDragged(int x, int y) {
		// Scaled into buffer units as in pointerPressed.
		x = x * 540 / canvasWidth;
		y = y * 960 / canvasHeight;
		switch (state) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			onPanelDrag(x, y);
			break;
		case 3:
			onPanelMove(x, y);
			break;
		case 4:

			break;
		case 5:

			break;
		case 6:
			onSceneTouch(x, y);
			break;
		case 7:

			break;
		case 8:

			break;
		case 9:
			onDragIgnored(x, y);
			break;
		case 10:
			handleTutorialDrag(x, y);
			break;
		}
	}

	/**
	 * The scale runs from 0.2 to 1.2 over ticks 0 to 5 and holds 1.2 through tick 35. After that
	 * each tick moves the logo 80 px left and 0.2 smaller, so at tick 40 it is at x -130 with
	 * scale 0.2, and updateSplash leaves on tick 41.
	 */
	public void drawSplash(Graphics graphics) {
		drawBackdrop(graphics);
		// The logo grows in, holds, then slides out to the left while shrinking
		if (stateTicks <= 5) {
			GraphicsUtil.drawImage(graphics,
					(Image) images.get("logo"), 270, 480,
					3, 0.2f + stateTicks * 0.2f);
		} else if (stateTicks <= 35) {
			GraphicsUtil.drawImage(graphics,
					(Image) images.get("logo"), 270, 480,
					3, 1.2f);
		} else {
			GraphicsUtil.drawImage(graphics,
					(Image) images.get("logo"),
					270 - (stateTicks - 35) * 80, 480, 3,
					1.2f - (stateTicks - 35) * 0.2f);
		}
	}

	/**
	 * Blocks repainting and board presses, stops the music and, on the level screen, opens the
	 * pause menu. resume does not close that menu, so the player comes back to a paused level.
	 */
	public void pause() {
		inputBlocked = true;
		if (grid != null && state == 6) {
			setRunPause(true);
		}
		stopMusic();
	}

	/**
	 * Draws the menu background, the title animation, the buttons, and resets the clip.
	 */
	public void drawMenu(Graphics graphics) {
		drawBackdrop(graphics);
		graphics.drawImage((Image) images.get("fengmiandi"), 0,
				0, 0);
		if (sprites != null) {
			for (int i = 0; i < sprites.size(); i++) {
				((FrameAnimation) sprites.get(i)).draw(graphics);
			}
		}
		Sprite.drawAll(graphics, buttons);
		graphics.setClip(0, 0, 540, 960);
	}

	/**
	 * Unblocks repainting and restarts the current player when music is on.
	 */
	public void resume() {
		inputBlocked = false;
		if (musicOn) {
			SoundManager.playMusic(SoundManager.currentPlayer, -1);
		}
	}

	/**
	 * Called when the MIDlet is destroyed: keeps the progress and lets the music player go.
	 */
	public void release() {
		saveGameData();
		SoundManager.releasePlayer(SoundManager.currentPlayer);
	}

	/**
	 * State 2 assets: two full-screen help pages in a 540x960 panel and a back button at (80,795).
	 */
	public void loadHelp() {
		String[] items = new String[] { "help0", "help1", "di" };
		if (english) {
			items[0] = "help0_E";
			items[1] = "help1_E";
		}
		for (int i = 0; i < items.length; i++) {
			images.put(items[i], GraphicsUtil.loadJpgImage(items[i]));
		}
		panel = ScrollGrid.create(2, new short[] { 0,
				0, 540, 960 }, 2, 1, 1);
		panel.setOrigin(0, 0);
		panel.setCellSize(540, 960);
		panel.setItemSize(540, 860);
		buttons = new Sprite[2];
		buttons[0] = Sprite.create(GraphicsUtil.loadImage("fanhui"));
		buttons[0].setOrigin(80, 795);
	}

	public void releaseHelp() {
		clearAssets();
		panel = null;
	}

	public void tickHelp() {
	}

	/**
	 * The first state entered: loads the sounds and creates the image map used by all later
	 * states. Items start at 3 each only while firstRun is still true.
	 */
	public void loadSplash() {
		SoundManager.loadSounds();
		if (images == null) {
			images = new HashMap();
		}
		images.put("logo", GraphicsUtil.loadImage("logo"));
		if (firstRun) {
			items = new byte[] { 3, 3, 3, 3, 3 };
		}
	}

	public void releaseSplash() {
		clearAssets();
	}

	/**
	 * Leaves the splash after 40 ticks, about 1.6 s at 40 ms per tick.
	 */
	public void updateSplash() {
		if (stateTicks > 40) {
			setState((byte) 1);
			Adunion.getInstance(MyMIDlet.instance).showInterstitialAd("gamestart");
		}
	}

	/**
	 * Menu assets: the title animation as sprites[0] and eight buttons, each given an on-screen
	 * point and an off-screen point beyond the 540 width. Start, help and about carry arrive
	 * actions, and the menu track starts.
	 */
	public void loadMenu() {
		Adunion.getInstance(MyMIDlet.instance).closeBannerAd();
		String[] items = new String[] { "sdg" };
		images.put("fengmiandi", GraphicsUtil.loadJpgImage("fengmiandi"));
		if (english) {
			items[0] = "sdg_E";
		}
		for (int i = 0; i < items.length; i++) {
			images.put(items[i], GraphicsUtil.loadImage(items[i]));
		}
		if (sprites == null) {
			sprites = new ArrayList();
		}
		FrameAnimation titleAnim = new FrameAnimation(getImage(items[0]), 1);
		titleAnim.moveTo(270, 160, 270, -370, 7);
		titleAnim.scaleTo(1.3f, 1.0f, 5);
		titleAnim.setMaxLoops(-1);
		titleAnim.start();
		sprites.add(titleAnim);
		loadFrames("kaishi", 2);
		buttons = new Sprite[8];
		buttons[0] = Sprite.createFromImages(getImage("kaishi0"),
				getImage("kaishi1"));
		buttons[0].slideDown(0.85f, 20);
		if (english) {
			buttons[1] = Sprite.create(GraphicsUtil
					.loadImage("youxibangzhu_E"));
			buttons[3] = Sprite
					.create(GraphicsUtil.loadImage("tuichuyouxi_E"));
		} else {
			buttons[1] = Sprite.create(GraphicsUtil.loadImage("youxibangzhu"));
			buttons[3] = Sprite.create(GraphicsUtil.loadImage("tuichuyouxi"));
		}
		buttons[2] = Sprite.create(GraphicsUtil.loadImage(english ? "guanyu_E" : "guanyu"));
		buttons[4] = Sprite.create(GraphicsUtil.loadImage("music"));
		buttons[5] = Sprite.create(GraphicsUtil.loadImage("sound"));
		buttons[6] = Sprite.create(GraphicsUtil.loadImage("more"));
		buttons[7] = Sprite.create(GraphicsUtil.loadImage("rate"));
		buttons[6].setTarget(480, 70, 740, 70, 5);
		buttons[7].setTarget(480, 170, 740, 170, 5);
		buttons[0].setTarget(275, 480, -200, 480, 5);
		buttons[0].setArriveAction(new StartAction(this));
		buttons[1].setTarget(275, 630, 840, 630, 5);
		buttons[1].setArriveAction(new MenuAction(this));
		buttons[2].setTarget(275, 850, 840, 850, 5);
		buttons[2].setArriveAction(new AboutAction(this));
		buttons[3].setTarget(275, 740, -300, 740, 5);
		buttons[5].setTarget(60, 70, -200, 70, 5);
		if (soundOn) {
			buttons[5].setHovered(false);
		} else {
			buttons[5].setHovered(true);
		}
		buttons[4].setTarget(60, 170, -200, 170, 5);
		if (musicOn) {
			buttons[4].setHovered(false);
		} else {
			buttons[4].setHovered(true);
		}
		playTrack(0);
	}

	/**
	 * Leaving the menu shows a banner and starts track 1; loadMenu closes the banner again.
	 */
	public void releaseMenu() {
		Adunion.getInstance(MyMIDlet.instance).showBannerAd(7);
		clearAssets();
		playTrack(1);

	}

	public void updateMenu() {
	}

	/**
	 * Reads record 1: firstRun, musicOn and soundOn as booleans, unlockedLevel and coins as ints,
	 * then five item bytes, the same order saveGameData writes. If the store or record cannot be
	 * read, the fields keep their defaults or the values read so far.
	 */
	public void loadGameData() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("game_data_base" + 1, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rs != null) {
			try {
				byte[] gameData = rs.getRecord(1);
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(gameData));
				firstRun = dis.readBoolean();
				musicOn = dis.readBoolean();
				soundOn = dis.readBoolean();
				unlockedLevel = dis.readInt();
				coins = dis.readInt();
				items = new byte[5];
				for (int i = 0; i < items.length; i++) {
					items[i] = dis.readByte();
				}
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rs.closeRecordStore();
			}
		}
	}

	/**
	 * Writes the layout that loadGameData reads, creating the store when opening it fails, and
	 * closes the store in finally whenever it was opened.
	 */
	public void saveGameData() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("game_data_base" + 1, false);

		} catch (Exception e) {

		}
		try {
			if (rs == null) {
				rs = RecordStore.openRecordStore("game_data_base" + 1, true);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream das = new DataOutputStream(baos);
			try {
				das.writeBoolean(firstRun);
				das.writeBoolean(musicOn);
				das.writeBoolean(soundOn);
				das.writeInt(unlockedLevel);
				das.writeInt(coins);
				if (items != null) {
					for (int i = 0; i < items.length; i++) {
						das.writeByte(items[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			das.close();
			byte[] gameData = baos.toByteArray();
			rs.setRecord(1, gameData, 0, gameData.length);
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.closeRecordStore();
			}
		}

	}

	/**
	 * Frame loop of about 25 repaints a second unless pause() blocked them; once running is false
	 * it asks the MIDlet to destroy itself.
	 */
	@Override
	public void run() {
		while (running) {
			if (!inputBlocked) {
				repaint();
			}
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!running) {
			MyMIDlet.instance.destroyApp(true);
		}
	}

	/**
	 * Switches the level between play and the pause menu. Paused unlocks the menu buttons 0 to 2
	 * and the toggles 9 and 10 and locks pause and the item buttons, and play does the reverse. It
	 * needs the 11 level buttons to be loaded.
	 */
	public void setRunPause(boolean condition) {
		paused = condition;
		if (condition) {
			buttons[0].setLocked(false);
			buttons[1].setLocked(false);
			buttons[2].setLocked(false);
			buttons[3].setLocked(true);
			buttons[4].setLocked(true);
			buttons[5].setLocked(true);
			buttons[6].setLocked(true);
			buttons[7].setLocked(true);
			buttons[8].setLocked(true);
			buttons[9].setLocked(false);
			buttons[10].setLocked(false);

			if (sprites == null) {
				sprites = new ArrayList();
			} else {
				sprites.clear();
			}
			Image[] images = new Image[13];
			for (int i = 0; i < images.length; i++) {
				images[i] = GraphicsUtil.loadImage("pause_" + i);
			}
			FrameAnimation pause = new FrameAnimation(images);
			pause.setStart(220, 710);
			pause.setTicksPerFrame(2);
			pause.setMaxLoops(-1);
			pause.start();
			// Six bubbles, with the 13-frame pause figure inserted before the third, so sprites
			// index 2 is the figure that updateGameplay skips.
			for (int i = 0; i < 6; i++) {
				if (i == 2) {
					sprites.add(pause);
					pause = null;
				}
				FrameAnimation bubble = new FrameAnimation(GraphicsUtil
						.loadImage("paopao"), 1);
				int x = GraphicsUtil.nextRandom(400) + 70;
				int y = GraphicsUtil.nextRandom(80) + 705;
				int startX = x % 2 == 0 ? x - GraphicsUtil.nextRandom(20)
						: GraphicsUtil.nextRandom(20) + x;
				int startY = GraphicsUtil.nextRandom(50) + 280;
				int duration = GraphicsUtil.nextRandom(10) + 25;
				bubble.moveTo(startX, startY, x, y, duration);
				bubble.scaleTo(1.0f, 0.45f, duration);
				bubble.setMaxLoops(-1);
				bubble.start();
				sprites.add(bubble);
			}
			// The countdown effect pauses with the game and resumes when play continues.
			SoundManager.pauseEffect(55);
		} else {
			buttons[0].setLocked(true);
			buttons[1].setLocked(true);
			buttons[2].setLocked(true);
			buttons[3].setLocked(false);
			buttons[4].setLocked(false);
			buttons[5].setLocked(false);
			buttons[6].setLocked(false);
			buttons[7].setLocked(false);
			buttons[8].setLocked(false);
			buttons[9].setLocked(true);
			buttons[10].setLocked(true);
			if (sprites != null) {
				sprites.clear();
			}
			SoundManager.resumeEffect(55);
		}
	}

	/**
	 * Resets stateTicks, releases the old state, then loads the new one. Moves from 6 to 7 and
	 * from 7 to 6 skip the release, so the board, buttons and images survive between playing and
	 * the result screen. lastState is stored before loading so loadLevel can see where it came
	 * from.
	 */
	public void setState(byte newState) {
		stateTicks = 0;
		lastState = state;
		switch (lastState) {
		case 0:
			releaseSplash();
			break;
		case 1:
			releaseMenu();
			break;
		case 2:
			releaseHelp();
			break;
		case 3:
			releaseShop();
			break;
		case 4:

			break;
		case 5:

			break;
		case 6:
			if (newState != 7) {
				exitGameplay();
			}
			break;
		case 7:
			if (newState != 6) {
				unloadEndMenu();
			}
			break;
		case 8:
			break;
		case 9:
			releaseAssets();
			break;
		case 10:
			unloadTutorial();
			break;
		}
		state = newState;
		switch (state) {
		case 0:
			loadSplash();
			break;
		case 1:
			loadMenu();
			break;
		case 2:
			loadHelp();
			break;
		case 3:
			loadShopAssets();
			break;
		case 4:

			break;
		case 5:

			break;
		case 6:
			loadLevel();
			break;
		case 7:
			openEndMenu();
			break;
		case 8:

			break;
		case 9:
			loadBackAssets();
			break;
		case 10:
			loadTutorialAssets();
			break;
		}
	}
} // end of Game class
