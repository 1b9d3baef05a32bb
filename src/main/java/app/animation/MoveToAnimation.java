/*
 * Moves a node to a fixed destination over duration, starting from wherever the node is when a run
 * begins. Each update sets x and y between the start and the target using elapsed times the Scalar
 * ease built from duration in the constructor.
 */
package app.animation;

import app.graphics.Point;
import app.graphics.Scalar;
import app.node.Node;

public final class MoveToAnimation extends Animation {

	public static final MoveToAnimation create(Point destination, long duration) {
		return new MoveToAnimation(destination, duration);
	}

	@Override
	public final void update(Node node, long delta) {

		if (finished || !running) {
			running = true;
			finished = false;
			// The start is copied into a Point owned by this object, so later changes to
			// node.position do not shift it.
			startPoint.copy(node.position);
			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

		if (elapsed < duration) {

			interpolator.setLong(elapsed);
			interpolator.multiply(ease);
			interpolator.scale(target.x - startPoint.x);
			interpolator.multiply(Scalar.EPSILON);
			node.position.x = startPoint.x + interpolator.toInt();

			// The interpolator is reset with setLong before y so the x result does not carry over.
			interpolator.setLong(elapsed);
			interpolator.multiply(ease);
			interpolator.scale(target.y - startPoint.y);
			interpolator.multiply(Scalar.EPSILON);
			node.position.y = startPoint.y + interpolator.toInt();
		}
		else {
			// The node lands exactly on the target; finished comes from the base update, since
			// elapsed has reached duration.
			node.setPosition(target);
		}

		super.update(node, delta);
	}

	private MoveToAnimation(Point position, long duration) {
		target = position;
		this.duration = duration;
		ease.setLong(duration);
		ease.multiply(Scalar.EPSILON);
		ease.invert();
	}

	private Point target = null;
	private Point startPoint = new Point();
	private Scalar ease = new Scalar();
	private Scalar interpolator = new Scalar();
}
