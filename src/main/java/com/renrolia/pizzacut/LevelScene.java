/*
 * A between-rounds scene that shows a sliding sign with the running score and a burst of fifteen
 * ingredient pieces. The constructor builds the sign and the hidden pieces, then chains the
 * animations: the sign slides in over 800 ms, ShowPiecesListener reveals the pieces and plays the
 * win sound, a 3000 ms delay follows, and RoundEndListener starts the next GameScene with points.
 * From construction on, update counts points up by one at ever shorter intervals. Once the group
 * is visible, update also moves each piece along its own arc.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.GameMain;
import app.animation.Animation;
import app.animation.CallbackAnimation;
import app.animation.DelayAnimation;
import app.animation.MoveToAnimation;
import app.animation.SequenceAnimation;
import app.graphics.Point;
import app.graphics.Scalar;
import app.node.BitmapLabel;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;

public final class LevelScene extends ScheduledNode
{
	/**
	 * Hidden until ShowPiecesListener makes it visible; update moves pieces only while it is
	 * visible.
	 */
	final Node pieceGroup = new Node();
	/**
	 * Each array holds one entry per piece, and all five plus fromLeft must stay sized to the
	 * fifteen pieces that update loops over.
	 */
	private Scalar[] speedX = new Scalar[15];
	private Scalar[] speedY = new Scalar[15];
	private Scalar[] tmpVector = new Scalar[15];
	private Scalar[] deltaVector = new Scalar[15];
	private Scalar[] gravity = new Scalar[15];
	private boolean[] fromLeft = new boolean[15];
	/**
	 * Milliseconds since the last score step; it is reset to 0 on each step.
	 */
	private long elapsed = 0;
	/**
	 * Gap before the next score step. It shrinks by 5 per step, so steps happen at 150, 145 … 5
	 * ms, 30 steps in all, adding 30 points; at 0 the counting stops.
	 */
	private long interval = 150;
	int points;
	private BitmapLabel pointsLabel;
	
	private ImageSprite[] pieceSprites;
	
	
	public LevelScene(int recipe, int score, int level){
		BitmapLabel label;
		ImageSprite back;
		MoveToAnimation mov;
		// The points start from the score passed in. RoundEndListener passes it on as the
		// next GameScene's points.
		this.points = score;
		int halfWidth = GameMain.screenWidth >> 1;
		
		// The background is drawn from its top-left corner at (0, 0).
		back = ImageSprite.load("halftime.png");
		back.setAnchorPoint(0,0);
		addChild(back);
		
		// The music is stopped and the win sound loaded here; ShowPiecesListener plays it later.
		SoundManager.getInstance().stopMusic();
		SoundManager.getInstance().loadSound("ganar" + SoundConfig.midExtension);
		Node hud = new Node();
		back = ImageSprite.load("letrero.png");
		back.setPosition(halfWidth, GameMain.screenHeight - (back.offsetY >> 1));
		hud.addChild(back);
		
		label = BitmapLabel.create("Day finished.", "font2.fnt");
		label.setPosition(back.position.x, back.position.y);
		hud.addChild(label);
		
		
		pointsLabel = BitmapLabel.create(Localizer.localizeFormat("Points {}", new String[]{""+ points}), "font2.fnt");
		pointsLabel.setAnchorPoint(0,0);
		pointsLabel.setPosition(halfWidth - (pointsLabel.offsetX >> 1), label.position.y - (back.offsetY >> 2) - (label.offsetY >> 1));
	
		hud.addChild(pointsLabel, 1, 548);
		
		// The HUD starts offset by the sign's offsetY, and the MoveToAnimation created next brings
		// it back to (0, 0) in 800 ms.
		hud.setPosition(0, back.offsetY);
		mov = MoveToAnimation.create(Point.of(0, 0), 800);
		// zOrder 222 keeps the sign and score above the flying pieces.
		hud.zOrder = 222;
		
		addChild(hud);
		
		int max = 15;
		pieceSprites = new ImageSprite[max];
		
		// startX and startY are 2% of the width and 5% of the height; they bound the random speeds
		// below.
		int startX = (int)(GameMain.screenWidth * 0.02);
		int startY = (int)(GameMain.screenHeight * 0.05);
		
		Console.getInstance().load("ingredient_pieces.xml");
		int i = 0;
		while (i < max) {
				
				this.speedX[i] = new Scalar();
				this.speedY[i] = new Scalar();
				this.tmpVector[i] = new Scalar();
				this.deltaVector[i] = new Scalar();
				this.gravity[i] = new Scalar();
			
			
			this.fromLeft[i] = false;
				// The six ingredient images repeat by i % 6, so pieces 0, 6 and 12 share an image.
				int mat = i % 6;
				// speedX is each piece's horizontal speed. It lies in
				// [startX, 2*startX - 1], e.g. width 480 gives startX 9 and speed 9..17.
				speedX[i].setInt(GameMain.randomInt(0, startX - 1) + startX);
				// speedY is the vertical speed, in [2*startY, 3*startY - 1]. For example, height 320
				// gives startY 16 and a speed of 32..47.
				speedY[i].setInt((startY << 1) + GameMain.randomInt(0, startY - 1));
				// Every piece loses the same vertical speed per step of time.
				gravity[i].setInt( 3);
				switch(mat){
					case 0:
						pieceSprites[i] = ImageSprite.load("abacon.png");
					break;
					case 1:
						pieceSprites[i] = ImageSprite.load("achampi.png");
					break;
					case 2:
						pieceSprites[i] = ImageSprite.load("agamba.png");
					break;
					case 3:
						pieceSprites[i] = ImageSprite.load("apimiento.png");
					break;
					case 4:
						pieceSprites[i] = ImageSprite.load("aqueso.png");
					break;
					case 5:
						pieceSprites[i] = ImageSprite.load("atomate.png");
					break;
				}
				
				
				
				// Start x is random across the first 80% of the width, plus the sprite's offsetX;
				// start y is 0 to -(half the height - 1).
				int xRand = GameMain.randomInt(0, (int)(GameMain.screenWidth*0.8 - 1));
				int yRand = GameMain.randomInt(0, (GameMain.screenHeight >> 1) - 1);
				pieceSprites[i].setPosition(xRand + pieceSprites[i].offsetX, -yRand);
				
				// A piece starting in the left half moves right, and any other piece moves left,
				// so pieces tend to cross the screen.
				if(pieceSprites[i].position.x < GameMain.screenWidth >> 1){
					this.fromLeft[i] = true;
				}
				this.pieceGroup.visible = false;
				this.pieceGroup.addChild(this.pieceSprites[i]);
				addChild(this.pieceGroup);
			++i;
		}
		
		// The order matters: the pieces appear only after the sign arrives, and the next round
		// starts 3000 ms after that.
		hud.runAction(SequenceAnimation.create(new Animation[] {
				mov,
				CallbackAnimation.create(new ShowPiecesListener(this)),
				DelayAnimation.create(3000),
				CallbackAnimation.create(new RoundEndListener(this, level, recipe))
		}));
		
		Localizer.localizeComponents(this, false);
		
	}
	
	@Override
	public final void update (long delta) {
		int i = 0;
		this.elapsed += delta;
		// the score counts up, each step a little faster than the last
		if (this.interval > 0 && this.elapsed  > this.interval) {
			this.points += 1;
			this.interval -= 5;
			this.pointsLabel.setText(Localizer.localizeFormat("Points {}", new String[]{""+this.points}));
			this.elapsed = 0;
		}
		if (pieceGroup.visible) {
			// Guards against update running before the constructor has filled pieceSprites.
			if(pieceSprites != null && pieceSprites[0] != null){
				// Each frame uses step = delta / 100. Vertical speed shrinks by gravity * step, so
				// the downward motion slows and then reverses. Horizontal speed stays constant.
				while (i < 15) {
					// Worked case: delta 100 gives a step of 1, so speedY drops by 3 and a piece
					// with speedX 12 moves 12 px sideways.
					this.deltaVector[i].setLong(delta);
					deltaVector[i].divideByInt( 100);
					tmpVector[i].set(gravity[i]);
					tmpVector[i].multiply(deltaVector[i]);
					this.speedY[i].subtract(tmpVector[i]);
					tmpVector[i].set(speedX[i]);
					tmpVector[i].multiply(deltaVector[i]);
					if (fromLeft[i] != false) {
						pieceSprites[i].position.x += tmpVector[i].toInt();
					} else {
						pieceSprites[i].position.x -= tmpVector[i].toInt();
					}
					tmpVector[i].set(speedY[i]);
					tmpVector[i].multiply(deltaVector[i]);
					// Movement is rounded to whole pixels each frame with toInt.
					pieceSprites[i].position.y += tmpVector[i].toInt();
					++i;
				}
			}
		}
	}
	
}
