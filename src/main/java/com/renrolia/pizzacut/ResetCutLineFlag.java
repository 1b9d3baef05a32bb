/*
 * Task that sets the scene's onCutLine flag to false when run and never sets it true.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class ResetCutLineFlag implements Task {
    private GameScene game;

    ResetCutLineFlag(GameScene gameScene) {
        this.game = gameScene;
    }

    @Override
    public final void run() {
        this.game.onCutLine = false;
    }
}
