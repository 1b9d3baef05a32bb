/*
 * Wraps the SdkConfig singleton: the constructor calls setSiteId, and show displays the SDK's
 * popup on the given context.
 */
package com.renrolia.ads;

import android.content.Context;

import com.obderen.sdk.SdkConfig;

public final class PopupAd {

    private final SdkConfig sdk = SdkConfig.getInstance();

    public PopupAd() {
        sdk.setSiteId();
    }

    public final void show(Context context) {
        sdk.show(context, SdkConfig.DisplayType.POPUP);
    }
}
