/*
 * Handles a dialog click by calling resume on the shared Game.gameInstance, whichever button was
 * pressed.
 */
package com.alvaza.city.smash.Star6731;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final Game game;

    ExitConfirmListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Game.gameInstance.resume();
    }
}
