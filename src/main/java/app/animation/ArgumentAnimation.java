/*
 * One-shot step: its update passes the node and the stored value to the ValueVisitor and sets
 * finished at once, without using delta or duration.
 */
package app.animation;

import app.graphics.ValueVisitor;
import app.node.Node;

public final class ArgumentAnimation extends Animation {
	
	public ArgumentAnimation(ValueVisitor callback, Object value) {
		target = callback;
		argument = value;
	}
	
	@Override
	public final void update(Node node, long delta) {
		target.accept(node, argument);
		finished = true;
	}
	
	private ValueVisitor target = null;
	private Object argument = null;
}
