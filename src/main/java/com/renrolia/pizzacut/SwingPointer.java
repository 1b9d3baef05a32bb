package com.renrolia.pizzacut;

import app.graphics.Task;

final class SwingPointer implements Task {
    SwingPointer() {
    }

    @Override
    public final void run() {
        // boardAngle is an angle in degrees that swings between -1 and 2. The offset is sin(angle)
        // times half the offsetY, so 2 degrees with offsetY 100 gives about 1.7. Rotation uses the
        // value from before this step.
        GameScene.pizzaBoard.setRotation(GameScene.boardAngle);
        double offset = Math.sin(Math.toRadians(GameScene.boardAngle)) * (GameScene.pizzaBoard.offsetY >> 1);
        GameScene.pizzaBoard.setPosition((int) (GameScene.boardPos.x - offset), (int) (GameScene.boardPos.y - offset));
        if (GameScene.boardAngleRising) {
            if (++GameScene.boardAngle > 1) {
                GameScene.boardAngleRising = false;
            }
        } else if (--GameScene.boardAngle < 0) {
            GameScene.boardAngleRising = true;
        }
    }
}
