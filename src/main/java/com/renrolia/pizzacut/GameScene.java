/*
 * Runs one round of a slicing game as a scheduled scene node. The constructor builds the
 * ingredient and recipe tables, picks the forbidden ingredients for the mode and recipe, lays out
 * the HUD and bakes an intro board image. Tapping the play button (tag 515) shows the round label
 * and runs the start sequence. Each update spawns flying pieces on timers, checks the cut goal,
 * unlocks achievements, trims the swipe trail and opens the round-over screen, while draw renders
 * that trail and the end-of-round animation. Touch callbacks fill the shared trail buffer and pass
 * each touch to every piece's handleCut. Much of the state is static and shared with other
 * classes, so the constructor must run before loseLife, addSplash or addEffect.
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
import app.animation.SequenceAnimation;
import app.animation.SpriteMoveAnimation;
import app.animation.WrapperAnimation;
import app.graphics.Anchor;
import app.graphics.Point;
import app.graphics.Scalar;
import app.graphics.Task;
import app.graphics.TextBlock;
import app.graphics.Triangle;
import app.graphics.Visitor;
import app.node.BitmapLabel;
import app.node.FocusGroup;
import app.node.FocusItem;
import app.node.GradientBox;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;
import app.node.TextLabel;
import app.text.ShapedText;
import app.core.Graphics;
import app.core.Picture;
import app.core.TextMetrics;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The static fields outlive any one scene. The constructor resets some of them, such as cutCount,
 * cutGoal, pieces and streak, but leaves others, such as piecesCut, roundCount and splashCounter,
 * to accumulate from one scene to the next.
 */
public final class GameScene extends ScheduledNode implements StateListener {
	/* fields: static game resources */
	static ImageSprite pizzaBoard;
	/**
	 * Remaining lives, shown by exactly one of the three life icons when the value is 1, 2 or 3.
	 * loseLife lowers it; once it is zero or below and timerBar is hidden, update opens the
	 * round-over screen and lowers it once more, to -1 when it was 0.
	 */
	static int lives;
	/**
	 * Current score, shown by update as at least four digits and compared against 1000 and 1500
	 * for achievements.
	 */
	static int score;
	/**
	 * Cuts made this round. The constructor sets it to 0, and update, draw and endGame compare it
	 * with cutGoal.
	 */
	static int cutCount;
	/**
	 * Read by the achievement checks at 3, 4 and 5. The check at 3 also sets it back to 0, so the
	 * checks at 4 and 5 can only be reached after achievement 0 is already unlocked.
	 */
	public static int streak;
	/**
	 * Full-screen gradient box from 16777215 (the value addSplash uses for "white") to 16711680,
	 * added at z-order 1000 and hidden. loseLife runs Pizza.flashSequence on it, and update waits
	 * until it is hidden before ending the round.
	 */
	public static GradientBox timerBar;
	/**
	 * Graphics of the private copy of the background image. addSplash draws onto it, so splashes
	 * stay on the background for the rest of the scene.
	 */
	private static Graphics splashCanvas;
	/**
	 * One eighth of the width on a landscape screen, else one quarter of the height. On 800x480
	 * this gives 100, and on 480x800 it gives 200.
	 */
	private int sliceWidth;
	private static ImageSprite oneLifeIcon;
	private static ImageSprite twoLifeIcon;
	private static ImageSprite threeLifeIcon;
	/**
	 * 1 after loseLife, 0 after endGame; passed to RoundOverScreen so that screen can tell how the
	 * round ended.
	 */
	private static int lostLife;
	/**
	 * Set by the constructor and onEnter, and set to null by onExit. addEffect adds its node to
	 * this scene, so it needs a scene between those calls.
	 */
	static Node currentScene;
	/**
	 * Cuts needed to finish a round: 7 unless recipe 1 or 2 sets (round - 3) * 2 + 7. For round 5
	 * that is 11; for round 1 it is 3.
	 */
	static int cutGoal;
	/**
	 * Parsed from SoundConfig.recordScore and raised to the starting score when that is higher. A
	 * value of 0 together with recipe 0 selects the tutorial.
	 */
	static int bestScore;
	/**
	 * While set, update shows the current score as the record and may show a NEW RECORD popup. A
	 * new run (starting round below 2) clears it.
	 */
	static boolean recordMode;
	/**
	 * Keeps the NEW RECORD popup to a single showing until a run starting below round 2 clears it
	 * again.
	 */
	private static boolean newRecordShown;
	/**
	 * Set when the stored record is 0 or 1 or the starting score is 1; while set, update shows no
	 * NEW RECORD popup.
	 */
	static boolean practiceMode;
	/* fields: static tables and action shortcuts */
	private static ItemInfo[] ingredients;
	/**
	 * Eight recipes filled by the constructor; the code here reads only entry 0.
	 */
	private static LevelData[] pizzaRecipes;
	/**
	 * boardAngle, boardPos and boardAngleRising are reset when the intro board is baked and are
	 * used by boardAction, which runs against the board.
	 */
	static int boardAngle;
	static Point boardPos;
	static boolean boardAngleRising;
	/**
	 * Elapsed time passed to the latest update call, kept for draw's per-second minimum and
	 * maximum.
	 */
	private static long frameTime;
	/**
	 * Total pieces cut; achievement 9 unlocks at 100 or more.
	 */
	public static int piecesCut;
	/**
	 * Rounds finished. update adds one each time the goal is reached, and achievement 10 unlocks
	 * at 10; nothing here resets it.
	 */
	private static int roundCount;
	/**
	 * Number of valid points at the start of touchPoints, from 0 to 5. onTouchBegan raises it,
	 * handleTouch sets it to 1 and onTouchEnded sets it to 0.
	 */
	private static int touchCount;
	/**
	 * Every piece spawned in this scene. The constructor replaces it, spawnPiece appends to it and
	 * update walks it from the end.
	 */
	static Vector pieces;
	/**
	 * 0 shows the "Cutting Mania" title, 2 shows "Zen Mode", and 1 uses recipe-based forbidden
	 * ingredients. Modes 0 and 2 share the level ramp in update; mode 1 has its own spawn rules.
	 */
	static int gameMode;
	/**
	 * One shared visitor used as an event step in many sequences: each piece's flight, the round
	 * label's exit, the intro layer and the blinking start prompt.
	 */
	static final Visitor removeAction;
	private static Task boardAction;
	/**
	 * Event run after each piece's flight path ends, and again by update for a piece that has
	 * fallen below the screen.
	 */
	private static Visitor recycleAction;
	/**
	 * Armed by update when a touch begins with a single point, and cleared when the no-cut sound
	 * plays or endGame runs. It gates that sound to one play per swipe.
	 */
	public static boolean swipeDone;
	/**
	 * fpsFrames and fpsTimer count frames and milliseconds, and draw sets both back to 0 once the
	 * timer passes 1000.
	 */
	private static long fpsFrames;
	private static long fpsTimer;
	/**
	 * (-1, -1) after handleTouch; onTouchBegan copies each pointer position here while the piece
	 * list exists.
	 */
	static Point lastTouchPoint;
	/**
	 * Advances once for each splash drawn, so splash file names cycle in a fixed order of six.
	 */
	private static int splashCounter;

	/* fields: sprites, positions, and interaction nodes */
	private Node pieceLayer;
	/**
	 * Lives, forbidden-ingredient icons, score and record. Its visibility gates the pause button,
	 * the swipe trail and the round-end check, so it marks the part of the round where play is
	 * under way.
	 */
	final Node hudLayer;
	ImageSprite roundAnimation;
	/**
	 * One flag per achievement, 15 in all, loaded from the stored code; a value of 0 or below
	 * means still locked.
	 */
	private int[] achievementDone;
	/**
	 * maxFrame and minFrame are the extreme frame times seen since draw last reset them, which
	 * happens about once per second.
	 */
	private long maxFrame;
	private long minFrame;
	/**
	 * Stored achievement string, one character per achievement. Each unlock replaces one
	 * character, and the string is saved when update unlocks something.
	 */
	private String achievementCode;
	/**
	 * Non-null from openPauseMenu to closePauseMenu. update and toggleMenu treat the menu as open
	 * only when a child with its tag is attached.
	 */
	private PauseMenu pauseMenu;
	/**
	 * Flag for achievement 11. In mode 0 the constructor schedules EnableStateFlag after 600000
	 * ms, which is ten minutes.
	 */
	boolean survivedTenMinutes;
	private String achievementText;
	/**
	 * Swipe trail, oldest point first, with (-1, -1) meaning empty. Only five slots are ever
	 * counted, but update clears the slot at index touchCount, which can be 5, so a sixth slot is
	 * needed.
	 */
	private Point[] touchPoints;
	private String achievementTitle;
	/**
	 * lastTouchX and lastTouchY hold the newest trail point from the previous update, or -1. When
	 * they match the current newest point, the finger has not moved.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/* fields: level game state */
	private SequenceAnimation readyAction;
	/**
	 * Forbidden ingredient indices, -1 when unused. Modes 0 and 2 set the target to 16; recipes 1
	 * and 2 add a second and a third. An unused value of -1 never matches a random pick.
	 */
	private int targetIngredient;
	private int secondIngredient;
	private int thirdIngredient;
	/**
	 * 0 means no tutorial or a finished one, 1 means waiting for the first tap, and 2 means the
	 * finger demo is running, until the tomato is cut.
	 */
	int tutorialState;
	/**
	 * Makes pauseGame play its cheer sound at most once per scene.
	 */
	private boolean lifeWarned;
	/**
	 * Alternated by every spawn and passed to each new piece.
	 */
	private boolean flipSide;
	/**
	 * Counts pieces launched by buildPieceMotion; its parity chooses which side a piece is
	 * launched from.
	 */
	private int sliceCount;
	/**
	 * In the tutorial, true while the finger hint is over the tomato. Elsewhere it is set when the
	 * no-cut sound plays, and nocutAction is scheduled 500 ms later.
	 */
	boolean onCutLine;
	private Task nocutAction;
	/**
	 * Milliseconds between spawn batches; the constructor and the mode-0/2 level ramp change it.
	 */
	private int spawnInterval;
	/**
	 * Milliseconds per level step, 10000 at first and 20000 once modes 0 and 2 reach level 5.
	 */
	private int levelInterval;
	/**
	 * levelElapsed and spawnElapsed add up frame times while buttons are visible; each is compared
	 * with its interval and set back to 0 when it fires.
	 */
	private int levelElapsed;
	private int spawnElapsed;
	/**
	 * Pieces per spawn batch in modes 0 and 2, from 1 up to 5.
	 */
	private int level;
	/**
	 * Makes the end-of-round animation in draw start only once.
	 */
	private boolean roundEnded;
	/**
	 * Waits 2750 ms, then runs StartGame; started when the play button (tag 515) arrives.
	 */
	private SequenceAnimation startSequence;
	/**
	 * Waits 3000 ms, then runs RestartGame; started when the tutorial tomato is cut.
	 */
	private SequenceAnimation cutSequence;
	/**
	 * Set by update the first time cutCount reaches cutGoal in mode 1; several achievements
	 * require it.
	 */
	boolean goalReached;
	/**
	 * Read by ComboBonus: while set, a streak ends without its COMBO bonus.
	 */
	boolean comboBlocked;
	/* fields: scoring, round, and UI */
	int recipeIndex;
	/**
	 * Round number. It sets spawn timing and cutGoal for recipes 1 and 2, picks between the two
	 * cheer sounds, and the retry button adds 3 to it.
	 */
	int round;
	/**
	 * "ingame" plus a random number plus the configured extension. closePauseMenu plays it.
	 */
	String musicName;
	/**
	 * Tag 522; onChildAdded toggles the pause menu for it while the HUD is visible.
	 */
	final ImageButton pauseButton;
	BitmapLabel roundLabel;
	/**
	 * Tag 520; it starts a new LevelScene only while visible. The constructor creates it hidden
	 * and disabled.
	 */
	private ImageButton retryButton;
	/**
	 * Holds the pause and retry buttons. Its visibility also gates spawning in every mode, so
	 * pieces appear only while it is shown.
	 */
	final FocusGroup buttonGroup;
	private BitmapLabel scoreLabel;
	private BitmapLabel recordLabel;
	/**
	 * Tutorial finger. hideFingerHint sets it to null, so the tutorial code in update and the
	 * touch handlers must only run while tutorialState is 1 or 2.
	 */
	ImageButton fingerHint;
	/**
	 * The tutorial tomato, its two halves, its drop move and the finger's looping path; all are
	 * found by name after finger.xml loads.
	 */
	private ImageSprite tomatoSprite;
	private MoveToAnimation tomatoMove;
	private ImageSprite tomatoLeft;
	private ImageSprite tomatoRight;
	private SequenceAnimation tomatoSequence;

