/*
 * Passes update, start and stop through to one wrapped animation, keeping its own started flag in
 * step; subclasses such as RepeatAnimation add behaviour around the delegation.
 */
package app.animation;

import app.node.Node;

public class WrapperAnimation extends Animation {
	
	public static final WrapperAnimation create(Animation target) {
		return new WrapperAnimation(target);
	}
	
	@Override
	public void update(Node node, long delta) {
		wrapped.update(node, delta);
	}
	
	@Override
	public final void start() {
		started = true;
		wrapped.start();
	}
	
	@Override
	public final void stop() {
		started = false;
		wrapped.stop();
	}
	
	public WrapperAnimation(Animation target) {
		wrapped = target;
		// The duration field is set to Integer.MAX_VALUE; subclasses report a real length by
		// overriding getDuration.
		duration = Integer.MAX_VALUE;
	}

	/**
	 * Package-private, so subclasses in this package can read the wrapped animation's finished
	 * flag and duration.
	 */
	Animation wrapped = null;
}
