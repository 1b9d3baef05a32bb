/*
 * Shows a logo on a white full-screen box. The scene's own action sequence waits 1000 ms, then
 * runs SaveLoadCallback, which restores the save and chooses the next scene.
 */
package com.renrolia.pizzacut;

import app.game.GameMain;
import app.animation.Animation;
import app.animation.CallbackAnimation;
import app.animation.DelayAnimation;
import app.animation.SequenceAnimation;
import app.node.FilledBox;
import app.node.ImageSprite;
import app.node.ScheduledNode;

public final class SplashScene extends ScheduledNode {
   private ImageSprite logoImage = null;

   public SplashScene() {
      this.removeAllChildren(true);
      int width = GameMain.screenWidth;
      int height = GameMain.screenHeight;
      // 16777215 is RGB white.
      this.addChild(new FilledBox(width, height, 16777215));
      this.logoImage = ImageSprite.load("renrolia_logo.png");
      this.logoImage.setPosition(GameMain.screenWidth / 2, GameMain.screenHeight / 2);
      this.addChild(this.logoImage);
      this.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(1000L), CallbackAnimation.create(new SaveLoadCallback())}));
   }
}
