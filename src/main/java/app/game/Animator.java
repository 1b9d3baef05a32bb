/*
 * Bundles a Task with timing fields (last time, count, delay) and an active switch.
 */
package app.game;

import app.graphics.Task;

final class Animator   {
	final Task target;
	long lastTime;
	int count;
	int delay;
	boolean active;

	public Animator(Task taskObject) {
		target = taskObject;
	}

}
