/*
 * One-shot step: its update runs the stored Task and sets finished at once; the node, delta and
 * duration play no part.
 */
package app.animation;

import app.graphics.Task;
import app.node.Node;

public final class CallbackAnimation extends Animation {
	
	public static final CallbackAnimation create(Task callback) {
		return new CallbackAnimation(callback);
	}
	
	@Override
	public final void update(Node node, long delta) {
		target.run();
		finished = true;
	}
	
	private CallbackAnimation(Task callback) {
		target = callback;
	}
	
	private Task target = null;
}
