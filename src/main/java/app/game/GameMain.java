/*
 * Boots the game from application properties, then runs the frame loop and passes input on to the
 * Director, Input and EventDispatcher singletons. create must come first: it stores the context
 * and flags that the private constructor reads and builds the single instance. start then runs run
 * on its own thread. run drives Director by its state field (0 runs frames, 1 waits while paused,
 * 2 exits), and onPause, onResume and requestExit change that state. Static helpers split and
 * replace strings, keep a one-level clip stack, and probe the default font by drawing glyphs
 * offscreen and comparing pixels, caching each answer.
 */
package app.game;

import android.graphics.Color;

import app.context.AppContext;
import app.core.Graphics;
import app.core.Picture;
import app.core.TextMetrics;
import app.playback.SoundEngine;
import app.graphics.Rect;

import java.util.Random;
import java.util.Vector;

/**
 * Game canvas: runs the main loop, forwards input events and provides text and
 * clipping helpers.
 */
public final class GameMain extends SoundEngine implements Runnable {

	/** Android-specific mode flag. Set during initialization. */
	public static boolean androidMode = false;

	/**
	 * Starts empty; nothing in this class assigns it.
	 */
	public static String title = "";

	/** Application version string. */
	public static String version = "";

	/**
	 * Opaque white in ARGB; this class neither reads nor changes it.
	 */
	public static int clearColor = 0xFFFFFFFF;

	/** Fill color drawn during calibration. */
	public static int fillColor = 0xFFFF00FF;

	/** Sampled color for calibration. */
	public static int sampledColor = 0xFFFF00FF;

	/** Runtime feature flags. */
	public static long flags = 0;

	/**
	 * Set once by the constructor from hasRtlSupport, so it is true only when language is exactly
	 * ar.
	 */
	public static boolean rtlEnabled = false;

	/** Screen width. */
	public static int screenWidth = -1;

	/** Screen height. */
	public static int screenHeight = -1;

	/**
	 * Application language, read from the device locale or the Android property.
	 * Default: "en".
	 */
	public static String language = "en";

	/** Singleton instance. */
	static GameMain instance = null;

	/** MIDlet reference */
	private static AppContext midlet = null;
	/**
	 * Drawing handle for non-Android mode, fetched lazily by run through getHandle and used by
	 * calibrate for its timing draws; it stays null in Android mode.
	 */
	private static app.core.Graphics graphics = null;

	/** Initialization flag */
	static boolean initialized;

	/**
	 * Loop thread created by start; each call to start makes a new one.
	 */
	static Thread thread;
	static int mCoreState = -1;

	/**
	 * Shared generator for randomInt, seeded from the clock at class load so sequences differ
	 * between runs.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	/**
	 * Cached results for the three font probes: -1 not yet probed, 0 false, 1 true.
	 */
	private static int arabicScanText = -1;
	private static int bengaliConjuncts = -1;
	private static int arabicLigatures = -1;
	/**
	 * True between pushClip and popClip; while set, drawWithClip intersects with pushedClip
	 * instead of replacing the clip.
	 */
	private static boolean clipPushed = false;
	/**
	 * pushedClip is the saved outer clip and lastClip the rectangle most recently passed to
	 * drawWithClip; the clip methods change their fields in place.
	 */
	private static Rect pushedClip = Rect.of(0, 0, GameMain.screenWidth, GameMain.screenHeight);
	private static Rect lastClip = Rect.of(0, 0, GameMain.screenWidth, GameMain.screenHeight);

	/**
	 * Reads properties through midlet, so create must assign midlet before calling this. A missing
	 * or empty version becomes 1.0. A non-empty AndroidJ2ME-Version property selects Android mode,
	 * which takes the language from AndroidJ2ME-Language instead of the microedition.locale system
	 * property. Either source may give null, which hasRtlSupport treats as not right to left. It
	 * ends with a first Director.render using a null Graphics and the screen size.
	 */
	private GameMain() {
		version = midlet.getProperty("MIDlet-Version");
		if (version == null || version.length() == 0)
			version = "1.0";
		androidMode = midlet.getProperty("AndroidJ2ME-Version") != null
				&& midlet.getProperty("AndroidJ2ME-Version").length() > 0;
		if (androidMode) {
			language = midlet.getProperty("AndroidJ2ME-Language");
		} else {
			language = System.getProperty("microedition.locale");
		}
		rtlEnabled = hasRtlSupport();
		GameMain.initialized = true;
		Director.getInstance().render(null, getScreenWidth(), getScreenHeight());
	}

