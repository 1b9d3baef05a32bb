/*
 * Cuttable pizza sprite. The constructor builds an eight-frame loop and random speeds and leaves
 * the sprite hidden. handleCut takes the anchor point as the stroke's end and
 * GameScene.lastTouchPoint as its start, hit-tests that stroke against the sprite's box, then
 * scores, ends the game or splits the pizza. spawnHalves hides the sprite and launches two
 * PizzaHalf effects, and checkFinished moves state from 5 to 3 once both have left the scene. A
 * serious pizza first switches to serious frame names and flickers its enabled flag through
 * FlagToggler; it splits only when its texture name contains "serious".
 */
package com.renrolia.pizzacut;

import app.game.GameMain;
import app.game.Input;
import app.animation.Animation;
import app.animation.DelayAnimation;
import app.animation.EventAnimation;
import app.animation.FrameAnimation;
import app.animation.SequenceAnimation;
import app.animation.WrapperAnimation;
import app.graphics.Anchor;
import app.graphics.Point;
import app.graphics.Rect;
import app.graphics.Scalar;
import app.graphics.TextBlock;
import app.graphics.Visitor;
import app.node.ImageSprite;

public final class Pizza extends ImageSprite {
	private int frameCount;
	private String imagePrefix;
	public boolean enabled;
	private PizzaHalf[] halves = new PizzaHalf[2];

	static {
		new Scalar();
		new Scalar();
	}

	static SequenceAnimation flashSequence = SequenceAnimation.create(new Animation[]{EventAnimation
			.create(GameScene.removeAction), DelayAnimation
			.create(100L), EventAnimation.create(GameScene.removeAction)});
	/**
	 * 5 once cut (halves flying or a game-ending cut), 3 after checkFinished sees both halves
	 * gone; handleCut ignores 3, 4 and 5.
	 */
	int state;
	private Scalar speedX = new Scalar();
	private Scalar speedY = new Scalar();
	private boolean seriousMode;
	public int cutType;
	private String[] frameNames;
	public String colorName;

	/**
	 * Scratch values shared by every call of segmentsIntersect; each call overwrites them.
	 */
	private static Scalar denominator = new Scalar();
	private static Scalar numerator = new Scalar();

	/**
	 * Returns true if the two line segments p1-p2 and p3-p4 intersect, or
	 * false otherwise.
	 */
	private static boolean segmentsIntersect(Point p1, Point p2, Point p3, Point p4) {
		boolean result = false;

		// A zero denominator (parallel or collinear segments) gives false; otherwise both scaled
		// numerators must lie in [0, 1]. Example: (0,0)-(10,0) against (5,-5)-(5,5) gives
		// denominator 100 and numerators 50 and 50, both 0.5, so true.
		denominator.setInt((p4.y - p3.y) * (p2.x - p1.x)
				    - (p4.x - p3.x) * (p2.y - p1.y));
		if (!denominator.isZero()) {
			denominator.invert();

			numerator.setInt((p4.x - p3.x) * (p1.y - p3.y)
					    - (p4.y - p3.y) * (p1.x - p3.x));
			numerator.multiply(denominator);

			if (!numerator.atLeast(Scalar.ZERO)
			    || !numerator.atMost(Scalar.ONE)) {
			} else {
				numerator.setInt((p2.x - p1.x) * (p1.y - p3.y)
						    - (p2.y - p1.y) * (p1.x - p3.x));
				numerator.multiply(denominator);
				if (!numerator.atLeast(Scalar.ZERO)
				    || !numerator.atMost(Scalar.ONE)) {
				} else {
					result = true;
				}
			}
		}

		return result;
	}

	public Pizza(ItemInfo itemInfo, boolean forward, int cutType) {
		super(itemInfo.name + "0001.png", true);
		imagePrefix = itemInfo.name;
		enabled = true;
		updatable = true;
		frameCount = 8;
		colorName = itemInfo.color;
		state = 0;
		this.cutType = cutType;
		// seriousMode comes from itemInfo.serious. The forward argument only picks the frame
		// order.
		seriousMode = itemInfo.serious;
		int wh;
		int ht;

		frameNames = new String[frameCount];
		int i;
		// forward gives frames 0000..0007. Otherwise they run 0007 down to 0000.
		if (forward) {
			for (i = 0; i < frameCount; i++) {
				if (i > 9) {
					frameNames[i] = imagePrefix + "00" + i
					    + ".png";
				} else {
					frameNames[i] = imagePrefix + "000" + i
					    + ".png";
				}
			}
		} else
		{
			// frames in reverse order
			int iPosition = 7;
			for (i = 0; i < 8; ++i) {
				if (iPosition > 9) {
					frameNames[i] = imagePrefix + "00"
							    + iPosition + ".png";
				} else {
					frameNames[i] = imagePrefix + "000"
					                    + iPosition + ".png";
				}

				--iPosition;
			}
		}

		runAction(WrapperAnimation.create(FrameAnimation
		                                   .create(TextBlock.of(frameNames, 100))));
		// On a 480x320 screen wh is 9 and ht is 16, so speedX is 9 plus randomInt(0, 8) and speedY
		// is randomInt(0, 15) plus 32.
		wh = (int) (GameMain.screenWidth * 0.02);
		ht = (int) (GameMain.screenHeight * 0.05);
		speedX.setInt(wh + GameMain.randomInt(0, wh - 1));
		speedY.setInt(GameMain.randomInt(0, ht - 1) + (ht << 1));
		visible = false;
	}

