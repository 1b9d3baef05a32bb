/*
 * Builds an exit confirmation screen with a background, an EXIT? label and two image buttons, then
 * handles those buttons. Both buttons are created with this screen as their target. onChildAdded
 * switches on the node's tag: 1 requests application exit, 2 replaces the scene with a new main
 * menu, and any other tag is ignored.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.game.GameMain;
import app.node.BitmapLabel;
import app.node.FocusGroup;
import app.node.FocusItem;
import app.node.GradientBox;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;

public final class ExitMenuScreen extends ScheduledNode {

    public ExitMenuScreen() {
        // If the background image can't be loaded, a full-screen gradient at z -10 is drawn
        // instead; otherwise the image is loaded again and anchored at top centre.
        if (ImageSprite.load("menu_background.png") == null) {
            addChild(GradientBox.create(GameMain.screenWidth, GameMain.screenHeight, 13096187, 7179003), -10);
        } else {
            ImageSprite menuBackground = ImageSprite.load("menu_background.png");
            menuBackground.setAnchorPoint(50, 0);
            menuBackground.setPosition(GameMain.screenWidth >> 1, 0);
            addChild(menuBackground);
        }
        BitmapLabel label = BitmapLabel.create("EXIT?", "font1.fnt");
        label.setPosition(GameMain.screenWidth >> 1, (int)(GameMain.screenHeight * 0.6));
        addChild(label);
        ImageButton yesButton = ImageButton.create(ImageSprite.load("exitsi.png"), ImageSprite.load("exitsi2.png"), ImageSprite.load("exitsi.png"), this);
        // Yes sits at the label's y minus three label offsetY, and no at yes's y minus 1.5 yes
        // offsetY. A label at 480 with offsetY 20 puts yes at 420; a yes offsetY of 40 puts no at
        // 360.
        yesButton.setPosition(label.position.x, label.position.y - (label.offsetY * 3));
        yesButton.tag = 1;
        ImageButton noButton = ImageButton.create(ImageSprite.load("exitno.png"), ImageSprite.load("exitno2.png"), ImageSprite.load("exitno.png"), this);
        noButton.setPosition(label.position.x, yesButton.position.y - (int)(yesButton.offsetY * 1.5));
        noButton.tag = 2;
        FocusGroup focusGroup = FocusGroup.create(new FocusItem[]{yesButton, noButton});
        // Key navigation between the buttons is turned off when right-to-left layout is enabled.
        focusGroup.keyNavigable = !GameMain.rtlEnabled;
        addChild(focusGroup);
        Localizer.localizeComponents(this, false);
    }

    @Override
    public final void onChildAdded(Node n) {
        switch (n.tag) {
            case 1:
                GameMain.requestExit();
                break;
            case 2:
                Director.getInstance().replace(new MainMenuScene());
                break;
        }
    }
}
