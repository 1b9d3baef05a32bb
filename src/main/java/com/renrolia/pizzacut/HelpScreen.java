/*
 * Builds the help screen: a background, a HELP title, a back button, a vertically scrolling
 * PagedScroller holding the help text, and up and down arrows. The constructor runs a wrapped
 * sequence of a 50-unit delay followed by HelpScrollUpdater, which reads scrollArea, scrollRange
 * and the atTop and atBottom flags to blink or hide the arrows. A node with tag 505 passed to
 * onChildAdded switches to MainMenuScene.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.game.GameMain;
import app.animation.Animation;
import app.animation.CallbackAnimation;
import app.animation.DelayAnimation;
import app.animation.SequenceAnimation;
import app.animation.WrapperAnimation;
import app.graphics.Task;
import app.node.BitmapLabel;
import app.node.GradientBox;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;
import app.node.TextLabel;
import app.text.PagedScroller;
import app.core.TextMetrics;

public final class HelpScreen extends ScheduledNode {

// <editor-fold defaultstate="collapsed" desc="Variables">
    boolean atTop = false;
    boolean atBottom = false;
    ImageSprite arrowUp;
    ImageSprite arrowDown;
    /**
     * The scroll offset y at which the updater treats the text as at its bottom: the text's
     * offsetY minus the scroller's offsetY, computed last in the constructor.
     */
    int scrollRange;
    PagedScroller scrollArea;
    private Task scrollListener = new HelpScrollUpdater(this);
    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Methods">
    public HelpScreen() {
        int cX = GameMain.screenWidth >> 1;

        if (ImageSprite.load("menu_background.png") == null) {
            addChild(GradientBox.create(GameMain.screenWidth, GameMain.screenHeight, 0xc7d4fb, 0x6d8afb), -10);
        } else {
            ImageSprite bg = ImageSprite.load("menu_background.png");
            bg.setAnchorPoint(50, 0);
            bg.setPosition(GameMain.screenWidth >> 1, 0);
            addChild(bg);
        }

        BitmapLabel helpLabel = BitmapLabel.create("HELP", "font1.fnt");
        // botones
        ImageButton buttonBack = ImageButton.create(ImageSprite.load("back.png"), ImageSprite.load("back02.png"), ImageSprite.load("mmybutton1.png"), this);
        buttonBack.setPosition(GameMain.screenWidth - (int) (buttonBack.offsetX * 0.7), (int) (buttonBack.offsetX * 0.7));
        buttonBack.tag = 505;

        TextLabel helpText = TextLabel.create("helpTxt", TextMetrics.create(1, 8));
        int uiHeight = GameMain.screenHeight;
        // Landscape keeps half the screen height and portrait keeps two thirds; for example,
        // 480x320 gives uiHeight 160 and 320x480 gives 320.
        if (GameMain.screenHeight < GameMain.screenWidth) {
            uiHeight -= GameMain.screenHeight >> 1;
        } else {
            uiHeight -= GameMain.screenHeight / 3;
        }
        // The scroller is shorter than uiHeight by 0.35 of the back button's offsetX and is placed
        // at that y, so its position plus its height equals uiHeight.
        int scrollHeight = uiHeight - (int) (buttonBack.offsetX * 0.35);
        helpLabel.setPosition(GameMain.screenWidth >> 1, uiHeight + 5);
        helpLabel.setAnchorPoint(50, 0);
        addChild(helpLabel);

        scrollArea = new PagedScroller(GameMain.screenWidth, scrollHeight, false, null);
        scrollArea.setPosition(0, (int) (buttonBack.offsetX * 0.35));
        scrollArea.horizontalScroll = false;
        scrollArea.verticalScroll = true;

        helpText.color = 0xffffff;
        helpText.enableShadow();
        // The maximum width leaves twice the back button's offsetX free across the screen.
        helpText.setMaxWidth(GameMain.screenWidth - (buttonBack.offsetX << 1));
        helpText.setAnchorPoint(50, 100);
        helpText.setPosition(cX, scrollArea.offsetY);
        scrollArea.addChild(helpText);
        addChild(scrollArea);

        Localizer.localizeComponents(this, false);
        // Set after localizeComponents, so the content size is taken from the label as it stands
        // after localization.
        scrollArea.contentSize.set(helpText.offsetX, helpText.offsetY);

        addChild(buttonBack);

        arrowUp = ImageSprite.load("arrow.png");
        arrowUp.setPosition(helpText.offsetX >> 3, scrollArea.offsetY);
        addChild(arrowUp);

        arrowDown = ImageSprite.load("arrowdown.png");
        arrowDown.setPosition(helpText.offsetX >> 3, (int) (buttonBack.offsetX * 0.7));
        addChild(arrowDown);

        SequenceAnimation scroll = SequenceAnimation.create(new Animation[]{DelayAnimation.create(50L), CallbackAnimation.create(scrollListener)});
        // Both arrows start hidden, and the updater toggles them on later runs.
        arrowUp.visible = arrowDown.visible = false;
        runAction(WrapperAnimation.create(scroll));
        scrollRange = helpText.offsetY - scrollArea.offsetY;
    }

    @Override
    public void onChildAdded(Node n) {
        switch (n.tag) {
            case 505: {
                Director.getInstance().setScene(new MainMenuScene());
                break;
            }
        }
    }
    // </editor-fold>
}
