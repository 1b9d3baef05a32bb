/*
 * dispatch is the only writer of keys and the only caller of deliver. It records the key's state,
 * and on a press it walks the listeners and then the scenes. The order of add and addListener
 * calls decides priority, because deliver walks each Vector from its last element. isKeyDown reads
 * keys without taking the Director's lock.
 */
package app.game;

import android.view.KeyEvent;

import app.node.Node;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Hands key presses to nodes: first the listeners, newest first, then the scenes; the first whose
 * handleKey returns true takes the key. Keeps which keys are held down. Codes are Android key
 * codes; the _ALT keys are the numeric keypad's.
 */
public final class EventDispatcher
{
	public static final int KEY_UP = KeyEvent.KEYCODE_DPAD_UP;
	public static final int KEY_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	public static final int KEY_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
	public static final int KEY_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	public static final int KEY_FIRE = KeyEvent.KEYCODE_DPAD_CENTER;
	public static final int KEY_ENTER = KeyEvent.KEYCODE_ENTER;
	public static final int KEY_NUM2 = KeyEvent.KEYCODE_2;
	public static final int KEY_NUM4 = KeyEvent.KEYCODE_4;
	public static final int KEY_NUM5 = KeyEvent.KEYCODE_5;
	public static final int KEY_NUM6 = KeyEvent.KEYCODE_6;
	public static final int KEY_NUM8 = KeyEvent.KEYCODE_8;
	public static final int KEY_UP_ALT = KeyEvent.KEYCODE_NUMPAD_8;
	public static final int KEY_DOWN_ALT = KeyEvent.KEYCODE_NUMPAD_2;
	public static final int KEY_LEFT_ALT = KeyEvent.KEYCODE_NUMPAD_4;
	public static final int KEY_RIGHT_ALT = KeyEvent.KEYCODE_NUMPAD_6;
	public static final int KEY_FIRE_ALT = KeyEvent.KEYCODE_NUMPAD_5;

	private static final EventDispatcher instance = new EventDispatcher();

	private static final Vector scenes = new Vector();
	private static final Vector listeners = new Vector();
	private static final Hashtable keys = new Hashtable();

	private EventDispatcher()
	{
	}

	public static EventDispatcher getInstance()
	{
		return instance;
	}

	/**
	 * type: 1 press, 2 release.
	 */
	public final void dispatch(int keyCode, int type)
	{
		synchronized (Director.getInstance())
		{
			Integer key = Integer.valueOf(keyCode);
			// One Flag per key code is created the first time the code is seen and reused
			// afterwards, so the map holds one entry per code ever dispatched.
			Flag flag = (Flag) keys.get(key);
			if (flag == null)
			{
				flag = new Flag(false);
				keys.put(key, flag);
			}
			// Any type other than 1 counts as up, so a release or an unknown type clears the flag;
			// only presses are delivered.
			flag.enabled = type == 1;
			if (type == 1 && !deliver(listeners, keyCode))
			{
				deliver(scenes, keyCode);
			}
		}
	}

	private static boolean deliver(Vector nodes, int keyCode)
	{
		// Walks a snapshot, so a handler that adds or removes nodes does not upset the walk.
		Object[] array = nodes.toArray();
		for (int i = array.length; i-- != 0; )
		{
			if (((Node) array[i]).handleKey(keyCode))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A code never dispatched reads as up.
	 */
	public static boolean isKeyDown(int keyCode)
	{
		Flag flag = (Flag) keys.get(Integer.valueOf(keyCode));
		return flag != null && flag.enabled;
	}

	public static void add(Node scene)
	{
		scenes.addElement(scene);
	}

	public static void remove(Node scene)
	{
		scenes.removeElement(scene);
	}

	public static void addListener(Node node)
	{
		listeners.addElement(node);
	}

	public static void removeListener(Node node)
	{
		listeners.removeElement(node);
	}
}
