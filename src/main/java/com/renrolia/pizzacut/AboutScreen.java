/*
 * Builds the about screen: a background image, or a gradient when menu_background.png fails to
 * load, a back button, a centred label with the game name and version, and a hidden label.
 * onChildAdded dispatches nodes by tag: 505 switches to MainMenuScene, and tags 7 and 8 append a
 * digit to inputCode, which is compared once it reaches five characters.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.game.GameMain;
import app.graphics.Anchor;
import app.node.GradientBox;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;
import app.node.TextLabel;
import app.core.TextMetrics;

public final class AboutScreen extends ScheduledNode {

// <editor-fold defaultstate="collapsed" desc="Variables">
    private String inputCode = "";
    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Methods">
    public AboutScreen() {
        inputCode = "";
        // load runs again in the else branch. The null check only decides between that sprite and
        // a gradient placed at depth -10.
        if (ImageSprite.load("menu_background.png") == null) {
            addChild(GradientBox.create(GameMain.screenWidth, GameMain.screenHeight, 0xc7d4fb, 0x6d8afb), -10);
        } else {
            ImageSprite bg = ImageSprite.load("menu_background.png");
            bg.setAnchorPoint(50, 0);
            bg.setPosition(GameMain.screenWidth >> 1, 0);
            addChild(bg);
        }
        ImageButton buttonBack = ImageButton.create(ImageSprite.load("back.png"), ImageSprite.load("back02.png"), ImageSprite.load("mmybutton1.png"), this);
        // Both coordinates use 0.7 of offsetX, so the button keeps the same margin from the right
        // edge and from y = 0; for example, offsetX 40 gives x = width - 28 and y = 28.
        buttonBack.setPosition(GameMain.screenWidth - (int) (buttonBack.offsetX * 0.7), (int) (buttonBack.offsetX * 0.7));
        buttonBack.tag = 505;
        addChild(buttonBack);
        // code input buttons; they are created but not added to the screen
        ImageButton b = ImageButton.create(ImageSprite.load("truco00.png"), ImageSprite.load("retry02.png"), ImageSprite.load("retry02.png"), this);
        b.setPosition((int) (b.offsetX * 0.7), (GameMain.screenHeight >> 1) - (b.offsetY >> 1));
        b.tag = 7;

        b = ImageButton.create(ImageSprite.load("truco00.png"), ImageSprite.load("retry02.png"), ImageSprite.load("retry.png"), this);
        b.setPosition(GameMain.screenWidth - (int) (b.offsetX * 0.7), (GameMain.screenHeight >> 1) - (b.offsetY >> 1));
        b.tag = 8;

        String txt = "Pizza Cut\nversion " + GameMain.version + "\nAcme Games\n© 2013";
        TextLabel tl = TextLabel.create(txt, TextMetrics.create(0, 8));
        tl.color = 0xffffff;
        tl.enableShadow();
        tl.alignment = 1;
        tl.setPosition(GameMain.screenWidth >> 1, GameMain.screenHeight >> 1);
        addChild(tl);

        TextLabel labelSecret = TextLabel.create("Jordan", TextMetrics.create(1, 16));
        labelSecret.color = 0x330000;
        labelSecret.alignment = 1;
        // Placed twice the version label's offsetY away from it on y, so the gap follows that
        // label's size.
        labelSecret.setPosition(tl.position.x, tl.position.y - (tl.offsetY << 1));
        addChild(labelSecret);
        labelSecret.visible = false;
        // Runs last, once every label is already a child of this node.
        Localizer.localizeComponents(this, false);
    }

    @Override
    public boolean handleTouch(Anchor a) {
        // Returns true for every anchor.
        return true;
    }

    @Override
    public void onChildAdded(Node n) {
        // Tag 7 appends "0" and tag 8 appends "1"; for example, tags 8, 7, 7, 8, 7 build "10010".
        // Any other tag leaves inputCode unchanged.
        switch (n.tag) {
            case 7: {
                inputCode = inputCode + "0";
                break;
            }
            case 8: {
                inputCode = inputCode + "1";
                break;
            }
            case 505: {
                Director.getInstance().setScene(new MainMenuScene());
                break;
            }
        }
        if (inputCode.length() == 5) {
            // the comparison result is not used
            inputCode.equals("10010");
        }
    }

    @Override
    public void onTouchBegan(Anchor a) {
    }

    @Override
    public void onTouchEnded(Anchor a) {
    }
    // </editor-fold>
}
