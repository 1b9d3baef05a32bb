package com.renrolia.pizzacut;

import app.graphics.Task;

/**
 * Only sets survivedTenMinutes; nothing here clears it.
 */
final class EnableStateFlag implements Task {
    private GameScene game;

    EnableStateFlag(GameScene gameScene) {
        this.game = gameScene;
    }

    @Override
    public final void run() {
        this.game.survivedTenMinutes = true;
    }
}
