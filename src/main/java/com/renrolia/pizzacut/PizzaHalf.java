/*
 * Falling half of a cut pizza, launched by Pizza.spawnHalves. It holds still until at least 100 ms
 * of frame delta has built up; after that each visit pulls speedY down by gravity, moves by both
 * speeds and detaches itself once y drops below -offsetY/2.
 */
package com.renrolia.pizzacut;

import app.graphics.Point;
import app.graphics.Scalar;
import app.node.ImageSprite;
import app.core.Graphics;

public final class PizzaHalf extends ImageSprite {
	private Scalar speedX = new Scalar();
	private Scalar speedY = new Scalar();
	private Scalar tmpVec = new Scalar();
	private Scalar timeStep = new Scalar();
	private Scalar gravity = new Scalar(10.0D);
	private boolean goesRight = false;
	private int elapsed = 0;

	public PizzaHalf(String texture, Point pos, boolean right, Scalar speedXValue,
			 Scalar speedYValue) {
		super(texture, true);
		goesRight = right;
		setPosition(pos);
		speedX.set(speedXValue);
		speedY.set(speedYValue);
	}

	@Override
	public final void visit(Graphics graphics, long delta, boolean parentDirty,
				boolean childDirty) {
		if (elapsed < 100) {
			elapsed = (int) (elapsed + delta);
		} else {
			// The step is delta/100: delta 50 gives 0.5, so gravity 10 lowers speedY from 25 to
			// 20, y grows by 10 and x moves by half of speedX.
			timeStep.setLong(delta);
			timeStep.divideByInt(100);
			tmpVec.set(gravity);
			tmpVec.multiply(timeStep);
			speedY.subtract(tmpVec);
			tmpVec.set(speedX);
			tmpVec.multiply(timeStep);
			if (goesRight) {
				position.x += tmpVec.toInt();
			} else {
				position.x -= tmpVec.toInt();
			}

			tmpVec.set(speedY);
			tmpVec.multiply(timeStep);
			position.y += tmpVec.toInt();
			if (position.y < -offsetY / 2) {
				removeFromParent(true);
			}
		}

		super.visit(graphics, delta, parentDirty, childDirty);
	}
}
