/*
 * Shows the game-mode picker and starts the chosen mode. The constructor preloads images the main
 * menu uses and lays out a back button and three mode buttons stacked one button height apart. It
 * also adds a hidden retry button. Picking a mode in onChildAdded swaps the scene's content for a
 * loading screen. It then stores the mode in GameScene.gameMode and starts GameStartTask on a new
 * thread, which builds and runs the GameScene.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.Director;
import app.game.GameMain;
import app.game.ResourceRegistry;
import app.node.AlignedSprite;
import app.node.FocusGroup;
import app.node.FocusItem;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.BitmapLabel;
import app.node.Node;
import app.node.ScheduledNode;

public final class ModeSelectScene extends ScheduledNode {
   /**
    * Public and static. Each call to showLoadingScreen replaces it with a new bar whose size
    * starts at 0.
    */
   public static AlignedSprite loadingBar;

   public ModeSelectScene() {
      // Never changed, so key navigation is on unless right-to-left layout is enabled.
      boolean navigable = true;
      int centerX = GameMain.screenWidth >> 1;
      ImageSprite sprite = ImageSprite.load("menu_background.png");
      sprite.setAnchorPoint(50, 0);
      sprite.setPosition(GameMain.screenWidth >> 1, 0);
      this.addChild(sprite);
      Console.getInstance().loadAtlas("animationshadow.xml");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("handknife.png");
      Console.getInstance();
      Console.preload("handknife.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("playn.png");
      Console.getInstance();
      Console.preload("playn.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("playn2.png");
      Console.getInstance();
      Console.preload("playn2.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("sound1.png");
      Console.getInstance();
      Console.preload("sound1.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("sound2.png");
      Console.getInstance();
      Console.preload("sound2.png");
      Console.getInstance().registerAtlas("menuButton.xml");
      sprite = ImageSprite.load("back.png");
      ImageSprite otherSprite = ImageSprite.load("back02.png");
      ImageSprite thirdSprite = ImageSprite.load("back.png");
      ImageButton backButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      // Top-right, 0.7 × offsetX in from the right edge and the bottom: offsetX 100 gives
      // (screenWidth − 70, 70).
      backButton.setPosition(GameMain.screenWidth - (int)(backButton.offsetX * 0.7D), (int)(backButton.offsetX * 0.7D));
      backButton.tag = 505;
      sprite = ImageSprite.load("mybutton1.png");
      otherSprite = ImageSprite.load("mybutton2.png");
      thirdSprite = ImageSprite.load("mybutton1.png");
      ImageButton classicButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      BitmapLabel label = BitmapLabel.create("CLASSIC", "font1.fnt");
      classicButton.addChild(label, 0, 1);
      // Classic sits at screenHeight / 1.9. Order and Zen are each one classic-button height below
      // the one before: for 800 and offsetY 90 that is 421, 331 and 241.
      classicButton.setPosition(centerX, (int)(GameMain.screenHeight / 1.9D));
      // Tags 0, 1 and 2 are copied into GameScene.gameMode in onChildAdded.
      classicButton.tag = 0;
      sprite = ImageSprite.load("mybutton1.png");
      otherSprite = ImageSprite.load("mybutton2.png");
      thirdSprite = ImageSprite.load("mybutton1.png");
      ImageButton orderButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      BitmapLabel orderLabel = BitmapLabel.create("ORDER", "font1.fnt");
      orderButton.addChild(orderLabel, 0, 1);
      orderButton.setPosition(classicButton.position.x, classicButton.position.y - classicButton.offsetY);
      orderButton.tag = 1;
      sprite = ImageSprite.load("mybutton1.png");
      otherSprite = ImageSprite.load("mybutton2.png");
      thirdSprite = ImageSprite.load("mybutton1.png");
      ImageButton zenButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      label = BitmapLabel.create("ZEN", "font1.fnt");
      zenButton.addChild(label, 0, 1);
      zenButton.setPosition(orderButton.position.x, orderButton.position.y - orderButton.offsetY);
      zenButton.tag = 2;
      thirdSprite = ImageSprite.load("retry.png");
      sprite = ImageSprite.load("retry02.png");
      otherSprite = ImageSprite.load("mmybutton1.png");
      ImageButton retryButton = ImageButton.create(thirdSprite, sprite, otherSprite, this);
      // The retry button, tag 8, is hidden and has no branch in onChildAdded.
      retryButton.setPosition((int)(retryButton.offsetX * 0.7D), (int)(retryButton.offsetX * 0.7D));
      retryButton.tag = 8;
      retryButton.visible = false;
      FocusGroup focusGroup = FocusGroup.create(new FocusItem[]{backButton, classicButton, retryButton, orderButton, zenButton});
      if (GameMain.rtlEnabled) {
         focusGroup.keyNavigable = false;
      } else {
         focusGroup.keyNavigable = navigable;
      }

      this.addChild(focusGroup);
      Localizer.localizeComponents(this, false);
   }

   private void showLoadingScreen() {
      // Clears the menu before the loading parts are added, so the mode buttons are gone while the
      // game loads.
      this.removeAllChildren(this.visible);
      ImageSprite sprite = ImageSprite.load("loading_fondo.png");
      sprite.setPosition(GameMain.screenWidth >> 1, GameMain.screenHeight / 3);
      // The loading-screen background gets z 555. The bar gets 112, and the menu background and
      // label get 111.
      sprite.zOrder = 555;
      this.addChild(sprite);
      loadingBar = AlignedSprite.create("loading.png");
      loadingBar.axis = 1;
      // The bar starts empty along axis 1.
      loadingBar.adjustSize(0);
      loadingBar.setPosition(GameMain.screenWidth >> 1, GameMain.screenHeight / 3);
      loadingBar.zOrder = 112;
      this.addChild(loadingBar);
      sprite = ImageSprite.load("menu_background.png");
      sprite.setAnchorPoint(50, 0);
      sprite.setPosition(GameMain.screenWidth >> 1, 0);
      sprite.zOrder = 111;
      this.addChild(sprite);
      BitmapLabel label = BitmapLabel.create("Loading", "font2.fnt");
      // The label sits one bar height above the bar.
      label.setPosition(GameMain.screenWidth >> 1, loadingBar.position.y + loadingBar.offsetY);
      label.zOrder = 111;
      this.addChild(label);
      Localizer.localizeComponents(this, false);
   }

   @Override
   public final void onChildAdded(Node node) {
      switch(node.tag) {
      case 0:
         // The loading screen is set up before the mode is stored and the thread starts. The
         // handler then returns while the GameScene is built off this thread.
         this.showLoadingScreen();
         GameScene.gameMode = 0;
         (new Thread(new GameStartTask())).start();
         break;
      case 1:
         this.showLoadingScreen();
         GameScene.gameMode = 1;
         (new Thread(new GameStartTask())).start();
         break;
      case 2:
         this.showLoadingScreen();
         GameScene.gameMode = 2;
         (new Thread(new GameStartTask())).start();
         break;
      case 505:
         Director.getInstance().runScene(new MainMenuScene());
      }

   }
}
