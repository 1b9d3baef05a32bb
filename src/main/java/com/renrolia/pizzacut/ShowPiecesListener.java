/*
 * A Task run in LevelScene's animation sequence that plays the win sound and makes the piece group
 * visible, which lets update start moving the pieces.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class ShowPiecesListener implements Task
{
    private LevelScene scene;
    
    ShowPiecesListener(final LevelScene scene) {
        this.scene = scene;
    }
    
    @Override
    public final void run() {
        SoundManager.getInstance().playSound("ganar" + SoundConfig.midExtension);
        this.scene.pieceGroup.visible = true;
    }
}
