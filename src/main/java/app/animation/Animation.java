/*
 * Base for animations driven by repeated update(node, delta) calls: subclasses advance elapsed and
 * call this update last, which sets finished and clears running once elapsed reaches duration.
 */
package app.animation;

import app.node.Node;

public abstract class Animation {

	public Animation() {}

	public long getDuration() {
		return duration;
	}

	public void update(Node target, long delta) {
		if (elapsed >= duration) {
			finished = true;
			running  = false;
		}
	}

	public void start() {
		if (!started) started = true;
	}
	
	public void stop() {
		if (started) started = false;
	}

	public long elapsed = 0;
	public long duration = 0;
	public boolean started  = false;
	public boolean finished = false;
	public boolean running  = false;
}
