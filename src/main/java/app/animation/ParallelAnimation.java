/*
 * Runs several animations on the same node at once: each update passes the same delta to every
 * child that has not finished. Its duration is the longest child duration, and start and stop are
 * passed down to every child.
 */
package app.animation;

import app.node.Node;
import java.util.Vector;

public final class ParallelAnimation extends Animation {
	
	public ParallelAnimation(Animation[] a) {
		children = new Vector(a.length);
		long longest = 0;
		
		// Children are stored in reverse and update walks the Vector from its end, so [A, B, C] is
		// kept as [C, B, A] and updated A, B, C.
		for (int i = a.length - 1; i >= 0; i--) {
			children.addElement(a[i]);
			if (longest < a[i].duration)
				longest = a[i].duration;
		}
		
		duration = longest;
	}
	
	@Override
	public final void update(Node node, long delta) {
		
		if (finished || !running) {
			running  = true;
			finished = false;
		}
		
		boolean done = true;
		
		for (int i = children.size() - 1; i >= 0; i--) {
			
			Animation a = (Animation) children.elementAt(i);
			
			if (!a.finished) {
				a.update(node, delta);
				done = false;
			}
		}
		
		// finished becomes true only on a call that finds no unfinished child, one update after
		// the last child ends; an empty array finishes on its first update.
		finished = done;
	}
	
	@Override
	public final void start() {
		if (!started) {
			started = true;
			int i = children.size();
			while (i-- != 0) {
				((Animation) children.elementAt(i)).start();
			}
		}
	}
	
	@Override
	public final void stop() {
		if (started) {
			started = false;
			int i = children.size();
			while (i-- != 0) {
				((Animation) children.elementAt(i)).stop();
			}
		}
	}
	
	private Vector children = null;
}
