/*
 * Shared drawing helpers for the banner screens. They load the close-button image for the screen
 * density, build a plain stroked rectangle as a border, and choose how a banner should scale
 * inside its parent. loadCloseButton() uses the activity only to read display metrics. The image
 * itself comes from classpath resources found through DisplayBannerActivity's class, not from
 * Android resources.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.text.MessageQueue;

final class LayoutUtils
{
    /**
     * Public, static and mutable; DisplayBannerActivity2 uses it as the border colour when the
     * cache indicator is on.
     */
    public static int borderColor = Color.parseColor("#FFBB33");

    public static Bitmap loadCloseButton(final Activity activity)
    {
        Bitmap originalImage = null;
        InputStream imageStream = null;
        try
        {
            try
            {
                final DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                String resourcePath;
                // Only the exact high, extra-high and extra-extra-high densities get their own
                // folder; every other density falls back to "/drawable/".
                switch (metrics.densityDpi)
                {
                    case DisplayMetrics.DENSITY_HIGH:
                        resourcePath = "/drawable-hdpi/";
                        break;
    
                    case DisplayMetrics.DENSITY_XHIGH:
                        resourcePath = "/drawable-xhdpi/";
                        break;
    
                    case DisplayMetrics.DENSITY_XXHIGH:
                        resourcePath = "/drawable-xxhdpi/";
                        break;
    
                    default:
                        resourcePath = "/drawable/";
                        break;
                }
    
                final Class<DisplayBannerActivity> clazz = DisplayBannerActivity.class;
                // The leading "/" makes Class.getResource resolve from the classpath root, so an
                // extra-high density screen looks for
                // "/com/obderen/res/drawable-xhdpi/close_active.png".
                final String imagePath = "/com/obderen/res" + resourcePath + "close_active.png";
                final URL url = clazz.getResource(imagePath);
                if (url == null)
                {
                    MessageQueue.logError("com.obderen.sdk",
        			  (new StringBuilder()).append("Cannot find resource close_active.png at path: ").append(imagePath).toString());
                    // A missing resource gives null; the finally block still runs, but there is no
                    // stream to close.
                    return null;
                }
                MessageQueue.logDebug("com.obderen.sdk", String.format("Use high res close button: %s", new Object[] {
    		url.toString()
                }));
                imageStream = url.openStream();
                // decodeStream gives null for data it cannot decode, so a found resource can still
                // yield null.
                originalImage = BitmapFactory.decodeStream(imageStream);
            }
            catch (final IOException e)
            {
                MessageQueue.logError("com.obderen.sdk",
    			  (new StringBuilder()).append("Error loading close button resource: ").append(e.getMessage()).toString());
            }
        }
        finally
        {
            // Closes the stream both after a successful decode and after an IOException; a failure
            // to close is only logged.
            if (imageStream != null)
            {
                try
                {
                    imageStream.close();
                }
                catch (final IOException e)
                {
                    MessageQueue.logWarn("com.obderen.sdk",
				    (new StringBuilder()).append("Error closing input stream. ").append(e.getMessage()).toString());
                }
            }
        }
        return originalImage;
    }

    /**
     * Draws a 2 px outline in the given colour with no fill, wrapped as a single-layer
     * LayerDrawable.
     */
    public static LayerDrawable createBorder(int borderColor)
    {
    	final RectShape shape = new RectShape();
    	final ShapeDrawable border = new ShapeDrawable(shape);
    	border.getPaint().setColor(borderColor);
    	border.getPaint().setStyle(android.graphics.Paint.Style.STROKE);
    	border.getPaint().setStrokeWidth(2.0F);
    	return new LayerDrawable(new Drawable[] {
    	    border
    	});
    }

    /**
     * Returns NONE only when the banner is strictly smaller than the parent in both dimensions; a
     * banner exactly as wide as the parent already counts as not fitting. Otherwise the aspect
     * ratios decide. A 320x480 banner (0.667) in a 300x400 parent (0.75) has the smaller ratio and
     * gets WIDTH. A 480x320 banner (1.5) in the same parent gets HEIGHT. The division is in
     * floats, so a zero height gives Infinity rather than an exception.
     */
    public static ScaleType computeScaleType(int bannerWidth, int bannerHeight, int parentWidth, int parentHeight)
    {
        ScaleType retVal = ScaleType.HEIGHT;
        if (parentWidth <= bannerWidth || parentHeight <= bannerHeight)
        {
            float parentRatio = (float) parentWidth / parentHeight;
            float bannerRatio = (float) bannerWidth / bannerHeight;
            retVal = bannerRatio >= parentRatio ? ScaleType.HEIGHT : ScaleType.WIDTH;
        }
        else
        {
            retVal = ScaleType.NONE;
        }
        return retVal;
    }

    public static enum ScaleType
    {
        WIDTH, HEIGHT, NONE;

        /**
         * Returns the constants in declaration order.
         */
        public static ScaleType[] cloneValues()
        {
            return values().clone();
        }
    }
}
