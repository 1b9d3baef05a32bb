/*
 * Moves a node by a fixed offset over duration. The start and end points are taken from the node's
 * position when a run begins; each update places the node between them using elapsed times the
 * Scalar ease built from duration in the constructor.
 */
package app.animation;

import app.graphics.Point;
import app.graphics.Scalar;
import app.node.Node;

public final class MoveByAnimation extends Animation {

	public static final MoveByAnimation create(Point position, long duration) {
		return new MoveByAnimation(position, duration);
	}

	@Override
	public final void update(Node node, long delta) {

		if (finished || !running) {
			running = true;
			finished = false;
			startPoint.copy(node.position);
			// endPoint is fixed per run: a node at (10, 0) with offset (30, 0) goes to (40, 0),
			// even if something else moves the node during the run.
			endPoint = Point.of(startPoint.x + offset.x, startPoint.y + offset.y);
			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

		if (elapsed < duration) {

			// easeState is reset with setLong for each axis so the x computation does not carry
			// over into y.
			easeState.setLong(elapsed);
			easeState.multiply(ease);
			easeState.scale(endPoint.x - startPoint.x);
			easeState.multiply(Scalar.EPSILON);
			node.position.x = startPoint.x + easeState.toInt();

			easeState.setLong(elapsed);
			easeState.multiply(ease);
			easeState.scale(endPoint.y - startPoint.y);
			easeState.multiply(Scalar.EPSILON);
			node.position.y = startPoint.y + easeState.toInt();
		}
		else {
			// Setting the exact endPoint at the end removes any rounding left by the Scalar steps.
			finished = true;
			node.setPosition(endPoint);
		}

		super.update(node, delta);
	}

	private MoveByAnimation(Point position, long duration) {
		this.duration = duration;
		offset = position;
		ease.setLong(duration);
		ease.multiply(Scalar.EPSILON);
		ease.invert();
	}

	private Point endPoint   = null;
	private Point offset     = null;
	private Point startPoint = new Point();
	private Scalar ease = new Scalar();
	private Scalar easeState = new Scalar();
}
