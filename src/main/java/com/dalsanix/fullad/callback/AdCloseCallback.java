package com.dalsanix.fullad.callback;

/**
 * Told when the exit ad page closes.
 */
public interface AdCloseCallback {
	/**
	 * Takes no arguments, so the receiver learns only that the page closed.
	 */
	void onClose();
}