	static {
		// Static defaults run once per class load: no record popup, mode 1, an empty trail point
		// and the shared action objects.
		new Hashtable(7);
		GameScene.recordMode = false;
		GameScene.newRecordShown = false;
		GameScene.practiceMode = false;
		GameScene.ingredients = new ItemInfo[17];
		GameScene.pizzaRecipes = new LevelData[8];
		GameScene.boardAngle = 0;
		GameScene.boardPos = Point.of(0, 0);
		GameScene.boardAngleRising = true;
		GameScene.frameTime = -1L;
		GameScene.piecesCut = 0;
		GameScene.roundCount = 0;
		GameScene.touchCount = 0;
		GameScene.pieces = new Vector(20, 5);
		GameScene.gameMode = 1;
		removeAction = new ToggleVisible();
		GameScene.boardAction = new SwingPointer();
		new BroadcastToChildren();
		GameScene.recycleAction = new CheckRoundEnd();
		GameScene.swipeDone = false;
		GameScene.fpsFrames = 0L;
		GameScene.fpsTimer = 0L;
		GameScene.lastTouchPoint = Point.of(-1, -1);
		GameScene.splashCounter = 0;
	}

	/* helper methods */
	private static String replaceCharAt(String value, int targetIndex) {
		String result = "";
		for (int charIndex = 0; charIndex < value.length(); charIndex++) {
			if (targetIndex == charIndex) {
				result = result + "1";
			} else {
				result = result + value.charAt(charIndex);
			}
		}
		return result;
	}

