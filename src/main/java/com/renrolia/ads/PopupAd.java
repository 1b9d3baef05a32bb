package com.renrolia.ads;

import android.content.Context;

import com.obderen.sdk.c;

public final class PopupAd {

    private final c sdk = c.a();

    public PopupAd() {
        // Runs once per PopupAd, at construction, before any show call.
        sdk.c();
    }

    public final void show(Context context) {
        sdk.a(context, c.a_2.POPUP);
    }
}
