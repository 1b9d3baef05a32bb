package com.renrolia.pizzacut;

import app.graphics.Point;
import app.graphics.Scalar;
import app.node.ImageSprite;
import app.core.Graphics;

/**
 * Speeds are in px per 100 ms. The vertical speed loses 10 per 100 ms, so the half rises, then
 * falls.
 */
public final class PizzaHalf extends ImageSprite {
	private Scalar accel = new Scalar();
	private Scalar origin = new Scalar();
	private Scalar tmpVec = new Scalar();
	private Scalar timeStep = new Scalar();
	private Scalar maxSpeed = new Scalar(10.0D);
	private boolean goesRight = false;
	private int elapsed = 0;

	public PizzaHalf(String texture, Point pos, boolean right, Scalar accelValue,
			 Scalar originValue) {
		super(texture, true);
		goesRight = right;
		setPosition(pos);
		accel.set(accelValue);
		origin.set(originValue);
	}

	@Override
	public final void visit(Graphics graphics, long delta, boolean parentDirty,
				boolean childDirty) {
		// Stays still for its first 100 ms.
		if (elapsed < 100) {
			elapsed = (int) (elapsed + delta);
		} else {
			timeStep.setLong(delta);
			timeStep.divideByInt(100);
			tmpVec.set(maxSpeed);
			tmpVec.multiply(timeStep);
			origin.subtract(tmpVec);
			tmpVec.set(accel);
			tmpVec.multiply(timeStep);
			if (goesRight) {
				position.x += tmpVec.toInt();
			} else {
				position.x -= tmpVec.toInt();
			}

			tmpVec.set(origin);
			tmpVec.multiply(timeStep);
			position.y += tmpVec.toInt();
			// Leaving the parent here is what Pizza.checkFinished waits for.
			if (position.y < -offsetY / 2) {
				removeFromParent(true);
			}
		}

		super.visit(graphics, delta, parentDirty, childDirty);
	}
}
