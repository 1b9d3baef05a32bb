/*
 * Drives the app wall under Robolectric against StandInAdServer. The tests read the started
 * intents and the server's request log to see what AdManager and SdkConfig launch:
 * DisplayAppWallActivity with a URL or with cached markup, or DisplayBannerActivity2 full screen.
 * setUp resets process-wide state, so every test starts with no AdManager instance and an empty
 * AppWallCache. AsyncTasks run inline, so the markup fetch has finished by the time nextStarted
 * returns. The expiry test is the exception: it queues fetches and runs them by hand.
 */
package com.obderen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.obderen.server.StandInAdServer;
import com.renrolia.ads.AdManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    private StandInAdServer server;
    private Activity activity;
    private AppWallCache cache;

    @Before
    public void setUp() throws Exception {
        server = StandInAdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The markup fetch (an AsyncTask) completes inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SdkConfig.getInstance().setSiteId();
        // Process-wide singletons: AdManager keeps the last activity it is given, SdkConfig its cache.
        final Field manager = AdManager.class.getDeclaredField("instance");
        // Setting the static field to null makes the next getInstance build a fresh manager for
        // this test's activity.
        manager.setAccessible(true);
        manager.set(null, null);
        final Field field = SdkConfig.class.getDeclaredField("appWallCache");
        field.setAccessible(true);
        // The cache is read through reflection so tests can clear it and drive it directly.
        cache = (AppWallCache) field.get(SdkConfig.getInstance());
        cache.clear();
    }

    private Intent nextStarted() {
        // Idling the main looper runs posted work, so any activity start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void clickClose(Activity wall) {
        ((ViewGroup) wall.findViewById(1)).getChildAt(1).performClick();
        // After the click on child 1 of view 1, the activity must be finishing.
        assertTrue(wall.isFinishing());
    }

    @Test
    public void popupLoadsWallUrlThenShowsCachedMarkupAndCloses() {
        final int before = server.requests().size();
        // On the first show nothing is cached, so the wall is launched with a URL, and the markup
        // fetch reaches the server in the same call.
        AdManager.getInstance(activity).showAd();
        final Intent first = nextStarted();
        assertEquals(DisplayAppWallActivity.class.getName(), first.getComponent().getClassName());
        final String url = first.getStringExtra("com.obderen.sdk.APP_WALL_URL_EXTRA");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/?siteId=4426&sdk=true&"));
        assertTrue(url, url.contains("&udid="));
        // The fetch is the first request after before, and its response is what the cache now
        // holds.
        final StandInAdServer.Request fetch = server.requests().get(before);
        assertEquals("/", fetch.path);
        assertEquals("4426", fetch.param("siteId"));

        // On the second show the intent carries the cached markup instead of the URL, and the
        // popup loads it as data.
        AdManager.getInstance(activity).showAd();
        final Intent second = nextStarted();
        assertEquals(fetch.response, second.getStringExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA"));
        assertFalse(second.hasExtra("com.obderen.sdk.APP_WALL_URL_EXTRA"));
        final DisplayAppWallActivity popup = Robolectric.buildActivity(DisplayAppWallActivity.class, second).setup().get();
        assertEquals(fetch.response, shadowOf(popup.getWebView()).getLastLoadDataWithBaseURL().data);
        clickClose(popup);
    }

    /** Records the activities it starts. */
    public static final class Host extends Activity {
        /**
         * Starting an activity is replaced by recording the intent, so each Host shows whether the
         * ad was started from it.
         */
        final List<Intent> started = new ArrayList<>();

        @Override
        public void startActivity(Intent intent) {
            started.add(intent);
        }
    }

    @Test
    public void popupShowsOnTheActivityThatAsksAfterTheFirstHasFinished() {
        // The first Host is destroyed before the second asks, so only the second may start the
        // popup.
        final Host first = Robolectric.buildActivity(Host.class).setup().pause().stop().destroy().get();
        AdManager.getInstance(first);
        final Host second = Robolectric.buildActivity(Host.class).setup().get();
        AdManager.getInstance(second).showAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.started.isEmpty());
        assertEquals(DisplayAppWallActivity.class.getName(), second.started.get(0).getComponent().getClassName());
    }

    @Test
    public void fullScreenWallLoadsUrlAndCloses() {
        // FULL_SCREEN launches DisplayBannerActivity2, whose WebView is expected to load the URL
        // from the intent extra.
        SdkConfig.getInstance().show(activity, SdkConfig.DisplayType.FULL_SCREEN);
        final Intent intent = nextStarted();
        assertEquals(DisplayBannerActivity2.class.getName(), intent.getComponent().getClassName());
        final DisplayBannerActivity2 wall = Robolectric.buildActivity(DisplayBannerActivity2.class, intent).setup().get();
        assertEquals(intent.getStringExtra("com.obderen.sdk.APP_WALL_URL_EXTRA"), shadowOf(wall.getWebView()).getLastLoadedUrl());
        clickClose(wall);
    }

    @Test
    public void withoutNetworkWallIsLaunchedButNotCachedAndFinishes() {
        // With no active network, no request reaches the server, yet the activity is still started
        // and then finishes at once.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final int before = server.requests().size();
        SdkConfig.getInstance().show(activity, SdkConfig.DisplayType.POPUP);
        final Intent intent = nextStarted();
        assertEquals(before, server.requests().size());
        assertTrue(Robolectric.buildActivity(DisplayAppWallActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void expiredCacheIsNotShownAndIsRefreshed() {
        final List<Runnable> fetches = new ArrayList<>();
        // Fetches are queued instead of run, so the test decides when the refresh happens.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        // The manager and the cache are wired to each other and given a request before any markup
        // is stored.
        final AppWallManager manager = new AppWallManager();
        manager.setSiteId(4426);
        manager.setCache(cache);
        cache.setManager(manager);
        cache.setRequest(RequestFactory.createRequest(activity));
        cache.storeMarkup("<p>old</p>");

        // Running the expiry task makes getMarkup throw instead of returning the old markup.
        new CacheExpiryTask(cache).run();
        assertThrows(MarkupExpiredException.class, cache::getMarkup);
        SdkConfig.getInstance().show(activity, SdkConfig.DisplayType.POPUP);
        // An expired cache puts no markup extra in the intent.
        assertNull(nextStarted().getStringExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA"));

        final int before = server.requests().size();
        // The first queued fetch is the refresh, and running it stores the server's response in
        // the cache.
        fetches.get(0).run();
        assertEquals(server.requests().get(before).response, cache.getMarkup());
    }
}
