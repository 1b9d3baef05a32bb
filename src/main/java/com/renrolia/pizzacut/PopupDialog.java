/*
 * Slide-in notification popups with a queue. show builds a box of two ShapedText layers, an icon
 * and localized title and body labels sized to fit. It adds the box to the running scene under
 * DIALOG_TAG with a PopupDialog hotspot as child tag 1, slides it in, holds it 3 s, slides it back
 * and hands off to DialogDismisser. While a popup is on screen or dialogs are locked, calls are
 * pushed onto five parallel stacks instead. The static initializer creates an instance whose
 * constructor schedules PendingDialogFlusher, which replays queued calls.
 */
package com.renrolia.pizzacut;

import java.util.Stack;
import app.game.Director;
import app.game.GameMain;
import app.game.Input;
import app.animation.Animation;
import app.animation.CallbackAnimation;
import app.animation.DelayAnimation;
import app.animation.MoveByAnimation;
import app.animation.SequenceAnimation;
import app.graphics.Point;
import app.node.Hotspot;
import app.node.ImageSprite;
import app.node.TextLabel;
import app.text.ShapedText;
import app.core.TextMetrics;

public final class PopupDialog extends Hotspot {
	static final int DIALOG_TAG = 85674;
	final StateListener callback;
	int typeCode = -1;
	static boolean locked = false;
	static boolean dialogActive = false;
	static final Stack queue = new Stack();
	static final Stack queueTitles = new Stack();
	static final Stack queueBodies = new Stack();
	static final Stack queueTypes = new Stack();
	static final Stack queueListeners = new Stack();
	
	private PopupDialog(int width, int height, int typeCode, StateListener stateListener) {
	super(width, height);
	offsetX = width;
	offsetY = height;
	this.typeCode = typeCode;
	callback = stateListener;
	}

	public static void show(String imagePath, String title, String body,
	                        int optionCount, StateListener stateListener) {
	// Showing needs no lock, no popup on screen and a running scene; in any other case the call is
	// queued.
	if (!locked && !dialogActive
	    && Director.getInstance().runningScene != null) {
		ShapedText box = ShapedText.create(GameMain.screenWidth - 10,
		                                   40, 0, 15);
		box.setPosition(5, GameMain.screenHeight);
		int innerWidth = box.offsetX - 2;
		int innerHeight = box.offsetY - 2;
		ShapedText inner = ShapedText.create(innerWidth, innerHeight, 16777215,
		                                     15);
		inner.setPosition(1, 1);
		box.addChild(inner);
		ImageSprite icon = ImageSprite.load(imagePath);
		icon.setAnchorPoint(0, 50);
		icon.setPosition(4, 0);
		box.addChild(icon);
		int textLeft = icon.position.x + icon.offsetX + 5;
		TextLabel titleLabel = TextLabel
		    .create(Localizer.localize(title, false));
		titleLabel.setAnchorPoint(0, 100);
		box.addChild(titleLabel);
		TextLabel bodyLabel = TextLabel.create(
		    Localizer.localize(body, false),
		    TextMetrics.create(2, 8));
		bodyLabel.setAnchorPoint(0, 100);
		bodyLabel.removeSpacing();
		bodyLabel.setMaxWidth(box.offsetX - textLeft);
		box.addChild(bodyLabel);
		// Height fits the content: title 12, body 20 and icon 30 give max(36, 34) = 36, so inner
		// gets 34, the icon y 18, the body y 22 and the title y 34.
		box.offsetY = Math.max(
		    titleLabel.offsetY + bodyLabel.offsetY + 4,
		    icon.offsetY + 4);
		inner.offsetY = box.offsetY - 2;
		icon.setPosition(icon.position.x, box.offsetY / 2);
		bodyLabel.setPosition(textLeft,
		                      (box.offsetY - titleLabel.offsetY)
		                          - 2);
		titleLabel.setPosition(textLeft, box.offsetY - 2);
		// optionCount is kept as typeCode on the hotspot added under tag 1, where DialogDismisser
		// finds it later.
		PopupDialog hotspot = new PopupDialog(box.offsetX, box.offsetY,
		                                      optionCount, stateListener);
		hotspot.setAnchorPoint(0, 0);
		box.addChild(hotspot, -1, 1);
		Director.getInstance().runningScene.addChild(box, Integer.MAX_VALUE,
		                                             DIALOG_TAG);
		if (stateListener != null) {
			// The listener gets option 0 on showing and option 1 from DialogDismisser on removal;
			// activate reports onClosed instead.
			stateListener.onOptionSelected(0);
		}
		box.runAction(SequenceAnimation.create(new Animation[]{
		    MoveByAnimation.create(Point.of(0, -(box.offsetY + 5)), 
					   500L),
		    DelayAnimation.create(3000L),
		    MoveByAnimation.create(Point.of(0, box.offsetY + 5),
					   500L),
		    CallbackAnimation.create(new DialogDismisser())}));
	} else {
		// The five stacks must be pushed and popped together so their entries stay aligned.
		queue.push(imagePath);
		queueTitles.push(title);
		queueBodies.push(body);
		queueTypes.push(new Integer(optionCount));
		queueListeners.push(stateListener);
	}
	}

	public static void lockDialogs() {
	locked = true;
	}

	public static void unlockDialogs() {
	locked = false;
	}

	@Override
	public final void onEnter() {
	// dialogActive tracks whether a hotspot is in the scene, and show queues new calls until it
	// leaves.
	dialogActive = true;
	super.onEnter();
	Input.getInstance();	
	Input.unregister(this);
	}

	@Override
	public final void onExit() {
	dialogActive = false;
	super.onExit();
	}

	@Override
	public final void activate() {
	if (callback != null) {
		callback.onClosed();
	}

	}

	static {
	// Runs once when the class loads; this instance is never shown and only schedules
	// PendingDialogFlusher.
	new PopupDialog();
	}

	private PopupDialog() {
	super(0, 0);
	Director.getInstance().schedule(new PendingDialogFlusher());
	callback = null;
	}
}
