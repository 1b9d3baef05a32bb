/*
 * Task that moves the finger hint, if one exists, to x = -offsetX >> 1 and y 0. It is made visible
 * only while tutorialState is 2. Unary minus binds first, so offsetX 81 gives -41.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class SlidePanel implements Task {
    private GameScene game;

    SlidePanel(GameScene gameScene) {
        this.game = gameScene;
    }

    @Override
    public final void run() {
        if (this.game.fingerHint != null) {
            if (!this.game.fingerHint.visible && this.game.tutorialState == 2) {
                this.game.fingerHint.visible = true;
            }
            this.game.fingerHint.setPosition(-this.game.fingerHint.offsetX >> 1, 0);
        }
    }
}
