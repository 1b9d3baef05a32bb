package com.renrolia.pizzacut;

/**
 * Static sound settings and saved progress (achievement code, record score) shared by the game;
 * sound is on by default.
 */
public final class SoundConfig {

    public static String midExtension = ".mid";
    static String achievementCode;
    static String recordScore;
    public static boolean soundEnabled = true;

}
