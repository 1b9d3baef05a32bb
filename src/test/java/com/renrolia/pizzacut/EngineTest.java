package com.renrolia.pizzacut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.Menu;

import app.game.Director;
import app.game.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The engine as ActivityMain starts it: loop, scene switch, touch and key delivery, pause and stop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void splashGivesWayToTheNextScene() {
        host = GameHost.start();
        assertEquals(SplashScene.class, host.scene().getClass());
        assertEquals(SoundPrompt.class, host.waitForScene(SoundPrompt.class, 5000).getClass());
    }

    @Test
    public void tapReachesAButton() {
        host = GameHost.start();
        host.tap(host.waitForScene(SoundPrompt.class, 5000).getChildByTag(2));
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
        host.run(300);
        assertEquals(1, Director.getInstance().state);
        long time = Director.time;
        int frames = host.frames();
        host.run(300);
        assertEquals(time, Director.time);
        assertEquals(frames, host.frames());
        host.controller.resume();
        host.run(300);
        assertEquals(0, Director.getInstance().state);
        assertTrue(Director.time > time);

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
        host.menu(1);
        host.run(500);
        assertEquals(2, Director.getInstance().state);
        assertTrue(host.activity.isFinishing());
    }
}
