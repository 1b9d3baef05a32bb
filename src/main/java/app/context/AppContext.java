/*
 * Holds the static Android handles plus an abstract game object. The activity sets activity, then
 * calls init to derive context, assets and resources, and only after that can start run the loop.
 * stop and finish are static, so code without a reference to the game reaches it through activity.
 */
package app.context;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import app.game.GameMain;
import com.renrolia.pizzacut.ActivityMain;

import java.util.Locale;

/**
 * The application the game runs in: the Android objects it needs, its properties, and the start
 * and end of the game loop. The activity fills the static fields before the game is created.
 */
public abstract class AppContext
{
	public static Activity context;
	public static ActivityMain activity;
	public static AssetManager assets;
	public static Resources resources;

	/**
	 * MIDlet-Version is the package's version name, AndroidJ2ME-Version the Android release and
	 * AndroidJ2ME-Language the device language. Other keys give null.
	 */
	public String getProperty(String key)
	{
		if ("MIDlet-Version".equals(key))
		{
			return ActivityMain.versionName;
		}
		if ("AndroidJ2ME-Version".equals(key))
		{
			return Build.VERSION.RELEASE;
		}
		if ("AndroidJ2ME-Language".equals(key))
		{
			return Locale.getDefault().getLanguage();
		}
		return null;
	}

	/**
	 * Fills the static fields from the activity.
	 */
	public void init()
	{
		// context is the same object as activity, and init throws NullPointerException while
		// activity is still null.
		context = activity;
		assets = activity.getAssets();
		resources = activity.getResources();
	}

	/**
	 * Starts the game loop on its own thread.
	 */
	public void start() throws PlaybackException
	{
		GameMain.start();
	}

	/**
	 * Ends the game.
	 */
	public abstract void onStop();

	/**
	 * Ends the game of the running activity; its activity finishes once the loop has ended.
	 */
	public static void stop()
	{
		// Goes through the activity's game field, so it ends whichever game object that activity
		// holds.
		activity.game.onStop();
	}

	/**
	 * Finishes the activity; called when the game loop ends.
	 */
	public static void finish()
	{
		activity.finish();
	}
}
