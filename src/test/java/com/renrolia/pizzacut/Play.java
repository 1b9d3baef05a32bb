/*
 * Reads steps from the play.script property and sends each one to the matching GameHost call.
 * After the start and after every step, report saves a frame and prints the current scene. The
 * host is started first and stopped only after the activity's finishing state is printed.
 */
package com.renrolia.pizzacut;

import app.game.GameHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start command: mvn -q test -Dtest=Play -Dplay.script="wait 1500; tap 240 400; drag 10 10 200 200; key 20; menu 1"
 * Starts ActivityMain, plays the script (wait MS, tap X Y, drag X1 Y1 X2 Y2, key ANDROID_KEYCODE,
 * menu ITEM_ID; screen pixels), prints the running scene after the start and after each step and
 * saves each frame as target/play/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        GameHost host = GameHost.start();
        report(host, 0, "start");
        // An empty step, as in wait 1500;;tap 1 2, reaches the verb checks as an empty word and
        // throws.
        String[] steps = System.getProperty("play.script", "wait 1500").split(";");
        for (int i = 0; i < steps.length; i++) {
            String[] w = steps[i].trim().split("\\s+");
            int[] n = new int[w.length];
            // Index 0 holds the verb, so parsing starts at 1 and n[0] stays 0. A non-number
            // argument throws NumberFormatException, and a missing one fails when n is read below:
            // tap 240 has no n[2].
            for (int j = 1; j < w.length; j++) {
                n[j] = Integer.parseInt(w[j]);
            }
            if (w[0].equals("wait")) {
                host.run(n[1]);
            } else if (w[0].equals("tap")) {
                host.tap(n[1], n[2]);
            } else if (w[0].equals("drag")) {
                host.drag(n[1], n[2], n[3], n[4]);
            } else if (w[0].equals("key")) {
                host.key(n[1]);
            } else if (w[0].equals("menu")) {
                host.menu(n[1]);
            } else {
                throw new IllegalArgumentException("unknown step: " + steps[i]);
            }
            // Every step except wait gets 300 ms of run time before its frame is saved.
            if (!w[0].equals("wait")) {
                host.run(300);
            }
            report(host, i + 1, steps[i].trim());
        }
        System.out.println("play: activity finishing: " + host.activity.isFinishing());
        host.stop();
    }

    private static void report(GameHost host, int step, String command) throws Exception {
        File file = new File("target/play", String.format("%02d.png", step));
        host.saveFrame(file);
        System.out.println("play: " + step + " " + command + " -> " + host.scene().getClass().getSimpleName() + " (" + file + ")");
    }
}
