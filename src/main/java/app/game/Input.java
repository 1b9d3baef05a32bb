/*
 * target is the only state kept between calls. A press sets it by asking the listeners and then
 * the scenes; drags and the release go to it alone, and the release clears it. All of this runs
 * under the Director's lock, so a touch never lands in the middle of a frame.
 */
package app.game;

import app.graphics.Anchor;
import app.graphics.Point;
import app.node.Node;

import java.util.Vector;

/**
 * Hands touches to nodes. A press goes first to the listeners, newest first (a menu registers
 * before its buttons enter, so the buttons come first), then to the scenes; the first whose
 * handleTouch returns true holds the touch, and gets the drags (onTouchBegan) and the release
 * (onTouchEnded). Points arrive in screen pixels, y down, and are handed on in world
 * coordinates, y up from the bottom edge.
 */
public final class Input
{
	private static final Input instance = new Input();

	private static final Vector scenes = new Vector();
	private static final Vector listeners = new Vector();
	private static Node target = null;

	private Input()
	{
	}

	public static Input getInstance()
	{
		return instance;
	}

	/**
	 * type: 1 press, 2 drag, 3 release.
	 */
	public final void dispatch(Point point, int type)
	{
		synchronized (Director.getInstance())
		{
			// Flips y in the caller's own Point: with screenHeight 800, a touch at y 100 becomes
			// world y 700.
			point.y = GameMain.screenHeight - point.y;
			Anchor anchor = new Anchor(point, type);
			if (type == 1)
			{
				target = find(listeners, anchor);
				if (target == null)
				{
					// A press that no node takes leaves target null, so its drags and its release
					// are dropped.
					target = find(scenes, anchor);
				}
			}
			else if (target != null)
			{
				Node node = target;
				if (type == 3)
				{
					// Cleared before onTouchEnded runs, so the touch is over even if that handler
					// throws.
					target = null;
					node.onTouchEnded(anchor);
				}
				else
				{
					node.onTouchBegan(anchor);
				}
			}
		}
	}

	private static Node find(Vector nodes, Anchor anchor)
	{
		Object[] array = nodes.toArray();
		for (int i = array.length; i-- != 0; )
		{
			if (((Node) array[i]).handleTouch(anchor))
			{
				return (Node) array[i];
			}
		}
		return null;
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

	public static void register(Node node)
	{
		addListener(node);
	}

	public static void unregister(Node node)
	{
		removeListener(node);
	}
}
