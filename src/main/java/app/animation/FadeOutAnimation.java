/*
 * Lowers a node's alpha from its value at the start of a run to 0 over duration. The ease factor
 * comes from duration once in the constructor, and each update scales elapsed by it and by the
 * negative alpha span.
 */
package app.animation;

import app.game.GameMain;
import app.graphics.Scalar;
import app.node.Node;

public final class FadeOutAnimation extends Animation {

	public FadeOutAnimation(long duration) {
		
		// Outside Android mode duration becomes 0, so the first update sets alpha 0 and finishes.
		if (!GameMain.androidMode)
			duration = 0;
		
		this.duration = duration;
		ease.setLong(duration);
		ease.multiply(Scalar.EPSILON);
		ease.invert();
	}

	@Override
	public final void update(Node node, long delta) {

		if (finished || !running) {
			running = true;
			finished = false;
			alpha = node.opacity >>> 24; 
			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

		if (elapsed < duration) { 
			interpolator.setLong(elapsed);
			interpolator.multiply(ease);
			// The span is negative, so the result counts down from alpha; for example, alpha 200
			// gives a span of -200.
			interpolator.scale(0 - alpha);
			interpolator.multiply(Scalar.EPSILON);
			node.setOpacity(alpha + interpolator.toInt());
		}
		else {
			node.setOpacity(0);
		}

		super.update(node, delta);
	}

	private int alpha = 0;
	private Scalar ease = new Scalar();
	private Scalar interpolator = new Scalar();
}