	private void spawnHalves(boolean sound) {
		state = 5;
		if (sound) {
			SoundManager.getInstance().playSound("cut.wav");
		}

		removeAllActions();
		GameScene.cutCount++;
		GameScene.swipeDone = false;
		visible = false;
		Scalar averageSpeed = new Scalar();
		averageSpeed.set(speedX);
		averageSpeed.add(speedY);
		averageSpeed.divideByInt(2);
		// The smaller speed, compared as ints, becomes each half's horizontal speed and the mean
		// of both becomes its vertical speed: speedX 10 and speedY 40 give 10 and 25.
		if (speedX.toInt() < speedY.toInt()) {
			// halves[0] gets goesRight true and halves[1] false, so the two drift apart.
			halves[0] = new PizzaHalf(imagePrefix + "01part.png",
						  position, true, speedX,
						  averageSpeed);
			halves[1] = new PizzaHalf(imagePrefix + "02part.png",
						  position, false,
						  speedX, averageSpeed);
		} else {
			halves[0] = new PizzaHalf(imagePrefix + "01part.png",
						  position, true, speedY,
						  averageSpeed);
			halves[1] = new PizzaHalf(imagePrefix + "02part.png",
						  position, false,
						  speedY, averageSpeed);
		}

		GameScene.addSplash(this);
		GameScene.addEffect(halves[0]);
		GameScene.addEffect(halves[1]);
	}

	@Override
	public final void onEnter() {
		Input.getInstance();
		Input.register(this);
		super.onEnter();
	}

	@Override
	public final void onExit() {
		Input.getInstance();
		Input.unregister(this);
		super.onExit();
	}

	/**
	 * Changes nothing until spawnHalves has created both halves and both have lost their parent;
	 * only then does it set state 3 and count the piece, once.
	 */
	public final void checkFinished() {
		if (state == 5 && halves[0] != null && halves[1] != null
		    && halves[0].parent == null && halves[1].parent == null) {
			state = 3;
			GameScene.piecesCut++;
		}

	}

	private static Point cutA = new Point();
	private static Point cutB = new Point();
	private static Point edgeA = new Point();
	private static Point edgeB = new Point();

