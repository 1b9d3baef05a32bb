/*
 * Runnable that calls start on the given host's controller each time it runs.
 */
package com.tormevan;

final class StartRunnable implements Runnable {
	private TaskHost owner;

	StartRunnable(TaskHost host) {
		this.owner = host;
	}

	@Override
	public final void run() {
		owner.controller.start();
	}
}
