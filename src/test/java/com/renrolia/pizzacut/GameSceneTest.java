/*
 * Plays games as a player would and checks the rules behind them: cutting by stroke, scoring and
 * combos, lives by mode, rounds and recipes, the pause menu, achievements, popups and the results
 * screen. Helpers reach the main menu, start a game through the mode menu or by setting the scene
 * directly, find focus items by tag, and poll with host.run until a condition holds. Many rules
 * live in static fields of GameScene, PopupDialog and others; tests set them directly while
 * holding the Director instance's lock, and tearDown clears what would otherwise leak into the
 * next test.
 */
package com.renrolia.pizzacut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.Director;
import app.game.GameHost;
import app.game.GameMain;
import app.graphics.Anchor;
import app.graphics.Point;
import app.node.BitmapLabel;
import app.node.FocusItem;
import app.node.Node;
import app.node.TextLabel;
import com.util.storage.prefs.local.PreferenceStore;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A game as ActivityMain runs it and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSceneTest {
    private GameHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
        // These fields are static, so they outlive a test. Clearing them keeps a locked dialog,
        // queued popups, mode flags or a leftover loading bar from reaching the next one.
        PopupDialog.locked = false;
        PopupDialog.dialogActive = false;
        PopupDialog.queueTitles.clear();
        PopupDialog.queue.clear();
        PopupDialog.queueBodies.clear();
        PopupDialog.queueTypes.clear();
        PopupDialog.queueListeners.clear();
        GameScene.recordMode = false;
        GameScene.practiceMode = false;
        ModeSelectScene.loadingBar = null;
        com.renrolia.ads.AdManager.active = false;
    }

    private void toMainMenu() {
        host = GameHost.start();
        // Tag 1 answers the sound prompt; the main menu then has up to 3000 to appear.
        host.tap(host.waitForScene(SoundPrompt.class, 5000).getChildByTag(1));
        host.waitForScene(MainMenuScene.class, 3000);
    }

    /** Main menu, play, the mode's button, as a player does. */
    private GameScene fromModeMenu(int mode) {
        host.tap(find(host.scene(), 515));
        host.tap(find(host.waitForScene(ModeSelectScene.class, 3000), mode));
        // The long wait covers mode select's loading bar, shown before the game scene arrives.
        return (GameScene) host.waitForScene(GameScene.class, 15000);
    }

    /** A game of the mode as GameStartTask starts it, past the play button. */
    private GameScene playing(int mode) {
        toMainMenu();
        // A stored record of 50 makes the round start without the tutorial, as in EngineTest.
        SoundConfig.recordScore = "50";
        GameScene.gameMode = mode;
        Director.getInstance().setScene(new GameScene(0, 3, 0, 1));
        GameScene game = (GameScene) host.waitForScene(GameScene.class, 3000);
        // Tag 515 in a fresh game scene starts play; the HUD becomes visible once the round is
        // running.
        host.tap(find(game, 515));
        waitFor(() -> game.hudLayer.visible, 5000);
        return game;
    }

    private static Node find(Node node, int tag) {
        for (int i = 0; i < node.children.size(); i++) {
            Node child = (Node) node.children.elementAt(i);
            // Matches only FocusItem nodes, so a label carrying the same tag is searched through
            // rather than returned.
            Node found = child.tag == tag && child instanceof FocusItem ? child : find(child, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The deadline is measured on the wall clock, not in game time; each pass advances the game by
     * 20. The final assertion fails the test when time runs out before the condition holds.
     */
    private void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private GameScene nextGame(GameScene game, long ms) {
        // A new round or a restart builds a new GameScene, so waiting for a different instance
        // detects the switch.
        waitFor(() -> host.scene() instanceof GameScene && host.scene() != game, ms);
        return (GameScene) host.scene();
    }

    /**
     * Builds a piece of the given name and cut type and adds it to the game scene before placing
     * it at (x, y) in world coordinates, where y grows upward.
     */
    private static Pizza piece(GameScene game, String title, int cutType, int x, int y) {
        ItemInfo item = new ItemInfo();
        item.name = title;
        item.color = "red";
        Pizza pizza = new Pizza(item, false, cutType);
        game.addChild(pizza);
        pizza.setPosition(x, y);
        return pizza;
    }

    /** A stroke from (x1, y1) to (x2, y2) in world coordinates, as GameScene hands it on. */
    private static void stroke(Pizza pizza, int x1, int y1, int x2, int y2) {
        // The stroke's start is taken from the static last touch point, so it must be set before
        // handleCut receives the end.
        GameScene.lastTouchPoint.set(x1, y1);
        pizza.handleCut(new Anchor(Point.of(x2, y2), 2));
    }

    private static String text(Node node) {
        // Only the two label types are handled; any other node would fail the cast.
        return node instanceof BitmapLabel ? ((BitmapLabel) node).getText() : ((TextLabel) node).getText();
    }

    @Test
    public void firstPlayRunsTheTutorialAndCuttingTheTomatoRestarts() {
        toMainMenu();
        GameScene game = fromModeMenu(0);
        // Tutorial state 1 means waiting for a tap and 2 means waiting for the cut; a finished
        // tutorial reads 0.
        assertEquals(1, game.tutorialState);
        host.tap(160, 100);
        assertEquals(2, game.tutorialState);
        host.run(1900);
        // Touch y runs down from the top while world y runs up, so y = screenHeight - offsetY / 2.
        // For example, with a height of 480 and a hint offsetY of 100, the drag runs at y 430.
        int y = GameMain.screenHeight - (game.fingerHint.offsetY >> 1);
        host.drag(10, y, 310, y);
        assertEquals(0, game.tutorialState);
        GameScene next = nextGame(game, 5000);
        assertEquals(0, next.tutorialState);
        // The tutorial cut restarts with one point scored and the play button shown again.
        assertEquals(1, GameScene.score);
        assertNotNull(find(next, 515));
    }

    @Test
    public void classicSwipeCutsFlyingPiecesAndAForbiddenCutEndsTheGame() {
        toMainMenu();
        SoundConfig.recordScore = "50";
        GameScene game = fromModeMenu(0);
        host.tap(find(game, 515));
        waitFor(() -> game.hudLayer.visible && game.pauseButton.enabled, 5000);
        long end = System.currentTimeMillis() + 20000;
        // Stops at 10 points, at a scene change such as game over, or after 20 s of real time.
        while (GameScene.score < 10 && host.scene() == game && System.currentTimeMillis() < end) {
            host.run(50);
            Pizza target = null;
            boolean forbiddenNear = false;
            for (int i = 0; i < GameScene.pieces.size(); i++) {
                Pizza pizza = (Pizza) GameScene.pieces.elementAt(i);
                // Picks a whole piece (state 0) of cut type 3 that is above y 40, so the swipe
                // lands on the screen.
                if (pizza.visible && pizza.state == 0 && pizza.cutType == 3 && pizza.position.y > 40) {
                    target = pizza;
                }
            }
            for (int i = 0; target != null && i < GameScene.pieces.size(); i++) {
                Pizza pizza = (Pizza) GameScene.pieces.elementAt(i);
                // Any cut-type-2 piece within 80 vertically of the target could lie on the
                // horizontal swipe, so that frame is skipped.
                forbiddenNear |= pizza.visible && pizza.cutType == 2 && Math.abs(pizza.position.y - target.position.y) < 80;
            }
            if (target != null && !forbiddenNear) {
                int y = GameMain.screenHeight - target.position.y;
                // A 90-wide swipe centred on the target, clamped to x 0..319. The y is flipped to
                // touch coordinates.
                host.drag(Math.max(0, target.position.x - 45), y, Math.min(319, target.position.x + 45), y);
            }
        }
        assertTrue(GameScene.score >= 10);
        synchronized (Director.getInstance()) {
            Pizza forbidden = piece(game, "lejia", 2, 100, 200);
            // A cut across a forbidden piece ends the game with the wrong-ingredient message.
            stroke(forbidden, 50, 200, 150, 200);
        }
        Node results = host.waitForScene(RoundOverScreen.class, 3000);
        assertTrue(text(results.getChildByTag(506)).equalsIgnoreCase("You cut the wrong ingredient"));
    }

    @Test
    public void strokesCutByTheBoxScoreAndStreaksGiveCombos() {
        GameScene game = playing(2);
        synchronized (Director.getInstance()) {
            GameScene.score = 0;
            GameScene.streak = 0;
            Pizza pizza = piece(game, "ham", 3, 100, 200);
            // half is half the piece's height. The first stroke runs 5 above the box; the second
            // stops 5 below it. Neither crosses the box, so the piece stays whole.
            int half = pizza.offsetY / 2;
            stroke(pizza, 0, 200 + half + 5, 300, 200 + half + 5);
            stroke(pizza, 100, 0, 100, 200 - half - 5);
            assertEquals(0, pizza.state);
            stroke(pizza, 0, 200, 300, 200);
            // A stroke through the centre cuts it: state 5, 10 points, one cut counted. A second
            // stroke on the cut piece adds nothing.
            assertEquals(5, pizza.state);
            assertEquals(10, GameScene.score);
            assertEquals(1, GameScene.cutCount);
            stroke(pizza, 0, 210, 300, 210);
            assertEquals(10, GameScene.score);
            // a short stroke inside the box, crossing no edge
            stroke(piece(game, "ham", 3, 100, 200), 105, 201, 106, 201);
            // Even a tiny stroke inside a fresh piece's box counts as a cut, taking the streak to
            // 2.
            assertEquals(2, GameScene.streak);
            ComboBonus combo = new ComboBonus(game);
            combo.accept(game);
            // A streak of 2 adds 12 (10 to 22) and resets the streak; a streak of 1 adds nothing.
            assertEquals(22, GameScene.score);
            assertEquals(0, GameScene.streak);
            GameScene.streak = 1;
            combo.accept(game);
            assertEquals(22, GameScene.score);
        }
    }

    @Test
    public void droppedAndForbiddenPiecesCostLivesOrEndTheGameByMode() {
        GameScene game = playing(0);
        synchronized (Director.getInstance()) {
            CheckRoundEnd drop = new CheckRoundEnd();
            // In mode 0 a dropped cut-type-3 piece costs a life (3 to 2); a dropped type-2 piece
            // costs none.
            drop.accept(piece(game, "ham", 3, 100, 200));
            assertEquals(2, GameScene.lives);
            drop.accept(piece(game, "lejia", 2, 100, 200));
            assertEquals(2, GameScene.lives);
            GameScene.gameMode = 1;
            GameScene.cutCount = GameScene.cutGoal;
            // In mode 1 with the cut goal met, a drop costs nothing and endGame leaves lives
            // alone.
            drop.accept(piece(game, "ham", 3, 100, 200));
            GameScene.endGame();
            assertEquals(2, GameScene.lives);
            GameScene.cutCount = 0;
            drop.accept(piece(game, "ham", 3, 100, 200));
            assertEquals(1, GameScene.lives);
            GameScene.endGame();
            // With no cuts, a drop costs a life and endGame sets lives to 0.
            assertEquals(0, GameScene.lives);
        }
        Node results = host.waitForScene(RoundOverScreen.class, 3000);
        assertTrue(text(results.getChildByTag(506)).equalsIgnoreCase("You cut the wrong ingredient"));
    }

    @Test
    public void orderGoalGivesRoundOkThenNextRoundsDayFinishedAndResults() {
        GameScene game = playing(1);
        synchronized (Director.getInstance()) {
            GameScene.cutCount = GameScene.cutGoal;
        }
        // Meeting the goal starts the round animation and sets goalReached; the next game scene
        // follows as round 2.
        waitFor(() -> game.roundAnimation != null && game.goalReached, 2000);
        GameScene second = nextGame(game, 6000);
        assertEquals(2, second.round);
        synchronized (Director.getInstance()) {
            second.round = 3;
            // From round 3, SpawnTimer goes through the level scene to round 4, on the next recipe
            // with lives refilled to 3.
            new SpawnTimer(second).run();
        }
        host.waitForScene(LevelScene.class, 1000);
        GameScene fourth = nextGame(second, 6000);
        assertEquals(4, fourth.round);
        assertEquals(1, fourth.recipeIndex);
        assertEquals(3, GameScene.lives);
        synchronized (Director.getInstance()) {
            fourth.round = 18;
            // From round 18 it ends on the results screen with a congratulation.
            new SpawnTimer(fourth).run();
        }
        Node results = host.waitForScene(RoundOverScreen.class, 1000);
        assertTrue(text(results.getChildByTag(506)).toLowerCase().startsWith("congratulations"));
    }

    @Test
    public void pauseButtonAndComingBackOpenThePauseMenu() {
        GameScene game = playing(0);
        // Tag 522 opens the pause menu (tag 500). In it, tag 122 toggles mute, tag 133 closes the
        // menu and shows the buttons again, and tag 503 goes back to the main menu.
        host.tap(find(game, 522));
        assertNotNull(game.getChildByTag(500));
        boolean muted = SoundManager.getInstance().isMuted();
        host.tap(find(game, 122));
        assertFalse(muted == SoundManager.getInstance().isMuted());
        host.tap(find(game, 133));
        host.run(100);
        assertNull(game.getChildByTag(500));
        assertTrue(game.buttonGroup.visible);
        host.controller.pause();
        host.run(400);
        // Pausing and resuming the activity reopens the pause menu by itself.
        host.controller.resume();
        waitFor(() -> game.getChildByTag(500) != null, 2000);
        host.tap(find(game, 503));
        host.waitForScene(MainMenuScene.class, 2000);
    }

    @Test
    public void achievementsUnlockInPlaySaveAndPopUpOnceDialogsUnlock() {
        GameScene game = playing(0);
        synchronized (Director.getInstance()) {
            GameScene.streak = 3;
            // An update consumes a streak of 3. The second update, after the goal, round 6 and
            // 1000 points, unlocks achievements.
            game.update(0);
            assertEquals(0, GameScene.streak);
            game.goalReached = true;
            game.round = 6;
            GameScene.score = 1000;
            game.update(0);
        }
        // The unlocked code is saved at once under PC_Achieve.
        assertEquals("110100001000100", SoundConfig.achievementCode);
        assertEquals(SoundConfig.achievementCode, PreferenceStore.get("PC_Achieve"));
        host.run(300);
        // No popup appears during play; the held popup shows on the results screen.
        assertNull(game.getChildByTag(PopupDialog.DIALOG_TAG));
        synchronized (Director.getInstance()) {
            GameScene.endGame();
        }
        Node results = host.waitForScene(RoundOverScreen.class, 3000);
        waitFor(() -> results.getChildByTag(PopupDialog.DIALOG_TAG) != null, 2000);
    }

    @Test
    public void queuedPopupsShowOneAtATimeNewestFirst() {
        toMainMenu();
        Node menu = host.scene();
        PopupDialog.lockDialogs();
        // While dialogs are locked the calls only queue; nothing shows.
        PopupDialog.show("icon.png", "FIRST", "", 12, null);
        PopupDialog.show("icon.png", "SECOND", "", 12, null);
        host.run(200);
        assertNull(menu.getChildByTag(PopupDialog.DIALOG_TAG));
        PopupDialog.unlockDialogs();
        waitFor(() -> menu.getChildByTag(PopupDialog.DIALOG_TAG) != null, 1000);
        Node box = menu.getChildByTag(PopupDialog.DIALOG_TAG);
        // The newest entry shows first. Child 2 of the box holds its title, and the box stays
        // until dismissed.
        assertEquals("SECOND", text((Node) box.children.elementAt(2)));
        host.run(200);
        assertSame(box, menu.getChildByTag(PopupDialog.DIALOG_TAG));
        synchronized (Director.getInstance()) {
            new DialogDismisser().run();
        }
        // Dismissing brings a new box holding the older entry.
        waitFor(() -> menu.getChildByTag(PopupDialog.DIALOG_TAG) != null && menu.getChildByTag(PopupDialog.DIALOG_TAG) != box, 1000);
        assertEquals("FIRST", text((Node) menu.getChildByTag(PopupDialog.DIALOG_TAG).children.elementAt(2)));
    }

    @Test
    public void resultsSaveANewRecordAndRetryStartsANewGame() {
        toMainMenu();
        SoundConfig.recordScore = "100";
        Director.getInstance().setScene(new RoundOverScreen(300, 3, false, 1));
        Node results = host.waitForScene(RoundOverScreen.class, 1000);
        // Tag 506 holds the end reason and tag 509 the total. 350 beats the record of 100, so tag
        // 511 shows and the record is saved.
        assertTrue(text(results.getChildByTag(506)).equalsIgnoreCase("You dropped a requested ingredient"));
        assertTrue(text(results.getChildByTag(509)).equalsIgnoreCase("TOTAL 350"));
        assertNotNull(results.getChildByTag(511));
        assertEquals("350", PreferenceStore.get("PC_Record"));
        // Tag 510 must finish sliding to y 0 before retry (tag 502) is tapped.
        waitFor(() -> results.getChildByTag(510).visible && results.getChildByTag(510).position.y == 0, 6000);
        host.tap(find(results, 502));
        host.waitForScene(GameScene.class, 15000);
    }

    @Test
    public void aSplashRebuiltAgainStartsFromItsOwnPixels() {
        toMainMenu();
        synchronized (Director.getInstance()) {
            PieceSprite splash = new PieceSprite("splash_red.png", 16711680);
            // With dirty set, each call rebuilds the sprite. Equal widths after two rebuilds show
            // both started from the same source pixels.
            splash.dirty = true;
            splash.randomizeRotation();
            int width = splash.offsetX;
            splash.dirty = true;
            splash.randomizeRotation();
            assertEquals(width, splash.offsetX);
        }
    }

    @Test
    public void orderForbiddenPiecesComeOnlyFromTheRecipesIngredients() throws Exception {
        GameScene game = playing(1);
        // spawnPiece is not public, so it is reached by reflection with access enabled.
        java.lang.reflect.Method spawn = GameScene.class.getDeclaredMethod("spawnPiece");
        spawn.setAccessible(true);
        synchronized (Director.getInstance()) {
            int before = GameScene.pieces.size();
            for (int i = 0; i < 100; i++) {
                spawn.invoke(game);
            }
            // Each of the 100 spawns must add exactly one piece without throwing.
            assertEquals(before + 100, GameScene.pieces.size());
        }
    }
}
