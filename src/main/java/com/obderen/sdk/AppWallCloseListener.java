/*
 * Click listener set on DisplayBannerActivity2's close button; a click finishes that activity.
 */
package com.obderen.sdk;

import android.view.View;

final class AppWallCloseListener implements View.OnClickListener
{
    private DisplayBannerActivity2 activity;
    
    AppWallCloseListener(DisplayBannerActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
