/*
 * Starts play for the scene. It starts the scene's music, shows the HUD layer and button group,
 * enables the pause button, resumes the HUD, and then calls PopupDialog.lockDialogs.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class StartGame implements Task {
    private GameScene game;

    StartGame(GameScene gameScene) {
        this.game = gameScene;
    }

    @Override
    public final void run() {
        SoundManager.getInstance().playMusic(this.game.musicName);
        this.game.hudLayer.visible = true;
        this.game.buttonGroup.visible = true;
        this.game.pauseButton.enabled = true;
        this.game.hudLayer.resume(true);
        PopupDialog.lockDialogs();
    }
}
