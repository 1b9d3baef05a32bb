// Stands in for the OpenUDID library's manager (org.openudid.a_2, its shipped name), which is not
// served by any package registry: a(Context) makes and keeps the device's id, b() says it is
// ready, a() returns it.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class a_2 {

    static final String PREFS_NAME = "openudid_prefs";
    static final String PREF_KEY = "openudid";

    private static String openUdid;
    private static boolean ready;

    /**
     * Reads the id kept in the app's preferences; the first time there is none, a random 64-bit
     * id is made and kept, so every later call on the device returns the same one.
     */
    public static synchronized void a(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        openUdid = id;
        ready = true;
    }

    public static synchronized boolean b() {
        return ready;
    }

    public static synchronized String a() {
        return openUdid;
    }
}
