/*
 * Checks that the session controller counts one start when the game host launches the activity,
 * and one stop when that activity is paused and then stopped. The counters are read first and
 * compared by difference, so the test holds whatever counts earlier activities left in the shared
 * instance.
 */
package com.renrolia.ads;

import static org.junit.Assert.assertEquals;

import app.game.GameHost;

import com.tormevan.SessionController;
import com.tormevan.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSessionTest {

    private GameHost host;

    @After
    public void tearDown() {
        // host stays null when a test fails before GameHost.start, so there is nothing to stop.
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void sessionStartsAndStopsWithTheGameActivity() {
        final SessionController session = SessionManager.getInstance(RuntimeEnvironment.getApplication()).controller;
        final int starts = session.getStarts();
        final int stops = session.getStops();
        host = GameHost.start();
        assertEquals(starts + 1, session.getStarts());
        assertEquals(stops, session.getStops());
        host.controller.pause().stop();
        assertEquals(stops + 1, session.getStops());
    }
}
