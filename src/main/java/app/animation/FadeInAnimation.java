/*
 * Raises a node's alpha from its value at the start of a run to 255 over duration. The constructor
 * builds the Scalar ease from duration once; each update multiplies elapsed by it and by the alpha
 * span to get the offset from the starting alpha.
 */
package app.animation;

import app.game.GameMain;
import app.graphics.Scalar;
import app.node.Node;

public final class FadeInAnimation extends Animation {

	public FadeInAnimation(long duration) {
		
		// Outside Android mode duration becomes 0, so the first update goes straight to full alpha
		// and finishes.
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
			// The alpha is the top 8 bits of opacity, a value from 0 to 255.
			startAlpha = node.opacity >>> 24;
			elapsed = 0;
		}
		else {
			elapsed += delta;
		}

		if (elapsed < duration) { 
			interpolator.setLong(elapsed);
			interpolator.multiply(ease);
			interpolator.scale(endAlpha - startAlpha);
			interpolator.multiply(Scalar.EPSILON);
			node.setOpacity(startAlpha + interpolator.toInt());
		}
		else {
			// Setting exactly 255 here keeps the result from depending on Scalar rounding.
			node.setOpacity(endAlpha);
		}

		super.update(node, delta);
	}

	private int startAlpha = 0;
	private int endAlpha = 255;
	private Scalar ease = new Scalar();
	private Scalar interpolator = new Scalar();
}
