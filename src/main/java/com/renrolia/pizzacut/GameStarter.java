package com.renrolia.pizzacut;

import app.game.Director;
import app.game.GameMain;
import app.GameConfig;
import app.context.AppContext;
import app.core.HostRegistry;

public final class GameStarter extends AppContext {

    private GameMain engine;

    public GameStarter() {
        this.engine = null;
        // The frame delay stays 132 on ldpi, where only GameConfig is initialised. Otherwise it
        // becomes 260 when the orientation isn't 1 or the rotation differs from the natural one.
        int frameDelay = 132;
        if (ActivityMain.densityFolder == "ldpi/") {
            GameConfig.init();
        } else if (GameConfig.orientation != 1 || GameConfig.rotation != GameConfig.naturalRotation) {
            frameDelay = 260;
        }
        this.engine = GameMain.create(this, frameDelay);
        GameMain.title = ActivityMain.densityFolder;
        //ANDROID-->
        HostRegistry.of(this);
        HostRegistry.setContent();
        //<--ANDROID
        Director.getInstance().push(new SplashScene());
        // If the ingame1.mid resource is absent, sound files use the ".ogg" extension.
        if (getClass().getResource("/ingame1.mid") == null) {
            SoundConfig.midExtension = ".ogg";
        }
        new StringBuilder().append("INGAME_SOUND_TYPE: ").append(SoundConfig.midExtension).toString();
        GameMain.onIdle();
    }

    @Override
    public final void onStop() {
        GameMain.requestExit();
    }
}
