/*
 * Shows the AppWall as a dimmed popup window. configure builds a transparent frame that holds a
 * bordered vertical content layout and a close button pinned at the upper right. layoutContent
 * then finds that content layout by id 2 and adds the superclass's WebView to it. onCreate applies
 * a panel theme, then calls configure before layoutContent, because layoutContent looks up a view
 * that configure makes part of the content view. getContainer returns the content layout only
 * after layoutContent has stored it.
 */
package com.obderen.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ACTIVITY Displays the AppWall in a popup with a close button.
 */
public class DisplayAppWallActivity extends AppWallActivity {

  private int backgroundColor;
  private LinearLayout contentLayout;

  @Override
  protected final void configure() {

    super.configure();

    // The border takes the shared border color only when the launcher set the cache indicator
    // extra to true; a missing extra gives black. AppWallManager passes false when it sends cached
    // markup.
    backgroundColor = getIntent()
        .getBooleanExtra(
            "com.obderen.sdk.APP_WALL_CACHE_INDICATOR_ENABLED", false) ? LayoutUtils.borderColor
        : Color.BLACK;

    // screen dimmed out slightly
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Dims what lies behind the window to 0.625 of full dimming; the FLAG_DIM_BEHIND flag added
    // below makes the window apply dimAmount.
    lp.dimAmount = 625f / 1000f;
    getWindow().setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    // X button to close and restore the screen.
    Bitmap closeButtonBitmap = LayoutUtils.loadCloseButton(this);
    // Without a close bitmap both sizes stay 0, so the frame gets no padding and the button gets
    // no offset.
    int closeX = 0;
    int closeY = 0;
    if (closeButtonBitmap != null) {
      closeX = closeButtonBitmap.getWidth();
      closeY = closeButtonBitmap.getHeight();
    }

    // container
    final FrameLayout rootLayout = new FrameLayout(this);
    rootLayout.setId(1);
    rootLayout.setBackgroundColor(Color.TRANSPARENT);
    rootLayout.setClipChildren(false);
    rootLayout.setClipToPadding(false);
    // Full-size padding on every side leaves room for the button, which is pushed partly outside
    // the content's corner. Clipping is turned off so the shifted button is still drawn.
    rootLayout.setPadding(closeX, closeY, closeX, closeY);

    // content
    final LinearLayout layoutContent = new LinearLayout(this);
    // Id 2 is how layoutContent finds this layout again with findViewById.
    layoutContent.setId(2);
    layoutContent.setBackgroundDrawable(LayoutUtils.createBorder(backgroundColor));
    layoutContent.setOrientation(LinearLayout.VERTICAL);
    layoutContent.setPadding(1,1,1,1);
    LayoutParams params = new FrameLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.setMargins(0, 0, 0, 0);

    // close button
    ImageView closeButton = new ImageView(this);
    closeButton.setImageBitmap(closeButtonBitmap);
    closeButton.setPadding(0, 0, 0, 0);
    closeButton.setOnClickListener(new CloseClickListener(this));

    // Align the X button to the upper right corner. Only deal with precision of
    // half.
    LayoutParams buttonFrameParams = new FrameLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    buttonFrameParams.gravity = Gravity.RIGHT;
    // Negative top and right margins move the button up and right by half its size, using integer
    // division; a 31x31 bitmap moves 15 pixels each way.
    buttonFrameParams.setMargins(0, -(closeY / 2), -(closeX / 2), 0);

    // The frame must be the content view before layoutContent runs, or findViewById(2) finds
    // nothing.
    setContentView(rootLayout);
    rootLayout.addView(layoutContent, params);
    rootLayout.addView(closeButton, buttonFrameParams);
  }

  @Override
  protected final void layoutContent() {

    contentLayout = (LinearLayout) findViewById(2);

    LinearLayout.LayoutParams webContainerParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    // align contained WebView to the center of the LinearLayout that holds it.
    webContainerParams.gravity = Gravity.CENTER;
    // Weight 1 lets the WebView fill the content layout's remaining vertical space.
    webContainerParams.weight = 1.0f;
    webContainerParams.setMargins(0, 0, 0, 0);
    contentLayout.addView(super.getWebView(), webContainerParams);
  }

  @Override
  protected final ViewGroup getContainer() {
    return contentLayout;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // The theme is set before super.onCreate so it applies to the window created there.
    setTheme(android.R.style.Theme_Panel);
    super.onCreate(savedInstanceState);

    this.configure();
    this.layoutContent();
  }
}
