/*
 * Concrete app wall screen: a transparent FrameLayout holds a bordered vertical LinearLayout for
 * the WebView, plus a close-button image pinned top right. onCreate runs configure(), which reads
 * the intent through the base class and builds that frame. It then runs layoutContent(), which
 * finds the LinearLayout by id and adds the base class's WebView to it. The same LinearLayout is
 * returned as the container, so configuration changes remove the WebView from it and add it back.
 */
package com.obderen.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DisplayBannerActivity2 extends AppWallActivity
{
    @Override
    protected final void configure()
    {
        super.configure();
        // requestWindowFeature() has to come before setContentView(), which is called further down
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	final Intent intent = getIntent();
        // The border colour marks whether the cache indicator is enabled: LayoutUtils.borderColor
        // if so, black otherwise.
        if (intent.getBooleanExtra("com.obderen.sdk.APP_WALL_CACHE_INDICATOR_ENABLED", false))
        {
            cacheIndicatorColor = LayoutUtils.borderColor;
        }
        else
        {
            cacheIndicatorColor = Color.BLACK;
        }
        // Can be null if the image resource is missing or cannot be decoded; the ImageView is
        // still added and still closes the activity.
        final Bitmap closeBtn = LayoutUtils.loadCloseButton(this);
        final FrameLayout frame = new FrameLayout(this);
        frame.setId(1);
        frame.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout linearLayout = new LinearLayout(this);
        // Id 2 is what layoutContent() uses in findViewById(2) to find this layout again.
        linearLayout.setId(2);
        linearLayout.setBackgroundDrawable(LayoutUtils.createBorder(cacheIndicatorColor));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // A one-pixel inset keeps the WebView off the two-pixel stroke that createBorder() draws
        // centred on the edges.
        linearLayout.setPadding(1, 1, 1, 1);
        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        frameLayoutParams.setMargins(0, 0, 0, 0);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(closeBtn);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setOnClickListener(new AppWallCloseListener(this));
        final FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.RIGHT;
        // The close button sits at the right with 5 px top and right margins. It is added after
        // the content layout, so it draws on top of it.
        closeParams.setMargins(0, 5, 5, 0);
        setContentView(frame);
        frame.addView(linearLayout, frameLayoutParams);
        frame.addView(imageView, closeParams);
    }

    @Override
    protected final void layoutContent()
    {
        // The layout is looked up by id on each call rather than kept from configure().
        contentLayout = (LinearLayout) findViewById(2);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        // A weight of 1 gives the WebView the spare height of the vertical layout.
        frameParams.weight = 1.0F;
        frameParams.setMargins(0, 0, 0, 0);
        // On a rotation this re-adds the same WebView that onConfigurationChanged() removed, so
        // its loaded page is kept.
        contentLayout.addView(super.getWebView(), frameParams);
    }

    @Override
    protected final ViewGroup getContainer()
    {
        return contentLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        configure();
        layoutContent();
    }

    private LinearLayout contentLayout;

    private int cacheIndicatorColor;
}
