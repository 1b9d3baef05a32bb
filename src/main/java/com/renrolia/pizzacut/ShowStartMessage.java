/*
 * Task that sets the scene's round label to START!, localized by Localizer with its second
 * argument false.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class ShowStartMessage implements Task {
    private GameScene game;

    ShowStartMessage(GameScene gameScene) {
        this.game = gameScene;
    }

    @Override
    public final void run() {
        this.game.roundLabel.setText(Localizer.localize("START!", false));
    }
}