	/* public API and lifecycle */
	public GameScene(int recipe, int startingLives, int startingScore, int startingRound) {
		// Fields that hold defaults set before the body runs: spawn every 1500 ms, level step
		// 10000 ms, level 1.
		this.sliceWidth = GameMain.screenWidth > GameMain.screenHeight ? GameMain.screenWidth >> 3 : GameMain.screenHeight >> 2;
		this.nocutAction = new ResetCutLineFlag(this);
		this.spawnInterval = 1500;
		this.levelInterval = 10000;
		this.levelElapsed = 0;
		this.spawnElapsed = 0;
		this.level = 1;
		this.roundEnded = false;
		// Both sequences are built once per scene and started later, by the play button and by the
		// tutorial cut.
		this.startSequence = SequenceAnimation.create(new Animation[] { DelayAnimation.create(2750), CallbackAnimation.create(new StartGame(this)) });
		this.cutSequence = SequenceAnimation.create(new Animation[] { DelayAnimation.create(3000), CallbackAnimation.create(new RestartGame(this)) });
		ComboBonus comboBonus;

		new Scalar();
		new Scalar();
		ImageSprite backgroundSprite;
		Picture backgroundPicture;
		this.pieceLayer = new Node();
		this.hudLayer = new Node();
		this.achievementDone = new int[15];
		this.survivedTenMinutes = false;
		this.touchPoints = new Point[6];
		this.lastTouchX = -1;
		this.lastTouchY = -1;
		this.targetIngredient = -1;
		this.secondIngredient = -1;
		this.thirdIngredient = -1;
		this.tutorialState = 0;
		this.lifeWarned = false;
		this.flipSide = false;
		this.sliceCount = 0;
		this.onCutLine = false;
		// Default goal; recipes 1 and 2 replace it further down.
		GameScene.cutGoal = 7;
		// A fresh list, so pieces from a previous scene are not walked by update or touched by
		// onTouchBegan.
		GameScene.pieces = new Vector(20, 5);
		GameScene.currentScene = this;
		this.lifeWarned = false;
		this.goalReached = false;
		GameScene.streak = 0;
		this.tutorialState = 0;
		comboBonus = new ComboBonus(this);
		// Created hidden at z-order 1000 so it can flash above everything when loseLife runs its
		// sequence.
		GameScene.timerBar = GradientBox.create(GameMain.screenWidth, GameMain.screenHeight, 16777215, 16711680);
		this.addChild(GameScene.timerBar, 1000);
		GameScene.timerBar.visible = false;
		// Runs the combo-bonus event after 500 ms, wrapped in a WrapperAnimation.
		this.runAction(WrapperAnimation.create(SequenceAnimation.create(new Animation[] { DelayAnimation.create(500), EventAnimation.create(comboBonus) })));
		// Each null-checked adjustSize call advances the loading bar of the previous scene,
		// reaching 100 before the bar is set to null.
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(5);
		}
		// Background is one of the numbered files "fondo" + n + ".png".
		backgroundSprite = ImageSprite.load("fondo" + GameMain.randomInt(1, 3) + ".png");
		backgroundSprite.setAnchorPoint(0, 0);
		this.addChild(backgroundSprite);
		// Copies the loaded image into a new blank picture and points the sprite at that copy.
		// splashCanvas then draws on the copy, so splashes never touch the shared source image.
		backgroundPicture = Picture.createBlank(backgroundSprite.offsetX, backgroundSprite.offsetY);
		GameScene.splashCanvas = backgroundPicture.getGraphics();
		GameScene.splashCanvas.drawImage(backgroundSprite.texture.texture.image, 0, 0, 20);
		backgroundSprite.texture.texture.image = backgroundPicture;
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(15);
		}
		GameScene.cutCount = 0;
		// Every slot starts as (-1, -1), which draw treats as the end of the trail.
		for (int pointIndex = 0; pointIndex < this.touchPoints.length; pointIndex++) {
			this.touchPoints[pointIndex] = Point.of(-1, -1);
		}
		this.recipeIndex = recipe;
		GameScene.lives = startingLives;
		GameScene.score = startingScore;
		this.round = startingRound;
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(20);
		}
		// Integer.parseInt throws NumberFormatException if the stored record is not a decimal
		// number.
		GameScene.bestScore = Integer.parseInt(SoundConfig.recordScore);
		// A stored record of 0 or 1, or a starting score of exactly 1, turns on practice mode,
		// which suppresses the NEW RECORD popup.
		if ((GameScene.bestScore == 0) || (GameScene.bestScore == 1) || (startingScore == 1)) {
			GameScene.practiceMode = true;
		}
		// A start below round 2 counts as a new run and re-arms the record flags.
		if (startingRound < 2) {
			GameScene.recordMode = false;
			GameScene.newRecordShown = false;
		}
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(25);
		}
		Console.getInstance().load("ingredients.xml");
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(50);
		}
		AchievementScreen.initAchievements();
		// Indices are fixed: random picks use 0 to 15, and 16 is reached only as the forbidden
		// piece in modes 0 and 2 or as spawnPiece's default. The color field is the colour name
		// that addSplash maps to a tint.
		GameScene.ingredients[0] = new ItemInfo();
		GameScene.ingredients[0].name = "mushroom";
		GameScene.ingredients[0].color = "brown";
		GameScene.ingredients[1] = new ItemInfo();
		GameScene.ingredients[1].name = "ham";
		GameScene.ingredients[1].color = "pink";
		GameScene.ingredients[2] = new ItemInfo();
		GameScene.ingredients[2].name = "onion";
		GameScene.ingredients[2].color = "white";
		GameScene.ingredients[3] = new ItemInfo();
		GameScene.ingredients[3].name = "bacon";
		GameScene.ingredients[3].color = "red";
		GameScene.ingredients[4] = new ItemInfo();
		GameScene.ingredients[4].name = "tomato";
		GameScene.ingredients[4].color = "red";
		GameScene.ingredients[5] = new ItemInfo();
		GameScene.ingredients[5].name = "greenpepper";
		GameScene.ingredients[5].color = "green";
		GameScene.ingredients[6] = new ItemInfo();
		GameScene.ingredients[6].name = "redpepper";
		GameScene.ingredients[6].color = "red";
		GameScene.ingredients[7] = new ItemInfo();
		GameScene.ingredients[7].name = "anchovy";
		GameScene.ingredients[7].color = "white";
		GameScene.ingredients[8] = new ItemInfo();
		GameScene.ingredients[8].name = "prawn";
		GameScene.ingredients[8].color = "pink";
		GameScene.ingredients[9] = new ItemInfo();
		GameScene.ingredients[9].name = "tuna";
		GameScene.ingredients[9].color = "pink";
		GameScene.ingredients[10] = new ItemInfo();
		GameScene.ingredients[10].name = "goatcheese";
		GameScene.ingredients[10].color = "white";
		GameScene.ingredients[11] = new ItemInfo();
		GameScene.ingredients[11].name = "blackolive";
		GameScene.ingredients[11].color = "black";
		GameScene.ingredients[12] = new ItemInfo();
		GameScene.ingredients[12].name = "cheese";
		GameScene.ingredients[12].color = "yellow";
		GameScene.ingredients[12].serious = true;
		GameScene.ingredients[13] = new ItemInfo();
		GameScene.ingredients[13].name = "pepperoni";
		GameScene.ingredients[13].color = "pink";
		GameScene.ingredients[13].serious = true;
		GameScene.ingredients[14] = new ItemInfo();
		GameScene.ingredients[14].name = "mince";
		GameScene.ingredients[14].color = "brown";
		GameScene.ingredients[14].serious = true;
		GameScene.ingredients[15] = new ItemInfo();
		GameScene.ingredients[15].name = "pineapple";
		GameScene.ingredients[15].color = "yellow";
		GameScene.ingredients[15].serious = true;
		GameScene.ingredients[16] = new ItemInfo();
		GameScene.ingredients[16].name = "lejia";
		GameScene.ingredients[16].color = "red";
		// Only entry 0 is read in this class. Its ingredient1 to ingredient5 are ingredient indices
		// that the target ingredient must avoid, and introPrefix picks the intro sprite file.
		GameScene.pizzaRecipes[0] = new LevelData();
		GameScene.pizzaRecipes[0].label = "Vesubio";
		GameScene.pizzaRecipes[0].ingredient1 = 12;
		GameScene.pizzaRecipes[0].ingredient2 = 2;
		GameScene.pizzaRecipes[0].ingredient3 = 4;
		GameScene.pizzaRecipes[0].ingredient4 = 3;
		GameScene.pizzaRecipes[0].ingredient5 = 11;
		GameScene.pizzaRecipes[0].introPrefix = "nina";
		GameScene.pizzaRecipes[1] = new LevelData();
		GameScene.pizzaRecipes[1].label = "Vegetal";
		GameScene.pizzaRecipes[1].ingredient1 = 15;
		GameScene.pizzaRecipes[1].ingredient2 = 5;
		GameScene.pizzaRecipes[1].ingredient3 = 6;
		GameScene.pizzaRecipes[1].ingredient4 = 4;
		GameScene.pizzaRecipes[1].ingredient5 = 11;
		GameScene.pizzaRecipes[1].introPrefix = "tim";
		GameScene.pizzaRecipes[2] = new LevelData();
		GameScene.pizzaRecipes[2].label = "Marinera";
		GameScene.pizzaRecipes[2].ingredient1 = 12;
		GameScene.pizzaRecipes[2].ingredient2 = 7;
		GameScene.pizzaRecipes[2].ingredient3 = 8;
		GameScene.pizzaRecipes[2].ingredient4 = 9;
		GameScene.pizzaRecipes[2].ingredient5 = 5;
		GameScene.pizzaRecipes[2].introPrefix = "tonri";
		GameScene.pizzaRecipes[3] = new LevelData();
		GameScene.pizzaRecipes[3].label = "barbacoa";
		GameScene.pizzaRecipes[3].ingredient1 = 14;
		GameScene.pizzaRecipes[3].ingredient2 = 1;
		GameScene.pizzaRecipes[3].ingredient3 = 3;
		GameScene.pizzaRecipes[3].ingredient4 = 6;
		GameScene.pizzaRecipes[3].ingredient5 = 2;
		GameScene.pizzaRecipes[3].introPrefix = "sonia";
		GameScene.pizzaRecipes[4] = new LevelData();
		GameScene.pizzaRecipes[4].label = "especial";
		GameScene.pizzaRecipes[4].ingredient1 = 12;
		GameScene.pizzaRecipes[4].ingredient2 = 13;
		GameScene.pizzaRecipes[4].ingredient3 = 14;
		GameScene.pizzaRecipes[4].ingredient4 = 15;
		GameScene.pizzaRecipes[4].ingredient5 = 8;
		GameScene.pizzaRecipes[4].introPrefix = "markus";
		GameScene.pizzaRecipes[5] = new LevelData();
		GameScene.pizzaRecipes[5].label = "de la casa";
		GameScene.pizzaRecipes[5].ingredient1 = 13;
		GameScene.pizzaRecipes[5].ingredient2 = 10;
		GameScene.pizzaRecipes[5].ingredient3 = 4;
		GameScene.pizzaRecipes[5].ingredient4 = 0;
		GameScene.pizzaRecipes[5].ingredient5 = 5;
		GameScene.pizzaRecipes[5].introPrefix = "mrtau";
		GameScene.pizzaRecipes[6] = new LevelData();
		GameScene.pizzaRecipes[6].label = "4 estaciones";
		GameScene.pizzaRecipes[6].ingredient1 = 0;
		GameScene.pizzaRecipes[6].ingredient2 = 1;
		GameScene.pizzaRecipes[6].ingredient3 = 4;
		GameScene.pizzaRecipes[6].ingredient4 = 7;
		GameScene.pizzaRecipes[6].ingredient5 = 2;
		GameScene.pizzaRecipes[6].introPrefix = "curum";
		GameScene.pizzaRecipes[7] = new LevelData();
		GameScene.pizzaRecipes[7].label = "Mixta";
		GameScene.pizzaRecipes[7].ingredient1 = 12;
		GameScene.pizzaRecipes[7].ingredient2 = 10;
		GameScene.pizzaRecipes[7].ingredient3 = 9;
		GameScene.pizzaRecipes[7].ingredient4 = 14;
		GameScene.pizzaRecipes[7].ingredient5 = 3;
		GameScene.pizzaRecipes[7].introPrefix = "jking";
		// Must run before the first update, which reads achievementDone and achievementCode.
		this.loadAchievementCode();
		this.musicName = "ingame" + GameMain.randomInt(1, 3) + SoundConfig.midExtension;
		// Effect sounds are loaded only when sound is not muted.
		if (!SoundManager.getInstance().isMuted()) {
			SoundManager.getInstance().loadSound("mamamia.wav");
			SoundManager.getInstance().loadSound("bravo.wav");
			SoundManager.getInstance().loadSound("nocut.wav");
			SoundManager.getInstance().loadSound("cut.wav");
			SoundManager.getInstance().loadSound("error.wav");
		}
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(70);
		}
		Node introLayer = new Node();
		// Half-size offsets are avoided: most HUD items are placed pauseButton.offsetX * 0.7 in
		// from an edge. With offsetX 60 that margin is 42 pixels.
		this.pauseButton = ImageButton.create(ImageSprite.load("enemy0.png"), ImageSprite.load("enemy1.png"), ImageSprite.load("enemy0.png"), this);
		// All three life icons share one spot near the top right (node y grows upward) and
		// visibility picks which one shows. A life count outside 1 to 3 leaves the icons' visible
		// flags as loaded.
		GameScene.threeLifeIcon = ImageSprite.load("3lifes.png");
		GameScene.threeLifeIcon.setPosition(GameMain.screenWidth - (int)(this.pauseButton.offsetX * 0.7), GameMain.screenHeight - (int)(this.pauseButton.offsetX * 0.7));
		this.hudLayer.addChild(GameScene.threeLifeIcon);
		GameScene.twoLifeIcon = ImageSprite.load("2lifes.png");
		GameScene.twoLifeIcon.setPosition(GameMain.screenWidth - (int)(this.pauseButton.offsetX * 0.7), GameMain.screenHeight - (int)(this.pauseButton.offsetX * 0.7));
		this.hudLayer.addChild(GameScene.twoLifeIcon);
		GameScene.oneLifeIcon = ImageSprite.load("1lifes.png");
		GameScene.oneLifeIcon.setPosition(GameMain.screenWidth - (int)(this.pauseButton.offsetX * 0.7), GameMain.screenHeight - (int)(this.pauseButton.offsetX * 0.7));
		this.hudLayer.addChild(GameScene.oneLifeIcon);
		if (GameScene.lives == 3) {
			GameScene.oneLifeIcon.visible = false;
			GameScene.twoLifeIcon.visible = false;
			GameScene.threeLifeIcon.visible = true;
		} else if (GameScene.lives == 2) {
			GameScene.oneLifeIcon.visible = false;
			GameScene.twoLifeIcon.visible = true;
			GameScene.threeLifeIcon.visible = false;
		} else if (GameScene.lives == 1) {
			GameScene.oneLifeIcon.visible = true;
			GameScene.twoLifeIcon.visible = false;
			GameScene.threeLifeIcon.visible = false;
		}
		// The board starts centred horizontally, half its height above the top edge, that is,
		// fully off screen; the bake further down moves it into view.
		ImageSprite pizzarra = ImageSprite.load("pizzarra.png");
		pizzarra.setPosition(GameMain.screenWidth >> 1, GameMain.screenHeight + (pizzarra.offsetY >> 1));
		// Only mode 0 schedules the ten-minute flag.
		if (GameScene.gameMode == 0) {
			this.runAction(SequenceAnimation.create(new Animation[] { DelayAnimation.create(600000), CallbackAnimation.create(new EnableStateFlag(this)) }));
		}
		// The file name is introPrefix plus "g.png", for example "ninag.png". The tag 515 handler
		// releases every such name.
		ImageSprite introSprite = ImageSprite.load(GameScene.pizzaRecipes[0].introPrefix + "g.png");
		introSprite.setAnchorPoint(0, 50);
		if (GameMain.androidMode) {
			introSprite.setPosition(GameMain.screenWidth, (introSprite.offsetY >> 1) - (introSprite.offsetY / 10));
		} else {
			introSprite.setPosition(GameMain.screenWidth, introSprite.offsetY >> 1);
		}
		// The intro sprite slides in from the right over 240 ms. After that same delay a wrapped
		// up-and-down bob of 1 pixel starts.
		MoveToAnimation slideIn = MoveToAnimation.create(Point.of(0, introSprite.position.y), 240);
		MoveToAnimation slideUp = MoveToAnimation.create(Point.of(0, introSprite.position.y - 1), 100);
		MoveToAnimation slideDown = MoveToAnimation.create(Point.of(0, introSprite.position.y), 200);
		this.pieceLayer.addChild(introSprite, 20);
		introSprite.runAction(slideIn);
		introSprite.runAction(SequenceAnimation.create(new Animation[] { DelayAnimation.create(slideIn.getDuration()), WrapperAnimation.create(SequenceAnimation.create(new Animation[] { slideUp, slideDown })) }));
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(75);
		}
		// Mode 2 skips this loading step.
		if ((GameScene.gameMode != 2) && (ModeSelectScene.loadingBar != null)) {
			ModeSelectScene.loadingBar.adjustSize(80);
		}
		// Tag 515 makes onChildAdded start the round and release the intro resources.
		ImageButton playButton = ImageButton.create(ImageSprite.load("play.png"), ImageSprite.load("play01.png"), ImageSprite.load("mmybutton1.png"), this);
		playButton.setPosition(GameMain.screenWidth >> 1, (int)(this.pauseButton.offsetX * 0.7));
		playButton.tag = 515;
		this.pieceLayer.addChild(playButton, 21);
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(85);
		}
		// Chooses the title and forbidden ingredients. Modes 0 and 2 use only index 16, while mode
		// 1 uses the recipe switch.
		String modeTitle;
		if (GameScene.gameMode == 0) {
			modeTitle = Localizer.localize("Cutting Mania", false);
			this.targetIngredient = 16;
		} else if (GameScene.gameMode == 2) {
			modeTitle = Localizer.localize("Zen Mode", false);
			this.targetIngredient = 16;
		} else {
			switch (this.recipeIndex) {
			case 1:
				modeTitle = "Pizza " + GameScene.pizzaRecipes[0].label;
				// Rejection loop: draws until the target is none of recipe 0's five ingredients
				// (12, 2, 4, 3, 11).
				do {
					this.targetIngredient = GameMain.randomInt(0, 15);
				} while ((this.targetIngredient == GameScene.pizzaRecipes[0].ingredient1) || (this.targetIngredient == GameScene.pizzaRecipes[0].ingredient2) || (this.targetIngredient == GameScene.pizzaRecipes[0].ingredient3) || (this.targetIngredient == GameScene.pizzaRecipes[0].ingredient4) || (this.targetIngredient == GameScene.pizzaRecipes[0].ingredient5));
				// The second pick must differ from the target; the third, in recipe 2, must differ
				// from both.
				do {
					this.secondIngredient = GameMain.randomInt(0, 15);
				} while ((this.secondIngredient == this.targetIngredient) || (this.secondIngredient == 16));
				// Example: round 5 gives 2500 - (5 / 4) * 150 = 2350 ms between spawns and a goal
				// of (5 - 3) * 2 + 7 = 11 cuts.
				this.spawnInterval = 2500 - ((this.round / 4) * 150);
				GameScene.cutGoal = (((this.round - 3) << 1) + 7);
				break;
			case 2:
				modeTitle = "Pizza " + GameScene.pizzaRecipes[0].label;
				do {
					this.targetIngredient = GameMain.randomInt(0, 15);
				} while ((this.targetIngredient == GameScene.pizzaRecipes[0].ingredient1) || (this.targetIngredient == GameScene.pizzaRecipes[0].ingredient2) || (this.targetIngredient == GameScene.pizzaRecipes[0].ingredient3) || (this.targetIngredient == GameScene.pizzaRecipes[0].ingredient4) || (this.targetIngredient == GameScene.pizzaRecipes[0].ingredient5));
				do {
					this.secondIngredient = GameMain.randomInt(0, 15);
				} while ((this.secondIngredient == this.targetIngredient) || (this.secondIngredient == 16));
				do {
					this.thirdIngredient = GameMain.randomInt(0, 15);
				} while ((this.thirdIngredient == this.targetIngredient) || (this.thirdIngredient == this.secondIngredient) || (this.thirdIngredient == 16));
				GameScene.cutGoal = (((this.round - 3) << 1) + 7);
				// Example: round 6 gives 2500 + (18 - 6) * 100 = 3700 ms between spawns, so later
				// rounds spawn faster.
				this.spawnInterval = 2500 + ((18 - this.round) * 100);
				break;
			default:
				modeTitle = Localizer.localize("Your own taste", false);
				// Default branch: one random forbidden ingredient and no recipe check; the goal
				// stays at 7. Round 4 gives 3000 - 600 = 2400 ms.
				this.targetIngredient = GameMain.randomInt(0, 15);
				this.spawnInterval = 3000 - (this.round * 150);
			}
		}
		// In mode 2 the sprite is loaded but not placed in the HUD.
		ImageSprite targetSprite = ImageSprite.load(GameScene.ingredients[this.targetIngredient].name + ".png");
		ImageSprite prohibited;
		if (GameScene.gameMode != 2) {
			targetSprite.setScale(0.5f);
			// The HUD target icon sits one life-icon width left of the life icons, covered by a
			// half-size prohibited sign.
			targetSprite.setPosition(GameScene.oneLifeIcon.position.x - GameScene.oneLifeIcon.offsetX, GameScene.oneLifeIcon.position.y);
			this.hudLayer.addChild(targetSprite);
			prohibited = ImageSprite.load("prohibido.png");
			prohibited.setScale(0.5f);
			prohibited.setPosition(targetSprite.position.x, targetSprite.position.y);
			this.hudLayer.addChild(prohibited);
		}
		// Mode 1 adds a second and, for recipe 2, a third forbidden icon, each one more icon width
		// to the left.
		if (GameScene.gameMode == 1) {
			if (this.recipeIndex != 0) {
				ImageSprite ingredientB = ImageSprite.load(GameScene.ingredients[this.secondIngredient].name + ".png");
				ingredientB.setScale(0.5f);
				ingredientB.setPosition(targetSprite.position.x - GameScene.oneLifeIcon.offsetX, targetSprite.position.y);
				this.hudLayer.addChild(ingredientB);
				ImageSprite prohibitedB = ImageSprite.load("prohibido.png");
				prohibitedB.setScale(0.5f);
				prohibitedB.setPosition(ingredientB.position.x, ingredientB.position.y);
				this.hudLayer.addChild(prohibitedB);
			}
			if (this.recipeIndex == 2) {
				ImageSprite ingredientC = ImageSprite.load(GameScene.ingredients[this.thirdIngredient].name + ".png");
				ingredientC.setScale(0.5f);
				ingredientC.setPosition(targetSprite.position.x - (GameScene.oneLifeIcon.offsetX << 1), targetSprite.position.y);
				this.hudLayer.addChild(ingredientC);
				ImageSprite prohibitedC = ImageSprite.load("prohibido.png");
				prohibitedC.setScale(0.5f);
				prohibitedC.setPosition(ingredientC.position.x, ingredientC.position.y);
				this.hudLayer.addChild(prohibitedC);
			}
			this.roundLabel = BitmapLabel.create(Localizer.localizeFormat("ROUND {}", new String[] { "" + this.round }), "font1.fnt");
		} else {
			this.roundLabel = BitmapLabel.create("ready?", "font1.fnt");
		}
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(90);
		}
		// The label starts hidden just past the right edge. update animates it once it becomes
		// visible.
		this.roundLabel.setPosition(GameMain.screenWidth + this.roundLabel.offsetX, GameMain.screenHeight >> 1);
		this.roundLabel.visible = false;
		this.addChild(this.roundLabel);
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(95);
		}
		SoundManager.getInstance().stopMusic();
		if (ModeSelectScene.loadingBar != null) {
			ModeSelectScene.loadingBar.adjustSize(100);
		}
		ModeSelectScene.loadingBar = null;
		// Each name is released from both ResourceRegistry and Console. This frees menu, loading
		// and game-over art that this scene does not use.
		ResourceRegistry.getInstance();
		ResourceRegistry.release("pausa_fondo.png");
		Console.getInstance();
		Console.release("pausa_fondo.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("fondo1.png");
		Console.getInstance();
		Console.release("fondo1.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("fondo2.png");
		Console.getInstance();
		Console.release("fondo2.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("fondo3.png");
		Console.getInstance();
		Console.release("fondo3.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("loading.png");
		Console.getInstance();
		Console.release("loading.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("loading_fondo.png");
		Console.getInstance();
		Console.release("loading_fondo.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("menu_background.png");
		Console.getInstance();
		Console.release("menu_background.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("animgameover1.png");
		Console.getInstance();
		Console.release("animgameover1.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("animgameover2.png");
		Console.getInstance();
		Console.release("animgameover2.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("animgameover3.png");
		Console.getInstance();
		Console.release("animgameover3.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("gameover.png");
		Console.getInstance();
		Console.release("gameover.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("newrecord.png");
		Console.getInstance();
		Console.release("newrecord.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("letrero.png");
		Console.getInstance();
		Console.release("letrero.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("halftime.png");
		Console.getInstance();
		Console.release("halftime.png");
		Console.getInstance().unload("animationEndRound.xml");
		Console.getInstance().unload("shadows_pack.xml");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("back02.png");
		Console.getInstance();
		Console.release("back02.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("back.png");
		Console.getInstance();
		Console.release("back.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("achiv02.png");
		Console.getInstance();
		Console.release("achiv02.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("achiv.png");
		Console.getInstance();
		Console.release("achiv.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("exitno2.png");
		Console.getInstance();
		Console.release("exitno2.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("exitno.png");
		Console.getInstance();
		Console.release("exitno.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("mmybutton1.png");
		Console.getInstance();
		Console.release("mmybutton1.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("mmybutton2.png");
		Console.getInstance();
		Console.release("mmybutton2.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("retry.png");
		Console.getInstance();
		Console.release("retry.png");
		ResourceRegistry.getInstance();
		ResourceRegistry.release("retry02.png");
		Console.getInstance();
		Console.release("retry02.png");
		// Bottom right, since node y grows upward. The button stays disabled and not updatable
		// until the round starts.
		this.pauseButton.setPosition(GameMain.screenWidth - (int)(this.pauseButton.offsetX * 0.7), (int)(this.pauseButton.offsetX * 0.7));
		this.pauseButton.pressedNode.resetScale();
		this.pauseButton.upNode.setRotation(45);
		this.pauseButton.tag = 522;
		this.pauseButton.enabled = false;
		this.pauseButton.zOrder = 5555;
		// Bottom-left retry button, hidden and disabled at first.
		this.retryButton = ImageButton.create(ImageSprite.load("retry.png"), ImageSprite.load("retry02.png"), ImageSprite.load("mmybutton1.png"), this);
		this.retryButton.setPosition((int)(this.retryButton.offsetX * 0.7), (int)(this.retryButton.offsetX * 0.7));
		this.retryButton.tag = 520;
		this.retryButton.enabled = false;
		this.retryButton.visible = false;
		// Key navigation across the two buttons is turned off when right-to-left layout is
		// enabled.
		this.buttonGroup = FocusGroup.create(new FocusItem[] { this.pauseButton, this.retryButton });
		this.buttonGroup.zOrder = 5555;
		ImageSprite pointsSprite = ImageSprite.load("puntos.png");
		pointsSprite.setPosition((int)(this.pauseButton.offsetX * 0.7), GameMain.screenHeight - (int)(this.pauseButton.offsetX * 0.7));
		this.hudLayer.addChild(pointsSprite);
		// Top left, next to the points sprite in landscape or under it in portrait. The four
		// spaces make the label's first measured width the width of a four-digit score.
		this.scoreLabel = BitmapLabel.create("    " + GameScene.score, "font1.fnt");
		if (GameMain.screenWidth < GameMain.screenHeight) {
			this.scoreLabel.setPosition((int)(this.scoreLabel.offsetX * 0.7), pointsSprite.position.y - pointsSprite.offsetY);
		} else {
			this.scoreLabel.setPosition(pointsSprite.position.x + (int)(pointsSprite.offsetX * 0.8) + (this.scoreLabel.offsetX >> 1), pointsSprite.position.y);
		}
		this.scoreLabel.zOrder = 1;
		this.scoreLabel.tag = 551;
		this.hudLayer.addChild(this.scoreLabel);
		// The record shown is never below the score carried into this round.
		if (GameScene.bestScore < GameScene.score) {
			GameScene.bestScore = GameScene.score;
		}
		this.recordLabel = BitmapLabel.create(Localizer.localizeFormat("RECORD {} ", new String[] { "" + GameScene.bestScore }), "font1.fnt");
		this.recordLabel.setAnchorPoint(0, 0);
		this.recordLabel.setPosition(this.pauseButton.offsetX >> 2, this.scoreLabel.position.y - this.scoreLabel.offsetY);
		this.recordLabel.zOrder = 1;
		this.recordLabel.tag = 552;
		this.hudLayer.addChild(this.recordLabel);
		BitmapLabel roundTitle = BitmapLabel.create(Localizer.localizeFormat("ROUND {}", new String[] { "" + this.round }), "font1.fnt");
		roundTitle.setAnchorPoint(0, 0);
		roundTitle.setPosition(this.pauseButton.offsetX >> 2, this.recordLabel.position.y - this.recordLabel.offsetY);
		roundTitle.zOrder = 1;
		// The HUD is hidden and paused until the round starts; hudLayer.visible is the flag that
		// the trail and round-end logic test.
		this.buttonGroup.visible = false;
		this.hudLayer.visible = false;
		this.hudLayer.pause(true);
		this.pauseButton.updatable = false;
		BitmapLabel tapToStart = BitmapLabel.create("TAP TO START", "font1.fnt");
		tapToStart.setPosition(GameMain.screenWidth >> 1, GameMain.screenHeight >> 1);
		BitmapLabel tutorialLabel = BitmapLabel.create("TUTORIAL", "font1.fnt");
		tutorialLabel.setPosition(tapToStart.position.x, tapToStart.position.y + tutorialLabel.offsetY);
		// The start prompt runs removeAction every 450 ms inside a wrapped sequence.
		tapToStart.runAction(WrapperAnimation.create(SequenceAnimation.create(new Animation[] { DelayAnimation.create(450), EventAnimation.create(GameScene.removeAction) })));
		Console.getInstance().load("finger.xml");
		this.fingerHint = ImageButton.create(ImageSprite.load("dedo1.png"), ImageSprite.load("dedo2.png"), ImageSprite.load("dedo2.png"), this);
		this.fingerHint.setPosition(-this.fingerHint.offsetX >> 1, 0);
		this.fingerHint.updatable = false;
		this.tomatoSprite = ImageSprite.find("tomato0001.png");
		// The tomato starts above the top edge at three quarters of the width. tomatoMove drops it
		// to the centre, at the finger's height, over 1625 ms.
		this.tomatoSprite.setPosition((GameMain.screenWidth >> 1) + ((GameMain.screenWidth >> 1) >> 1), -this.tomatoSprite.offsetY);
		this.tomatoMove = MoveToAnimation.create(Point.of(GameMain.screenWidth >> 1, this.fingerHint.offsetY >> 1), 1625);
		this.tomatoLeft = ImageSprite.find("tomato01part.png");
		this.tomatoRight = ImageSprite.find("tomato02part.png");
		this.tomatoLeft.visible = false;
		this.tomatoRight.visible = false;
		// The finger crosses to just past the right edge in 3250 ms; SlidePanel runs at the start
		// of each pass.
		MoveToAnimation fingerMove = MoveToAnimation.create(Point.of(GameMain.screenWidth + (this.fingerHint.offsetX >> 1), this.fingerHint.offsetY >> 1), 3250);
		this.tomatoSequence = SequenceAnimation.create(new Animation[] { CallbackAnimation.create(new SlidePanel(this)), fingerMove });
		this.addChild(this.buttonGroup);
		this.addChild(this.hudLayer);
		this.addChild(introLayer);
		// First-time players of recipe 0 get the tutorial; its prompts use tags 518 and 519, which
		// handleTouch removes. The intro board layer is not attached in this branch.
		if ((GameScene.bestScore == 0) && (this.recipeIndex == 0)) {
			this.tutorialState = 1;
			this.addChild(this.tomatoSprite);
			this.addChild(this.fingerHint);
			this.addChild(tapToStart, 1, 518);
			this.addChild(tutorialLabel, 1, 519);
			this.addChild(this.tomatoLeft);
			this.addChild(this.tomatoRight);
		} else {
			// Outside the tutorial, the finger atlas is unloaded right away and the round jingle
			// plays once.
			this.hideFingerHint();
			introLayer.runAction(SequenceAnimation.create(new Animation[] { MoveToAnimation.create(Point.of(GameMain.screenWidth / 3, 0), 3500), EventAnimation.create(GameScene.removeAction) }));
			SoundManager.getInstance().stopMusic();
			if (!SoundManager.getInstance().isMuted()) {
				// The cheer sound loaded here matches the one pauseGame plays: bravo unless the
				// round is a multiple of 3.
				if ((this.round % 3) != 0) {
					SoundManager.getInstance().loadSound("bravo.wav");
				} else {
					SoundManager.getInstance().loadSound("mamamia.wav");
				}
				SoundManager.getInstance().loadSound("nocut.wav");
				SoundManager.getInstance().loadSound("cut.wav");
				SoundManager.getInstance().loadSound("error.wav");
			}
			SoundManager.getInstance().playMusicOnce("round.mid");
			this.addChild(this.pieceLayer);
		}
		// Set after both buttons exist, and before localization walks the scene's children.
		this.buttonGroup.keyNavigable = !GameMain.rtlEnabled;
		Localizer.localizeComponents(this, false);
		// Bakes the intro board: the board art, the forbidden icons and the title are drawn into
		// one picture, then turned into a single sprite.
		if (this.tutorialState == 0) {
			// Moves the board from above the screen to 0.7 of the height. With H = 480 the board's
			// y becomes 480 + h/2 - (24 + 120 + h/2) = 336.
			int offsetY = -((GameMain.screenHeight / 20) + (GameMain.screenHeight >> 2) + (pizzarra.offsetY >> 1));
			Picture bakedPicture = Picture.createBlank(pizzarra.offsetX, pizzarra.offsetY);
			Graphics bakeGraphics = bakedPicture.getGraphics();
			bakeGraphics.setColor(GameMain.sampledColor);
			bakeGraphics.clipRect(0, 0, pizzarra.offsetX, pizzarra.offsetY);
			bakeGraphics.drawImage(pizzarra.texture.texture.image, 0, 0, 0);
			bakeGraphics.translate(GameMain.screenHeight);
			// The label is centred on the board: with a width of 480 and a board 400 wide, xOffset
			// is 40 and the label x is 240 - 40 = 200, half the board.
			int xOffset = ((GameMain.screenWidth - pizzarra.offsetX) >> 1);
			int labelY = (pizzarra.position.y + offsetY) - (pizzarra.offsetY >> 1) - 9;
			ImageSprite mainIngredient = ImageSprite.load(GameScene.ingredients[this.targetIngredient].name + ".png");
			ImageSprite mainProhibited = ImageSprite.load("prohibido.png");
			// The main forbidden icon goes near the board's right side, at 90% of its width.
			mainIngredient.setPosition((int)(pizzarra.offsetX * 0.9) - (mainProhibited.offsetX >> 1), (GameMain.screenHeight - (int)(pizzarra.offsetY * 0.92)) + (mainProhibited.offsetY >> 1));
			// Portrait screens shorter than 640 pixels shrink the icon to 75% and shift it by 20%
			// of its width.
			if ((GameMain.screenHeight > GameMain.screenWidth) && (GameMain.screenHeight < 640)) {
				mainIngredient.scale.x = 0.75f;
				mainIngredient.scale.y = 0.75f;
				mainIngredient.position.x = (int)(mainIngredient.position.x + (mainIngredient.offsetX * 0.2));
				mainIngredient.position.y = (int)(mainIngredient.position.y - (mainIngredient.offsetX * 0.2));
			}
			if (GameScene.gameMode != 2) {
				// A filled disc 99% of the prohibited sign's width is drawn behind each icon, in
				// the icon's scale.
				int shadowSize = (int)(mainProhibited.offsetX * 0.99);
				ShapedText shadow = ShapedText.create(shadowSize, shadowSize, 16577967, shadowSize);
				shadow.setAnchorPoint(50, 50);
				shadow.setPosition(mainIngredient.position);
				shadow.setScale(mainIngredient.scale);
				shadow.draw(bakeGraphics);
				mainIngredient.draw(bakeGraphics);
				mainProhibited.setPosition(mainIngredient.position);
				mainProhibited.setScale(mainIngredient.scale);
				mainProhibited.draw(bakeGraphics);
				if (GameScene.gameMode == 1) {
					if (this.recipeIndex != 0) {
						ImageSprite extraIngredient = ImageSprite.load(GameScene.ingredients[this.secondIngredient].name + ".png");
						// Extra icons go one sign height further along y on portrait screens, or
						// one sign width to the left on landscape; the third uses double the
						// offset.
						if (GameMain.screenHeight > GameMain.screenWidth) {
							extraIngredient.setScale(mainIngredient.scale);
							extraIngredient.setPosition(mainIngredient.position.x, mainIngredient.position.y + mainProhibited.offsetY + 1);
						} else {
							extraIngredient.setPosition(mainIngredient.position.x - mainProhibited.offsetX, mainIngredient.position.y);
						}
						shadow.setPosition(extraIngredient.position);
						shadow.draw(bakeGraphics);
						extraIngredient.draw(bakeGraphics);
						mainProhibited.setPosition(extraIngredient.position);
						mainProhibited.draw(bakeGraphics);
					}
					if (this.recipeIndex == 2) {
						ImageSprite extraIngredient = ImageSprite.load(GameScene.ingredients[this.thirdIngredient].name + ".png");
						if (GameMain.screenHeight > GameMain.screenWidth) {
							extraIngredient.setScale(mainIngredient.scale);
							extraIngredient.setPosition(mainIngredient.position.x, mainIngredient.position.y + (mainProhibited.offsetY << 1) + 1);
						} else {
							extraIngredient.setPosition(mainIngredient.position.x - (mainProhibited.offsetX << 1), mainIngredient.position.y);
						}
						shadow.setPosition(extraIngredient.position);
						shadow.draw(bakeGraphics);
						extraIngredient.draw(bakeGraphics);
						mainProhibited.setPosition(extraIngredient.position);
						mainProhibited.draw(bakeGraphics);
					}
				}
			}
			int complexScript;
			// Arabic ("ar") and Belarusian ("be") use a TextLabel with system metrics; other
			// languages use the bitmap font.
			if ("ar".equals(Localizer.language) || "be".equals(Localizer.language)) {
				complexScript = 1;
			} else {
				complexScript = 0;
			}
			TextMetrics metrics;
			Node mainLabel;
			if (complexScript != 0) {
				metrics = TextMetrics.create(0, 0);
				Node textLabel;
				mainLabel = textLabel = TextLabel.create(modeTitle, metrics);
				((TextLabel)textLabel).color = 16776960;
			} else {
				mainLabel = BitmapLabel.create(modeTitle, "font1.fnt");
				metrics = null;
			}
			mainLabel.setPosition(pizzarra.offsetX >> 1, (GameMain.screenHeight >> 1) + labelY);
			mainLabel.setPosition((GameMain.screenWidth >> 1) - xOffset, (GameMain.screenHeight >> 1) + labelY);
			// Only recipe 0 gets a caption, worded per mode and wrapped at 85% of the board width.
			if (this.recipeIndex == 0) {
				Node caption;
				if (complexScript != 0) {
					if (GameScene.gameMode == 1) {
						caption = TextLabel.create(Localizer.localize("with all ingredients except:", false), metrics);
					} else if (GameScene.gameMode == 0) {
						caption = TextLabel.create(Localizer.localize("Cutting all ingredients except:", false), metrics);
					} else {
						caption = TextLabel.create(Localizer.localize("Cutting all ingredients", false), metrics);
					}
					((TextLabel)caption).color = 16777215;
					((TextLabel)caption).setMaxWidth((int)(pizzarra.offsetX * 0.85));
				} else {
					if (GameScene.gameMode == 1) {
						caption = BitmapLabel.create(Localizer.localize("with all ingredients except:", false), "font2.fnt");
					} else if (GameScene.gameMode == 0) {
						caption = BitmapLabel.create(Localizer.localize("Cutting all ingredients except:", false), "font2.fnt");
					} else {
						caption = BitmapLabel.create(Localizer.localize("Cutting all ingredients", false), "font2.fnt");
					}
					((BitmapLabel)caption).setMaxWidth((int)(pizzarra.offsetX * 0.85));
				}
				caption.setPosition(mainLabel.position.x, mainLabel.position.y - caption.offsetY);
				caption.draw(bakeGraphics);
			}
			mainLabel.draw(bakeGraphics);
			// Reads the baked picture back as ARGB pixels so chosen colours can be cleared.
			int[] pixels = new int[pizzarra.offsetX * pizzarra.offsetY];
			bakedPicture.getPixels(pixels, pizzarra.offsetX, 0, pizzarra.offsetX, pizzarra.offsetY);
			System.gc();
			// make the fill colour and the corner colour transparent
			int length = pixels.length;
			// Walks from the last pixel to the first, so pixels[0] keeps its original value as the
			// corner reference until the final step clears it as well.
			while (true) {
				int index = length - 1;
				if (length == 0) {
					break;
				}
				if ((pixels[index] == GameMain.fillColor) || (pixels[index] == pixels[0])) {
					pixels[index] = 0;
					length = index;
				} else {
					length = index;
				}
			}
			// The resulting sprite is named "newPizzara"; the tag 515 handler releases it under
			// that name.
			GameScene.pizzaBoard = ImageSprite.create("newPizzara", Picture.fromPixels(pixels, pizzarra.offsetX, pizzarra.offsetY));
			GameScene.pizzaBoard.setPosition(pizzarra.position.x, pizzarra.position.y + offsetY);
			this.pieceLayer.addChild(GameScene.pizzaBoard, 18);
			ResourceRegistry.getInstance();
			ResourceRegistry.release("pizzarra.png");
			Console.getInstance();
			Console.release("pizzarra.png");
			// Board swing state is reset, and the swing callback is scheduled every 100 ms only
			// when sound is enabled in the config.
			GameScene.boardAngle = 0;
			GameScene.boardAngleRising = true;
			GameScene.boardPos.x = GameScene.pizzaBoard.position.x;
			GameScene.boardPos.y = GameScene.pizzaBoard.position.y;
			if (SoundConfig.soundEnabled) {
				GameScene.pizzaBoard.runAction(WrapperAnimation.create(SequenceAnimation.create(new Animation[] { DelayAnimation.create(100), CallbackAnimation.create(GameScene.boardAction) })));
			}
		}
	}

	// occasionally stamps a coloured splash onto the background where the piece was cut
	public static void addSplash(Pizza piece) {
		// A splash is drawn only for rolls above 67. Otherwise nothing changes, not even
		// splashCounter.
		if (GameMain.randomInt(1, 100) > 67) {
			String splashName;
			// The counter picks the file: 0 white, 1 yellow, 2 brown, 3 green, 4 red, 5 pink, then
			// it repeats.
			switch (GameScene.splashCounter++ % 6) {
			case 1:
				splashName = "splash_yellow.png";
				break;
			case 2:
				splashName = "splash_brown.png";
				break;
			case 3:
				splashName = "splash_green.png";
				break;
			case 4:
				splashName = "splash_red.png";
				break;
			case 5:
				splashName = "splash_pink.png";
				break;
			default:
				splashName = "splash_white.png";
				break;
			}
			String color = piece.colorName;
			// The tint comes from the piece's colour name; "red" and any unlisted name get
			// 16711680.
			int tint = "white".equals(color) ? 16777215
					: "yellow".equals(color) ? 16776960
					: "green".equals(color) ? 65280
					: "brown".equals(color) ? 6697728 : "pink".equals(color) ? 16763380 : "black".equals(color) ? 0 : 16711680;
			PieceSprite splash = new PieceSprite(splashName, tint);
			splash.dirty = true;
			splash.randomizeRotation();
			// Node y grows upward while image rows grow downward, hence screenHeight - y.
			GameScene.splashCanvas.drawImage(splash.texture.texture.image, piece.position.x, GameMain.screenHeight - piece.position.y, 3);
		}
	}

	/**
	 * Depends on currentScene, which onExit sets to null.
	 */
	public static void addEffect(PizzaHalf effect) {
		GameScene.currentScene.addChild(effect);
	}

	/**
	 * Type 2 is the type spawnPiece gives forbidden pieces.
	 */
	static boolean isForbidden(Pizza piece) {
		return piece.cutType == 2;
	}

	/**
	 * Builds one arc: launch at toX below the bottom edge, pass through (midX, peakY), and land at
	 * fromX below the bottom edge. peakY is between 0.6 and 1.1 of the height, so some arcs leave
	 * through the top.
	 */
	private Animation buildPieceMotion(Node piece) {
		int fromX = GameMain.randomInt(0, GameMain.screenWidth >> 1);
		int toX = GameMain.randomInt(GameMain.screenWidth >> 1, GameMain.screenWidth);
		int midX = GameMain.randomInt(0, toX - fromX) + fromX;
		// sliceCount parity alternates direction. On even counts the ends swap: with fromX 100 and
		// toX 400, the piece starts at 100 and lands at 400.
		if ((this.sliceCount++ % 2) != 1) {
			int swapped = toX;
			toX = fromX;
			fromX = swapped;
		}
		int peakY = GameMain.randomInt((int)(GameMain.screenHeight * 0.6F), (int)(GameMain.screenHeight * 1.1F));
		Triangle path = new Triangle(Point.of(midX, peakY), Point.of(midX, peakY), Point.of(fromX, -piece.offsetY));
		// The start position must be set here, because the path only holds the apex and landing
		// points.
		piece.setPosition(toX, -piece.offsetY);
		return new SpriteMoveAnimation(path);
	}

	/**
	 * Shows the icon for the new count; reaching 0 leaves the icons as they were. The timerBar
	 * flash delays the round-over check in update, which waits until the bar is hidden.
	 */
	static void loseLife() {
		GameScene.lostLife = 1;
		GameScene.lives--;
		SoundManager.getInstance().playSound("error.wav");
		if (GameScene.lives == 3) {
			GameScene.oneLifeIcon.visible = false;
			GameScene.twoLifeIcon.visible = false;
			GameScene.threeLifeIcon.visible = true;
		} else if (GameScene.lives == 2) {
			GameScene.oneLifeIcon.visible = false;
			GameScene.twoLifeIcon.visible = true;
			GameScene.threeLifeIcon.visible = false;
		} else if (GameScene.lives == 1) {
			GameScene.oneLifeIcon.visible = true;
			GameScene.twoLifeIcon.visible = false;
			GameScene.threeLifeIcon.visible = false;
		}
		GameScene.timerBar.runAction(Pizza.flashSequence);
	}

	static void endGame() {
		// && binds tighter than ||, so this fires in mode 0 always, or in other modes when the
		// goal is unmet and lives remain. Setting lives to 0 makes update open the round-over
		// screen.
		if (GameScene.gameMode == 0 || GameScene.cutCount < GameScene.cutGoal && GameScene.lives > 0) {
			GameScene.lostLife = 0;
			GameScene.swipeDone = false;
			GameScene.lives = 0;
		}
	}

	/**
	 * Mode 2 spawns only allowed pieces (type 3). Other modes make a roll below 15 a forbidden
	 * piece (type 2) and any other roll an allowed one.
	 */
	private Pizza spawnPiece() {
		Pizza pizza;
		if (GameScene.gameMode == 2) {
			int index = GameMain.randomInt(0, 15);
			pizza = new Pizza(GameScene.ingredients[index], this.flipSide, 3);
		} else {
			int roll = GameMain.randomInt(0, 100);
			int ingredientIndex = 16;
			if (roll < 15) {
				if (GameScene.gameMode == 1) {
					// Mode 1 picks among the recipe's forbidden ingredients: recipe 0 draws from 1
					// to 1, recipe 2 from 1 to 3. In mode 0 the index stays 16.
					switch (GameMain.randomInt(1, this.recipeIndex + 1)) {
					case 1:
						ingredientIndex = this.targetIngredient;
						break;
					case 2:
						ingredientIndex = this.secondIngredient;
						break;
					case 3:
						ingredientIndex = this.thirdIngredient;
						break;
					default:
						break;
					}
				}
				pizza = new Pizza(GameScene.ingredients[ingredientIndex], this.flipSide, 2);
			} else {
				int d2;
				// Allowed pieces are drawn until they match no forbidden index; unused ones are -1
				// and never match.
				do {
					d2 = GameMain.randomInt(0, 15);
				} while ((d2 == this.targetIngredient) || (d2 == this.secondIngredient) || (d2 == this.thirdIngredient));
				pizza = new Pizza(GameScene.ingredients[d2], this.flipSide, 3);
			}
		}
		// Registered in pieces so update and onTouchBegan reach it, and added as a child so it is
		// drawn.
		GameScene.pieces.addElement(pizza);
		this.addChild(pizza);
		this.flipSide = !this.flipSide;
		return pizza;
	}

	/**
	 * Called when the goal is reached and when the round is lost. It hides the HUD and buttons and
	 * stops the pause button's updates, which also stops spawning, since spawning checks the
	 * button group.
	 */
	private void pauseGame() {
		PopupDialog.unlockDialogs();
		SoundManager.getInstance().stopMusic();
		this.hudLayer.visible = false;
		this.buttonGroup.visible = false;
		this.buttonGroup.getChildByTag(522).updatable = false;
		this.hudLayer.removeAllActions();
		// With lives left, the cheer plays once: bravo unless the round is a multiple of 3, then
		// mamamia.
		if ((GameScene.lives > 0) && !this.lifeWarned) {
			this.lifeWarned = true;
			if ((this.round % 3) != 0) {
				SoundManager.getInstance().playSound("bravo.wav");
			} else {
				SoundManager.getInstance().playSound("mamamia.wav");
			}
		}
	}

	/**
	 * Resumes this scene's children and the in-game music after the menu is removed.
	 */
	private void closePauseMenu() {
		SoundManager.getInstance().playMusic(this.musicName);
		this.removeChild(this.pauseMenu, false);
		this.resume(true);
		this.pauseMenu = null;
	}

	/**
	 * Pauses the scene first, then attaches and resumes a fresh menu, so only the menu keeps
	 * running. The timer bar's actions are dropped and it is hidden.
	 */
	private void openPauseMenu() {
		this.pause(true);
		this.pauseMenu = new PauseMenu();
		SoundManager.getInstance().stopMusic();
		this.removeChild(this.pauseMenu, false);
		this.buttonGroup.visible = false;
		GameScene.timerBar.removeAllActions();
		GameScene.timerBar.visible = false;
		this.addChild(this.pauseMenu);
		this.pauseMenu.resume(true);
	}

	// one digit per achievement, '1' when unlocked
	private void loadAchievementCode() {
		// Each character is read as a digit: "0101" sets entries 1 and 3 to 1. A shorter code
		// leaves the remaining entries at 0.
		this.achievementCode = SoundConfig.achievementCode;
		for (int achievementIndex = 0; achievementIndex < 15; achievementIndex++) {
			if (this.achievementCode.length() > achievementIndex) {
				this.achievementDone[achievementIndex] = this.achievementCode.charAt(achievementIndex) - '0';
			}
		}
	}

	/**
	 * The field is set to null, so later tutorial code must not run after this.
	 */
	private void hideFingerHint() {
		this.fingerHint = null;
		Console.getInstance().unload("finger.xml");
	}

	/* runtime updates */
	@Override
	public final void update(long frameTime) {
				int keepGoing = 1;
				// Kept for draw, which runs after update and reads it.
				GameScene.frameTime = frameTime;
				// Modes 0 and 2 use a level ramp. Every 10 s the level rises, and level 3 sets the
				// spawn interval to 2500 ms. Past level 5 the level stays at 5, the step becomes
				// 20 s and each step cuts 200 ms from the interval.
				if (((GameScene.gameMode == 2) || (GameScene.gameMode == 0)) && this.buttonGroup.visible) {
					this.spawnElapsed += frameTime;
					this.levelElapsed += frameTime;
					if (this.levelElapsed >= this.levelInterval) {
						this.level++;
						if (this.level > 5) {
							this.spawnInterval -= 200;
							this.level = 5;
							this.levelInterval = 20000;
						} else if (this.level == 3) {
							this.spawnInterval = 2500;
						}
						this.levelElapsed = 0;
					}
					if (this.spawnElapsed >= this.spawnInterval) {
						// A batch holds one piece per level, each delayed a further 100 to 200 ms,
						// so a batch fans out over time.
						for (int i = 0; i < this.level; i++) {
							Pizza piece = this.spawnPiece();
							piece.runAction(SequenceAnimation.create(new Animation[] { DelayAnimation.create((GameMain.randomInt(100, 200) * i)), EventAnimation.create(GameScene.removeAction), this.buildPieceMotion(piece), EventAnimation.create(GameScene.recycleAction) }));
						}
						this.spawnElapsed = 0;
					}
				}
				// A trail that has just restarted with one point arms the next no-cut sound.
				if (GameScene.touchCount == 1) {
					GameScene.swipeDone = true;
				}
				if (this.tutorialState == 2) {
					// The finger is over the tomato when its x is within half the tomato's width
					// of the centre. The sound plays on entry only, and the finger is disabled
					// while there.
					if ((this.fingerHint.position.x > (this.tomatoSprite.position.x - (this.tomatoSprite.offsetX >> 1))) && (this.fingerHint.position.x < (this.tomatoSprite.position.x + (this.tomatoSprite.offsetX >> 1)))) {
						if (!this.onCutLine) {
							this.onCutLine = true;
							if (!SoundManager.getInstance().isMuted()) {
								SoundManager.getInstance().playSound("nocut.wav");
							}
						}
						this.fingerHint.enabled = false;
					} else {
						this.onCutLine = false;
						this.fingerHint.enabled = true;
					}
				}
				boolean achieved;
				// Each check unlocks at most once, because it tests the stored flag. When several
				// unlock in one frame, the last one's title and text overwrite the others, so one
				// popup shows.
				if ((this.achievementDone[12] <= 0) && this.goalReached) {
					this.achievementTitle = AchievementScreen.achievements[12].name;
					this.achievementDone[12] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 12);
					this.achievementText = AchievementScreen.achievements[12].description;
					achieved = true;
				} else {
					achieved = false;
				}
				if ((this.achievementDone[9] <= 0) && (GameScene.piecesCut >= 100)) {
					this.achievementTitle = AchievementScreen.achievements[9].name;
					this.achievementDone[9] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 9);
					this.achievementText = AchievementScreen.achievements[9].description;
					achieved = true;
				}
				if ((this.achievementDone[10] <= 0) && (GameScene.roundCount >= 10)) {
					this.achievementTitle = AchievementScreen.achievements[10].name;
					this.achievementDone[10] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 10);
					this.achievementText = AchievementScreen.achievements[10].description;
					achieved = true;
				}
				if ((this.achievementDone[11] <= 0) && this.survivedTenMinutes) {
					this.achievementTitle = AchievementScreen.achievements[11].name;
					this.achievementDone[11] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 11);
					this.achievementText = AchievementScreen.achievements[11].description;
					achieved = true;
				}
				// (round - 1) % 3 == 2 holds for rounds 3, 6, 9 and so on, and three lives are
				// required.
				if ((this.achievementDone[8] <= 0) && this.goalReached && (((this.round - 1) % 3) == 2) && (GameScene.lives == 3)) {
					this.achievementTitle = AchievementScreen.achievements[8].name;
					this.achievementDone[8] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 8);
					this.achievementText = AchievementScreen.achievements[8].description;
					achieved = true;
				}
				if ((this.recipeIndex != 0) && (this.achievementDone[13] <= 0) && this.goalReached && (GameScene.gameMode == 1)) {
					if ("Vegetal".equals(GameScene.pizzaRecipes[0].label)) {
						this.achievementTitle = AchievementScreen.achievements[13].name;
						this.achievementDone[13] = 1;
						this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 13);
						this.achievementText = AchievementScreen.achievements[13].description;
						achieved = true;
					}
				}
				if ((this.achievementDone[14] <= 0) && this.goalReached && (this.round == 18)) {
					this.achievementTitle = AchievementScreen.achievements[14].name;
					this.achievementDone[14] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 14);
					this.achievementText = AchievementScreen.achievements[14].description;
					achieved = true;
				}
				// Achievement 0 also resets streak to 0.
				if ((this.achievementDone[0] <= 0) && (GameScene.streak == 3)) {
					GameScene.streak = 0;
					this.achievementTitle = AchievementScreen.achievements[0].name;
					this.achievementDone[0] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 0);
					this.achievementText = AchievementScreen.achievements[0].description;
					achieved = true;
				}
				if (this.goalReached && (this.achievementDone[1] <= 0) && (this.round == 6)) {
					this.achievementTitle = AchievementScreen.achievements[1].name;
					this.achievementDone[1] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 1);
					this.achievementText = AchievementScreen.achievements[1].description;
					achieved = true;
				}
				if (this.goalReached && (this.achievementDone[2] <= 0) && (this.round == 15)) {
					this.achievementTitle = AchievementScreen.achievements[2].name;
					this.achievementDone[2] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 2);
					this.achievementText = AchievementScreen.achievements[2].description;
					achieved = true;
				}
				if ((this.achievementDone[3] <= 0) && (GameScene.score >= 1000)) {
					this.achievementTitle = AchievementScreen.achievements[3].name;
					this.achievementDone[3] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 3);
					this.achievementText = AchievementScreen.achievements[3].description;
					achieved = true;
				}
				if ((this.achievementDone[4] <= 0) && (GameScene.streak == 4)) {
					this.achievementTitle = AchievementScreen.achievements[4].name;
					this.achievementDone[4] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 4);
					this.achievementText = AchievementScreen.achievements[4].description;
					achieved = true;
				}
				if (this.goalReached && (this.achievementDone[5] <= 0) && (this.round == 12)) {
					this.achievementTitle = AchievementScreen.achievements[5].name;
					this.achievementDone[5] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 5);
					this.achievementText = AchievementScreen.achievements[5].description;
					achieved = true;
				}
				if ((this.achievementDone[6] <= 0) && (GameScene.streak == 5)) {
					this.achievementTitle = AchievementScreen.achievements[6].name;
					this.achievementDone[6] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 6);
					this.achievementText = AchievementScreen.achievements[6].description;
					achieved = true;
				}
				if ((this.achievementDone[7] <= 0) && (GameScene.score >= 1500)) {
					this.achievementTitle = AchievementScreen.achievements[7].name;
					this.achievementDone[7] = 1;
					this.achievementCode = GameScene.replaceCharAt(this.achievementCode, 7);
					this.achievementText = AchievementScreen.achievements[7].description;
					achieved = true;
				}
				if (achieved) {
					// Stored in SoundConfig.achievementCode as well, so the next scene's
					// loadAchievementCode sees the unlocks.
					SoundConfig.achievementCode = this.achievementCode;
					com.util.storage.prefs.local.PreferenceStore.put("PC_Achieve", SoundConfig.achievementCode);
					PopupDialog.show("icon.png", this.achievementTitle, this.achievementText, 12, null);
				}
				int i;
				// When the newest point has not moved since the last frame, the trail shifts one
				// place toward the finger: A,B,C becomes B,C,C, then C,C,C. This collapses the
				// trail while the finger rests.
				if (GameScene.touchCount > 1) {
					if ((this.lastTouchX == this.touchPoints[GameScene.touchCount - 1].x) && (this.lastTouchY == this.touchPoints[GameScene.touchCount - 1].y)) {
						for (i = 0; i < (GameScene.touchCount - 1); i++) {
							this.touchPoints[i].copy(this.touchPoints[i + 1]);
						}
						this.touchPoints[GameScene.touchCount].set(-1, -1);
						// The empty branch skips the sound. It plays only when not muted,
						// swipeDone is set, streak is 0, touchCount is 4, the finger is off the
						// cut line and the trail is drawable.
						if (SoundManager.getInstance().isMuted() || !GameScene.swipeDone || (GameScene.streak != 0) || (GameScene.touchCount + 1 != 5) || this.onCutLine) {
						} else if (this.hudLayer.visible || (!this.hudLayer.visible && (GameScene.cutCount >= GameScene.cutGoal)) || (GameScene.lives == -1) || (!this.hudLayer.visible && (GameScene.bestScore == 0))) {
							// Marks the cut line, disarms swipeDone and schedules nocutAction
							// after 500 ms, so the sound cannot repeat within one swipe.
							this.onCutLine = true;
							SequenceAnimation nocutSequence = SequenceAnimation.create(new Animation[] { DelayAnimation.create(500), CallbackAnimation.create(this.nocutAction) });
							GameScene.swipeDone = false;
							SoundManager.getInstance().playSound("nocut.wav");
							this.runAction(nocutSequence);
						}
					}
				}
				if (GameScene.touchCount > 0) {
					this.lastTouchX = this.touchPoints[GameScene.touchCount - 1].x;
					this.lastTouchY = this.touchPoints[GameScene.touchCount - 1].y;
				}
				if ((GameScene.gameMode == 1) && this.buttonGroup.visible) {
					this.spawnElapsed += frameTime;
					this.levelElapsed += frameTime;
					if (this.spawnElapsed > this.spawnInterval) {
						// In mode 1 levelElapsed is never set back here, so the minimum batch size
						// grows by one every 10 s. Recipe 1 at 15 s gives minCount 2 and a random
						// count from 2 to 3. Recipe 2 starts at 3 and caps at 5; other recipes cap
						// at 2.
						int minCount = (this.levelElapsed / this.levelInterval) + 1;
						int count;
						if (this.recipeIndex == 1) {
							count = 3;
						} else if (this.recipeIndex == 2) {
							minCount = (this.levelElapsed / this.levelInterval) + 3;
							count = 5;
						} else {
							count = 2;
						}
						if (minCount < count) {
							count = GameMain.randomInt(minCount, count);
						}
						for (i = 0; i < count; i++) {
							Pizza piece = this.spawnPiece();
							piece.runAction(SequenceAnimation.create(new Animation[] { DelayAnimation.create((GameMain.randomInt(100, 200) * i)), EventAnimation.create(GameScene.removeAction), this.buildPieceMotion(piece), EventAnimation.create(GameScene.recycleAction) }));
						}
						this.spawnElapsed = 0;
					}
					// Runs once per round: counts the round, pauses play and runs SpawnTimer 4 s
					// later.
					if (!this.goalReached && (GameScene.cutCount >= GameScene.cutGoal)) {
						this.goalReached = true;
						GameScene.roundCount++;
						SequenceAnimation goalSequence = SequenceAnimation.create(new Animation[] { DelayAnimation.create(4000), CallbackAnimation.create(new SpawnTimer(this)) });
						this.pauseGame();
						this.runAction(goalSequence);
					}
				}
				String scoreText;
				// Pads to four digits: 7 becomes "0007", 42 "0042", 123 "0123".
				if (GameScene.score > 999) {
					scoreText = "" + GameScene.score;
				} else if ((GameScene.score <= 999) && (GameScene.score > 99)) {
					scoreText = "0" + GameScene.score;
				} else if (GameScene.score > 9) {
					scoreText = "00" + GameScene.score;
				} else {
					scoreText = "000" + GameScene.score;
				}
				this.scoreLabel.setText(scoreText);
				// In record mode the record label tracks the live score.
				if (GameScene.recordMode) {
					this.recordLabel.setText(Localizer.localizeFormat("RECORD {} ", new String[] { "" + GameScene.score }));
					if (!GameScene.practiceMode && !GameScene.newRecordShown) {
						PopupDialog.show("icon.png", Localizer.localize("NEW RECORD", false), "", 12, null);
						GameScene.newRecordShown = true;
					}
				}
				// The round ends only after the timer-bar flash has hidden it. The extra decrement
				// takes 0 to -1, a value draw's trail check tests.
				if ((GameScene.lives <= 0) && !GameScene.timerBar.visible) {
					GameScene.lives--;
					this.pauseGame();
					Director.getInstance().show(new RoundOverScreen(GameScene.score, this.round, GameScene.recordMode, GameScene.lostLife));
				}
				MoveToAnimation enterMove = MoveToAnimation.create(Point.of(GameMain.screenWidth >> 1, GameMain.screenHeight >> 1), 933);
				MoveToAnimation exitMove = MoveToAnimation.create(Point.of(GameMain.screenWidth >> 1, GameMain.screenHeight - (GameMain.screenHeight / 6)), 1333);
				// Once the round label is visible, the intro layer is emptied and the label's
				// entry is built once. The label enters to the centre in 933 ms, holds 700 ms,
				// runs ShowStartMessage, moves to one sixth below the top in 1333 ms and ends with
				// removeAction.
				if (this.roundLabel.visible) {
					if (this.pieceLayer.visible) {
						this.pieceLayer.visible = false;
						this.pieceLayer.removeAllChildren(true);
					}
					if (this.readyAction == null) {
						this.readyAction = SequenceAnimation.create(new Animation[] { enterMove, DelayAnimation.create(700), CallbackAnimation.create(new ShowStartMessage(this)), exitMove, EventAnimation.create(GameScene.removeAction) });
						this.roundLabel.runAction(this.readyAction);
					}
				}
				// Pieces are checked only when no pause menu is attached: pauseMenu is null, or no
				// child has its tag.
				if (this.pauseMenu != null) {
					Node menu = this.getChildByTag(this.pauseMenu.tag);
					if (menu == null) {
						keepGoing = 0;
					}
				} else {
					keepGoing = 0;
				}
				if (keepGoing == 0) {
					Pizza piece;
					i = GameScene.pieces.size();
					// Walks from the end, asks each piece to check itself and recycles any piece
					// below the bottom edge whose state is not 5.
					while (true) {
						int index = i - 1;
						if (i == 0) {
							break;
						}
						piece = (Pizza) GameScene.pieces.elementAt(index);
						if (piece != null) {
							piece.checkFinished();
							if ((piece.position.y < -piece.offsetY) && (piece.state != 5)) {
								piece.runAction(EventAnimation.create(GameScene.recycleAction));
							}
						}
						i = index;
					}
				}
	}

	/* rendering */
	@Override
	public final void draw(Graphics graphics) {
				// Node y grows upward, so drawing uses negated y and the clip spans -screenHeight
				// to 0.
				graphics.setClip(0, -GameMain.screenHeight, GameMain.screenWidth, GameMain.screenHeight);
				graphics.setColor(-1);
				// Tracks the frame-time range and frame count; both are reset once more than 1000
				// ms have added up.
				if (GameScene.frameTime < this.minFrame) {
					this.minFrame = GameScene.frameTime;
				}
				if (GameScene.frameTime > this.maxFrame) {
					this.maxFrame = GameScene.frameTime;
				}
				GameScene.fpsTimer += GameScene.frameTime;
				GameScene.fpsFrames++;
				if (GameScene.fpsTimer > 1000) {
					this.minFrame = (this.maxFrame = GameScene.frameTime);
					GameScene.fpsTimer = 0;
					GameScene.fpsFrames = 0;
				}
				Graphics.flush();
				// The trail is drawn during play, after the goal, after the round is lost (lives
				// -1), or in the tutorial, when bestScore is 0.
				if (this.hudLayer.visible || (!this.hudLayer.visible && (GameScene.cutCount >= GameScene.cutGoal)) || (GameScene.lives == -1) || (!this.hudLayer.visible && (GameScene.bestScore == 0))) {
					int i = GameScene.touchCount - 1;
					// Draws segments from newest to oldest and stops at the first empty point.
					// Each segment gets two extra offset lines that change with i % 4, giving a
					// ragged thick stroke.
					while (i > 0) {
						if ((this.touchPoints[i] == null) || (this.touchPoints[i - 1] == null) || (this.touchPoints[i].x == -1) || (this.touchPoints[i - 1].x == -1)) {
							break;
						}
						graphics.drawLine(this.touchPoints[i].x, -this.touchPoints[i].y, this.touchPoints[i - 1].x, -this.touchPoints[i - 1].y);
						switch (i % 4) {
						case 0:
							graphics.drawLine(this.touchPoints[i].x + 1, -this.touchPoints[i].y, this.touchPoints[i - 1].x + 1, -this.touchPoints[i - 1].y);
							graphics.drawLine(this.touchPoints[i].x - 2, -this.touchPoints[i].y, this.touchPoints[i - 1].x - 2, -this.touchPoints[i - 1].y);
							break;
						case 1:
							graphics.drawLine(this.touchPoints[i].x - 1, -this.touchPoints[i].y, this.touchPoints[i - 1].x - 1, -this.touchPoints[i - 1].y);
							graphics.drawLine(this.touchPoints[i].x, (-this.touchPoints[i].y) + 2, this.touchPoints[i - 1].x, (-this.touchPoints[i - 1].y) + 2);
							break;
						case 2:
							graphics.drawLine(this.touchPoints[i].x, (-this.touchPoints[i].y) + 1, this.touchPoints[i - 1].x, (-this.touchPoints[i - 1].y) + 1);
							graphics.drawLine(this.touchPoints[i].x, (-this.touchPoints[i].y) - 2, this.touchPoints[i - 1].x, (-this.touchPoints[i - 1].y) - 2);
							break;
						case 3:
							graphics.drawLine(this.touchPoints[i].x, (-this.touchPoints[i].y) - 1, this.touchPoints[i - 1].x, (-this.touchPoints[i - 1].y) - 1);
							graphics.drawLine(this.touchPoints[i].x + 2, -this.touchPoints[i].y, this.touchPoints[i - 1].x + 2, -this.touchPoints[i - 1].y);
							break;
						default:
							break;
						}
						i--;
					}
				}
				Graphics.flush();
				// Runs once after the goal, when the HUD is hidden. ShowPanel runs after 1250 ms,
				// then five frames play forward at 150 ms each and two play backward at 400 ms
				// inside a WrapperAnimation.
				if (!this.hudLayer.visible && (GameScene.cutCount >= GameScene.cutGoal) && !this.roundEnded) {
					this.roundEnded = true;
					Console.getInstance().load("animationEndRound.xml");
					this.roundAnimation = ImageSprite.find("animation1.png");
					this.roundAnimation.setAnchorPoint(50, 0);
					this.roundAnimation.setPosition(GameMain.screenWidth >> 1, 0);
					this.roundAnimation.visible = false;
					this.addChild(this.roundAnimation, 1000);
					String[] frameNames = new String[5];
					String[] reverseNames = new String[2];
					frameNames[0] = "animation1.png";
					frameNames[1] = "animation2.png";
					frameNames[2] = "animation3.png";
					frameNames[3] = "animation4.png";
					frameNames[4] = "animation5.png";
					reverseNames[0] = "animation5.png";
					reverseNames[1] = "animation4.png";
					FrameAnimation forward = FrameAnimation.create(TextBlock.of(frameNames, 150));
					FrameAnimation backward = FrameAnimation.create(TextBlock.of(reverseNames, 400));
					SequenceAnimation endSequence = SequenceAnimation.create(new Animation[] { DelayAnimation.create(1250), CallbackAnimation.create(new ShowPanel(this)), forward, WrapperAnimation.create(backward) });
					this.roundAnimation.runAction(endSequence);
					// "ROUND OK" rises from below the bottom edge to twice its height in 650 ms,
					// then returns in 650 ms.
					BitmapLabel roundOkLabel = BitmapLabel.create("ROUND OK", "font1.fnt");
					roundOkLabel.setPosition(GameMain.screenWidth >> 1, -roundOkLabel.offsetY);
					roundOkLabel.setAnchorPoint(50, 0);
					MoveToAnimation upMove = MoveToAnimation.create(Point.of(GameMain.screenWidth >> 1, roundOkLabel.offsetY << 1), 650);
					MoveToAnimation downMove = MoveToAnimation.create(Point.of(GameMain.screenWidth >> 1, -roundOkLabel.offsetY), 650);
					this.addChild(roundOkLabel, 1000);
					roundOkLabel.runAction(SequenceAnimation.create(new Animation[] { upMove, downMove }));
					Localizer.localizeComponents(this, false);
				}
				// True after the tutorial tomato is cut (tutorialState 0) while the record is
				// still 0 and recipe 0 is in play.
				if ((GameScene.bestScore == 0) && (this.tutorialState == 0) && (this.recipeIndex == 0)) {
					BitmapLabel tutorialOk = BitmapLabel.create(Localizer.localize("TUTORIAL OK", false), "font1.fnt");
					tutorialOk.setPosition(GameMain.screenWidth >> 1, GameMain.screenHeight >> 1);
					this.addChild(tutorialOk);
					this.hideFingerHint();
				}
	}

	/* raw input handling */
	@Override
	public final boolean handleKey(int keyCode) {
		// Keys are never consumed here.
		return false;
	}

	@Override
	public final boolean handleTouch(Anchor pointer) {
		// Starts a new trail at the touched point. On the first tutorial tap it removes the
		// prompts (tags 518, 519), drops the tomato and starts the finger's path; any exception
		// still reports the touch as handled.
		try {
			this.touchPoints[0].copy(pointer.point);
			GameScene.touchCount = 1;
			GameScene.lastTouchPoint.set(-1, -1);
			if (this.tutorialState == 1) {
				this.removeChildByTag(518, true);
				this.removeChildByTag(519, true);
				this.tutorialState = 2;
				this.tomatoSprite.runAction(this.tomatoMove);
				this.fingerHint.runAction(WrapperAnimation.create(this.tomatoSequence));
			}
			if (this.tutorialState == 2) {
				this.fingerHint.visible = false;
			}
			return true;
		} catch (Exception e) {
			return true;
		}
	}

	/* lifecycle hooks */
	@Override
	public final void onEnter() {
		// Restores currentScene when this scene becomes active again.
		GameScene.currentScene = this;
		super.onEnter();
	}

	@Override
	public final void onExit() {
		// Clears currentScene, so addEffect needs a newly entered scene.
		PopupDialog.unlockDialogs();
		GameScene.currentScene = null;
		super.onExit();
	}

	@Override
	public final void onOptionSelected(int selection) {
		if (selection == 0) {
			System.out.println("notification visible");
		}
		if (selection == 1) {
			System.out.println("notification hidden");
		}
	}

	@Override
	public final void onChildAdded(Node childNode) {
		// Dispatches on the child's tag: 520 retry, 522 pause, 515 play.
		switch (childNode.tag) {
		case 520:
			if (this.retryButton.visible) {
				// Retry moves on three rounds and builds a LevelScene with the current score.
				this.round += 3;
				Director.getInstance().show(new LevelScene(this.recipeIndex, GameScene.score, this.round));
			}
			break;
		case 522:
			if (this.hudLayer.visible) {
				this.toggleMenu(false);
			}
			break;
		case 515:
			childNode.removeFromParent(true);
			// Showing the round label makes update start the entry sequence, and startSequence
			// runs StartGame after 2750 ms.
			this.roundLabel.visible = true;
			this.runAction(this.startSequence);
			// The baked board and the intro art are released from both registries. Each recipe's
			// introPrefix + "g.png" name is listed, so the board is freed whichever recipe was
			// shown.
			GameScene.pizzaBoard = null;
			Console.getInstance();
			Console.release("newPizzara");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("newPizzara");
			Console.getInstance();
			Console.release("play.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("play.png");
			Console.getInstance();
			Console.release("play01.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("play01.png");
			Console.getInstance();
			Console.release("tonrig.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("tonrig.png");
			Console.getInstance();
			Console.release("timg.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("timg.png");
			Console.getInstance();
			Console.release("soniag.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("soniag.png");
			Console.getInstance();
			Console.release("ninag.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("ninag.png");
			Console.getInstance();
			Console.release("mrtaug.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("mrtaug.png");
			Console.getInstance();
			Console.release("markusg.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("markusg.png");
			Console.getInstance();
			Console.release("jkingg.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("jkingg.png");
			Console.getInstance();
			Console.release("curumg.png");
			ResourceRegistry.getInstance();
			ResourceRegistry.release("curumg.png");
		}
	}

	@Override
	public final void onTouchBegan(Anchor pointer) {
		int i;
		// Every piece sees every touch point; an exception from one piece is ignored so the rest
		// are still checked.
		if (GameScene.pieces != null) {
			for (i = 0; i < GameScene.pieces.size(); i++) {
				try {
					((Pizza) GameScene.pieces.elementAt(i)).handleCut(pointer);
				} catch (Exception e) {
				}
			}
			GameScene.lastTouchPoint.copy(pointer.point);
		}
		// The tutorial hit box spans the tomato's full width and height on each side of its
		// centre, twice the half-width test update uses for the finger.
		if ((this.tutorialState == 2) && (pointer.point.x > (this.tomatoSprite.position.x - this.tomatoSprite.offsetX)) && (pointer.point.x < (this.tomatoSprite.position.x + this.tomatoSprite.offsetX)) && (pointer.point.y > (this.tomatoSprite.position.y - this.tomatoSprite.offsetY)) && (pointer.point.y < (this.tomatoSprite.position.y + this.tomatoSprite.offsetY))) {
			this.tutorialState = 0;
			this.tomatoSprite.visible = false;
			this.fingerHint.visible = false;
			SoundManager.getInstance().playSound("cut.wav");
			// The two halves start beside the cut point and fly down-left and down-right past the
			// bottom edge in 1000 ms; cutSequence then runs RestartGame after 3 s.
			this.tomatoLeft.setPosition(this.tomatoSprite.position.x - (this.tomatoLeft.offsetX >> 1), this.tomatoSprite.position.y);
			this.tomatoRight.setPosition(this.tomatoSprite.position.x + (this.tomatoRight.offsetX >> 1), this.tomatoSprite.position.y);
			this.tomatoLeft.visible = true;
			this.tomatoRight.visible = true;
			MoveToAnimation leftMove = MoveToAnimation.create(Point.of(this.tomatoLeft.position.x - ((GameMain.screenWidth >> 1) >> 1), -this.tomatoLeft.offsetY), 1000);
			MoveToAnimation rightMove = MoveToAnimation.create(Point.of(this.tomatoRight.position.x + ((GameMain.screenWidth >> 1) >> 1), -this.tomatoRight.offsetY), 1000);
			this.tomatoLeft.runAction(leftMove);
			this.tomatoRight.runAction(rightMove);
			this.runAction(this.cutSequence);
		}
		// Appends until five points are held; after that it drops the oldest. With P1 to P5 held,
		// a new Q gives P2, P3, P4, P5, Q.
		if (GameScene.touchCount < 5) {
			this.touchPoints[GameScene.touchCount].copy(pointer.point);
			GameScene.touchCount++;
		} else {
			for (i = 0; i < 4; i++) {
				this.touchPoints[i].copy(this.touchPoints[i + 1]);
			}
			this.touchPoints[GameScene.touchCount - 1].copy(pointer.point);
		}
	}

	@Override
	public final void onTouchEnded(Anchor touch) {
		// Slots 0 to 3 are cleared and the count set to 0. Slot 4 is not cleared, but it is
		// rewritten before the count can reach it again.
		this.lastTouchX = -1;
		this.lastTouchY = -1;
		for (int i = 0; i < 4; i++) {
			this.touchPoints[i].set(-1, -1);
		}
		GameScene.touchCount = 0;
	}

	@Override
	public final void onStop() {
		try {
			// Once the round is under way (intro layer hidden) and outside the first tutorial,
			// stopping the app opens the pause menu; exceptions are ignored.
			if (((GameScene.bestScore != 0) || (this.recipeIndex != 0)) && !this.pieceLayer.visible) {
				this.toggleMenu(true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * open = true always ends with a fresh menu, replacing one already attached. open = false
	 * toggles: it closes an attached menu and shows the buttons, or opens one if none is attached.
	 */
	final void toggleMenu(boolean open) {
		int showMenu = 0;
		Node currentMenu;
		boolean menuOpen;
		if (this.pauseMenu != null) {
			currentMenu = this.getChildByTag(this.pauseMenu.tag);
			if (currentMenu != null) {
				menuOpen = true;
			} else {
				menuOpen = false;
			}
		} else {
			menuOpen = false;
		}
		if (open) {
			showMenu = 1;
		} else if (!menuOpen) {
			showMenu = 1;
		}
		// The local menuOpen stays true after this reopen, so the last check below does not open a
		// second menu.
		if (menuOpen && open) {
			this.closePauseMenu();
			this.openPauseMenu();
		}
		if (showMenu == 0) {
			if (menuOpen) {
				this.closePauseMenu();
			}
			this.buttonGroup.visible = true;
			return;
		}
		if (!menuOpen) {
			this.openPauseMenu();
		}
	}

	@Override
	public final void onClosed() {
		System.out.println("notification click");
	}
}
