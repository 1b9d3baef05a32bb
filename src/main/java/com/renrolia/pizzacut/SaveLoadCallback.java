/*
 * Restores saved state and picks the first scene once the splash delay ends. Saved data that is
 * missing or unusable is replaced by safe defaults. The language comes from "PC_lang" or, failing
 * that, from the device language. Without a usable language, the player gets
 * LanguageMenuScene(false); otherwise SoundPrompt.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.game.GameMain;
import app.graphics.Task;
import com.util.storage.prefs.local.PreferenceStore;

final class SaveLoadCallback implements Task {
   @Override
   public final void run() {
      boolean showLanguageMenu = false;
      SoundConfig.achievementCode = PreferenceStore.get("PC_Achieve");
      int i;
      // Any stored code that is not exactly 15 characters long, including an empty one, becomes 15
      // zeros.
      if (SoundConfig.achievementCode.length() != 15) {
         SoundConfig.achievementCode = "";

         for(i = 0; i < 15; ++i) {
            SoundConfig.achievementCode += "0";
         }
      }

      SoundConfig.recordScore = PreferenceStore.get("PC_Record");

      try {
         // parseInt is used only as a check: text that is not an integer, such as "abc", makes the
         // record "0".
         Integer.parseInt(SoundConfig.recordScore);
      } catch (Exception e) {
         SoundConfig.recordScore = "0";
      }

      String savedLanguage = PreferenceStore.get("PC_lang");
      if ("".equals(savedLanguage)) {
         // No saved language: take it from the device locale, otherwise let the player choose
         showLanguageMenu = true;
         String language = GameMain.language;
         if (language != null && language.length() >= 2) {
            // "en" and "es" match by their first two letters, so "en_US" counts as English. "br"
            // must be the whole string.
            if ("en".equals(language.substring(0, 2))) {
               Localizer.loadDefault();
               PreferenceStore.put("PC_lang", "en");
               showLanguageMenu = false;
               // Setting the language from the device counts as a first run, so progress is reset
               // as well.
               LanguageMenuScene.resetProgress();
            } else if ("es".equals(language.substring(0, 2))) {
               Localizer.loadSpanish();
               PreferenceStore.put("PC_lang", "es");
               showLanguageMenu = false;
               LanguageMenuScene.resetProgress();
            } else if ("br".equals(language)) {
               Localizer.loadPortuguese();
               PreferenceStore.put("PC_lang", "br");
               showLanguageMenu = false;
               LanguageMenuScene.resetProgress();
            }
         }
      } else if ("es".equals(savedLanguage)) {
         Localizer.loadSpanish();
         showLanguageMenu = false;
      } else if ("br".equals(savedLanguage)) {
         showLanguageMenu = false;
         Localizer.loadPortuguese();
      } else if ("en".equals(savedLanguage)) {
         showLanguageMenu = false;
         Localizer.loadDefault();
      } else if ("be".equals(savedLanguage)) {
         showLanguageMenu = false;
         Localizer.loadBengali();
      } else if ("ar".equals(savedLanguage)) {
         showLanguageMenu = false;
         Localizer.loadArabic();
      }

      if (showLanguageMenu) {
         Director.getInstance().runScene(new LanguageMenuScene(false));
      } else {
         Director.getInstance().runScene(new SoundPrompt());
      }
   }

   SaveLoadCallback() {
   }
}
