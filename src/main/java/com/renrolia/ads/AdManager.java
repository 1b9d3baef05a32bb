package com.renrolia.ads;

import android.app.Activity;
import android.os.Build;

/**
 * Process-wide singleton; each getInstance call keeps the activity it is given, so the popup is
 * shown on the activity that asked last.
 */
public final class AdManager {

    private static AdManager instance;
    public static final boolean adsEnabled;
    static {
        // Computed once at class load: ads are off on platform releases starting with "1.5" or
        // "1.6".
        adsEnabled = !Build.VERSION.RELEASE.startsWith("1.5") && !Build.VERSION.RELEASE.startsWith("1.6");
    }
    public static boolean active = false;
    Activity activity;
    PopupAd popup;

    private AdManager(Activity activity) {
        this.activity = activity;
        this.popup = new PopupAd();
    }

    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public final void showAd() {
        if (adsEnabled) {
            // The popup is shown on the stored activity's UI thread.
            activity.runOnUiThread(new ShowAdTask(this));
        }
    }
}
