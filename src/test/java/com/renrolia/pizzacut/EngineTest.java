/*
 * Runs the game through GameHost and checks the engine's paths. It covers the scene switch after
 * the splash, taps and keys reaching buttons, pause and resume freezing and restarting the clock,
 * the options menu, and stop finishing the activity. Each test starts its own host, and tearDown
 * stops it. State is read from the Director singleton and its static time, so assertions follow
 * host.run calls that let the loop react. The last test touches only SoundClip and the files
 * directory.
 */
package com.renrolia.pizzacut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;

import app.audio.SoundClip;
import app.context.AppContext;
import app.game.Director;
import app.game.GameHost;
import app.node.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The engine as ActivityMain starts it: loop, scene switch, touch and key delivery, pause and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private GameHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void splashGivesWayToTheNextScene() {
        host = GameHost.start();
        // Right after start the splash is current; the next scene must follow within the wait
        // given.
        assertEquals(SplashScene.class, host.scene().getClass());
        assertEquals(SoundPrompt.class, host.waitForScene(SoundPrompt.class, 5000).getClass());
    }

    @Test
    public void tapReachesAButton() {
        host = GameHost.start();
        // Tag 1 on the sound prompt is the answer that leads on to the main menu.
        host.tap(host.waitForScene(SoundPrompt.class, 5000).getChildByTag(1));
        assertEquals(MainMenuScene.class, host.waitForScene(MainMenuScene.class, 2000).getClass());
    }

    @Test
    public void keysMoveFocusAndActivate() {
        host = GameHost.start();
        host.tap(host.waitForScene(SoundPrompt.class, 5000).getChildByTag(1));
        host.waitForScene(MainMenuScene.class, 2000);
        // play, options, info: two steps down, then fire opens the info menu.
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(MainMenuScreen.class, host.waitForScene(MainMenuScreen.class, 2000).getClass());
    }

    @Test
    public void leavingOrTheOptionsMenuPausesAndResumeResumes() {
        host = GameHost.start();
        host.controller.pause();
        // The first run lets the pause take hold; time and frames are sampled only afterwards, so
        // the second run must leave both unchanged.
        host.run(300);
        assertEquals(1, Director.getInstance().state);
        long time = Director.time;
        int frames = host.frames();
        host.run(300);
        assertEquals(time, Director.time);
        assertEquals(frames, host.frames());
        host.controller.resume();
        host.run(300);
        // State reads 1 while paused and 0 while running; after resume the clock must have moved
        // past the sampled time.
        assertEquals(0, Director.getInstance().state);
        assertTrue(Director.time > time);

        // Opening the options menu pauses just as leaving does, and picking item 0 resumes.
        Menu menu = host.openMenu();
        host.run(300);
        assertEquals(1, Director.getInstance().state);
        host.pick(menu, 0);
        host.run(300);
        assertEquals(0, Director.getInstance().state);
    }

    @Test
    public void stopEndsTheLoopAndFinishesTheActivity() {
        host = GameHost.start();
        // Options item 1 stops: the Director reaches state 2 and the activity is finishing.
        host.menu(1);
        host.run(500);
        assertEquals(2, Director.getInstance().state);
        assertTrue(host.activity.isFinishing());
    }

    /** A pause menu claims every touch, but its own buttons come first, and it comes before the scene. */
    @Test
    public void pauseMenuButtonsGetTouchesBeforeTheMenu() {
        host = GameHost.start();
        host.tap(host.waitForScene(SoundPrompt.class, 5000).getChildByTag(1));
        SoundConfig.recordScore = "10"; // a record, so the round starts without the tutorial
        // Tag 515 on the main menu opens mode select; tag 0 there starts the game. The same tag
        // 515 in the game scene is tapped next to begin play.
        host.tap(find(host.waitForScene(MainMenuScene.class, 2000), 515));
        host.tap(find(host.waitForScene(ModeSelectScene.class, 2000), 0));
        Node scene = host.waitForScene(GameScene.class, 5000);
        host.run(300);
        host.tap(find(scene, 515));
        Node pauseButton = find(scene, 522);
        // The pause button's parent stays hidden until the round is under way, so the loop polls
        // for up to 100 steps of 100 before tapping.
        for (int i = 0; i < 100 && !pauseButton.parent.visible; i++) {
            host.run(100);
        }
        host.tap(pauseButton);
        host.run(200);
        // Tag 500 is the pause menu. Tag 122 inside it toggles mute and leaves the menu open; tag
        // 133 closes it.
        Node menu = find(scene, 500);
        boolean muted = SoundManager.getInstance().isMuted();
        host.tap(find(menu, 122));
        host.run(200);
        assertEquals(!muted, SoundManager.getInstance().isMuted());
        assertNotNull(find(scene, 500));
        host.tap(find(menu, 133));
        host.run(200);
        assertNull(find(scene, 500));
        // SoundManager is a singleton, so the mute setting is put back for later tests.
        SoundManager.getInstance().setMuted(muted);
    }

    /** Each sound is copied to a temporary file of its own, so a second clip leaves the first one's data alone. */
    @Test
    public void soundClipsLoadEachIntoItsOwnFile() throws Exception {
        AppContext.context = Robolectric.setupActivity(Activity.class);
        // Every data source gets media info with a duration of 60000, so the shadow player can
        // load the temp files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        new SoundClip(new ByteArrayInputStream(new byte[] { 1 }), "audio/x-wav");
        new SoundClip(new ByteArrayInputStream(new byte[] { 2 }), "audio/x-wav");
        Set<String> contents = new HashSet<>();
        // Only files whose names start with "temp" count. If the second clip had written over the
        // first one's file, the set would be just "[2]".
        for (File file : AppContext.context.getFilesDir().listFiles((dir, name) -> name.startsWith("temp"))) {
            contents.add(Arrays.toString(Files.readAllBytes(file.toPath())));
        }
        assertEquals(Set.of("[1]", "[2]"), contents);
    }

    /**
     * Depth-first search: a child is tested, then its whole subtree, before the next sibling, and
     * the first match wins. Any node type can match, unlike GameSceneTest's find. Returns null
     * when no node has the tag.
     */
    private static Node find(Node node, int tag) {
        for (Object child : node.children.toArray()) {
            Node found = ((Node) child).tag == tag ? (Node) child : find((Node) child, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
