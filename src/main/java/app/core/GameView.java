/*
 * Hosts the game's drawing surface and routes Android input to overridable hooks that do nothing
 * here. render draws one frame on the surface's canvas through the shared static Graphics, and
 * skips the frame while paused or before surfaceCreated has stored a holder. The inner GameSurface
 * sends key and touch events to the owning view's hooks, scaling touch coordinates into game
 * space, and pauses or resumes the view as window focus changes. The constructor publishes itself
 * as instance, which HostRegistry.setContent reads to install the surface.
 */
package app.core;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.context.AppContext;
import app.GameConfig;
import com.renrolia.ads.AdManager;
import com.renrolia.pizzacut.ActivityMain;

import java.util.Locale;

public class GameView extends Panel 
{

	/**
	 * Created once, from the first canvas render locks, and then passed to every later onDraw
	 * call.
	 */
	public static Graphics graphics;
	/**
	 * Set and cleared only by pause and resume; while true, render draws nothing.
	 */
	private boolean paused = false;
		
	public GameSurface surface;	
	public static GameView instance;
	
	public GameView()
	{
		super();
		// if context isn't defined so instanciate it
		if (AppContext.context == null)
		{
			// Any failure is swallowed, so construction goes on even if the context is still
			// missing.
			try
			{
				AppContext.activity.game.init();
			}
			catch (Exception e)
			{
				//context not available :/
			}
		}
		// GameSurface hands AppContext.context to SurfaceView, so it must be built after the
		// attempt to initialise it.
		surface = new GameSurface();
		instance = this;
	}
	
	public static boolean isTouchscreen()
	{
		Configuration conf = AppContext.resources.getConfiguration();
		// True for every touchscreen kind except no-touch, including the undefined value.
		return conf.touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
	}
	
	public static String getTag()
	{
		return "";
	}
	
	public static int getScreenWidth()
	{
		return GameConfig.getWidth();
	}
	
	public static int getScreenHeight()
	{
		return GameConfig.getHeight();
	}
	
	protected void onPress(int keys)
	{
		
	}
	
	protected void onPointerDown(final int x, final int y)
	{
		
	}
	
	protected void onDraw(Graphics g)
	{
		
	}
	
	protected void onKeyReleased(int keyCode)
	{
		
	}
	
	protected void onPointerUp(final int x, final int y)
	{
		
	}
	
	protected void onPointerMove(final int x, final int y)
	{
		
	}	
	
	protected void onPause()
	{
	}

	protected void onResume()
	{
	}
	
	public final void render() 
	{
		if (this.surface != null && this.surface.holder != null && !paused)
        {
			// The flag is cleared before showing, so each setting shows one ad. Looper.prepare
			// throws on a thread that already has a Looper; that is printed and the ad is still
			// shown.
			if (AdManager.active) 
			{				
				AdManager.active = false;
				try
				{
					Looper.prepare();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				System.out.println("pizzacut: will show ads");
				AdManager.getInstance(ActivityMain.instance).showAd();
			}
	
			Canvas c = null;
			try 
			{
				// A surface that is not ready makes the lock fail; the exception skips just this
				// frame.
				c = this.surface.holder.lockCanvas(null);
				if (graphics == null)
					graphics = new Graphics(c);
				onDraw(graphics);
	        } 
	        catch (Exception e) 
	        {
	            // Surface is not ready to render. skip this drawing cycle
	        } 
	        finally 
	        {
	        	// Running in finally, this posts the canvas even when onDraw throws, so the
	        	// surface is never left locked.
	        	if (c != null) 
	        	{
	        		this.surface.holder.unlockCanvasAndPost(c);
	        	}
	        }
		}
	}

	/**
	 * 
     *
     * By extends the {@link SurfaceView} class, we get a rendering surface we can use
     * easily.
     *
	 */
	public final class GameSurface extends SurfaceView implements SurfaceHolder.Callback
	{
		/**
		 * Stays null until surfaceCreated runs; render checks it to avoid drawing too early.
		 */
		public SurfaceHolder holder;
		private GameView owner;
		
		public GameSurface() 
        {
			super(AppContext.context);
			// store view reference
			owner = GameView.this;

            // A local, not the field, so the field stays null until the surface actually exists.
            SurfaceHolder holder = this.getHolder();
            // The buffer keeps the game's resolution whatever the view size, which is why touch
            // coordinates are scaled.
            holder.setFixedSize(GameConfig.width, GameConfig.height);
            holder.addCallback(this);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }	
		
        @Override
		public final boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			boolean eventHandled = false;
			if (event != null)
			{
				("" + (char) event.getUnicodeChar()).toLowerCase(Locale.ENGLISH).charAt(0);
			}
			// Back resets the activity and, not being excluded below, also reaches onPress.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				ActivityMain.reset();
			}
			// Menu, home and volume keys return false so the system still handles them.
			if (keyCode != KeyEvent.KEYCODE_MENU && 
					 keyCode != KeyEvent.KEYCODE_HOME &&
					 keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
					 keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
			{
				owner.onPress(keyCode);
				eventHandled = true;
			}
			return eventHandled;
		}

        @Override
		public final boolean onKeyUp(int keyCode, KeyEvent event)
		{
	        boolean eventHandled = false;	
	        if (keyCode != KeyEvent.KEYCODE_MENU && 
	        	keyCode != KeyEvent.KEYCODE_HOME &&
	        	keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
	        	keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
	        {
	        	owner.onKeyReleased(keyCode);
	            eventHandled = true;
	        }
	        return eventHandled;
		}

        @Override
		public final boolean onTouchEvent(MotionEvent event)
		{
			int action = event.getAction();
			boolean eventHandled = false;
			
			// Other actions, such as cancel or a second finger, fall through unhandled. Example: x
			// 200 with scaleX 0.5 reaches the hook as 100.
			if (action == MotionEvent.ACTION_DOWN) 
			{
				owner.onPointerDown((int)(event.getX() * GameConfig.scaleX), (int)(event.getY() * GameConfig.scaleY));
				eventHandled = true;
			} 
			else if (action == MotionEvent.ACTION_MOVE) 
			{
				owner.onPointerMove((int)(event.getX() * GameConfig.scaleX), (int)(event.getY() * GameConfig.scaleY));
				eventHandled = true;
			} 
			else if (action == MotionEvent.ACTION_UP) 
			{
				owner.onPointerUp((int)(event.getX() * GameConfig.scaleX), (int)(event.getY() * GameConfig.scaleY));
				eventHandled = true;
			}
			return eventHandled;
		}
				
        @Override
		public final void onWindowFocusChanged(boolean hasWindowFocus)
		{
			if (!hasWindowFocus)
			{
				GameView.this.pause();
			}
			else 
			{				
				GameView.this.resume();
			}
		}
		
		/* @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
		 */
        @Override
		public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
		}

		/* @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
		 */
        @Override
		public final void surfaceCreated(SurfaceHolder holder) 
		{	
			// Fixed size is applied again on the new holder; a rejected size is ignored.
			this.holder = holder;
			try
			{
				this.holder.setFixedSize(GameConfig.width, GameConfig.height);
			}
			catch (IllegalArgumentException e)
			{
				
			}
		}

		/* @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
		 */
        @Override
		public final void surfaceDestroyed(SurfaceHolder holder) {
		}

	}
	
	public final void pause() 
	{
		paused = true;
		onPause();
	}

	public final void resume() 
	{
		paused = false;
		onResume();
	}


}
