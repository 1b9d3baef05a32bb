/*
 * Replaces the current scene with a new GameScene for the same recipe, keeping the current lives
 * count and passing 1, 1.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.graphics.Task;

final class RestartGame implements Task {
    private GameScene game;

    RestartGame(GameScene gameScene) {
        this.game = gameScene;
    }

    @Override
    public final void run() {
        Director.getInstance().replace(new GameScene(this.game.recipeIndex, GameScene.lives, 1, 1));
    }
}
