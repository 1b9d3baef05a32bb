/*
 * Builds the menu screen: a background image or a fallback gradient, HELP and ABOUT buttons with
 * bitmap-font labels, and a back button, then localizes them. onChildAdded switches on a node's
 * tag to replace the scene: 513 opens HelpScreen, 514 opens AboutScreen and 505 opens
 * MainMenuScene.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.Director;
import app.game.GameMain;
import app.node.BitmapLabel;
import app.node.GradientBox;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;

public final class MainMenuScreen extends ScheduledNode {

// <editor-fold defaultstate="collapsed" desc="Methods">
    public MainMenuScreen() {
        int cX = GameMain.screenWidth >> 1;

        if (ImageSprite.load("menu_background.png") == null) {
            addChild(GradientBox.create(GameMain.screenWidth, GameMain.screenHeight, 0xc7d4fb, 0x6d8afb), -10);
        } else {
            ImageSprite bg = ImageSprite.load("menu_background.png");
            bg.setAnchorPoint(50, 0);
            bg.setPosition(GameMain.screenWidth >> 1, 0);
            addChild(bg);
        }


        Console.getInstance().load("menuButton.xml");

        ImageButton button = ImageButton.create(ImageSprite.load("mybutton1.png"),
                ImageSprite.load("mybutton2.png"), ImageSprite.load("mmybutton1.png"), this);
        button.addChild(BitmapLabel.create("HELP", "font1.fnt"), 0, 1);
        // The help button's y is 60% of the screen height; for example, a height of 480 gives 288.
        button.setPosition(cX, (int) (GameMain.screenHeight * 0.6));
        // Tags 513, 514 and 505 are the values onChildAdded switches on; other tags cause no scene
        // change.
        button.tag = 513;
        addChild(button);

        ImageButton aboutButton = ImageButton.create(ImageSprite.load("mybutton1.png"),
                ImageSprite.load("mybutton2.png"), ImageSprite.load("mmybutton1.png"), this);
        aboutButton.addChild(BitmapLabel.create("ABOUT", "font1.fnt"), 0, 1);
        // Placed two of its own offsetY away from the help button on y, so the gap scales with the
        // button image; for example, offsetY 30 with help at 288 gives 228.
        aboutButton.setPosition(cX, button.position.y - (aboutButton.offsetY << 1));
        aboutButton.tag = 514;
        addChild(aboutButton);

        // botones
        ImageButton buttonBack = ImageButton.create(ImageSprite.load("back.png"), ImageSprite.load("back02.png"), ImageSprite.load("mmybutton1.png"), this);
        // 0.7 of offsetX in from the right edge and up from y = 0, the same placement the other
        // screens use for their back buttons.
        buttonBack.setPosition(GameMain.screenWidth - (int) (buttonBack.offsetX * 0.7), (int) (buttonBack.offsetX * 0.7));
        buttonBack.tag = 505;
        addChild(buttonBack);

        Localizer.localizeComponents(this, false);
    }

    @Override
    public void onChildAdded(Node n) {
        switch (n.tag) {
            case 513: {
                Director.getInstance().setScene(new HelpScreen());
                break;
            }
            case 505: {
                Director.getInstance().setScene(new MainMenuScene());
                break;
            }
            case 514: {
                Director.getInstance().setScene(new AboutScreen());
                break;
            }
        }
    }
    // </editor-fold>
}
