/*
 * Click listener that finishes the given DisplayBannerActivity whenever the view it is attached to
 * is clicked.
 */
package com.obderen.sdk;

import android.view.View;

final class BannerCloseListener implements View.OnClickListener
{
    private DisplayBannerActivity activity;

    BannerCloseListener(DisplayBannerActivity banner)
    {
        activity = banner;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
