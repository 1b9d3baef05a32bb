/*
 * Waits duration time units without changing the node; the base update ends it once the
 * accumulated elapsed reaches duration.
 */
package app.animation;

import app.node.Node;

public final class DelayAnimation extends Animation {

	public static final DelayAnimation create(long duration) {
		return new DelayAnimation(duration);
	}

	@Override
	public final void update(Node node, long delta) {

		// A fresh run starts elapsed at 0 without adding delta, so duration 300 with deltas of 100
		// finishes on the fourth call (0, 100, 200, 300).
		if (finished || !running) {
			running = true;
			finished = false;
			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

		super.update(node, delta);
	}

	private DelayAnimation(long duration) {
		this.duration = duration;
	}
}
