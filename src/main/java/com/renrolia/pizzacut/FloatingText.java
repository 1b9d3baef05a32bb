/*
 * Floating score text that rises by letterOffset and then removes itself. With animateLetters,
 * read once from GameMain.androidMode, each character gets its own label that starts 50 ms after
 * the previous one, moves and fades in, then fades out; otherwise a single label just moves for
 * 500 ms. draw paints nothing itself and only runs the removal timer.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.game.GameMain;
import app.animation.Animation;
import app.animation.DelayAnimation;
import app.animation.FadeInAnimation;
import app.animation.FadeOutAnimation;
import app.animation.MoveByAnimation;
import app.animation.ParallelAnimation;
import app.animation.SequenceAnimation;
import app.graphics.Point;
import app.node.BitmapLabel;
import app.node.Node;
import app.core.Graphics;

public final class FloatingText extends Node {
	private static final Point letterOffset = Point.of(0, 40);
	private long expireTime = Long.MAX_VALUE;
	private static boolean animateLetters = GameMain.androidMode;

	public FloatingText(String text, String atlas) {
		if (animateLetters) {
			SequenceAnimation seq = null;
			int offsetX = 0;
			int totalDuration = 0;
			char[] chars = text.toCharArray();

			for (int i = 0; i < chars.length; i++) {
				BitmapLabel label = BitmapLabel.create(
				    String.valueOf(chars[i]), atlas);
				label.setAnchorPoint(0, 50);
				label.setPosition(offsetX, 0);
				addChild(label);
				MoveByAnimation move = MoveByAnimation.create(
				    letterOffset, 250L);
				// Each letter's sequence lasts i*50 + 250 + (n-i)*50 + 500 = n*50 + 750 ms, the
				// same for every i; for "10" (n=2) that is 850 ms, so the last value of
				// totalDuration holds for all letters.
				seq = SequenceAnimation.create(new Animation[]{
				    DelayAnimation.create(i * 50), 
				    new ParallelAnimation(new Animation[]{
					move, 
					new FadeInAnimation(
					    move
						.getDuration())}),  
				    DelayAnimation.create((chars.length - i) * 50), 
				    new FadeOutAnimation(500L)});
				label.runAction(seq);
				totalDuration = (int) seq.getDuration();
				offsetX += label.offsetX;
			}

			// center the letters around the origin
			for (int i = children.size(); i-- != 0;) {
				((Node) children.elementAt(i)).position.x -= offsetX / 2;
			}

			// Keeps this node's own action count above zero until the letters finish, so draw does
			// not start the expiry early.
			runAction(DelayAnimation
				      .create(totalDuration));
		} else {
			addChild(BitmapLabel.create(text, atlas));
			MoveByAnimation move = MoveByAnimation.create(
			    letterOffset, 500L);
			runAction(move);
		}

	}

	@Override
	public final void draw(Graphics graphics) {
		// expireTime stays at Long.MAX_VALUE until the first frame with no running actions, which
		// sets it to 500 ms later; a later frame at or past that time detaches the node.
		if (expireTime == Long.MAX_VALUE && getActionCount() == 0) {
			expireTime = Director.time + 500L;
		} else if (expireTime <= Director.time) {
			removeFromParent(false);
		}

	}
}
