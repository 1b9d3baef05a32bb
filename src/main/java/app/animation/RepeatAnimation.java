/*
 * Runs the wrapped animation count times, five, counting one run off each time the wrapped
 * animation reports finished.
 */
package app.animation;

import app.node.Node;

public final class RepeatAnimation extends WrapperAnimation {
	
	public RepeatAnimation(Animation target) {
		super(target);
		count = 5;
		remaining = count;
	}
	
	@Override
	public final long getDuration() {
		// For example, a wrapped duration of 500 gives 2500.
		return wrapped.getDuration() * count;
	}

	@Override
	public final void update(Node node, long delta) {
		
		if (finished) {
			finished = false;
			remaining = count;
		}
		
		else if (wrapped.finished) {
			// Each later update restarts the finished child, so five runs take remaining down to 0
			// and end the repeat.
			remaining--;
		}
		
		if (remaining > 0) {
			super.update(node, delta);
		}
		else {
			finished = true;
		}
	}
	
	private int remaining = 0;
	private int count = 0;
}
