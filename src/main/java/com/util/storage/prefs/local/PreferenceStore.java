/*
 * Every call reopens the one preferences file named by STORE_NAME; Android hands back the same
 * SharedPreferences object for a given name, so reopening does not reread the file.
 */
package com.util.storage.prefs.local;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContext;

/**
 * Persistent string store kept in the device's SharedPreferences, so saved values survive a
 * restart. A key that was never stored reads as "".
 */
public final class PreferenceStore {

   private static final String STORE_NAME = "PreferenceStore";

   private PreferenceStore() {
   }

   private static SharedPreferences open() {
      return AppContext.context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
   }

   public static String get(String key) {
      return open().getString(key, "");
   }

   /**
    * Written at once (commit), so a value is stored before the caller goes on.
    */
   public static void put(String key, String value) {
      // commit blocks the calling thread until the write is done; a null value removes the key.
      open().edit().putString(key, value).commit();
   }
}
