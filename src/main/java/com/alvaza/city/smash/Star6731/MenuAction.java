/*
 * Switches the stored game to state 2 when run.
 */
package com.alvaza.city.smash.Star6731;

class MenuAction extends Action {
    final Game game;

    MenuAction(Game game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.setState((byte) 2);
    }
}
