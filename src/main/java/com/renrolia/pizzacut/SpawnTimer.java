/*
 * Chooses the next scene from a GameScene. Below round 18 it increments round and opens another
 * GameScene, or a LevelScene when the old round is a multiple of 3. From round 18 on it opens
 * RoundOverScreen.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.graphics.Task;

final class SpawnTimer implements Task {

    private GameScene game;

    SpawnTimer(GameScene game) {
        this.game = game;
    }

    @Override
    public final void run() {
        if (game.round < 18) {
            // The post-increment tests the old round: round 4 leads to a GameScene for round 5,
            // and round 6 leads to a LevelScene for round 7.
            if (game.round++ % 3 > 0) {
                Director.getInstance().setScene(new GameScene(game.recipeIndex, GameScene.lives, GameScene.score, game.round));
            }else{
                Director.getInstance().setScene(new LevelScene(game.recipeIndex, GameScene.score, game.round));
            }
        } else {
            Director.getInstance().setScene(new RoundOverScreen(GameScene.score, game.round++, GameScene.recordMode, 3));
        }
    }
}
