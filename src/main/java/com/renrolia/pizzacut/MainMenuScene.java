/*
 * Builds the main menu and runs its opening animation. The constructor registers and preloads
 * images that later scenes use, loads the atlases, and lays out the buttons. When a button reports
 * back to onChildAdded, its tag picks the next scene. The sound switch is a draggable icon pair
 * that shares lastTouchY across calls. handleTouch accepts a touch only in the visible icon's
 * band, onTouchBegan drags that icon within a limit, and onTouchEnded slides it to rest. When the
 * icon was pulled far enough, the slide ends in SoundToggleCallback, which swaps the icons and
 * flips mute.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.Director;
import app.game.GameMain;
import app.game.ResourceRegistry;
import app.animation.Animation;
import app.animation.CallbackAnimation;
import app.animation.DelayAnimation;
import app.animation.MoveToAnimation;
import app.animation.SequenceAnimation;
import app.animation.WrapperAnimation;
import app.graphics.Anchor;
import app.graphics.Point;
import app.graphics.Task;
import app.node.FocusGroup;
import app.node.FocusItem;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;
import com.renrolia.ads.AdManager;

public final class MainMenuScene extends ScheduledNode {
   /**
    * Run as the last step of the slide in onTouchEnded when the switch was pulled far enough.
    */
   private Task soundToggle = new SoundToggleCallback(this);
   /**
    * Package-visible so SoundToggleCallback can flip the visibility of both icons and move them
    * back to rest. Exactly one of the two icons is visible at a time.
    */
   ImageSprite soundOnIcon;
   ImageSprite soundOffIcon;
   private BlinkingButton achievementsButton;
   /**
    * Y of the last accepted touch. handleTouch sets it, and onTouchBegan uses it to work out each
    * drag step.
    */
   private int lastTouchY;

   public MainMenuScene() {
      AdManager.getInstance(ActivityMain.instance);
      int centerX = GameMain.screenWidth >> 1;
      int centerY = GameMain.screenHeight >> 1;
      ResourceRegistry.getInstance();
      // Each image is loaded into the texture cache with register, then preloaded as a frame
      // with Console.preload.
      ResourceRegistry.register("animgameover1.png");
      Console.getInstance();
      Console.preload("animgameover1.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("animgameover2.png");
      Console.getInstance();
      Console.preload("animgameover2.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("animgameover3.png");
      Console.getInstance();
      Console.preload("animgameover3.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("fondo1.png");
      Console.getInstance();
      Console.preload("fondo1.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("fondo2.png");
      Console.getInstance();
      Console.preload("fondo2.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("fondo3.png");
      Console.getInstance();
      Console.preload("fondo3.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("renrolia_logo.png");
      Console.getInstance();
      Console.preload("renrolia_logo.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("exitno.png");
      Console.getInstance();
      Console.preload("exitno.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("exitno2.png");
      Console.getInstance();
      Console.preload("exitno2.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("exitsi.png");
      Console.getInstance();
      Console.preload("exitsi.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("exitsi2.png");
      Console.getInstance();
      Console.preload("exitsi2.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("gameover.png");
      Console.getInstance();
      Console.preload("gameover.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("newrecord.png");
      Console.getInstance();
      Console.preload("newrecord.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("pausa_fondo.png");
      Console.getInstance();
      Console.preload("pausa_fondo.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("shade.png");
      Console.getInstance();
      Console.preload("shade.png");
      ResourceRegistry.getInstance();
      ResourceRegistry.register("prohibido.png");
      Console.getInstance();
      Console.preload("prohibido.png");
      // Empties the shared piece list each time the menu is built, so nothing from an earlier game
      // is left in it.
      GameScene.pieces.removeAllElements();
      Console.getInstance().loadAtlas("menuButton.xml");
      Console.getInstance().loadAtlas("ingredients.xml");
      Console.getInstance().loadAtlas("animationEndRound.xml");
      Console.getInstance().loadAtlas("finger.xml");
      ImageSprite sprite = ImageSprite.load("menu_background.png");
      sprite.setAnchorPoint(50, 0);
      sprite.setPosition(GameMain.screenWidth >> 1, 0);
      this.addChild(sprite);
      sprite = ImageSprite.load("playn.png");
      ImageSprite otherSprite = ImageSprite.load("playn2.png");
      ImageSprite thirdSprite = ImageSprite.load("playn.png");
      ImageButton playButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      playButton.setPosition(centerX, centerY);
      playButton.tag = 515;
      sprite = ImageSprite.load("achiv.png");
      otherSprite = ImageSprite.load("achiv02.png");
      thirdSprite = ImageSprite.load("achiv.png");
      this.achievementsButton = new BlinkingButton(sprite, otherSprite, thirdSprite, this);
      // In landscape, the achievements row sits half an achievements-button height below the play
      // button's lower edge. In portrait its y is a quarter of the screen width.
      if (GameMain.screenWidth > GameMain.screenHeight) {
         this.achievementsButton.setPosition(this.achievementsButton.offsetX + centerX, playButton.position.y - playButton.offsetY - (this.achievementsButton.offsetY >> 1));
      } else {
         this.achievementsButton.setPosition(this.achievementsButton.offsetX + centerX, centerX >> 1);
      }

      this.achievementsButton.setAnchorPoint(0, 25);
      this.achievementsButton.tag = 516;

      int i;
      // Any '1' among positions 0–13 of the achievement code sets alternate on the button. The
      // length check keeps a shorter code from throwing.
      for(i = 0; i < 14; ++i) {
         if (SoundConfig.achievementCode.length() > i && SoundConfig.achievementCode.charAt(i) == '1') {
            this.achievementsButton.alternate = true;
            break;
         }
      }

      sprite = ImageSprite.load("info.png");
      otherSprite = ImageSprite.load("info02.png");
      thirdSprite = ImageSprite.load("info.png");
      ImageButton infoButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      // Info, options and achievements share one row, anchored right, centre and left of the
      // middle column.
      infoButton.setPosition(centerX - infoButton.offsetX, this.achievementsButton.position.y);
      infoButton.setAnchorPoint(100, 25);
      infoButton.tag = 514;
      sprite = ImageSprite.load("opciones.png");
      otherSprite = ImageSprite.load("opciones_02.png");
      thirdSprite = ImageSprite.load("opciones.png");
      ImageButton optionsButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      optionsButton.setPosition(centerX, this.achievementsButton.position.y);
      optionsButton.setAnchorPoint(50, 25);
      optionsButton.tag = 517;
      sprite = ImageSprite.load("mmybutton1.png");
      otherSprite = ImageSprite.load("mmybutton2.png");
      thirdSprite = ImageSprite.load("mmybutton1.png");
      ImageButton exitButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      // Tag 505 here opens the exit question. The placement is 0.7 × offsetX from the right edge and
      // the top.
      exitButton.setPosition(GameMain.screenWidth - (int)(exitButton.offsetX * 0.7D), (int)(exitButton.offsetX * 0.7D));
      exitButton.tag = 505;
      this.soundOnIcon = ImageSprite.load("sound1.png");
      ImageSprite icon = this.soundOnIcon;
      int x = GameMain.screenWidth;
      int y = GameMain.screenHeight;
      // The "on" icon rests a quarter of its height above being fully shown. For example, height
      // 800 and offsetY 120 give y = 800 − 120 + 30 = 710.
      icon.setPosition(x, y - this.soundOnIcon.offsetY + (this.soundOnIcon.offsetY >> 2));
      this.soundOnIcon.setAnchorPoint(100, 0);
      this.soundOffIcon = ImageSprite.load("sound2.png");
      icon = this.soundOffIcon;
      x = GameMain.screenWidth;
      y = GameMain.screenHeight;
      i = this.soundOnIcon.offsetY;
      // The "off" icon rests lower, at 800 − 120/3 = 760 for the same numbers. Its rest y is
      // measured with the "on" icon's offsetY.
      icon.setPosition(x, y - i / 3);
      this.soundOffIcon.setAnchorPoint(100, 0);
      // Only the icon that matches the current mute state stays visible.
      if (SoundManager.getInstance().isMuted()) {
         this.soundOnIcon.visible = false;
      } else {
         this.soundOffIcon.visible = false;
      }

      FocusGroup focusGroup = FocusGroup.create(new FocusItem[]{playButton, optionsButton, infoButton, exitButton, this.achievementsButton});
      if (GameMain.rtlEnabled) {
         focusGroup.keyNavigable = false;
      } else {
         focusGroup.keyNavigable = true;
      }

      this.addChild(this.soundOnIcon);
      this.addChild(this.soundOffIcon);
      this.addChild(focusGroup, 1);
      Localizer.localizeComponents(this, false);
      // Music starts only if none is playing, so coming back to the menu does not restart the
      // track.
      if (!SoundManager.getInstance().isMusicPlaying()) {
         SoundManager.getInstance().playMusic("menu" + SoundConfig.midExtension);
      }

      // x holds the knife's offsetY and y a sixteenth of it. For example, 320 starts the knife 80
      // below the top edge and sends it to y = 20.
      y = (x = (sprite = ImageSprite.load("handknife.png")).offsetY) >> 4;
      sprite.setPosition(-sprite.offsetX, GameMain.screenHeight + (x >> 2));
      sprite.setAnchorPoint(0, 100);
      MoveToAnimation knifeMove = MoveToAnimation.create(Point.of(GameMain.screenWidth, y), 333L);
      sprite.runAction(knifeMove);
      this.addChild(sprite);
      Console.getInstance().registerAtlas("shadows_pack.xml");
      otherSprite = ImageSprite.load("shadow2.png");
      otherSprite.setPosition(otherSprite.offsetX >> 2, 0);
      otherSprite.setAnchorPoint(0, 0);
      MoveToAnimation move = MoveToAnimation.create(Point.of(0, 0), 250L);
      // Each shadow waits for the duration of the sequence before it before moving to (0, 0), so
      // the shadows come in one after another.
      SequenceAnimation secondShadowSequence = SequenceAnimation.create(new Animation[]{DelayAnimation.create(knifeMove.getDuration()), move});
      otherSprite.runAction(secondShadowSequence);
      this.addChild(otherSprite);
      thirdSprite = ImageSprite.load("shadow3.png");
      thirdSprite.setPosition(-thirdSprite.offsetX >> 1, thirdSprite.offsetY >> 1);
      thirdSprite.setAnchorPoint(0, 0);
      move = MoveToAnimation.create(Point.of(0, 0), 150L);
      SequenceAnimation thirdShadowSequence = SequenceAnimation.create(new Animation[]{DelayAnimation.create(secondShadowSequence.getDuration()), move});
      thirdSprite.runAction(thirdShadowSequence);
      this.addChild(thirdSprite);
      sprite = ImageSprite.load("shadow4.png");
      sprite.setPosition(sprite.offsetX >> 1, sprite.offsetY >> 1);
      sprite.setAnchorPoint(0, 0);
      move = MoveToAnimation.create(Point.of(0, 0), 250L);
      // shadow4 waits the same delay as shadow3's whole sequence, so it starts alongside shadow3's
      // move rather than after it.
      sprite.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(thirdShadowSequence.getDuration()), move}));
      this.addChild(sprite);
      sprite = ImageSprite.load("shadow1.png");
      sprite.setPosition(-sprite.offsetX >> 1, -sprite.offsetY);
      sprite.setAnchorPoint(0, 0);
      move = MoveToAnimation.create(Point.of(0, 0), 300L);
      // shadow1 waits twice the third shadow sequence's duration before it drops in from above.
      SequenceAnimation firstShadowSequence = SequenceAnimation.create(new Animation[]{DelayAnimation.create(thirdShadowSequence.getDuration() << 1), move});
      sprite.runAction(firstShadowSequence);
      this.addChild(sprite);
      // Two 650 ms moves between (0, 0) and one fortieth of its height below. They are wrapped by
      // WrapperAnimation and start after half of shadow1's entry sequence.
      SequenceAnimation bob = SequenceAnimation.create(new Animation[]{MoveToAnimation.create(Point.of(0, 0), 650L), MoveToAnimation.create(Point.of(0, -sprite.offsetY / 40), 650L)});
      sprite.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(firstShadowSequence.getDuration() >> 1), WrapperAnimation.create(bob)}));
   }

   // Accepts only touches on the visible sound switch in the lower right corner
   @Override
   public final boolean handleTouch(Anchor touch) {
      boolean handled;
      // The band is offsetY/3 tall from the icon's current y. x must lie on the icon, between the
      // right edge less its offsetX and the right edge.
      if (this.soundOnIcon.visible && touch.point.x > GameMain.screenWidth - this.soundOnIcon.offsetX && touch.point.x < GameMain.screenWidth && touch.point.y > this.soundOnIcon.position.y && touch.point.y < this.soundOnIcon.position.y + this.soundOnIcon.offsetY / 3 || this.soundOffIcon.visible && touch.point.x > GameMain.screenWidth - this.soundOffIcon.offsetX && touch.point.x < GameMain.screenWidth && touch.point.y > this.soundOffIcon.position.y && touch.point.y < this.soundOffIcon.position.y + this.soundOffIcon.offsetY / 3) {
         // The y is recorded here so the first drag step in onTouchBegan is measured from this
         // touch.
         this.lastTouchY = touch.point.y;
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public final void onEnter() {
      // Only calls the parent.
      super.onEnter();
   }

   @Override
   public final void onChildAdded(Node node) {
      // 505 opens the exit question, 514 the help/about menu, 515 mode selection and 516
      // achievements. 517 opens the language menu with back enabled.
      switch(node.tag) {
      case 505:
         Director.getInstance().runScene(new ExitMenuScreen());
         break;
      case 514:
         Director.getInstance().runScene(new MainMenuScreen());
         break;
      case 515:
         Director.getInstance().runScene(new ModeSelectScene());
         break;
      case 516:
         Director.getInstance().runScene(new AchievementScreen());
         break;
      case 517:
         Director.getInstance().runScene(new LanguageMenuScene(true));
      }

   }

   @Override
   public final void onTouchBegan(Anchor touch) {
      int newY;
      if (this.soundOnIcon.visible) {
         // newY adds the touch's change in y since the last step: an icon at 710, lastTouchY 300
         // and touch 290 gives 700. A step is applied only if it stays at or above screenHeight −
         // offsetY (680 for height 800, offset 120).
         newY = this.soundOnIcon.position.y - (this.lastTouchY - touch.point.y);
         if (newY >= GameMain.screenHeight - this.soundOnIcon.offsetY) {
            this.soundOnIcon.position.y = newY;
         }

         // lastTouchY is updated even when the step is refused, so the next step is measured from
         // this touch.
         this.lastTouchY = touch.point.y;
      } else if (this.soundOffIcon.visible) {
         newY = this.soundOffIcon.position.y - (this.lastTouchY - touch.point.y);
         if (newY >= GameMain.screenHeight - this.soundOffIcon.offsetY) {
            this.soundOffIcon.position.y = newY;
         }

         this.lastTouchY = touch.point.y;
      }

   }

   @Override
   public final void onStart() {
      // Runs a freshly built main menu, which repeats all the preloading and the opening
      // animation.
      Director.getInstance().runScene(new MainMenuScene());
   }

   // Slides the sound switch back and toggles the sound when it was pulled far enough
   @Override
   public final void onTouchEnded(Anchor touch) {
      // Default: slide back to the "on" rest y over 333 ms with no toggle.
      SequenceAnimation slide = SequenceAnimation.create(new Animation[]{MoveToAnimation.create(Point.of(this.soundOnIcon.position.x, GameMain.screenHeight - this.soundOnIcon.offsetY + (this.soundOnIcon.offsetY >> 2)), 333L)});
      if (this.soundOnIcon.visible) {
         // The "on" icon toggles when released at or below its rest value (≤ 710 in the example).
         // Because drags stop at 680, an unmoved release at 710 also qualifies.
         if (this.soundOnIcon.position.y <= GameMain.screenHeight - this.soundOnIcon.offsetY + (this.soundOnIcon.offsetY >> 2)) {
            slide = SequenceAnimation.create(new Animation[]{MoveToAnimation.create(Point.of(this.soundOnIcon.position.x, GameMain.screenHeight - this.soundOnIcon.offsetY / 3), 333L), CallbackAnimation.create(this.soundToggle)});
         }
      } else if (this.soundOffIcon.visible) {
         if (this.soundOffIcon.position.y <= GameMain.screenHeight - this.soundOffIcon.offsetY + (this.soundOffIcon.offsetY >> 2)) {
            // The "off" icon toggles only when dragged from its rest of 760 down to 710 or less.
            // It then slides to the "on" rest position before the toggle runs.
            slide = SequenceAnimation.create(new Animation[]{MoveToAnimation.create(Point.of(this.soundOffIcon.position.x, GameMain.screenHeight - this.soundOnIcon.offsetY + (this.soundOnIcon.offsetY >> 2)), 333L), CallbackAnimation.create(this.soundToggle)});
         } else {
            // Otherwise the "off" icon slides back to its own rest y, screenHeight − offsetY/3.
            slide = SequenceAnimation.create(new Animation[]{MoveToAnimation.create(Point.of(this.soundOnIcon.position.x, GameMain.screenHeight - this.soundOnIcon.offsetY / 3), 333L)});
         }
      }

      if (this.soundOnIcon.visible) {
         this.soundOnIcon.runAction(slide);
      } else {
         this.soundOffIcon.runAction(slide);
      }

   }
}
