/*
 * Closes a cutting streak. A streak above one, unless the scene blocks combos, shows a centred
 * COMBO label and adds the streak length to the score, so a streak of 3 adds 3 points.
 */
package com.renrolia.pizzacut;

import app.game.GameMain;
import app.graphics.Visitor;
import app.node.Node;

final class ComboBonus implements Visitor {
    private GameScene game;

    ComboBonus(GameScene gameScene) {
        this.game = gameScene;
    }

    @Override
    public final void accept(Node n) {
        if (GameScene.streak > 1 && !this.game.comboBlocked) {
            FloatingText floatingText = new FloatingText(Localizer.localizeFormat("COMBO {}", new String[]{"" + GameScene.streak}), "font1.fnt");
                         floatingText.setPosition(GameMain.screenWidth >> 1, GameMain.screenHeight >> 1);
            GameScene.currentScene.addChild(floatingText, 1000);

            GameScene.score += GameScene.streak;
        }
        // The streak resets on every call, even when no bonus was given.
        GameScene.streak = 0;
    }
}
