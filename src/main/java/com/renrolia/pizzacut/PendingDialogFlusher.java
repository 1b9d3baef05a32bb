/*
 * Scheduled task that replays one queued PopupDialog.show call per run from the five parallel
 * stacks. Stacks are last-in first-out, so the most recently queued popup appears first.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class PendingDialogFlusher implements Task {
	/**
	 * Shows the next queued popup once no popup is visible.
	 */
	@Override
	public final void run() {
	if (!PopupDialog.locked && !PopupDialog.dialogActive
	    && !PopupDialog.queueTitles.empty()) {
		PopupDialog.show((String) PopupDialog.queue.pop(),
		                 (String) PopupDialog.queueTitles.pop(),
		                 (String) PopupDialog.queueBodies.pop(),
		                 ((Integer) PopupDialog.queueTypes.pop())
		                     .intValue(),
		                 (StateListener) PopupDialog.queueListeners.pop());
	}

	}
}
