package app.animation;

import app.graphics.Point;
import app.graphics.Scalar;
import app.graphics.Triangle;
import app.node.Node;

public final class SpriteMoveAnimation extends Animation {
	
	public SpriteMoveAnimation(Triangle polygon) {
		sprite = polygon;
		duration = 2500;
		ease.setLong(duration);
		ease.multiply(Scalar.EPSILON);
		ease.invert();
		ease.multiply(Scalar.EPSILON);
	}

	@Override
	public final void update(Node node, long delta) {

		if (finished || !running) {
			
			running = true;
			finished = false;
			
			// Vertices are made relative to the node's start position and stay shifted until the
			// finish branch adds the offset back.
			offset.copy(node.position);
			sprite.first.x -= offset.x;
			sprite.first.y -= offset.y;
			sprite.second.x -= offset.x;
			sprite.second.y -= offset.y;
			sprite.third.x -= offset.x;
			sprite.third.y -= offset.y;

			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

		if (elapsed < duration) {

			interpolator.setLong(elapsed);
			interpolator.multiply(ease);
			
			int a0 = sprite.first.x, b0 = sprite.second.x, c0 = sprite.third.x;
			int a1 = sprite.first.y, b1 = sprite.second.y, c1 = sprite.third.y;
			
			int x = Triangle.area(a0, b0, c0, interpolator);
			int y = Triangle.area(a1, b1, c1, interpolator);
			
			// The start offset is added back so the node moves in absolute coordinates.
			node.setPosition(x + offset.x, y + offset.y);
		}
		else {
			finished = true;
			sprite.first.x += offset.x;
			sprite.first.y += offset.y;
			sprite.second.x += offset.x;
			sprite.second.y += offset.y;
			sprite.third.x += offset.x;
			sprite.third.y += offset.y;
			// The node ends on the third vertex, now restored to absolute coordinates.
			node.setPosition(sprite.third);
		}

		super.update(node, delta);
	}

	private Triangle sprite = null;
	private Point offset  = new Point();
	private Scalar ease = new Scalar();
	private Scalar interpolator = new Scalar();
}
