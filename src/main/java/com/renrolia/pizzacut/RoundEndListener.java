package com.renrolia.pizzacut;

import app.game.Director;
import app.graphics.Task;

/**
 * Final step of the LevelScene sequence. It replaces the scene with the next GameScene.
 */
final class RoundEndListener implements Task
{
    private LevelScene scene;
    private int level;
    private int recipe;
    
    RoundEndListener(final LevelScene scene, final int level, final int recipe) {
        this.scene = scene;
        this.level = level;
        this.recipe = recipe;
    }
    
    @Override
    public final void run() {
        // After level 4 the next recipe is forced to 1, and after level 13 to 2. Otherwise the
        // recipe is kept. Lives always reset to 3 and the score carries over.
        if (this.level == 4) {
            Director.getInstance().runScene(new GameScene(1, 3, this.scene.points, this.level));
        }
        else if (this.level == 13) {
            Director.getInstance().runScene(new GameScene(2, 3, this.scene.points, this.level));
        }
        else {
            Director.getInstance().runScene(new GameScene(this.recipe, 3, this.scene.points, this.level));
        }
    }
}
