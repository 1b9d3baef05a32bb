/*
 * Builds the language picker and applies the player's choice. The constructor stacks up to five
 * labelled buttons in one column, each 0.85 of a button height below the one before. Arabic and
 * Bengali appear only when GameMain reports the script support they need. A press reaches
 * onChildAdded, which loads the strings through Localizer and stores a short code under "PC_lang"
 * for SaveLoadCallback to read on the next start. The backEnabled flag separates the first run,
 * which resets saved progress and moves on to SoundPrompt, from a visit from the main menu, which
 * returns there.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.Director;
import app.game.GameMain;
import app.node.FocusGroup;
import app.node.FocusItem;
import app.node.GradientBox;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;
import app.node.TextLabel;
import com.util.storage.prefs.local.PreferenceStore;
import app.core.TextMetrics;

public final class LanguageMenuScene extends ScheduledNode {
   /**
    * True when opened from the main menu: shows the back button and returns to MainMenuScene after
    * a choice; false on first run, where a choice calls resetProgress.
    */
   private boolean backEnabled;

   public LanguageMenuScene(boolean backEnabled) {
      this.backEnabled = backEnabled;
      ImageSprite sprite;
      // If the background image cannot be loaded, a full-screen gradient at z -10 takes its place,
      // so the scene never stays bare.
      if (ImageSprite.load("menu_background.png") == null) {
         this.addChild(GradientBox.create(GameMain.screenWidth, GameMain.screenHeight, 13096187, 7179003), -10);
      } else {
         sprite = ImageSprite.load("menu_background.png");
         sprite.setAnchorPoint(50, 0);
         sprite.setPosition(GameMain.screenWidth >> 1, 0);
         this.addChild(sprite);
      }

      // One font is shared by all five labels.
      TextMetrics font = TextMetrics.create(1, 16);
      Console.getInstance().registerAtlas("menuButton.xml");
      sprite = ImageSprite.load("mybutton1.png");
      ImageSprite otherSprite = ImageSprite.load("mybutton2.png");
      ImageSprite thirdSprite = ImageSprite.load("mybutton1.png");
      ImageButton englishButton = ImageButton.create(sprite, otherSprite, thirdSprite, this);
      TextLabel label = TextLabel.create("ENGLISH", font);
      // With ignoreAnchor set, half the button's offsets puts the label in the button's middle.
      label.setPosition(englishButton.offsetX >> 1, englishButton.offsetY >> 1);
      label.ignoreAnchor = true;
      englishButton.addChild(label, 0, 1);
      label.color = 16777215;
      label.enableShadow();
      // English is the top row at screenHeight / 1.75. For example, 800 gives 457, and with a
      // button offsetY of 100 the rows below fall at 372, 287, 202 and 117.
      englishButton.setPosition(GameMain.screenWidth >> 1, (int)(GameMain.screenHeight / 1.75D));
      otherSprite = ImageSprite.load("mybutton1.png");
      thirdSprite = ImageSprite.load("mybutton2.png");
      ImageSprite spareSprite = ImageSprite.load("mybutton1.png");
      ImageButton spanishButton = ImageButton.create(otherSprite, thirdSprite, spareSprite, this);
      label = TextLabel.create("ESPAÑOL", font);
      label.setPosition(spanishButton.offsetX >> 1, spanishButton.offsetY >> 1);
      label.ignoreAnchor = true;
      label.color = 16777215;
      label.enableShadow();
      spanishButton.addChild(label, 0, 1);
      spanishButton.setPosition(englishButton.position.x, englishButton.position.y - (int)(englishButton.offsetY * 0.85D));
      spanishButton.tag = 1;
      spareSprite = ImageSprite.load("mybutton1.png");
      sprite = ImageSprite.load("mybutton2.png");
      otherSprite = ImageSprite.load("mybutton1.png");
      ImageButton portugueseButton = ImageButton.create(spareSprite, sprite, otherSprite, this);
      label = TextLabel.create("BRASILEIRO", font);
      label.setPosition(portugueseButton.offsetX >> 1, portugueseButton.offsetY >> 1);
      label.ignoreAnchor = true;
      label.color = 16777215;
      label.enableShadow();
      portugueseButton.addChild(label, 0, 1);
      portugueseButton.setPosition(spanishButton.position.x, spanishButton.position.y - (int)(spanishButton.offsetY * 0.85D));
      portugueseButton.tag = 2;
      otherSprite = ImageSprite.load("mybutton1.png");
      spareSprite = ImageSprite.load("mybutton2.png");
      thirdSprite = ImageSprite.load("mybutton1.png");
      ImageButton arabicButton = ImageButton.create(otherSprite, spareSprite, thirdSprite, this);
      label = TextLabel.create("العربية", font);
      label.setPosition(arabicButton.offsetX >> 1, arabicButton.offsetY >> 1);
      label.ignoreAnchor = true;
      label.color = 16777215;
      label.enableShadow();
      arabicButton.addChild(label, 0, 1);
      arabicButton.setPosition(portugueseButton.position.x, portugueseButton.position.y - (int)(portugueseButton.offsetY * 0.85D));
      arabicButton.tag = 3;
      thirdSprite = ImageSprite.load("mybutton1.png");
      otherSprite = ImageSprite.load("mybutton2.png");
      sprite = ImageSprite.load("mybutton1.png");
      ImageButton bengaliButton = ImageButton.create(thirdSprite, otherSprite, sprite, this);
      label = TextLabel.create("বাংলা", font);
      label.setPosition(bengaliButton.offsetX >> 1, bengaliButton.offsetY >> 1);
      label.ignoreAnchor = true;
      label.color = 16777215;
      label.enableShadow();
      bengaliButton.addChild(label, 0, 1);
      bengaliButton.setPosition(arabicButton.position.x, arabicButton.position.y - (int)(arabicButton.offsetY * 0.85D));
      bengaliButton.tag = 4;
      // The set of focusable buttons depends on which scripts can be drawn. Buttons left out of
      // the group are still created, but they are not placed in it.
      FocusGroup focusGroup;
      if (GameMain.hasArabicLigatures() && GameMain.hasBengaliConjuncts()) {
         // In landscape the two extra languages form a second column
         if (GameMain.screenWidth > GameMain.screenHeight) {
            // For example, with offsetX 200 the first column moves 100 left and the Arabic and
            // Bengali buttons move 100 right, on the English and Spanish rows.
            int shift = portugueseButton.offsetX / 2;
            englishButton.position.x -= shift;
            spanishButton.position.x -= shift;
            portugueseButton.position.x -= shift;
            arabicButton.position.x += shift;
            arabicButton.position.y = englishButton.position.y;
            bengaliButton.position.x += shift;
            bengaliButton.position.y = spanishButton.position.y;
         }

         focusGroup = FocusGroup.create(new FocusItem[]{englishButton, spanishButton, portugueseButton, arabicButton, bengaliButton});
      } else if (!GameMain.hasArabicLigatures() && GameMain.hasBengaliConjuncts()) {
         // Without Arabic, Bengali moves up into Arabic's empty row so the column has no gap.
         bengaliButton.position.y = arabicButton.position.y;
         focusGroup = FocusGroup.create(new FocusItem[]{englishButton, spanishButton, portugueseButton, bengaliButton});
      } else if (GameMain.hasArabicLigatures() && !GameMain.hasBengaliConjuncts()) {
         focusGroup = FocusGroup.create(new FocusItem[]{englishButton, spanishButton, portugueseButton, arabicButton});
      } else {
         focusGroup = FocusGroup.create(new FocusItem[]{englishButton, spanishButton, portugueseButton});
      }

      // Key navigation is turned off when right-to-left layout is enabled.
      if (GameMain.rtlEnabled) {
         focusGroup.keyNavigable = false;
      } else {
         focusGroup.keyNavigable = true;
      }

      ImageSprite backSprite = ImageSprite.load("back.png");
      sprite = ImageSprite.load("back02.png");
      thirdSprite = ImageSprite.load("mmybutton1.png");
      ImageButton backButton = ImageButton.create(backSprite, sprite, thirdSprite, this);
      // The button sits 0.7 × offsetX in from the right edge and from the bottom: offsetX 100
      // gives (screenWidth − 70, 70).
      backButton.setPosition(GameMain.screenWidth - (int)(backButton.offsetX * 0.7D), (int)(backButton.offsetX * 0.7D));
      backButton.tag = 505;
      // The back button is built in every case but is added only when backEnabled is true.
      if (this.backEnabled) {
         this.addChild(backButton);
      }

      this.addChild(focusGroup);
   }

   /**
    * Sets the achievement code to 15 zeros and the record to "0", saves both, then shows
    * SoundPrompt. SaveLoadCallback calls this too when it takes the language from the device.
    */
   public static void resetProgress() {
      SoundConfig.achievementCode = "000000000000000";
      PreferenceStore.put("PC_Achieve", SoundConfig.achievementCode);
      SoundConfig.recordScore = "0";
      PreferenceStore.put("PC_Record", SoundConfig.recordScore);
      Director.getInstance().runScene(new SoundPrompt());
   }

   @Override
   public final void onChildAdded(Node node) {
      // Tags 1 to 4 choose Spanish, Portuguese, Arabic and Bengali. The English button gets no tag
      // here, and any tag other than 1–4 and 505 takes the default branch, which loads English.
      switch(node.tag) {
      case 1:
         Localizer.loadSpanish();
         PreferenceStore.put("PC_lang", "es");
         break;
      case 2:
         Localizer.loadPortuguese();
         PreferenceStore.put("PC_lang", "br");
         break;
      case 3:
         Localizer.loadArabic();
         PreferenceStore.put("PC_lang", "ar");
         break;
      case 4:
         Localizer.loadBengali();
         PreferenceStore.put("PC_lang", "be");
         break;
      case 505:
         Director.getInstance().runScene(new MainMenuScene());
         break;
      default:
         Localizer.loadDefault();
         PreferenceStore.put("PC_lang", "en");
      }

      // On first run the language choice also wipes progress; otherwise the main menu is shown
      // again.
      if (!this.backEnabled) {
         resetProgress();
      } else {
         Director.getInstance().runScene(new MainMenuScene());
      }
   }
}
