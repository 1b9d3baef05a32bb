/*
 * Last step of the popup animation built by PopupDialog.show. It finds the box tagged DIALOG_TAG
 * and its PopupDialog child with tag 1, reports option 1 to that popup's listener (which got 0 on
 * opening), then removes the box.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.graphics.Task;

final class DialogDismisser implements Task {
	/**
	 * Notifies the listener and removes the currently shown popup
	 */
	@Override
	public final void run() {
	PopupDialog dialog = (PopupDialog) Director
	                                        .getInstance().runningScene
	                                        .getChildByTag(PopupDialog.DIALOG_TAG)
						 .getChildByTag(1);
	if (dialog.callback != null) {
		dialog.callback.onOptionSelected(1);
	}
	Director.getInstance().runningScene.removeChildByTag(PopupDialog.DIALOG_TAG,
	                                                     false);
	}
}
