package com.renrolia.pizzacut;

import app.game.Director;
import app.game.GameHost;
import app.game.GameMain;
import app.node.Node;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExploreTest {
    private GameHost host;
    @After public void tearDown() { if (host != null) host.stop(); }

    static Node find(Node n, int tag) {
        for (int i = 0; i < n.children.size(); i++) {
            Node c = (Node) n.children.elementAt(i);
            if (c.tag == tag && c instanceof app.node.FocusItem) return c;
            Node f = find(c, tag);
            if (f != null) return f;
        }
        return null;
    }
    static String badcut() { String r = ""; for (int k = 0; k < GameScene.pieces.size(); k++) { Pizza pz = (Pizza) GameScene.pieces.elementAt(k); if (pz.cutType == 2 && pz.state == 5) r += pz.position + " "; } return r; }
    int shot = 0;
    void save(String what) throws Exception {
        File f = new File("target/explore/" + (shot < 10 ? "0" : "") + shot++ + ".png");
        host.saveFrame(f);
        System.out.println("explore: " + f + " " + what + " scene=" + host.scene().getClass().getSimpleName() + " score=" + GameScene.score + " lives=" + GameScene.lives + " pieces=" + GameScene.pieces.size() + (host.scene() instanceof GameScene ? " round=" + ((GameScene) host.scene()).round + " goal=" + GameScene.cutGoal + " cut=" + GameScene.cutCount + " hud=" + ((GameScene) host.scene()).hudLayer.visible : ""));
    }

    @Test public void explore() throws Exception {
        host = GameHost.start();
        host.tap(host.waitForScene(SoundPrompt.class, 5000).getChildByTag(1));
        Node menu = host.waitForScene(MainMenuScene.class, 3000);
        host.run(500);
        save("menu");
        host.tap(find(menu, 515));
        Node modes = host.waitForScene(ModeSelectScene.class, 3000);
        host.run(500);
        save("modes");
        host.tap(find(modes, Integer.getInteger("mode", 0)));
        host.waitForScene(GameScene.class, 15000);
        host.run(500);
        save("game " + SoundConfig.soundName);
        GameScene g = (GameScene) host.scene();
        if (g.tutorialState == 1) {
            host.tap(160, 100);
            host.run(2500);
            save("tomato");
            app.graphics.Point p = new app.graphics.Point();
            Node tomato = null;
            for (int i = 0; i < g.children.size(); i++) { Node c = (Node) g.children.elementAt(i); if (c instanceof app.node.ImageSprite && c.visible && c.position.x == 160) tomato = c; }
            System.out.println("explore: tomato " + (tomato == null ? null : tomato.position));
            int y = GameMain.screenHeight - tomato.position.y;
            host.drag(10, y, 310, y);
            host.run(300);
            save("cut tomato");
            host.run(3500);
            save("restarted");
            g = (GameScene) host.scene();
        }
        Node play = find(g, 515);
        System.out.println("explore: play=" + play + " tutorial=" + g.tutorialState + " best=" + GameScene.bestScore);
        if (play != null) host.tap(play);
        for (int i = 0; i < Integer.getInteger("steps", 60); i++) {
            host.run(100);
            if (i % 5 == 0) save("t" + i);
            if (!(host.scene() instanceof GameScene)) continue;
            if (Boolean.getBoolean("pausetest") && i == 50) {
                GameScene gs = (GameScene) host.scene();
                host.tap(find(gs, 522)); host.run(300);
                save("paused menu=" + gs.getChildByTag(500));
                long t = Director.time; int n = GameScene.pieces.size(); host.run(1000);
                System.out.println("explore: pieces frozen? " + n + " " + GameScene.pieces.size());
                host.tap(find(gs, 122)); host.run(300);
                save("sound toggled muted=" + SoundManager.getInstance().isMuted());
                host.tap(find(gs, 133)); host.run(300);
                save("resumed menu=" + gs.getChildByTag(500));
                host.controller.pause(); host.run(500); host.controller.resume(); host.run(600);
                save("back to app menu=" + gs.getChildByTag(500));
                host.tap(find(gs, 503)); host.run(500);
                save("main menu");
                break;
            }
            Node p2 = find(host.scene(), 515);
            if (p2 != null && p2.parent != null) { host.tap(p2); System.out.println("explore: pressed play"); }
            for (int k = 0; k < GameScene.pieces.size(); k++) {
                Pizza pz = (Pizza) GameScene.pieces.elementAt(k);
                if (pz.visible && pz.state == 0 && pz.position.y > 40 && (Boolean.getBoolean("hitbad") || pz.cutType == 3)) {
                    int y = GameMain.screenHeight - pz.position.y;
                    host.drag(Math.max(0, pz.position.x - 45), y, Math.min(319, pz.position.x + 45), y);
                    System.out.println("explore: swiped at " + pz.position + " type " + pz.cutType + " -> score " + GameScene.score + " cut=" + GameScene.cutCount + " badcut=" + badcut() + " lives=" + GameScene.lives);
                    break;
                }
            }
        }
        save("end");
        if (host.scene() instanceof RoundOverScreen) {
            host.run(3000);
            save("results");
            host.tap(find(host.scene(), 502));
            host.run(200);
            save("retry");
            host.waitForScene(GameScene.class, 15000);
            host.run(1000);
            save("new game");
        }
    }
}
