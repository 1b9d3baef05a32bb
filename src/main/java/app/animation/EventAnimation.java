/*
 * One-shot step: its update hands the node to the Visitor and sets finished at once, ignoring
 * delta and duration.
 */
package app.animation;

import app.graphics.Visitor;
import app.node.Node;

public final class EventAnimation extends Animation {
	
	public static final EventAnimation create(Visitor callback) {
		return new EventAnimation(callback);
	}
	
	@Override
	public final void update(Node node, long delta) {
		target.accept(node);
		finished = true;
	}
	
	private EventAnimation(Visitor callback) {
		target = callback;
	}
	
	private Visitor target = null;
}
