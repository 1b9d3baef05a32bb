/*
 * Builds the activity through Robolectric and then plays the window's part: the host becomes the
 * holder that every surface callback sees, so the game's lockCanvas and unlockCanvasAndPost land
 * on its two bitmaps. The game loop runs on its own thread in real time, while run advances the
 * main looper beside it, so main-thread work and frames interleave as on a device. Input goes
 * through the activity's dispatch methods, and resetEngine clears the engine's statics before and
 * after each host.
 */
package app.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Window;

import app.GameConfig;
import app.core.GameView;
import app.graphics.Point;
import app.node.Node;
import app.node.ScheduledNode;
import com.obderen.server.StandInAdServer;
import com.renrolia.ads.AdManager;
import com.renrolia.pizzacut.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Vector;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test side of the game: does what Android does around ActivityMain and nothing more. It starts the
 * activity, creates the game surface (a SurfaceHolder whose lockCanvas hands out a bitmap canvas,
 * paced like a 60 Hz display), lets the game's own loop thread run in real time, and sends touches,
 * keys and options-menu choices the way the window would. Screen coordinates are surface pixels.
 * Call stop() when done, so the loop thread ends and the next test starts clean.
 */
public final class GameHost implements SurfaceHolder
{
	/**
	 * 16 ms is one display frame, about 62 frames a second; lockCanvas paces itself to it, and
	 * start and drag step by it.
	 */
	private static final long FRAME_MS = 16;

	public final ActivityController<ActivityMain> controller;
	public final ActivityMain activity;
	/**
	 * The loop draws into back; only unlockCanvasAndPost writes front, so frame() only ever sees
	 * whole frames. Both are guarded by this.
	 */
	private Bitmap back;
	private Bitmap front;
	private Canvas canvas;
	private long lastLock = 0;
	private int frames = 0;

	private GameHost()
	{
		// Clears statics a previous host may have left behind, before the activity reads them.
		resetEngine();
		// Robolectric's MediaPlayer only plays data sources it has media info for.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The ad SDK's server, stood in for on loopback; without it the game runs and ad fetches fail.
		try
		{
			StandInAdServer.start();
		}
		catch (IOException e)
		{
			System.out.println("GameHost: no stand-in ad server: " + e);
		}
		this.controller = Robolectric.buildActivity(ActivityMain.class).create().start().postCreate(null).resume().visible();
		this.activity = this.controller.get();
		// The first traversal after the window shows creates the surface.
		setFixedSize(GameConfig.width, GameConfig.height);
		// Every callback the game registered on the view's holder is handed this host instead, so
		// the game draws here.
		for (Callback callback : shadowOf(GameView.instance.surface).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(this);
			callback.surfaceChanged(this, PixelFormat.RGBA_8888, GameConfig.width, GameConfig.height);
		}
		this.controller.windowFocusChanged(true);
		// Keys go to the focused view, as on a device in key (non-touch) mode.
		GameView.instance.surface.requestFocus();
	}

	/**
	 * Starts ActivityMain and returns once the first frame is on the surface.
	 */
	public static GameHost start()
	{
		GameHost host = new GameHost();
		// Waits at most 10 s; on timeout it still returns, so frames() being 0 after start means
		// the loop never posted a frame.
		long end = System.currentTimeMillis() + 10000;
		while (host.frames() == 0 && System.currentTimeMillis() < end)
		{
			host.run(FRAME_MS);
		}
		return host;
	}

