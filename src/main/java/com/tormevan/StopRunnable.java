/*
 * Runnable that calls stop on the given host's controller each time it runs.
 */
package com.tormevan;

final class StopRunnable implements Runnable {
	private TaskHost owner;

	StopRunnable(TaskHost host) {
		this.owner = host;
	}

	@Override
	public final void run() {
		owner.controller.stop();
	}
}
