package com.renrolia.pizzacut;

import app.graphics.Task;

final class SwingPointer implements Task {
    SwingPointer() {
    }

    @Override
    public final void run() {
        // cutIndex is an angle in degrees that swings between -1 and 2. The offset is sin(angle)
        // times half the offsetY, so 2 degrees with offsetY 100 gives about 1.7. Rotation uses the
        // value from before this step.
        GameScene.pizzaBoard.setRotation(GameScene.cutIndex);
        double angle = Math.sin(Math.toRadians(GameScene.cutIndex)) * (GameScene.pizzaBoard.offsetY >> 1);
        GameScene.pizzaBoard.setPosition((int) (GameScene.boardPos.x - angle), (int) (GameScene.boardPos.y - angle));
        if (GameScene.boardReady) {
            if (++GameScene.cutIndex > 1) {
                GameScene.boardReady = false;
            }
        } else if (--GameScene.cutIndex < 0) {
            GameScene.boardReady = true;
        }
    }
}
