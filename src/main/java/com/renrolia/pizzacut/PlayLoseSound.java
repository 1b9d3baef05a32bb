/*
 * Plays the perder track once, with the file extension held in SoundConfig.midExtension.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class PlayLoseSound implements Task {
    @Override
    public final void run() {
        SoundManager.getInstance().playMusicOnce("perder" +SoundConfig.midExtension);
    }
}
