/*
 * Handles a dialog click by setting the static Game.running flag to false, whichever button was
 * pressed.
 */
package com.alvaza.city.smash.Star6731;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final Game game;

    DismissListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Game.running = false;
    }
}
