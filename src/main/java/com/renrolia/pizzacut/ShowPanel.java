/*
 * Task that sets the scene's roundAnimation to visible and never hides it again.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class ShowPanel implements Task {
    private GameScene game;

    ShowPanel(GameScene gameScene) {
        this.game = gameScene;
    }

    @Override
    public final void run() {
        this.game.roundAnimation.visible = true;
    }
}
