/*
 * Screen asking whether to enable sounds, with a background image (a gradient box when
 * menu_background.png fails to load), a label at 60% of screen height and two buttons. Both
 * buttons target this node; onChildAdded mutes sound only when the node it receives has tag 2, the
 * no button, and for any node replaces the scene with MainMenuScene.
 */
package com.renrolia.pizzacut;

import app.game.Director;
import app.game.GameMain;
import app.node.BitmapLabel;
import app.node.GradientBox;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.node.ScheduledNode;

public final class SoundPrompt extends ScheduledNode {
	public SoundPrompt() {
		// A null result selects the gradient; otherwise the image is loaded a second time for use.
		if (ImageSprite.load("menu_background.png") == null) {
			addChild(GradientBox.create(GameMain.screenWidth,
					    GameMain.screenHeight, 13096187, 7179003), -10);
		} else {
			ImageSprite bg = ImageSprite.load("menu_background.png");
			bg.setAnchorPoint(50, 0);
			bg.setPosition(GameMain.screenWidth >> 1, 0);
			addChild(bg);
		}

		BitmapLabel label = BitmapLabel.create("Enable sounds?",
						       "font2.fnt");
		label.setPosition(GameMain.screenWidth >> 1,
				  (int) (GameMain.screenHeight * 0.6));
		ImageButton yesButton = ImageButton.create(
		    ImageSprite.load("exitsi.png"),
		    ImageSprite.load("exitsi2.png"),
		    ImageSprite.load("exitsi.png"), this);
		// Yes sits three label heights from the label and no sits 1.5 button heights from yes,
		// both toward negative y: a label height of 20 puts yes at the label's y minus 60.
		yesButton.setPosition(label.position.x,
				      label.position.y - label.offsetY * 3);
		addChild(yesButton, 0, 1);
		ImageButton noButton = ImageButton
		    .create(ImageSprite.load("exitno.png"),
			    ImageSprite.load("exitno2.png"),
			    ImageSprite.load("exitno.png"), this);
		noButton.setPosition(yesButton.position.x, yesButton.position.y
							       - (int) (yesButton.offsetY * 1.5));
		addChild(noButton, 0, 2);
		addChild(label);
		Localizer.localizeComponents(this, false);
	}

	@Override
	public final void onChildAdded(Node item) {
		if (item.tag == 2) {
			SoundManager.getInstance().setMuted(true);
		}

		Director.getInstance().replaceScene(new MainMenuScene());
	}
}