	/**
	 * Only the first call stores midlet and flags and builds the instance; later calls return that
	 * instance and ignore both arguments. The assignments come before new GameMain() because the
	 * constructor reads midlet.
	 */
	public static final GameMain create(AppContext midlet, int flags) {
		if (instance == null) {
			GameMain.midlet = midlet;
			GameMain.flags = flags;
			instance = new GameMain();
		}
		return instance;
	}

	/**
	 * Replaces each non-overlapping occurrence of what, scanning left to right, by cutting input
	 * after each match. Example: input a-b-c, what -, repl + appends a+ and then b+, and finally
	 * c, giving a+b+c.
	 */
	public static final String replaceAll(String input, String what, String repl) {
		StringBuffer out = new StringBuffer(input.length());
		int wlen = what.length();
		int idx = input.indexOf(what);
		while (idx != -1) {
			out.append(input.substring(0, idx)).append(repl);
			input = input.substring(idx + wlen);
			idx = input.indexOf(what);
		}
		return out.append(input).toString();
	}

	/**
	 * Saves the last rectangle given to drawWithClip as the outer clip. Only one level is kept, so
	 * a second push overwrites the first. Typical order: drawWithClip for the outer area,
	 * pushClip, drawWithClip for inner areas, then popClip.
	 */
	public static void pushClip() {
		pushedClip.position.x = lastClip.position.x;
		pushedClip.position.y = lastClip.position.y;
		pushedClip.size.width = lastClip.size.width;
		pushedClip.size.height = lastClip.size.height;
		clipPushed = true;
	}

	/**
	 * With a pushed clip, this resets to the outer rectangle and then intersects it with x, y, w,
	 * h, so inner areas stay inside it; without one, the rectangle replaces the clip. Example:
	 * pushed 0,0,100,100 and a request of 80,80,50,50 give an effective clip of 80,80,20,20.
	 * lastClip stores the requested rectangle, not the intersection.
	 */
	public static void drawWithClip(Graphics g, int x, int y, int w, int h) {
		if (clipPushed) {
			g.setClip(pushedClip.position.x, pushedClip.position.y, pushedClip.size.width, pushedClip.size.height);
			g.clipRect(x, y, w, h);
		} else
			g.setClip(x, y, w, h);
		lastClip.position.x = x;
		lastClip.position.y = y;
		lastClip.size.width = w;
		lastClip.size.height = h;
	}

	/**
	 * Clears coll and fills it with the pieces between delimiters. Every delimiter ends a piece,
	 * so adjacent or trailing delimiters give empty strings. Example: a,,b split on a comma gives
	 * a, an empty string and b; a string without the delimiter gives one element, itself.
	 */
	public static final void splitInto(String src, String delimiter, Vector coll) {
		coll.removeAllElements();
		int i = src.indexOf(delimiter);
		int dlen = delimiter.length();
		while (i >= 0) {
			coll.addElement(src.substring(0, i));
			src = src.substring(i + dlen);
			i = src.indexOf(delimiter);
		}
		coll.addElement(src);
	}

	/**
	 * Scans from the last character backwards and stops at the first one inside the Arabic block,
	 * Arabic Supplement or either Arabic presentation-forms range; an empty string returns false.
	 */
	public static boolean containsArabic(String input) {
		char c;
		char[] chars = input.toCharArray();
		int i = chars.length;
		boolean arabic = false;
		while (i-- != 0) {
			c = chars[i];
			if (c >= 0x0600 && c <= 0x06FF || c >= 0x0750 && c <= 0x077F || c >= 0xFB50 && c <= 0xFDFF
					|| c >= 0xFE70 && c <= 0xFEFF) {
				arabic = true;
				break;
			}

		}
		return arabic;
	}

