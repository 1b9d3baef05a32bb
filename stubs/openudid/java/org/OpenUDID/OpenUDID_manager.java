// Stands in for the OpenUDID library's manager (org.OpenUDID.OpenUDID_manager), which is not
// served by any package registry: sync(Context) makes and keeps the device's id, isInitialized()
// says it is ready, getOpenUDID() returns it.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class OpenUDID_manager {

    static final String PREFS_NAME = "openudid_prefs";
    static final String PREF_KEY = "openudid";

    private static String openUdid;
    private static boolean ready;

    /**
     * Reads the id kept in the app's preferences; the first time there is none, a random 64-bit
     * id is made and kept, so every later call on the device returns the same one.
     */
    public static synchronized void sync(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        openUdid = id;
        ready = true;
    }

    public static synchronized boolean isInitialized() {
        return ready;
    }

    public static synchronized String getOpenUDID() {
        return openUdid;
    }
}
