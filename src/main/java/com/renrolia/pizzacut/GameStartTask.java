/*
 * Runs on its own thread from mode selection: marks ads active, then starts GameScene(0, 3, 0, 1).
 */
package com.renrolia.pizzacut;

import app.game.Director;
import com.renrolia.ads.AdManager;

final class GameStartTask implements Runnable {
   @Override
   public final void run() {
      AdManager.active = true;
      Director.getInstance().runScene(new GameScene(0, 3, 0, 1));
   }
}
