/*
 * Base activity for ad support. Each onResume registers a receiver for Intent.ACTION_USER_PRESENT,
 * which the subclass builds through createReceiver, and onPause unregisters it. onStart opens a
 * SessionManager session and onStop closes it; both steps are gated on AdManager.adsEnabled, which
 * is fixed from the OS release string when AdManager loads.
 */
package com.renrolia.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tormevan.SessionManager;

/**
 * Base activity: the user-present receiver is registered while resumed and unregistered in
 * onPause, and start/stop calls go to SessionManager only when ads are enabled.
 */
public abstract class AdActivity extends Activity {

    /**
     * These fields are static, so they hold the receiver most recently registered by any instance,
     * and onPause unregisters whatever is stored here.
     */
    private static IntentFilter userPresentFilter;
    private static BroadcastReceiver userPresentReceiver;

    protected final void registerPresentReceiver() {
        userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        userPresentReceiver = createReceiver();
        registerReceiver(userPresentReceiver, userPresentFilter);
    }

    /**
     * Called on every registerPresentReceiver call, and its result replaces the stored receiver.
     */
    public abstract BroadcastReceiver createReceiver();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(userPresentReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPresentReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AdManager.adsEnabled) {
            SessionManager.getInstance(this).startSession(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (AdManager.adsEnabled) {
            SessionManager.getInstance(this).stopSession();
        }
    }
}
