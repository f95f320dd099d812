package com.alvaza.city.smash.Star6731;

/**
 * An Action whose run only switches the game's state; it holds no other data.
 */
class AboutAction extends Action {
    final Game game;

    AboutAction(Game game) {
        this.game = game;
    }

    @Override
    public void run() {
        // Moves the game to the about screen, state 9, when run.
        game.setState((byte) 9);
    }
}
