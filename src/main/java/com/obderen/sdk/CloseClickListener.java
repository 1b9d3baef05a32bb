/*
 * Closes the popup AppWall activity it was built with when the close button is clicked, which ends
 * that display.
 */
package com.obderen.sdk;

import android.view.View;

/** Handle clicks on the popup's close button. */
final class CloseClickListener implements View.OnClickListener {

  private DisplayAppWallActivity activity;
  
  CloseClickListener(DisplayAppWallActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    activity.finish();
  }

}
