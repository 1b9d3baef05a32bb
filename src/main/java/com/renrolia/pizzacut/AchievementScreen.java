/*
 * Builds a sideways-scrolling screen of fifteen achievement pages, one screen width each. The page
 * data comes from the table that initAchievements fills and from one character per achievement in
 * SoundConfig.achievementCode. Locked pages show a shared locked image and hide the description,
 * while unlocked pages show the achievement's own image. A page whose character is '1' gets an
 * animated ribbon, and its character is rewritten to '2' and stored at once, so the ribbon shows
 * on one visit only. onChildAdded switches on tag 505, the back button's tag, to open a new
 * MainMenuScene.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.Director;
import app.game.GameMain;
import app.animation.Animation;
import app.animation.MoveToAnimation;
import app.animation.SequenceAnimation;
import app.animation.WrapperAnimation;
import app.graphics.Point;
import app.node.BitmapLabel;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;
import app.node.TextButton;
import app.node.TextLabel;
import app.text.PagedScroller;
import app.text.ScrollCallback;
import com.util.storage.prefs.local.PreferenceStore;
import app.core.Graphics;
import app.core.TextMetrics;

public final class AchievementScreen extends ScheduledNode implements ScrollCallback
{
	/**
	 * Static and reused for every page's picture while the constructor runs; afterwards it still
	 * refers to the last page's sprite.
	 */
	private static ImageSprite tmpSprite;
	private PagedScroller scroller;
	private ImageButton retryButton;
	/**
	 * Index i is shown on page i. It is filled by initAchievements, which the constructor calls
	 * before the loop reads it.
	 */
	static AchievementInfo[] achievements = new AchievementInfo[15];
	/**
	 * Static and reset at the top of each loop pass, so every page is judged only by its own
	 * character.
	 */
	private static boolean locked = false;
	/**
	 * Holds the description label of the page being built. Its runtime type is TextLabel or
	 * BitmapLabel, depending on the language.
	 */
	private Node tmpLabel;
	public AchievementScreen(){
	    ImageSprite back;
	    int i;
	    Node tmpRibbon;
	    ImageSprite ribbon;
	    BitmapLabel tmpName;
	    TextButton tmpNode;
	    final int halfWidth = GameMain.screenWidth >> 1;
	    final int halfHeight = GameMain.screenHeight >> 1;
	    // Must run before the loop, since achievements[i].name, description and image are read
	    // there, and it re-localizes the descriptions on each construction.
	    initAchievements();
	    final ImageSprite nav = ImageSprite.load("menu_background.png");
	    nav.setAnchorPoint(50, 0);
	    nav.setPosition(GameMain.screenWidth >> 1, 0);
	    this.addChild(nav);
	    final ImageButton backButton = ImageButton.create(ImageSprite.load("back.png"), ImageSprite.load("back02.png"), ImageSprite.load("mmybutton1.png"), this);
	    // Insets the back button from the top-right corner by 0.7 of its offsetX on both axes; for
	    // example, offsetX 60 places it 42 px from the right edge and at y 42.
	    backButton.setPosition(GameMain.screenWidth - (int)(backButton.offsetX * 0.7), (int)(backButton.offsetX * 0.7));
	    backButton.tag = 505;
	    // Loaded before the loop creates the pages' sprites.
	    Console.getInstance().load("achievement.xml");
	    // This screen is passed in as the ScrollCallback.
	    this.scroller = new PagedScroller(GameMain.screenWidth, GameMain.screenHeight, true, this);
	    // Must match the 15 entries of achievements and the length of SoundConfig.achievementCode that
	    // the loop reads.
	    this.scroller.pageCount = 15;
	    // Only these screen sizes move the page indicator; any other size keeps the scroller's own
	    // placement.
	    if (GameMain.screenHeight == 240) {
	        this.scroller.pageIndicatorLocation.y = GameMain.screenHeight - 2;
	    }
	    else if ((GameMain.screenWidth == 480 && GameMain.screenHeight == 320) || (GameMain.screenWidth > 600 && GameMain.screenWidth <= 800)) {
	        this.scroller.pageIndicatorLocation.y = GameMain.screenHeight - 8;
	    }
	    // Content width is pageCount screen widths, e.g. 15 × 480 = 7200 px, so page i starts at x
	    // = i × screenWidth.
	    this.scroller.contentSize.set(GameMain.screenWidth * this.scroller.pageCount, GameMain.screenHeight);
	    this.addChild(this.scroller);
	    (this.retryButton = ImageButton.create(ImageSprite.load("retry.png"), ImageSprite.load("retry02.png"), ImageSprite.load("mmybutton1.png"), this)).setPosition(GameMain.screenWidth + (int)(this.retryButton.offsetX * 0.7), (int)(this.retryButton.offsetX * 0.7));
	    this.retryButton.tag = 8;
	    this.retryButton.visible = false;
	    // one character per achievement: '0' locked, '1' newly unlocked, '2' already seen
	    for (i = 0; i < 15; ++i) {
	        locked = false;
	        // achievementCode needs at least 15 characters, or charAt throws.
	        if (SoundConfig.achievementCode.charAt(i) == '0') {
	            locked = true;
	        }
	        back = ImageSprite.load("pizzarra.png");
	        back.setAnchorPoint(50, 100);
	        // Board anchored at its bottom centre; the centre of page i is i × screenWidth +
	        // halfWidth, e.g. width 480 and i = 2 gives 1200.
	        back.setPosition(GameMain.screenWidth * i + halfWidth, GameMain.screenHeight + backButton.offsetY);
	        this.scroller.addChild(back);
	        if (!locked) {
	            AchievementScreen.tmpSprite = ImageSprite.load(AchievementScreen.achievements[i].image);
	            // Puts the achievement image just below the board's top: board y minus 0.92 of its
	            // offsetY, plus half the image's offsetY.
	            AchievementScreen.tmpSprite.setPosition(GameMain.screenWidth * i + halfWidth, back.position.y - (int)(back.offsetY * 0.92) + (AchievementScreen.tmpSprite.offsetY >> 1));
	        }
	        else {
	            AchievementScreen.tmpSprite = ImageSprite.load("bloqueo.png");
	            // The locked image is centred vertically at half the screen height, shifted by the
	            // back button's offsetY like the board.
	            AchievementScreen.tmpSprite.setPosition(GameMain.screenWidth * i + halfWidth, (GameMain.screenHeight >> 1) - (AchievementScreen.tmpSprite.offsetY >> 1) + backButton.offsetY);
	        }
	        AchievementScreen.tmpSprite.tag = 3;
	        // The ribbon sits a quarter of a screen width into the page and a quarter of the way
	        // down the screen, above the other children with zOrder 1.
	        if (SoundConfig.achievementCode.charAt(i) == '1') {
	            tmpRibbon = new Node();
	            ribbon = ImageSprite.load("logro.png");
	            tmpName = BitmapLabel.create("New", "font2.fnt");
	            ribbon.setPosition(GameMain.screenWidth * i + (GameMain.screenWidth >> 2), GameMain.screenHeight >> 2);
	            tmpRibbon.addChild(ribbon);
	            tmpName.setPosition(ribbon.position.x, ribbon.position.y - ribbon.offsetY);
	            tmpRibbon.addChild(tmpName);
	            tmpRibbon.zOrder = 1;
	            this.scroller.addChild(tmpRibbon);
	            // The ribbon group moves to (0, ribbon.offsetX) in 500 ms, then back to (0, 0) in
	            // 1000 ms.
	            tmpRibbon.runAction(WrapperAnimation.create(SequenceAnimation.create(new Animation[] { MoveToAnimation.create(Point.of(0, ribbon.offsetX), 500L), MoveToAnimation.create(Point.of(0, 0), 1000L) })));
	            // Only character i changes here, so pages handled earlier in the loop, and already
	            // rewritten to '2', keep their value.
	            final String current = SoundConfig.achievementCode;
	            String tmp = "";
	            // Copies achievementCode with only position i changed to '2'. For example, "0110…" at
	            // i = 1 becomes "0210…".
	            for (int j = 0; j < current.length(); ++j) {
	                if (i == j) {
	                    tmp += "2";
	                }
	                else {
	                    tmp += current.charAt(j);
	                }
	            }
	            SoundConfig.achievementCode = tmp;
	            // Reported after each change, so the stored progress matches achievementCode.
	            PreferenceStore.put("PC_Achieve", SoundConfig.achievementCode);
	        }
	        // The name is drawn in font1 inside a TextButton; uppercase false keeps the name's
	        // case, and updatable is turned off.
	        tmpName = BitmapLabel.create(achievements[i].name, "font1.fnt");
	        tmpNode = new TextButton(tmpName, nav);
	        tmpNode.uppercase = false;
	        tmpNode.setPosition(GameMain.screenWidth * i + halfWidth, (int)(GameMain.screenHeight * 0.65) + backButton.offsetY);
	        tmpNode.updatable = false;
	        // For "ar" and "be" the description is a TextLabel built from TextMetrics instead of
	        // the bitmap font; both kinds wrap at 85% of the board's offsetX.
	        if ("ar".equals(Localizer.language) || "be".equals(Localizer.language)) {
	            this.tmpLabel = TextLabel.create("" + achievements[i].description, TextMetrics.create(0, 8));
	            ((TextLabel)this.tmpLabel).setMaxWidth((int)(back.offsetX * 0.85));
	            ((TextLabel)this.tmpLabel).color = 16777215;
	        }
	        else {
	            this.tmpLabel = BitmapLabel.create("" + achievements[i].description, "font2.fnt");
	            ((BitmapLabel)this.tmpLabel).setMaxWidth((int)(back.offsetX * 0.85));
	        }
	        // Anchored at its bottom centre at 1.2 × halfHeight, i.e. 60% of the screen height,
	        // e.g. 192 px on a 320 px screen, plus the back button's offsetY.
	        this.tmpLabel.setAnchorPoint(50, 100);
	        this.tmpLabel.setPosition(GameMain.screenWidth * i + halfWidth, (int)(halfHeight * 1.2) + backButton.offsetY);
	        // zOrder 100 keeps the description above the board and picture added on this page.
	        this.tmpLabel.zOrder = 100;
	        this.scroller.addChild(this.tmpLabel);
	        // On locked pages the description is hidden but the name still shows.
	        if (locked) {
	            this.tmpLabel.visible = false;
	        }
	        this.scroller.addChild(AchievementScreen.tmpSprite);
	        this.scroller.addChild(tmpNode);
	        this.addChild(backButton);
	        Localizer.localizeComponents(this, false);
	    }
	}
	
	/**
	 * The index order must match the character order of SoundConfig.achievementCode. Descriptions are
	 * localized at call time.
	 */
	public static void initAchievements(){
		// Each call replaces all fifteen entries with new objects.
		achievements[0] = new AchievementInfo();
		achievements[0].name = "MARGARITA";
		achievements[0].description = Localizer.localize("Cut three ingredients at a time", false);
		achievements[0].image = "margarita.png";
		
		achievements[1] = new AchievementInfo();
		achievements[1].name = "HAWAIANA";
		achievements[1].description = Localizer.localize("Passed the sixth round", false);
		achievements[1].image = "hawaiana.png";
		
		achievements[2] = new AchievementInfo();
		achievements[2].name = "MARINERA";
		achievements[2].description = Localizer.localize("Passed the fifteenth round", false);
		achievements[2].image = "marinera.png";
		
		achievements[3] = new AchievementInfo();
		achievements[3].name = "4 QUESOS";
		achievements[3].description = Localizer.localize("Get 500 points", false);
		achievements[3].image = "4quesos.png";
		
		achievements[4] = new AchievementInfo();
		achievements[4].name = "SICILIANA";
		achievements[4].description = Localizer.localize("Cut four ingredients at a time", false);
		achievements[4].image = "siciliana.png";
		
		achievements[5] = new AchievementInfo();
		achievements[5].name = "BARBACOA";
		achievements[5].description = Localizer.localize("Passed the twelfth round", false);
		achievements[5].image = "barbacoa.png";
		
		achievements[6] = new AchievementInfo();
		achievements[6].name = "DIAVOLO";
		achievements[6].description = Localizer.localize("Cut five ingredients at a time", false);
		achievements[6].image = "diavola.png";
		
		achievements[7] = new AchievementInfo();
		achievements[7].name = "ESPECIAL";
		achievements[7].description = Localizer.localize("Get 1000 points", false);
		achievements[7].image = "especial.png";
		
		achievements[8] = new AchievementInfo();
		achievements[8].name = "NAPOLITANA";
		achievements[8].description = Localizer.localize("3 rounds complete without losing lives", false);
		achievements[8].image = "napolitana.png";
		
		achievements[9] = new AchievementInfo();
		achievements[9].name = "MIXTA";
		achievements[9].description = Localizer.localize("100 ingredients cut in one session", false);
		achievements[9].image = "mixta.png";
		
		achievements[10] = new AchievementInfo();
		achievements[10].name = "CARBONARA";
		achievements[10].description = Localizer.localize("10 pizzas made in one session", false);
		achievements[10].image = "carbonara.png";
		
		achievements[11] = new AchievementInfo();
		achievements[11].name = "CALZONE";
		achievements[11].description = Localizer.localize("Survived in classic mode 10 minutes", false);
		achievements[11].image = "calzone.png";
		
		achievements[12] = new AchievementInfo();
		achievements[12].name = "CAMPESTRE";
		achievements[12].description = Localizer.localize("First pizza created", false);
		achievements[12].image = "campestre.png";
		
		achievements[13] = new AchievementInfo();
		achievements[13].name = "VEGETAL";
		achievements[13].description = Localizer.localize("Create a vegetarian pizza", false);
		achievements[13].image = "vegetal.png";
		
		achievements[14] = new AchievementInfo();
		achievements[14].name = "GOURMET";
		achievements[14].description = Localizer.localize("Finish order mode", false);
		achievements[14].image = "gourmet.png";
	}
	
	/**
	 * Draws nothing itself: it sets a clip of one screen size whose top is at -screenHeight, then
	 * sets the colour for later drawing.
	 */
	@Override
	public final void draw(final Graphics g) {
	    g.setClip(0, -GameMain.screenHeight, GameMain.screenWidth, GameMain.screenHeight);
	    g.setColor(16777215);
	}
	
	/**
	 * Switches on the node's tag: tag 505 replaces the scene with a new MainMenuScene, and every
	 * other tag is ignored.
	 */
	@Override
	public final void onChildAdded(final Node button) {
	    switch (button.tag) {
	        case 505: {
	            Director.getInstance().runScene(new MainMenuScene());
	            break;
	        }
	        default: {}
	    }
	}

	/**
	 * A tap on a page has nothing to open here.
	 */
	@Override
	public final void handleButtonsPressed(final int page) {
	}
}