	/** Lets the game run for ms of real time; the main looper runs alongside. */
	public void run(long ms)
	{
		long end = System.currentTimeMillis() + ms;
		do
		{
			try
			{
				// Sleeps in slices of 1 to 10 ms and advances the main looper's clock by 10 ms per
				// slice, so run(16) takes about a 10 ms slice and a 6 ms slice. The do-while means
				// run(0) still does one slice.
				Thread.sleep(Math.min(10, Math.max(1, end - System.currentTimeMillis())));
			}
			catch (InterruptedException e)
			{
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		while (System.currentTimeMillis() < end);
	}

	/** Runs until the running scene is of the given class, at most timeoutMs; returns the scene. */
	public ScheduledNode waitForScene(Class<?> sceneClass, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		// On timeout the current scene is returned anyway, so the caller must check its class.
		while (!sceneClass.isInstance(scene()) && System.currentTimeMillis() < end)
		{
			run(20);
		}
		return scene();
	}

	public ScheduledNode scene()
	{
		return Director.getInstance().runningScene;
	}

	public void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Press at the first point, ten moves to the second, release there. */
	public void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++)
		{
			run(FRAME_MS);
			// Steps by integer division: from (0, 0) to (100, 50), move 3 is at (30, 15), and move
			// 10 lands exactly on the end point. One frame's run comes before each move.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** Taps the node's world position (its anchor point), turned into screen pixels. */
	public void tap(Node node)
	{
		Point p = new Point();
		node.getWorldPosition(p);
		// Reverses Input's flip: with screenHeight 800, world y 700 becomes screen y 100.
		tap(p.x, GameMain.screenHeight - p.y);
	}

	private void touch(int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		// Divides by the scale because GameConfig.scaleX and scaleY turn view pixels into game
		// pixels; at the default scale of 1 the point is unchanged. The down time and the event
		// time are the same instant.
		MotionEvent event = MotionEvent.obtain(now, now, action, x / GameConfig.scaleX, y / GameConfig.scaleY, 0);
		this.activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases an Android key code. */
	public void key(int keyCode)
	{
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Opens the options menu, picks the item with the id and closes the menu. */
	public void menu(int itemId)
	{
		pick(openMenu(), itemId);
	}

	/** Opens the options menu as the menu key does: the panel takes the window focus. */
	public Menu openMenu()
	{
		Menu menu = new RoboMenu(this.activity);
		this.activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		this.activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		// Focus leaves the window while the panel is open, as it does when the menu key opens it.
		this.controller.windowFocusChanged(false);
		return menu;
	}

	/** Picks the item of the open menu; the menu closes and the window gets the focus back. */
	public void pick(Menu menu, int itemId)
	{
		this.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
		this.activity.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, menu);
		this.controller.windowFocusChanged(true);
	}

	/** Frames posted so far. */
	public synchronized int frames()
	{
		return this.frames;
	}

	/** A copy of the last posted frame. */
	public synchronized Bitmap frame()
	{
		// Returns a copy, so the caller's bitmap does not change when the next frame posts.
		return this.front.copy(Bitmap.Config.ARGB_8888, false);
	}

	public void saveFrame(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the game loop (as GameMain.requestExit would, without touching the scene) and resets. */
	public void stop()
	{
		// Setting state directly skips Director.quit, so the running scene gets no onExit; the
		// join waits at most 5 s for the loop to notice.
		Director.getInstance().state = 2;
		if (GameMain.thread != null)
		{
			try
			{
				GameMain.thread.join(5000);
			}
			catch (InterruptedException e)
			{
			}
		}
		// Runs main-thread work still queued before the statics are cleared underneath it.
		shadowOf(Looper.getMainLooper()).idle();
		resetEngine();
	}

	/**
	 * Puts the engine's static state back as a fresh process has it (the loop must have ended).
	 * Director keeps its instance and scheduled tasks, which classes schedule once when they load.
	 */
	public static void resetEngine()
	{
		GameMain.instance = null;
		GameMain.thread = null;
		GameMain.initialized = false;
		GameMain.flags = 0;
		GameMain.screenWidth = -1;
		GameMain.screenHeight = -1;
		set(GameMain.class, null, "graphics", null);
		set(GameMain.class, null, "midlet", null);
		set(GameMain.class, null, "clipPushed", Boolean.FALSE);
		GameView.instance = null;
		GameView.graphics = null;
		AdManager.active = false;
		set(AdManager.class, null, "instance", null);
		Director director = Director.getInstance();
		director.state = 0;
		// Puts in a fresh empty scene, as getInstance does, so scene() is never null.
		director.runningScene = new ScheduledNode();
		director.currentScene = director.runningScene;
		set(Director.class, director, "nextScene", null);
		Director.frameStart = 0;
		Director.time = 0;
		Director.currentTime = 0;
		// The Vectors and the Hashtable are static final, so they are emptied in place rather than
		// replaced through reflection.
		for (String name : new String[] { "scenes", "listeners" })
		{
			((Vector) get(Input.class, name)).removeAllElements();
			((Vector) get(EventDispatcher.class, name)).removeAllElements();
		}
		set(Input.class, null, "target", null);
		((java.util.Hashtable) get(EventDispatcher.class, "keys")).clear();
	}

	private static Object get(Class<?> type, String name)
	{
		try
		{
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// get(null) reads static fields only; reflection errors become IllegalStateException,
			// so a missing field fails at once.
			return field.get(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void set(Class<?> type, Object target, String name, Object value)
	{
		try
		{
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// SurfaceHolder: one bitmap the loop draws into, copied to the front bitmap on each post.

	@Override
	public synchronized void setFixedSize(int width, int height)
	{
		// Makes new bitmaps only when the size changes; both start blank, and the canvas is
		// rebuilt over the new back bitmap.
		if (this.back == null || this.back.getWidth() != width || this.back.getHeight() != height)
		{
			this.back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			this.front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			this.canvas = new Canvas(this.back);
		}
	}

	@Override
	public Canvas lockCanvas()
	{
		return lockCanvas(null);
	}

	/** Waits for the next 16 ms display frame, as a real surface blocks until a buffer is free. */
	@Override
	public Canvas lockCanvas(Rect dirty)
	{
		long wait;
		synchronized (this)
		{
			// The wait is computed under the lock but slept outside it, so frame() and
			// unlockCanvasAndPost stay free in the meantime. Example: with the last lock at 1000
			// and now at 1010, it sleeps 6 ms.
			wait = this.lastLock + FRAME_MS - System.currentTimeMillis();
		}
		if (wait > 0)
		{
			try
			{
				Thread.sleep(wait);
			}
			catch (InterruptedException e)
			{
			}
		}
		synchronized (this)
		{
			this.lastLock = System.currentTimeMillis();
			// Always returns the same canvas; dirty is ignored, and the back bitmap keeps the last
			// frame's pixels.
			return this.canvas;
		}
	}

	@Override
	public synchronized void unlockCanvasAndPost(Canvas canvas)
	{
		// The argument is not read, and back is copied whole; frames++ is what start waits on.
		new Canvas(this.front).drawBitmap(this.back, 0, 0, null);
		this.frames++;
	}

	@Override
	public synchronized Rect getSurfaceFrame()
	{
		return new Rect(0, 0, this.back.getWidth(), this.back.getHeight());
	}

	@Override
	public void addCallback(Callback callback)
	{
	}

	@Override
	public void removeCallback(Callback callback)
	{
	}

	@Override
	public boolean isCreating()
	{
		return false;
	}

	@Override
	public void setType(int type)
	{
	}

	@Override
	public void setSizeFromLayout()
	{
	}

	@Override
	public void setFormat(int format)
	{
	}

	@Override
	public void setKeepScreenOn(boolean screenOn)
	{
	}

	@Override
	public Surface getSurface()
	{
		return null;
	}
}
