package com.alvaza.city.smash.Star6731;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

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

/** The J2ME layer's rules, through the game's own calls where it can. */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class LayerTest {
	private final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
	private Graphics g;

	@Before
	public void white() {
		Game.running = true;
		bitmap.eraseColor(Color.WHITE);
		g = new Graphics(new Canvas(bitmap));
	}

	@After
	public void end() throws InterruptedException {
		Game.running = false;
		Thread.sleep(120);
		ShadowLooper.idleMainLooper();
	}

	private static Image solid(int width, int height, int color) {
		Image image = Image.createImage(width, height);
		Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, width, height);
		return image;
	}

	/** 20x10: red on the left half, green on the right. */
	private static Image sheet() {
		Image image = solid(20, 10, 0xFF0000);
		Graphics graphics = image.getGraphics();
		graphics.setColor(0x00FF00);
		graphics.fillRect(10, 0, 10, 10);
		return image;
	}

	private int at(int x, int y) {
		return bitmap.getPixel(x, y) & 0xFFFFFF;
	}

	@Test
	public void anchorsPlaceImagesAsJ2meDoes() {
		Image red = solid(10, 10, 0xFF0000);
		g.drawImage(red, 50, 50, 3);
		assertEquals(0xFF0000, at(45, 45));
		assertEquals(0xFF0000, at(54, 54));
		assertEquals(0xFFFFFF, at(44, 50));
		g.drawImage(red, 100, 0, 24);
		assertEquals(0xFF0000, at(95, 0));
		assertEquals(0xFFFFFF, at(89, 0));
		g.drawImage(red, 20, 100, 33);
		assertEquals(0xFF0000, at(15, 95));
		assertEquals(0xFFFFFF, at(15, 89));
		g.drawImage(red, 0, 30, 6);
		assertEquals(0xFF0000, at(0, 25));
		assertEquals(0xFFFFFF, at(0, 20));
		g.drawImage(red, 0, 0, 0);
		assertEquals(0xFF0000, at(9, 9));
	}

	@Test
	public void aColourCarriesItsAlphaInTheTopByteAndIsOpaqueWithout() {
		g.setColor(0x00FF00);
		GraphicsUtil.drawRectWithState(g, 0, 0, 10, 10, -501079518);
		assertEquals(0x00FF00, g.getColor());
		int veiled = bitmap.getPixel(5, 5);
		assertEquals(255, Color.alpha(veiled));
		assertTrue(Color.red(veiled) > 0x22 && Color.red(veiled) < 0x50);
		g.fillRect(20, 20, 10, 10);
		assertEquals(0x00FF00, at(25, 25));
	}

	@Test
	public void theClipIsReplacedAndCanHaveACircleCutOut() {
		g.setClip(0, 0, 10, 10);
		g.setClip(50, 50, 10, 10);
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0xFFFFFF, at(5, 5));
		assertEquals(0x0000FF, at(55, 55));

		g.setClip(0, 0, 100, 100);
		g.clipOutCircle(50, 50, 20f);
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0x0000FF, at(50, 50));
		assertEquals(0xFF0000, at(5, 5));
		assertEquals(0xFF0000, at(50, 25));

		g.setClip(0, 0, 100, 100);
		g.setColor(0x00FF00);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0x00FF00, at(50, 50));
	}

	@Test
	public void spritesCutTheirSheetIntoPlainAndPressedHalves() {
		Sprite button = Sprite.create(sheet());
		assertEquals(10, button.image.getWidth());
		assertEquals(10, button.image.getHeight());
		g.drawImage(button.image, 0, 0, 0);
		g.drawImage(button.scaledImage, 50, 0, 0);
		assertEquals(0xFF0000, at(9, 5));
		assertEquals(0x00FF00, at(50, 5));
		assertEquals(0xFFFFFF, at(60, 5));
	}

	@Test
	public void regionsAreMirroredScaledAndTurned() {
		Image sheet = sheet();
		FrameAnimation.drawFrame(g, sheet, 0, 0, 20, 10, 0, 0, 0, 2, 1f, 0f);
		assertEquals(0x00FF00, at(2, 5));
		assertEquals(0xFF0000, at(17, 5));

		GraphicsUtil.drawImage(g, solid(10, 10, 0x0000FF), 50, 50, 3, 2f);
		assertEquals(0x0000FF, at(41, 41));
		assertEquals(0x0000FF, at(58, 58));

		bitmap.eraseColor(Color.WHITE);
		GraphicsUtil.drawImageScaled(g, solid(20, 4, 0xFF0000), 50, 50, 3, 1f, 90f);
		assertEquals(0xFF0000, at(50, 58));
		assertEquals(0xFFFFFF, at(58, 50));
	}

	@Test
	public void thePlayerLoopsForeverAtMinusOneAndCarriesOnAfterAStop() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.buildActivity(MyMIDlet.class).setup();
		Player player = SoundManager.loadPlayer("bgm002.ogg");
		SoundManager.playMusic(player, -1);
		assertTrue(player.mediaPlayer.isLooping());
		assertTrue(player.mediaPlayer.isPlaying());
		SoundManager.stopMusic();
		assertFalse(player.mediaPlayer.isPlaying());
		SoundManager.playMusic(player, 1);
		assertFalse(player.mediaPlayer.isLooping());
		assertTrue(player.mediaPlayer.isPlaying());
		SoundManager.releasePlayer(player);
		assertNull(player.mediaPlayer);
	}

	@Test
	public void destroyAppRunsOnceWhicheverWayTheActivityEnds() throws InterruptedException {
		// the menu's Exit: the game's loop ends and calls destroyApp, then Android destroys the activity
		ActivityController<MyMIDlet> byLoop = Robolectric.buildActivity(MyMIDlet.class).setup();
		Game.running = false;
		Thread.sleep(150);
		ShadowLooper.idleMainLooper();
		assertTrue(byLoop.get().isFinishing());
		assertNull(MyMIDlet.instance);
		byLoop.pause().stop().destroy();

		// the back key's dialog: finish, and destroyApp runs from onDestroy
		Game.running = true;
		ActivityController<MyMIDlet> byFinish = Robolectric.buildActivity(MyMIDlet.class).setup();
		byFinish.pause();
		assertTrue(Game.inputBlocked);
		byFinish.resume();
		assertFalse(Game.inputBlocked);
		byFinish.get().finish();
		byFinish.pause().stop().destroy();
		assertNull(MyMIDlet.instance);
		byFinish.get().destroyApp(true);
	}
}
