/*
 * Moves a node along a quadratic Bezier curve given by the three points of a Triangle over a fixed
 * 2500 time units. When a run starts, the path is made relative to the node's position; each
 * update evaluates Triangle.bezier per axis and adds that position back. At the end the path's
 * points are shifted back and the node is placed on the third point.
 */
package app.animation;

import app.graphics.Point;
import app.graphics.Scalar;
import app.graphics.Triangle;
import app.node.Node;

public final class SpriteMoveAnimation extends Animation {
	
	public SpriteMoveAnimation(Triangle path) {
		this.path = path;
		duration = 2500;
		ease.setLong(duration);
		ease.multiply(Scalar.EPSILON);
		ease.invert();
		// Compared with the fade and move animations, ease is multiplied by Scalar.EPSILON once
		// more, so the interpolator passed to Triangle.bezier comes straight from elapsed times
		// ease.
		ease.multiply(Scalar.EPSILON);
	}

	@Override
	public final void update(Node node, long delta) {

		if (finished || !running) {
			
			running = true;
			finished = false;
			
			// The path Triangle is changed in place: a node at (10, 20) turns a first point of
			// (10, 20) into (0, 0) for the length of the run.
			offset.copy(node.position);
			path.first.x -= offset.x;
			path.first.y -= offset.y;
			path.second.x -= offset.x;
			path.second.y -= offset.y;
			path.third.x -= offset.x;
			path.third.y -= offset.y;

			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

		if (elapsed < duration) {

			interpolator.setLong(elapsed);
			interpolator.multiply(ease);
			
			int a0 = path.first.x, b0 = path.second.x, c0 = path.third.x;
			int a1 = path.first.y, b1 = path.second.y, c1 = path.third.y;
			
			int x = Triangle.bezier(a0, b0, c0, interpolator);
			int y = Triangle.bezier(a1, b1, c1, interpolator);
			
			node.setPosition(x + offset.x, y + offset.y);
		}
		else {
			// Restoring the offset here returns the Triangle to its original points before the
			// node is placed on path.third.
			finished = true;
			path.first.x += offset.x;
			path.first.y += offset.y;
			path.second.x += offset.x;
			path.second.y += offset.y;
			path.third.x += offset.x;
			path.third.y += offset.y;
			node.setPosition(path.third);
		}

		super.update(node, delta);
	}

	private Triangle path = null;
	private Point offset  = new Point();
	private Scalar ease = new Scalar();
	private Scalar interpolator = new Scalar();
}
