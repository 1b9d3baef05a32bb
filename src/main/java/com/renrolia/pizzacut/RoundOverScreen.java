/*
 * Builds the end-of-round screen and times its reveal. The constructor adds a level background, a
 * game-over banner, an animated sprite, tagged result labels, a record banner and a two-button
 * group, and stores a new high score when one is earned. Every sliding widget waits interAnim's
 * duration before it moves. interAnim ends with a second resultToggle call that undoes the first,
 * so that duration sets the whole timeline. onChildAdded acts on the two button tags: 502 turns
 * the screen into a loading view and starts GameStartTask on a new thread, and 503 returns to the
 * main menu.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.Director;
import app.game.GameMain;
import app.game.ResourceRegistry;
import app.animation.Animation;
import app.animation.CallbackAnimation;
import app.animation.DelayAnimation;
import app.animation.EventAnimation;
import app.animation.FrameAnimation;
import app.animation.MoveToAnimation;
import app.animation.RepeatAnimation;
import app.animation.SequenceAnimation;
import app.animation.WrapperAnimation;
import app.graphics.Point;
import app.graphics.Task;
import app.graphics.TextBlock;
import app.graphics.Visitor;
import app.node.AlignedSprite;
import app.node.BitmapLabel;
import app.node.FocusGroup;
import app.node.FocusItem;
import app.node.GradientBox;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;
import app.text.NinePatchBackground;
import com.util.storage.prefs.local.PreferenceStore;

public final class RoundOverScreen extends ScheduledNode {
    /**
     * Round score as passed in, before the 25-per-pizza bonus is added.
     */
    private int score;
    /**
     * Run by the animated sprite's sequence 50 ms after it starts, for every failReason.
     */
    private Task loseAction = new PlayLoseSound();
    /**
     * One visitor shared by the two visibility flips, one right after the widgets are added and
     * one at the end of interAnim.
     */
    private Visitor resultToggle = new ToggleResultVisibility();

    public RoundOverScreen(int score , int level , boolean recordBeaten , int failReason) {
        SoundManager.getInstance().stopMusic();
        this.score  = score ;
        int centerX   = GameMain.screenWidth  >> 1;
        int centerY  = GameMain.screenHeight >> 1;
        // The background index cycles 1, 2, 3 with the level: level 1 gives 1, 4 gives 1, 5 gives
        // 2. Level 0 gives 0, because Java's remainder of -1 by 3 is -1.
        int usep                = ((level - 1) % 3) + 1;
        
        String fini="fondo" +usep  +".png";
        // If fondoN.png can't be loaded, a full-screen gradient at z -10 is drawn instead.
        if (ImageSprite.load(fini) == null) {
            addChild(GradientBox.create(GameMain.screenWidth, GameMain.screenHeight, 13096187, 7179003), -10);
        } else {
            ImageSprite spr=ImageSprite.load("fondo"+usep  +".png");
            spr.setAnchorPoint(0,0);
            addChild(spr);
        }
        // Registers and loads the pause panel, shade and prohibido images, before the animation
        // files below are loaded.
        ResourceRegistry.getInstance();
        ResourceRegistry.register("pausa_fondo.png");
        Console.getInstance();
        Console.load("pausa_fondo.png");
        ResourceRegistry.getInstance();
        ResourceRegistry.register("shade.png");
        Console.getInstance();
        Console.load("shade.png");
        ResourceRegistry.getInstance();
        ResourceRegistry.register("prohibido.png");
        Console.getInstance();
        Console.load("prohibido.png");
        // Empties the static GameScene.pieces list.
        GameScene.pieces.removeAllElements();
        Console.getInstance().loadAnimation("animationEndRound.xml");
        Console.getInstance().loadAnimation("finger.xml");
        Console.getInstance().loadAnimation("ingredients.xml");
        Console.getInstance().loadAnimation("menuButton.xml");
        ImageSprite gameOverSprite       = ImageSprite.load("gameover.png");
                    // The banner's y is screenHeight - offsetY/2, so screenHeight 480 with offsetY
                    // 60 gives 450.
                    gameOverSprite.setPosition(centerX, GameMain.screenHeight  - ( gameOverSprite.offsetY >> 1));
        addChild( gameOverSprite );
        
        ImageSprite youwin               = ImageSprite.load("animgameover1.png");
                    youwin.setAnchorPoint(50, 0);
                    youwin.setPosition(centerX, 0);
                    // Tag 512 isn't one of the tags ToggleResultVisibility flips; they run from
                    // 506 to 511.
                    youwin.tag = 512;
                           addChild(youwin);
        
        ImageButton bTentar = ImageButton.create(ImageSprite.load("retry.png"),ImageSprite.load("retry02.png"),ImageSprite.load("retry.png"), this);
        // Both coordinates come from offsetX. An offsetX of 60 puts retry at (42, 42) and menu at
        // (screenWidth - 42, 42).
        bTentar.setPosition((int)(bTentar.offsetX*0.7),(int)(bTentar.offsetX*0.7));
        // Tags 502 and 503 are the values onChildAdded switches on.
        bTentar.tag = 502;
        ImageButton bMenu = ImageButton.create(ImageSprite.load("menu.png"),ImageSprite.load("menu02.png"),ImageSprite.load("menu.png"), this);
        bMenu.setPosition(GameMain.screenWidth-(int)(bMenu.offsetX*0.7),(int)(bMenu.offsetX*0.7));
        bMenu.tag = 503;
        // The total adds 25 for each of the (level - 1) pizzas to the round score, so level 3 with
        // score 40 gives 90.
        String finalScore  = String.valueOf( ((level - 1) * 25) + this.score );
        ImageSprite newRecord                      = ImageSprite.load("newrecord.png");
                    // Starts one width left of x 0 and slides to the centre over 750 ms once
                    // interAnim ends.
                    newRecord.setPosition(-newRecord.offsetX, ( centerY >> 1 ) + newRecord.offsetY);
                            
        MoveToAnimation newRecordAnim        = MoveToAnimation.create(Point.of(centerX, centerY - (newRecord.offsetY >> 3)), 750L);        
	        // The stored record is a decimal string, and a non-numeric value makes parseInt throw.
	        // A record beaten in play counts even when the total is lower. The banner gets tag
	        // 511 only in this branch.
	        if (recordBeaten || (((level - 1) * 25) + this.score) > Integer.parseInt( SoundConfig.recordScore )) {
	            GameScene.recordMode = false;
	            if(GameScene.practiceMode) GameScene.practiceMode = false;
	            this.addChild(newRecord, 100, 511);
	            SoundConfig.recordScore = finalScore;
	            PreferenceStore.put("PC_Record", SoundConfig.recordScore);
	        }
        BitmapLabel label;
    	// Reasons 1 to 3 pick their own message, and any other value, including 0, falls to the
    	// wrong-ingredient text. Only 3 is the win message.
    	switch (failReason) {
        	case 1: label = BitmapLabel.create("You dropped a requested ingredient", "font2.fnt");
            		break;
        	case 2: label = BitmapLabel.create("You cut a requested ingredient", "font2.fnt");
            		break;
        	case 3: label = BitmapLabel.create("Congratulations.\n All customers are satisfied.", "font2.fnt");
        			break;
        	default:label = BitmapLabel.create("You cut the wrong ingredient", "font2.fnt");
        }
        BitmapLabel scoreLabel = BitmapLabel.create(Localizer.localizeFormat("SCORE {}", new String[]{"" + this.score}), "font1.fnt");
        BitmapLabel bonusLabel   = BitmapLabel.create(Localizer.localizeFormat("{} PIZZAS = {}", new String[]{"" + (level - 1), "" + ((level - 1) * 25)}), "font1.fnt");
        BitmapLabel finalScoreLabel  = BitmapLabel.create(Localizer.localizeFormat("TOTAL {}", new String[]{finalScore}), "font1.fnt");
                    // Unary minus binds before the shift, so an offsetX of 81 gives x = -41. The y
                    // lies midway between the game-over banner and the record sprite.
                    label.setPosition(-label.offsetX >> 1, (gameOverSprite.position.y + newRecord.position.y) >> 1);
                    this.addChild(label, 1, 506);
        
        MoveToAnimation resultAnim        = MoveToAnimation.create(Point.of(centerX, label.position.y), 650L);
                // This label enters from the right, half a width past screenWidth, while the other
                // labels enter from the left.
                scoreLabel.setPosition(GameMain.screenWidth +(scoreLabel.offsetX>>1), centerY - (int)( newRecord.offsetY * 0.75) );
        this.addChild(scoreLabel, 1, 507);
        
        MoveToAnimation scoreAnim  = MoveToAnimation.create(Point.of(centerX, centerY - (int)( newRecord.offsetY * 0.75 )), 750L);
                // Starts newRecord.offsetY/4 under the score label's y, but pizzaAnim targets
                // offsetY/3, so it also moves vertically. With offsetY 60 it starts at scoreY - 15
                // and ends at scoreY - 20.
                bonusLabel.setPosition(-bonusLabel.offsetX >> 1, scoreLabel.position.y - ( newRecord.offsetY >> 2 ));
        this.addChild(bonusLabel, 1, 508);
        
        MoveToAnimation pizzaAnim     = MoveToAnimation.create(Point.of(centerX, scoreLabel.position.y - ( newRecord.offsetY / 3)), 800L);
                finalScoreLabel.setPosition(-finalScoreLabel.offsetX >> 1, bonusLabel.position.y - ( newRecord.offsetY >> 1) );
        this.addChild(finalScoreLabel, 1, 509);
        Localizer.localizeComponents(this, true);
        MoveToAnimation finalSAnim = MoveToAnimation.create(Point.of(centerX, bonusLabel.position.y - ( newRecord.offsetY >> 1) ), 900L);
        NinePatchBackground nps                 = new NinePatchBackground("transparency.png");
                            // The panel is 10% wider than the widest of the three labels, so 220
                            // for a widest of 200. Its height is the y gap between the score and
                            // total labels plus the score label's offsetY plus 6.
                            nps.offsetX = (int) (Math.max(Math.max(finalScoreLabel.offsetX, scoreLabel.offsetX), bonusLabel.offsetX) * 1.1);
                            nps.offsetY = (scoreLabel.position.y - finalScoreLabel.position.y) + scoreLabel.offsetY + 6;
                            nps.setAnchorPoint(50, 100);
                            nps.setPosition(GameMain.screenWidth >>1,scoreLabel.position.y + (scoreLabel.offsetY>>1)+3);
                            nps.visible=false;
                            addChild(nps,0);
        FocusGroup  bGroup = FocusGroup.create(new FocusItem[]{bTentar, bMenu});
                    // The group starts one button offsetY off its origin, and finalButAnim brings
                    // it back to (0, 0) after interAnim.
                    bGroup.position.y -= bTentar.offsetY;
        MoveToAnimation finalButAnim = MoveToAnimation.create(Point.of(0, 0), 800L);
                    bGroup.keyNavigable = !GameMain.rtlEnabled;
                    this.addChild(bGroup, 1, 510);
                    
        Localizer.localizeComponents(this, false);
        // First flip of the tagged result widgets. interAnim does the second, so after the
        // sequence they are back in their initial visibility.
        runAction(EventAnimation.create(this.resultToggle));
        String[] names = new String[]{"animgameover1.png","animgameover2.png","animgameover3.png"};
        // Loads each frame image before FrameAnimation refers to them by name.
        for (int i=0; i<names.length; i++) {
        	ImageSprite.load(names[i]);
        }
        FrameAnimation frame    = FrameAnimation.create(TextBlock.of(names, 150));
        RepeatAnimation loopedAnim = new RepeatAnimation(frame);
        // On a loss, the second flip waits one full pass of the looped frames. On a win
        // (failReason 3) it runs at once, so the delays below shrink to that shorter sequence's
        // length.
        SequenceAnimation interAnim    = failReason != 3 ? SequenceAnimation.create(new Animation[]{DelayAnimation.create(loopedAnim.getDuration()), EventAnimation.create(this.resultToggle)}) : SequenceAnimation.create(new Animation[]{EventAnimation.create(this.resultToggle)});
        
                    youwin.runAction(loopedAnim);
        runAction(interAnim);
        // Slides the sprite to x = screenWidth - offsetX/5 over 1000 ms, keeping its y.
        MoveToAnimation endLevelAnim = MoveToAnimation.create(Point.of(GameMain.screenWidth - youwin.offsetX / 5, youwin.position.y), 1000L);
        // The lose sound plays 50 ms in for every failReason. The slide starts after a further
        // interAnim duration.
        youwin.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(50L), CallbackAnimation.create(this.loseAction), DelayAnimation.create(interAnim.getDuration()), endLevelAnim}));
        youwin.runAction(WrapperAnimation.create(frame));
        // Each widget waits the same interAnim duration, so these slides all begin as the second
        // visibility flip runs.
        bGroup.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(interAnim.getDuration()), finalButAnim}));
        label.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(interAnim.getDuration()), resultAnim}));
        scoreLabel.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(interAnim.getDuration()), scoreAnim}));
        newRecord.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(interAnim.getDuration()), newRecordAnim}));
        bonusLabel.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(interAnim.getDuration()), pizzaAnim}));
        finalScoreLabel.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(interAnim.getDuration()), finalSAnim}));
        // The hidden panel waits until the total label's 900 ms slide ends, then
        // GameScene.removeAction is run on it.
        nps.runAction(SequenceAnimation.create(new Animation[]{DelayAnimation.create(interAnim.getDuration() + finalSAnim.getDuration()), EventAnimation.create(GameScene.removeAction)}));
        // On a win the animated sprite is hidden.
        if (failReason == 3) {
        	youwin.visible = false;
        }
    }

    /**
     * Music stops for any node, and only tags 502 and 503 lead to further work.
     */
    @Override
    public final void onChildAdded(Node n) {
        SoundManager.getInstance().stopMusic();
        ImageSprite bg;
        switch (n.tag) {
        	case 502:
        	    // Clears the children, passing the screen's own visible flag, before the loading
        	    // view is built.
        	    removeAllChildren(visible);
        	    bg = ImageSprite.load("loading_fondo.png");
        	    bg.setPosition(GameMain.screenWidth>>1, GameMain.screenHeight/3);
        	    bg.zOrder = 555;
        	    addChild(bg);

        	    // The bar is held in the static ModeSelectScene.loadingBar field, where code
        	    // outside this class can reach it. It is set up on axis 1 with adjustSize(0).
        	    ModeSelectScene.loadingBar = AlignedSprite.create("loading.png");
        	    ModeSelectScene.loadingBar.axis = 1;
        	    ModeSelectScene.loadingBar.adjustSize(0);
        	    ModeSelectScene.loadingBar.setPosition(GameMain.screenWidth>>1, GameMain.screenHeight/3);
        	    ModeSelectScene.loadingBar.zOrder = 112;
        	    addChild(ModeSelectScene.loadingBar);

        	    bg = ImageSprite.load("menu_background.png");
                       bg.setAnchorPoint(50, 0);
                       bg.setPosition(GameMain.screenWidth >>1,0);
        	    bg.zOrder = 111;
        	    addChild(bg);


                BitmapLabel label = BitmapLabel.create("Loading", "font2.fnt");
                            label.setPosition(GameMain.screenWidth >>1,ModeSelectScene.loadingBar.position.y + ModeSelectScene.loadingBar.offsetY);
                label.zOrder = 111;
                addChild(label);

        	    Localizer.localizeComponents(this,false);
        	    // GameStartTask runs on its own thread, so this handler returns while the loading
        	    // view is on screen.
        	    new Thread(new GameStartTask()).start();
                break;
        	case 503:
                Director.getInstance().replace(new MainMenuScene());
                break;
        }
    }
}
