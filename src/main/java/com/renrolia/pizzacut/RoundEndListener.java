package com.renrolia.pizzacut;

import app.game.Director;
import app.graphics.Task;

/**
 * Final step of the LevelScene sequence. It replaces the scene with the next GameScene.
 */
final class RoundEndListener implements Task
{
    private LevelScene scene;
    private int index;
    private int kind;
    
    RoundEndListener(final LevelScene scene, final int index, final int kind) {
        this.scene = scene;
        this.index = index;
        this.kind = kind;
    }
    
    @Override
    public final void run() {
        // After level 4 the next kind is forced to 1, and after level 13 to 2. Otherwise the kind
        // is kept. Lives always reset to 3 and the score carries over.
        if (this.index == 4) {
            Director.getInstance().runScene(new GameScene(1, 3, this.scene.points, this.index));
        }
        else if (this.index == 13) {
            Director.getInstance().runScene(new GameScene(2, 3, this.scene.points, this.index));
        }
        else {
            Director.getInstance().runScene(new GameScene(this.kind, 3, this.scene.points, this.index));
        }
    }
}