	/**
	 * Element-wise equality of two pixel arrays; arrays of different lengths count as unequal.
	 */
	private static boolean compare(int[] p1, int[] p2) {
		if (p1.length != p2.length)
			return false;
		int i = p1.length;
		while (i-- != 0)
			if (p1[i] != p2[i])
				return false;
		return true;
	}

	/**
	 * Same splitting rule as splitInto, but it collects into a new Vector and copies that into an
	 * array. Example: x;y; split on ; gives x, y and an empty string.
	 */
	public static final String[] split(String src, String delimiter) {
		Vector coll = new Vector();
		int i = src.indexOf(delimiter);
		int dlen = delimiter.length();
		while (i >= 0) {
			coll.addElement(src.substring(0, i));
			src = src.substring(i + dlen);
			i = src.indexOf(delimiter);
		}
		coll.addElement(src);
		String[] result = new String[coll.size()];
		coll.copyInto(result);
		return result;
	}

	/**
	 * Only clears the flag; the saved rectangle and the current Graphics clip stay as they are
	 * until the next drawWithClip replaces the clip.
	 */
	public static void popClip() {
		clipPushed = false;
	}

	/**
	 * Cached in bengaliConjuncts: -1 unknown, 0 false, 1 true. Flag bit 1 forces true. Otherwise two
	 * different Bengali letters are drawn into equal images. Identical pixels or any exception
	 * give false.
	 */
	public static final boolean hasBengaliConjuncts() {
		if (bengaliConjuncts == -1) {
			if ((GameMain.flags & 1L) != 0)
				bengaliConjuncts = 1;
			else {
				try {
					char[] letters = new char[] { 'ব', 'ল' };
					TextMetrics font = TextMetrics.getDefault();
					// Both canvases use the second letter's advance width and the font's text
					// size, so the two pixel arrays have equal length and compare checks content
					// only.
					int width = font.charWidth(letters[1]);
					int height = font.getTextSize();
					Picture two = Picture.createBlank(width, height);
					Picture one = Picture.createBlank(width, height);
					Graphics g2 = two.getGraphics();
					Graphics g1 = one.getGraphics();
					g2.setColor(Color.WHITE);
					g1.setColor(Color.WHITE);
					g2.fillRect(0, 0, width, height);
					g1.fillRect(0, 0, width, height);
					g2.setColor(Color.BLACK);
					g1.setColor(Color.BLACK);
					g2.setFont(font);
					g1.setFont(font);
					g2.drawChar(letters[0]);
					g1.drawChar(letters[1]);
					int[] p2 = new int[width * height];
					int[] p1 = new int[width * height];
					two.getPixels(p2, width, 0, width, height);
					one.getPixels(p1, width, 0, width, height);
					// Equal pixels mean the two different letters rendered identically, which is
					// recorded as 0.
					bengaliConjuncts = compare(p1, p2) ? 0 : 1;
				} catch (Exception e) {
					bengaliConjuncts = 0;
				}
			}
		}
		return bengaliConjuncts != 0;
	}

	/**
	 * Maps nextInt into min..max by taking the absolute value modulo the range size max + 1 - min
	 * and adding min. Example: min 1, max 6, nextInt 16: abs(17) % 6 = 5, plus 1 gives 6.
	 */
	public static final int randomInt(int min, int max) {
		return Math.abs(random.nextInt() + 1) % (max + 1 - min) + min;
	}

	/**
	 * Cached like the other probes, with flag bit 1 forcing true. It draws the Arabic text
	 * followed by !!! on one canvas and !!! alone on another, each half as wide as !!! itself. It
	 * reports true when the two canvases match pixel for pixel; any exception records false.
	 */
	public static final boolean hasArabicScanText() {
		if (arabicScanText == -1) {
			if ((GameMain.flags & 1L) != 0)
				arabicScanText = 1;
			else {
				try {
					TextMetrics font = TextMetrics.getDefault();
					int width = font.textWidth("!!!") / 2;
					int height = font.getTextSize();
					Picture two = Picture.createBlank(width, height);
					Picture one = Picture.createBlank(width, height);
					Graphics g2 = two.getGraphics();
					Graphics g1 = one.getGraphics();
					g2.setColor(Color.WHITE);
					g1.setColor(Color.WHITE);
					g2.fillRect(0, 0, width, height);
					g1.fillRect(0, 0, width, height);
					g2.setColor(Color.BLACK);
					g1.setColor(Color.BLACK);
					g2.setFont(font);
					g1.setFont(font);
					g2.drawString("المسح الضوئي!!!", 0, 0, 0);
					g1.drawString("!!!", 0, 0, 0);
					int[] p2 = new int[width * height];
					int[] p1 = new int[width * height];
					two.getPixels(p2, width, 0, width, height);
					one.getPixels(p1, width, 0, width, height);
					// Unlike the two letter probes, identical pixels give 1 here.
					arabicScanText = compare(p2, p1) ? 1 : 0;
				} catch (Exception e) {
					arabicScanText = 0;
				}
			}
		}
		return arabicScanText != 0;
	}

