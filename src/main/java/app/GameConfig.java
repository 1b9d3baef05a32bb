/*
 * Static display settings that init fills once from AppContext, which must be set up first; until
 * then width and height are 0 and density is 1. Other code reads the fields directly: Console, for
 * one, opens atlases under folders[density], so density must stay within 0..3.
 */
package app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import app.context.AppContext;

/**
 * Screen settings taken from the device: the game surface is the display's size in pixels, so one
 * view pixel is one game pixel, and the display density picks the asset folder.
 */
public final class GameConfig
{
	/** Asset folder of each density index: ldpi, mdpi, hdpi, xhdpi. */
	public static final String[] folders = { "ldpi/", "mdpi/", "hdpi/", "xhdpi/" };

	/** Game surface size in pixels. */
	public static int width;
	public static int height;

	/** Multipliers from view pixels to game pixels; 1 while the view fills the display. */
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;

	/** Density index 0..3 (ldpi, mdpi, hdpi, xhdpi); indexes folders. */
	public static int density = 1;

	/** Orientation from the configuration: 1 portrait, 2 landscape. */
	public static int orientation;

	/** Display rotation, and the natural rotation it is compared with. */
	public static int rotation;
	public static int naturalRotation = Surface.ROTATION_0;

	private GameConfig()
	{
	}

	/**
	 * Reads the display of AppContext.resources; AppContext must be filled first.
	 */
	public static void init()
	{
		// Example: a 320 dpi display fails every test and gets density 3, so assets come from
		// "xhdpi/"; a 213 dpi display stops at the hdpi test and gets 2.
		DisplayMetrics metrics = AppContext.resources.getDisplayMetrics();
		// The sizes are copied in the display's current rotation, so they do not follow a later
		// rotation until init runs again.
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// 120, 160 and 240 dpi are the ldpi, mdpi and hdpi buckets; anything denser uses xhdpi.
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW)
			density = 0;
		else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
			density = 1;
		else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
			density = 2;
		else
			density = 3;
		orientation = AppContext.resources.getConfiguration().orientation;
		// Rotation is read through the window service, so AppContext.context must be set as well
		// as resources.
		rotation = ((WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	}

	/**
	 * Gives 0 until init has run.
	 */
	public static int getWidth()
	{
		return width;
	}

	public static int getHeight()
	{
		return height;
	}
}
