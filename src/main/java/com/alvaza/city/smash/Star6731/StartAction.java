/*
 * Switches the stored game to state 10 when Game.gameInstance reports firstRun, and to state 3
 * otherwise.
 */
package com.alvaza.city.smash.Star6731;

class StartAction extends Action {
    final Game game;

    StartAction(Game game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (Game.gameInstance.firstRun) {
            game.setState((byte) 10);
        } else {
            game.setState((byte) 3);
        }
    }
}