	/**
	 * Cached, with flag bit 1 forcing true. It draws two different Arabic presentation-form
	 * characters onto canvases half as wide as the second one's advance. It records 1 when their
	 * pixels differ, and 0 when they are identical or an exception occurs.
	 */
	public static final boolean hasArabicLigatures() {
		if (arabicLigatures == -1) {
			if ((GameMain.flags & 1L) != 0)
				arabicLigatures = 1;
			else {
				try {
					char[] forms = new char[] { 'ﺑ', 'ﻪ' };
					TextMetrics font = TextMetrics.getDefault();
					int charWidth = font.charWidth(forms[1]);
					int width = charWidth / 2;
					int height = font.getTextSize();
					Picture two = Picture.createBlank(width, height);
					Picture one = Picture.createBlank(width, height);
					Graphics g2 = two.getGraphics();
					Graphics g1 = one.getGraphics();
					g2.setColor(Color.WHITE);
					g1.setColor(Color.WHITE);
					g2.fillRect(0, 0, width, height);
					g1.fillRect(0, 0, width, height);
					g2.setColor(Color.BLACK);
					g1.setColor(Color.BLACK);
					g2.setFont(font);
					g1.setFont(font);
					g2.drawChar(forms[0]);
					g1.drawChar(forms[1]);
					int[] p2 = new int[width * height];
					int[] p1 = new int[width * height];
					two.getPixels(p2, width, 0, width, height);
					one.getPixels(p1, width, 0, width, height);
					arabicLigatures = compare(p1, p2) ? 0 : 1;
				} catch (Exception e) {
					arabicLigatures = 0;
				}
			}
		}
		return arabicLigatures != 0;
	}

	/**
	 * Swallows any Exception or Error from Director.quit so that state 2 is still set, which makes
	 * run leave its outer loop and call AppContext.finish.
	 */
	public static final void requestExit() {
		try {
			Director.getInstance().quit();
		} catch (Exception e) {
		} catch (Error e) {
		}
		Director.getInstance().state = 2;
	}

	/**
	 * Empty hook; SoundManager calls it after playback failures.
	 */
	public static final void onIdle() {
	}

	/**
	 * Whether the language read from the device is written right to left (Arabic).
	 */
	private static boolean hasRtlSupport() {
		return "ar".equals(language);
	}

	/**
	 * Starts run on the loop thread.
	 */
	public static final void start() {
		// Uses the instance built by create as the Runnable, so create must be called first.
		thread = new Thread(instance);
		thread.start();
	}