	public final void handleCut(Anchor anchor) {
		// A negative lastTouchPoint.x skips the test, as do a disabled pizza (FlagToggler clears
		// enabled during the serious flicker) and states 3, 4 and 5.
		if (GameScene.lastTouchPoint.x >= 0 && enabled && state != 3
		    && state != 4 && state != 5) {
			int cutStartX = GameScene.lastTouchPoint.x;
			int cutStartY = GameScene.lastTouchPoint.y;
			int cutEndX = anchor.point.x;
			int cutEndY = anchor.point.y;

			cutA.set(cutStartX, cutStartY);
			cutB.set(cutEndX, cutEndY);
			int pizzaWidth = texture.bounds.size.width;
			int pizzaHeight = texture.bounds.size.height;
			if (imagePrefix == "blackolive") {
				pizzaWidth *= 5;
				pizzaHeight *= 5;
			}
			// The box is centred on position: a 60x40 texture at (100,100) spans x 70..130 and y
			// 80..120.
			int pizzaLeft = position.x - pizzaWidth / 2;
			int pizzaTop = position.y - pizzaHeight / 2;
			edgeA.set(pizzaLeft, pizzaTop);
			edgeB.set(pizzaLeft, pizzaTop + pizzaHeight);

			Rect pizzaBounds = null;

			// Tests in turn the left side, the diagonal (left, top+h)-(left+w, top), the right
			// side and the diagonal (left, top)-(left+w, top+h), stopping at the first hit.
			boolean intersects = segmentsIntersect(cutA, cutB, edgeA,
			                                       edgeB);
			if (!intersects) {
				edgeA.set(pizzaLeft, pizzaTop + pizzaHeight);
				edgeB.set(pizzaLeft + pizzaWidth, pizzaTop);
				intersects = segmentsIntersect(cutA, cutB, edgeA,
				                               edgeB);
				if (!intersects) {
					edgeA.set(pizzaLeft + pizzaWidth,
					          pizzaTop);
					edgeB.set(pizzaLeft + pizzaWidth,
					          pizzaTop + pizzaHeight);
					intersects = segmentsIntersect(cutA, cutB,
					                               edgeA, edgeB);
					if (!intersects) {
						edgeA.set(pizzaLeft, pizzaTop);
						edgeB.set(pizzaLeft + pizzaWidth,
						          pizzaTop + pizzaHeight);
						intersects = segmentsIntersect(cutA,
						                               cutB,
						                               edgeA,
						                               edgeB);
						if (!intersects) {
							// no line crossed: check whether the stroke starts inside the pizza
							pizzaBounds = Rect.of(
							    pizzaLeft,
							    pizzaTop,
							    pizzaWidth,
							    pizzaHeight);
							// A stroke that starts inside the box counts as a cut even if it
							// crosses none of the four segments; a box with zero width or height
							// never matches here.
							if (pizzaBounds.size.width > 0
							    && pizzaBounds.size.height > 0
							    && cutStartX >= pizzaBounds.position.x
							    && cutStartX < pizzaBounds.position.x
									       + pizzaBounds.size.width
							    && cutStartY >= pizzaBounds.position.y
							    && cutStartY < pizzaBounds.position.y
										   + pizzaBounds.size.height) {
								intersects = true;
							} else {
								intersects = false;
							}
						}
					}
				}
			}

			if (intersects) {
				boolean sound = false;
				// cutType 0 and 3 add 10 points, raise the streak (in serious mode only while a
				// serious frame shows) and may set recordMode; 2 ends the game and flashes the
				// timer bar; any other value, such as 1, scores nothing and plays no sound.
				switch (cutType) {
				case 0:
				case 3:
					GameScene.score += 10;
					if (!seriousMode) {
						FloatingText label = new FloatingText(
						    "10",
						    "font2.fnt");
						label.setPosition(anchor.point);
						parent.addChild(label, 1000);
						GameScene.streak++;
					} else if (texture.name.indexOf("serious") >= 0) {
						GameScene.streak++;
					}
					if (!GameScene.recordMode
					    && GameScene.bestScore < GameScene.score) {
						GameScene.recordMode = true;
					}
					sound = true;
					break;
				case 2:
					GameScene.endGame();
					state = 5;
					GameScene.timerBar
					    .runAction(flashSequence);
					break;
				}
				// Non-serious pizzas split at once. A serious one splits and shows a 30 label when
				// its texture name contains "serious" or cutType is 2; otherwise its frames are
				// renamed and enabled is switched off and back on 300 ms later.
				if (!seriousMode) {
					spawnHalves(sound);
				} else {
					SequenceAnimation flipAnim = SequenceAnimation
							.create(new Animation[]{EventAnimation
									.create(flagToggler),
								DelayAnimation
									.create(300L),
								EventAnimation
									.create(flagToggler)});
					if (texture.name.indexOf("serious") < 0
					    && cutType != 2) {
						// Reads the two characters two places after the first '0': for
						// "abc0003.png" that is "03", so the new names run abc0003serious.png to
						// abc0007serious.png, then wrap to abc0000serious.png through
						// abc0002serious.png.
						int digitStart = texture.name
						    .indexOf('0');
						int frameNumber = Integer
						    .parseInt(texture.name.substring(
						                                  digitStart
						                                      + 2,
						                                  digitStart
						                                      + 4));
						for (int i = 0; i < frameCount; i++) {
							int current = frameNumber
							    % frameCount;
							if (current > 9) {
								frameNames[i] = imagePrefix
								    + "00"
								    + current
								    + "serious.png";
							} else {
								frameNames[i] = imagePrefix
								    + "000"
								    + current
								    + "serious.png";
							}

							frameNumber++;
						}

						runAction(flipAnim);
					} else {
						spawnHalves(sound);
						FloatingText lbl2 = new FloatingText(
						    "30",
						    "font2.fnt");
						lbl2.setPosition(anchor.point);
						parent.addChild(lbl2, 1000);
					}
				}
			}
		}

	}

	/**
	 * One visitor shared by every serious flicker sequence, which runs it twice.
	 */
	private static Visitor flagToggler = new FlagToggler();
}
