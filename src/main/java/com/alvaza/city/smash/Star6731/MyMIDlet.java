/*
 * MIDlet entry point that creates the Game once and shows it on the display. The Android back key
 * is turned into a paused game, an interstitial ad and a confirm-exit dialog whose text is in
 * English or Chinese depending on Game.english.
 */
package com.alvaza.city.smash.Star6731;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ltad.core.Adunion;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MyMIDlet extends MIDlet
{
	
	public static MyMIDlet instance;
	
	public Game game;
	
	public MyMIDlet()
	{
		instance = this;
		
		register(instance, "com.alvaza.city.smash.Star6731");
	}
	
	@Override
	protected void startApp()
	{
		// startApp can run again after a pause, so an existing Game is reused rather than rebuilt.
		if (game == null)
		{
			game = new Game();
		}
		Display.getDisplay(instance).setCurrent(game);
	}
	
	@Override
	protected void onDestroyApp(boolean unconditional)
	{
		// Order matters: the game is released before instance.notifyDestroyed() runs and before
		// the references are nulled.
		game.release();
		instance.notifyDestroyed();
		game = null;
		instance = null;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is consumed and reported as handled; the game is paused before the ad
		// and the dialog appear, and the dialog can only be closed by one of its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			instance.game.pause();
			
			Adunion.getInstance(this).showInterstitialAd("gameexit");
			
    		String msg = Game.english ? "Are you want to exit?" : "确定要退出游戏吗？";
	    	String yes = Game.english ? "Yes" : "确定";
	    	String no = Game.english ? "Cancel" : "取消";
			new AlertDialog.Builder(MyMIDlet.this)
	    	.setCancelable(false)
	    	.setMessage(msg)
	    	.setNegativeButton(no, new ExitConfirmListener2(MyMIDlet.this))
	    	.setPositiveButton(yes, new ExitFinishListener(MyMIDlet.this))
	    	.show();
			handled = true;
		}
		return handled;
	}
}
