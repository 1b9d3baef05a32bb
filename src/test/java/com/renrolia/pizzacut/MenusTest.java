/*
 * Drives the menus as a player meets them: first run with or without a language choice, the sound
 * question, main menu buttons and keys, the sound switch, mode select, achievements, help, about,
 * exit and the options menu. setUp starts from a fresh process: no sound manager and the English
 * table. Each test sets the default locale before GameHost.start, because the first run reads the
 * device language. Helpers find a node by type and tag, gather all label texts, and tap or open a
 * button while checking which scene follows; tearDown restores the locale and stops the host.
 */
package com.renrolia.pizzacut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.game.Director;
import app.game.GameHost;
import app.game.GameMain;
import app.node.AlignedSprite;
import app.node.BitmapLabel;
import app.node.FocusItem;
import app.node.Node;
import app.node.TextLabel;
import app.text.PagedScroller;
import com.renrolia.ads.AdManager;
import com.util.storage.prefs.local.PreferenceStore;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * The menus as a player meets them: ActivityMain started on the game host, driven by taps, drags,
 * keys and the options menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTest {
    private GameHost host;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        locale = Locale.getDefault();
        // A fresh process: no sound manager yet, English table.
        Field instance = SoundManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Localizer.loadDefault();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
        AdManager.active = false;
        Locale.setDefault(locale);
    }

    private void start(String language) {
        Locale.setDefault(new Locale(language));
        host = GameHost.start();
    }

    /** Starts an English first run and answers the sound question; returns the main menu. */
    private MainMenuScene mainMenu(int soundAnswer) {
        start("en");
        tap(host.waitForScene(SoundPrompt.class, 5000), soundAnswer);
        return (MainMenuScene) host.waitForScene(MainMenuScene.class, 3000);
    }

    private static Node find(Node root, Class<?> type, int tag) {
        // Depth-first: a child is checked before its subtree, and its subtree before the next
        // sibling. Tests pass tag -1 to reach the loading bar and the scroller.
        for (Object o : root.children) {
            Node child = (Node) o;
            if (type.isInstance(child) && child.tag == tag) {
                return child;
            }
            Node found = find(child, type, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each label's text is followed by '|', in depth-first order, so contains() can find a text
     * anywhere on the screen, line breaks included.
     */
    private static String texts(Node root) {
        StringBuilder all = new StringBuilder();
        for (Object o : root.children) {
            if (o instanceof BitmapLabel) {
                all.append(((BitmapLabel) o).getText()).append('|');
            } else if (o instanceof TextLabel) {
                all.append(((TextLabel) o).getText()).append('|');
            }
            all.append(texts((Node) o));
        }
        return all.toString();
    }

    private void tap(Node scene, int tag) {
        Node button = find(scene, FocusItem.class, tag);
        // Fails with the missing tag and scene named; after the tap the game runs 200 so the
        // effect settles.
        assertNotNull("button " + tag + " in " + scene, button);
        host.tap(button);
        host.run(200);
    }

    private Node open(Node scene, int tag, Class<?> next) {
        tap(scene, tag);
        Node opened = host.waitForScene(next, 3000);
        // waitForScene's result is checked, since a timeout must not pass unnoticed.
        assertTrue(next + " expected, got " + opened, next.isInstance(opened));
        return opened;
    }

    // An English first run shows the logo, resets progress, asks about sound; No mutes.
    @Test
    public void englishFirstRunAsksAboutSoundAndNoMutes() {
        start("en");
        assertTrue(host.scene() instanceof SplashScene);
        // The splash stays for at least 500 before the prompt.
        host.run(500);
        assertTrue(host.scene() instanceof SplashScene);
        Node prompt = host.waitForScene(SoundPrompt.class, 3000);
        assertEquals("en", PreferenceStore.get("PC_lang"));
        // The first run stores the language, an all-zero achievement code of 15 places and a
        // record of "0".
        assertEquals("000000000000000", PreferenceStore.get("PC_Achieve"));
        assertEquals("0", PreferenceStore.get("PC_Record"));
        assertTrue(texts(prompt).contains("Enable sounds?"));
        // Tag 2 answers No: sound is muted and the off icon shows, while music is still reported
        // as playing.
        tap(prompt, 2);
        MainMenuScene menu = (MainMenuScene) host.waitForScene(MainMenuScene.class, 3000);
        assertTrue(SoundManager.getInstance().isMuted());
        assertTrue(menu.soundOffIcon.visible);
        assertFalse(menu.soundOnIcon.visible);
        assertTrue(SoundManager.getInstance().isMusicPlaying());
    }

    // Another device language opens the language menu (no back); the choice resets
    // progress, asks about sound, and is what the next start loads, progress kept.
    @Test
    public void languageChosenOnFirstRunSurvivesRestart() {
        start("fr");
        Node languages = host.waitForScene(LanguageMenuScene.class, 3000);
        // French is not offered, so the language menu opens with no back button (tag 505).
        assertNull(find(languages, FocusItem.class, 505));
        // Tag 1 picks Spanish, stored as "es"; the record is reset to "0" and the sound question
        // is in Spanish.
        Node prompt = open(languages, 1, SoundPrompt.class);
        assertEquals("es", PreferenceStore.get("PC_lang"));
        assertEquals("0", PreferenceStore.get("PC_Record"));
        assertTrue(texts(prompt).contains("¿Activar sonido?"));
        PreferenceStore.put("PC_Achieve", "100000000000000");
        // A record that is not a number is read back as "0" on the next start, while the stored
        // achievement code is kept.
        PreferenceStore.put("PC_Record", "not a number");
        host.stop();
        // The English table is loaded before restarting, so the Spanish prompt can only come from
        // the stored language.
        Localizer.loadDefault();
        host = GameHost.start();
        prompt = host.waitForScene(SoundPrompt.class, 3000);
        assertTrue(texts(prompt).contains("¿Activar sonido?"));
        assertEquals("100000000000000", SoundConfig.achievementCode);
        assertEquals("0", SoundConfig.recordScore);
    }

    // From the options button the language menu has back; a choice returns to the
    // main menu without resetting progress, and the texts follow it.
    @Test
    public void optionsLanguageMenuChangesTextsAndReturns() {
        Node menu = mainMenu(1);
        PreferenceStore.put("PC_Record", "70");
        // Tag 517 opens the language menu; back (505) returns; tag 2 picks "br". Progress is kept
        // and the info screen then reads in that language.
        Node languages = open(menu, 517, LanguageMenuScene.class);
        menu = open(languages, 505, MainMenuScene.class);
        languages = open(menu, 517, LanguageMenuScene.class);
        menu = open(languages, 2, MainMenuScene.class);
        assertEquals("br", PreferenceStore.get("PC_lang"));
        assertEquals("70", PreferenceStore.get("PC_Record"));
        Node info = open(menu, 514, MainMenuScreen.class);
        assertTrue(texts(info).contains("AJUDA"));
    }

    // Play, achievements, info and exit open their screens; keys move between the buttons.
    @Test
    public void mainMenuButtonsAndKeys() {
        Node menu = mainMenu(1);
        assertFalse(SoundManager.getInstance().isMuted());
        assertTrue(SoundManager.getInstance().isMusicPlaying());
        // Tags 515, 516, 514 and 505 open mode select, achievements, info and the exit question.
        // Back is 505 on each screen; on the exit question, 2 returns.
        menu = open(open(menu, 515, ModeSelectScene.class), 505, MainMenuScene.class);
        menu = open(open(menu, 516, AchievementScreen.class), 505, MainMenuScene.class);
        menu = open(open(menu, 514, MainMenuScreen.class), 505, MainMenuScene.class);
        menu = open(open(menu, 505, ExitMenuScreen.class), 2, MainMenuScene.class);
        // One step down and fire open the language menu from here.
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.waitForScene(LanguageMenuScene.class, 3000) instanceof LanguageMenuScene);
    }

    // The sound switch toggles only when pulled far enough, and swaps its icon.
    @Test
    public void soundSwitchTogglesWhenPulledFarEnough() {
        MainMenuScene menu = mainMenu(2);
        // x is 4 from the right edge. y is the icon's top in touch coordinates, a sixth of its
        // height down.
        int x = GameMain.screenWidth - 4;
        int height = menu.soundOffIcon.offsetY;
        int y = GameMain.screenHeight - menu.soundOffIcon.position.y - height / 6;
        // A pull of a sixth of the height leaves sound muted; half the height unmutes and swaps
        // the icons. For example, with a height of 120, a pull of 20 does nothing and a pull of 60
        // switches.
        host.drag(x, y, x, y + height / 6);
        host.run(600);
        assertTrue(SoundManager.getInstance().isMuted());
        assertTrue(menu.soundOffIcon.visible);
        host.drag(x, y, x, y + height / 2);
        host.run(600);
        assertFalse(SoundManager.getInstance().isMuted());
        assertTrue(menu.soundOnIcon.visible);
        assertFalse(menu.soundOffIcon.visible);
        y = GameMain.screenHeight - menu.soundOnIcon.position.y - menu.soundOnIcon.offsetY / 6;
        // From the on position, a pull of a sixth of the on icon's height is enough to mute again.
        host.drag(x, y, x, y + menu.soundOnIcon.offsetY / 6);
        host.run(600);
        assertTrue(SoundManager.getInstance().isMuted());
        assertTrue(menu.soundOffIcon.visible);
    }

    // A mode shows the loading bar and starts that mode's game.
    @Test
    public void modeSelectStartsTheChosenMode() {
        Node modes = open(mainMenu(1), 515, ModeSelectScene.class);
        tap(modes, 1);
        // The loading bar is an AlignedSprite with tag -1, shown as soon as a mode is tapped.
        assertNotNull(find(modes, AlignedSprite.class, -1));
        assertTrue(host.waitForScene(GameScene.class, 10000) instanceof GameScene);
        assertEquals(1, GameScene.gameMode);
    }

    // 15 pages swiped one at a time; a new achievement shows its ribbon once, then is
    // stored as seen; back.
    @Test
    public void achievementPagesSwipeAndNewOnesAreStoredAsSeen() {
        Node menu = mainMenu(1);
        // A 1 marks an achievement as new. Opening the screen stores it as 2 (seen), so the first
        // place goes from 1 to 2 and the stored 2 stays.
        SoundConfig.achievementCode = "102000000000000";
        Localizer.loadArabic();
        Node screen = open(menu, 516, AchievementScreen.class);
        assertEquals("202000000000000", PreferenceStore.get("PC_Achieve"));
        assertTrue(texts(screen).contains("4 أجبان"));
        PagedScroller scroller = (PagedScroller) find(screen, PagedScroller.class, -1);
        assertEquals(15, scroller.pageCount);
        int y = GameMain.screenHeight / 2;
        // A swipe of half the screen to the left moves one page, to -screenWidth; the reverse
        // swipe returns to 0.
        host.drag(GameMain.screenWidth * 3 / 4, y, GameMain.screenWidth / 4, y);
        host.run(500);
        assertEquals(-GameMain.screenWidth, scroller.scrollOffset.x);
        host.drag(GameMain.screenWidth / 4, y, GameMain.screenWidth * 3 / 4, y);
        host.run(500);
        assertEquals(0, scroller.scrollOffset.x);
        open(screen, 505, MainMenuScene.class);
    }

    // Help scrolls, its arrows blink, back.
    @Test
    public void helpScrollsWithBlinkingArrows() {
        Node info = open(mainMenu(1), 514, MainMenuScreen.class);
        HelpScreen help = (HelpScreen) open(info, 513, HelpScreen.class);
        assertTrue(texts(help).contains("In Pizza Cut the goal"));
        boolean shown = false;
        boolean hidden = false;
        for (int i = 0; i < 20; i++) {
            // Over 20 steps of 30 the down arrow must be both shown and hidden at least once.
            host.run(30);
            shown |= help.arrowDown.visible;
            hidden |= !help.arrowDown.visible;
        }
        assertTrue(shown && hidden);
        int x = GameMain.screenWidth / 2;
        // Dragging up scrolls the text down, so the y offset becomes positive.
        host.drag(x, GameMain.screenHeight * 3 / 4, x, GameMain.screenHeight / 4);
        host.run(200);
        assertTrue(help.scrollArea.scrollOffset.y > 0);
        open(help, 505, MainMenuScene.class);
    }

    // About shows name, version and maker; back.
    @Test
    public void aboutShowsTheVersion() {
        Node info = open(mainMenu(1), 514, MainMenuScreen.class);
        Node about = open(info, 514, AboutScreen.class);
        assertTrue(texts(about).contains("Pizza Cut\nversion 1.0\nAcme Games"));
        open(about, 505, MainMenuScene.class);
    }

    // Exit question: no returns to the main menu, yes closes the activity.
    @Test
    public void exitQuestionYesClosesTheActivity() {
        Node menu = open(open(mainMenu(1), 505, ExitMenuScreen.class), 2, MainMenuScene.class);
        // On the exit question, tag 1 answers yes and the activity finishes.
        tap(open(menu, 505, ExitMenuScreen.class), 1);
        host.run(500);
        assertTrue(host.activity.isFinishing());
    }

    // Opening the options menu pauses, Resume resumes, Stop ends the game.
    @Test
    public void optionsMenuPausesResumesAndStops() {
        mainMenu(1);
        // Preparing the options menu pauses (state 1) and stops the music. Item 0 resumes both;
        // item 1 finishes the activity.
        host.activity.onPrepareOptionsMenu(new RoboMenu(host.activity));
        host.run(300);
        assertEquals(1, Director.getInstance().state);
        assertFalse(SoundManager.getInstance().isMusicPlaying());
        host.menu(0);
        host.run(300);
        assertEquals(0, Director.getInstance().state);
        assertTrue(SoundManager.getInstance().isMusicPlaying());
        host.menu(1);
        host.run(500);
        assertTrue(host.activity.isFinishing());
    }
}
