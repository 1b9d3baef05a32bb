/*
 * Main activity of the game. onCreate publishes this activity through static fields and
 * AppContext, initialises GameConfig, picks a density folder, keeps the screen on and starts a
 * GameStarter. Pause and resume share two static flags: pauseGame clears visible and sets
 * screenLocked, while resumeGame clears screenLocked and resumes the GameView only while visible
 * is set. Lifecycle callbacks, the options menu and a user-present receiver drive these two
 * methods, so the game stays paused while the options menu is open.
 */
package com.renrolia.pizzacut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import app.GameConfig;
import app.context.AppContext;
import app.context.PlaybackException;
import app.core.GameView;

import com.renrolia.ads.AdActivity;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ActivityMain extends AdActivity {

// <editor-fold defaultstate="collapsed" desc="Variables">
    public static String versionName;
    public static ActivityMain instance;
    
    /**
     * Set by onCreate, onResume and the user-present receiver, and cleared by onPause and
     * pauseGame. resumeGame resumes the GameView only while this is true.
     */
    public static boolean visible;
    /**
     * Set by pauseGame and cleared by resumeGame. While it is set, the user-present receiver marks
     * the game visible without resuming it.
     */
    public static boolean screenLocked;
    public static String densityFolder;
    public GameStarter game;
    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Methods">
    public static void reset() {
    }

    /**
     * Music resumes every time, but the GameView waits for visible, so a call made after onPause
     * leaves the view paused until visible is set again.
     */
    public static void resumeGame() {
        screenLocked = false;
        SoundManager.getInstance().resumeMusic();
        if (visible && GameView.instance != null) {
            GameView.instance.resume();
        }
    }

    private static void pauseGame() {
        visible = false;
        screenLocked = true;
        SoundManager.getInstance().pauseMusic();
        if (GameView.instance != null) {
            GameView.instance.pause();
        }
    }

    @Override
    public final BroadcastReceiver createReceiver() {
        return new UserPresentReceiver();
    }

    public final class UserPresentReceiver extends BroadcastReceiver {

        private ActivityMain activity;

        public UserPresentReceiver() {
            this.activity = ActivityMain.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only while visible is false: it sets visible, then resumes the game unless a
            // pauseGame call has left screenLocked set.
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                if (!visible) {
                    visible = true;
                    if (!screenLocked) {
                        activity.resumeGame();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        // requestWindowFeature has to run before any content view is set, which is why it comes
        // early in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A muted music stream is raised to volume 1, and flags 0 means no volume UI is shown.
        if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        }
        try {
            versionName = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception ex) {
        }
        // AppContext is filled before GameConfig.init and the game start that follow. The assets
        // and resources are read from the context just stored.
        AppContext.context = this;
        AppContext.activity = this;
        AppContext.assets = AppContext.context.getAssets();
        AppContext.resources = AppContext.activity.getResources();
        GameConfig.init();
        // Densities 0 to 3 map to ldpi, mdpi, hdpi and xhdpi; any other value leaves densityFolder
        // as it was.
        switch (GameConfig.density) {
            case 0: {
                densityFolder = "ldpi/";
                break;
            }
            case 1: {
                densityFolder = "mdpi/";
                break;
            }
            case 2: {
                densityFolder = "hdpi/";
                break;
            }
            case 3: {
                densityFolder = "xhdpi/";
                break;
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SoundManager.context = this.getApplicationContext();
        game = new GameStarter();
        try {
            // A PlaybackException from start is logged at SEVERE, and onCreate carries on.
            game.start();
        } catch (PlaybackException ex) {
            Logger.getLogger(ActivityMain.class.getName()).log(Level.SEVERE, null, ex);
        }

        visible = true;
        super.registerPresentReceiver();
        Locale.getDefault().getLanguage();
        Locale.getDefault().getISO3Country();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The game is paused when the menu is created, and onPrepareOptionsMenu pauses it again
        // each time the menu is shown. Item 0 or onOptionsMenuClosed resumes it.
        pauseGame();
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.menu_resume);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_stop);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            ((SoundPool) null).release();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Item 0 resumes the game and item 1 calls GameStarter.stop. Any other id returns false,
        // leaving the item to the framework.
        switch (item.getItemId()) {
            case 0: {
                resumeGame();
                break;
            }
            case 1: {
                try {
                    ((SoundPool) null).release();
                } catch (Exception ex) {
                }
                GameStarter.stop();
                break;
            }
            default: {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        resumeGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // visible is cleared here as well as inside pauseGame, so it stays false until onResume or
        // the receiver sets it.
        visible = false;
        pauseGame();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        pauseGame();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // visible is set before resumeGame, because resumeGame resumes the GameView only while
        // visible is true.
        visible = true;
        resumeGame();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.w(this.getClass().getName(), "SIS called");
    }
    // </editor-fold>
}
