/*
 * Flips the menu's sound switch: swaps which icon shows, flips mute, replays the menu music, and
 * moves both icons back to rest.
 */
package com.renrolia.pizzacut;

import app.game.GameMain;
import app.graphics.Task;

final class SoundToggleCallback implements Task {
   private MainMenuScene owner;

   SoundToggleCallback(MainMenuScene owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.soundOnIcon.visible = !this.owner.soundOnIcon.visible;
      this.owner.soundOffIcon.visible = !this.owner.soundOffIcon.visible;
      SoundManager.getInstance().setMuted(!SoundManager.getInstance().isMuted());
      SoundManager.getInstance().playMusic("menu.ogg");
      // Both icons are placed from the "on" icon's offsetY: the "on" icon at screenHeight −
      // offsetY + offsetY/4, the "off" icon at screenHeight − offsetY/3.
      this.owner.soundOnIcon.setPosition(GameMain.screenWidth, GameMain.screenHeight - this.owner.soundOnIcon.offsetY + (this.owner.soundOnIcon.offsetY >> 2));
      this.owner.soundOffIcon.setPosition(GameMain.screenWidth, GameMain.screenHeight - this.owner.soundOnIcon.offsetY / 3);
   }
}
