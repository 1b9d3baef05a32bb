/*
 * Plays child animations one after another on the same node, with a duration equal to the sum of
 * the children's durations. index names the current child; when a child finishes, the loop moves
 * to the next child and updates it in the same call with the same delta. start and stop reach
 * every child.
 */
package app.animation;

import app.node.Node;
import java.util.Vector;

public final class SequenceAnimation extends Animation {

	public static final SequenceAnimation create(Animation[] animationList) {
		return new SequenceAnimation(animationList);
	}

	@Override
	public final void update(Node node, long delta) {

		// a finished child hands over to the next one within the same update
		while (true) {

			// The reset runs only at the start of a run; later passes of the loop find running
			// true and finished false.
			if (finished || !running) {
				running  = true;
				finished = false;
				index = 0;
			}

			// An empty list finishes on the first update.
			if (children.size() <= index) {
				finished = true;
				return;
			}

			Animation current = (Animation) children.elementAt(index);
			current.update(node, delta);

			// Only a finished child lets the loop go on to the next one.
			if (!current.finished) {
				return;
			}

			index++;

			if (children.size() <= index) {
				finished = true;
				return;
			}

			((Animation) children.elementAt(index)).elapsed = 0;
		}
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

	private SequenceAnimation(Animation[] a) {
		children = new Vector(a.length);

		for (int i = 0; i < a.length; i++) {
			children.addElement(a[i]);
			// For example, children of 200 and 300 give a duration of 500.
			duration += a[i].duration;
		}
	}

	private int index = 0;
	private Vector children = null;
}