	/**
	 * Outside Android mode, this first times up to 100 draws of a 64x64 test picture through
	 * graphics. If more than 800 ms pass while flag 0x10 is clear, it sets 0x10 and stops early;
	 * once 0x10 is set, later runs make all 100 draws. It then paints that corner white. In both
	 * modes it fills a 2x2 picture with fillColor and stores the first pixel read back in
	 * sampledColor.
	 */
	private static final void calibrate() {
		if (!androidMode) {
			Picture px = Picture.createBlank(64, 64);
			Graphics g = px.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 64, 64);
			g.setColor(Color.BLACK);
			g.drawString("........", 0, 0, 20);

			long t = System.currentTimeMillis();

			// measure current data transferring rate to screen in loop
			for (int i = 0; i < 100; ++i) {
				graphics.drawPicture(px, 64, 64, 2, 0, 0);
				if (System.currentTimeMillis() - t > 800 && (GameMain.flags & 0x10L) == 0) {
					GameMain.flags |= 0x10L;
					break;
				}
			}
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, 64, 64);

		}
		int[] px = new int[4];
		Picture pic = Picture.createBlank(2, 2);
		Graphics g = pic.getGraphics();
		g.setColor(fillColor);
		g.fillRect(0, 0, 2, 2);
		pic.getPixels(px, 2, 0, 2, 2);
		sampledColor = px[0];
	}

	/**
	 * Pointer events go to Input with a code: 1 down, 2 move, 3 up.
	 */
	@Override
	public final void onPointerDown(int x, int y) {
		app.graphics.Point p = app.graphics.Point.of(x, y);
		Input.getInstance().dispatch(p, 1);
	}

	@Override
	public final void onPointerUp(int x, int y) {
		app.graphics.Point p = app.graphics.Point.of(x, y);
		Input.getInstance().dispatch(p, 3);
	}

	@Override
	public final void onPointerMove(int x, int y) {
		app.graphics.Point p = app.graphics.Point.of(x, y);
		Input.getInstance().dispatch(p, 2);
	}

	/**
	 * Key events go to EventDispatcher with 1 for press and 2 for release.
	 */
	@Override
	public final void onPress(int keyCode) {
		EventDispatcher.getInstance().dispatch(keyCode, 1);
	}

	@Override
	public final void onKeyReleased(int keyCode) {
		EventDispatcher.getInstance().dispatch(keyCode, 2);
	}

	/**
	 * Pauses only from state 0, so a pause callback while already paused or exiting does nothing.
	 */
	@Override
	public final void onPause() {
		if (Director.getInstance().state == 0) {
			Director.getInstance().pause();
		}

	}

	/**
	 * Resumes only from state 1, the state run waits in.
	 */
	@Override
	public final void onResume() {
		if (Director.getInstance().state == 1) {
			Director.getInstance().resume();
		}

	}

	/**
	 * In Android mode, drawing happens here: one render and then one tick per draw callback.
	 * Otherwise run draws directly through graphics, and this does nothing.
	 */
	@Override
	public final void onDraw(Graphics g) {
		if (GameMain.androidMode) {
			Director.getInstance().render(g, getScreenWidth(), getScreenHeight());
			Director.getInstance().tick();
		}
	}

	/**
	 * Each outer pass runs frames while state is 0, then handles a pause, and repeats until state
	 * becomes 2.
	 */
	@Override
	public final void run() {
		while (Director.getInstance().state != 2) {
			Director.frameStart = System.currentTimeMillis();
			if (GameMain.androidMode) {
				// Android mode recalibrates on every pass, then keeps calling repaintNow and
				// yielding while state is 0.
				calibrate();
				while (Director.getInstance().state == 0) {
					repaintNow();
					Thread.yield();
				}
			} else {
				// The handle is fetched and calibrated only once; later passes reuse it.
				if (GameMain.graphics == null) {
					GameMain.graphics = getHandle();
					calibrate();
				}
				while (Director.getInstance().state == 0) {
					Director.getInstance().render(GameMain.graphics, getScreenWidth(), getScreenHeight());
					final long delta = Director.getInstance().tick();
					Graphics.flush();
					// aim for a 66 ms frame, sleeping at least 20 ms
					int sleepLong = 66 - (int) delta;
					// Example: a tick of 30 ms gives a 36 ms sleep; a tick of 60 ms would give 6,
					// which is raised to 20.
					if (sleepLong < 20)
						sleepLong = 20;
					try {
						Thread.sleep(sleepLong);
					} catch (InterruptedException e) {
					}
				}
			}
			// While paused, music and the current scene are paused and the thread polls every 200
			// ms. After that, frameStart is reset to the current time, music and scene resume, and
			// the scene's onStop is called.
			if (Director.getInstance().state == 1) {
				SoundManager.getInstance().pause();
				Director.getInstance().currentScene.pause(true);
				while (Director.getInstance().state == 1) {
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
					}
				}
				Director.frameStart = System.currentTimeMillis();
				SoundManager.getInstance().resume();
				Director.getInstance().currentScene.resume(true);
				Director.getInstance().currentScene.onStop();
			}
		}
		// Reached only once state is 2.
		AppContext.finish();
	}

}
