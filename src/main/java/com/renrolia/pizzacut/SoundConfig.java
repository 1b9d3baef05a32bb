package com.renrolia.pizzacut;

/**
 * Static sound settings shared by the game; sound is on by default.
 */
public final class SoundConfig {

    public static String midExtension = ".mid";
    static String musicName;
    static String soundName;
    public static boolean soundEnabled = true;

}
