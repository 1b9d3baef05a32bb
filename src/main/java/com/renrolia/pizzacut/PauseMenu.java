/*
 * Pause overlay centred on the screen: a background image with three stacked buttons (sound
 * toggle, main menu, resume) in a FocusGroup, drawn over a tiled shade picture. It registers for
 * input while in the scene and closes through GameScene.toggleMenu(false) when a touch ends
 * outside a vertical band around the centre. Button actions arrive through onChildAdded, keyed by
 * the tags set in the constructor, so the tags and the switch cases must change together.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.Director;
import app.game.GameMain;
import app.game.Input;
import app.graphics.Anchor;
import app.node.BitmapLabel;
import app.node.FilledBox;
import app.node.FocusGroup;
import app.node.FocusItem;
import app.node.ImageButton;
import app.node.ImageSprite;
import app.node.Node;
import app.core.Graphics;
import app.core.Picture;

public final class PauseMenu extends FilledBox {
	private ImageSprite background;
	private int buttonSpacing;
	private BitmapLabel soundLabel;
	private ImageButton soundButton;
	private Picture shade;

	public PauseMenu() {
		super(0, 0, 0);
		setPosition(GameMain.screenWidth >> 1, GameMain.screenHeight >> 1);
		tag = 500;
		zOrder = 1000;

		// A failed shade load is ignored and leaves shade null.
		try {
			shade = Picture.fromAsset("/shade.png");
		} catch (Exception errorException) {
		}

		// Main Background
		background = ImageSprite.load("pausa_fondo.png");
		addChild(background);

		// The buttons sit at -buttonSpacing, 0 and +buttonSpacing from the centre; a
		// 300-pixel-tall background gives a spacing of 50.
		buttonSpacing = background.offsetY / 6;

		// Labels
		soundLabel = BitmapLabel.create("SOUND ON", "font1.fnt");
		soundLabel.tag = 124;
		BitmapLabel mainMenuLabel = BitmapLabel.create("MAIN MENU", "font1.fnt");
		BitmapLabel resumeLabel = BitmapLabel.create("RESUME", "font1.fnt");

		Console.getInstance().load("menuButton.xml");

		// Buttons
		soundButton = ImageButton.create(ImageSprite.load("mybutton1.png"),
						 ImageSprite.load("mybutton2.png"),
						 ImageSprite.load("mybutton1.png"),
						 this);
		soundButton.addChild(soundLabel, 0, 1);
		soundButton.setPosition(0, -buttonSpacing);
		soundButton.tag = 122;
		if (SoundManager.getInstance().isMuted()) {
			soundLabel.setText("SOUND OFF");
		}

		ImageButton resumeButton = ImageButton.create(ImageSprite.load("mybutton1.png"),
		                                              ImageSprite.load("mybutton2.png"),
		                                              ImageSprite.load("mybutton1.png"),
		                                              this);
		resumeButton.addChild(resumeLabel, 0, 1);
		resumeButton.setPosition(0, buttonSpacing);
		resumeButton.tag = 133;

		ImageButton mainMenuButton = ImageButton.create(ImageSprite.load("mybutton1.png"),
		                                               ImageSprite.load("mybutton2.png"),
		                                               ImageSprite.load("mybutton1.png"),
		                                               this);
		mainMenuButton.addChild(mainMenuLabel, 0, 1);
		mainMenuButton.setPosition(0, 0);
		mainMenuButton.tag = 503;

		FocusGroup focusGroup = FocusGroup.create(new FocusItem[]{soundButton, resumeButton, mainMenuButton});
		focusGroup.keyNavigable = GameMain.rtlEnabled ? false : true;
		addChild(focusGroup);
		Localizer.localizeComponents(this, false);
		// Replaces the 1000 set above; this is the z-order the menu keeps.
		zOrder = 5555;
	}

	@Override
	public final boolean handleTouch(Anchor anchor) {
		return true;
	}

	@Override
	public final void draw(Graphics graphics) {
		// Tiles shade in 64-pixel steps across the full width and at y = -64, -128 and so on while
		// the step is below screenHeight + 64; with screenHeight 128 the rows go at y -64 and
		// -128.
		graphics.setClip(0, -GameMain.screenHeight, GameMain.screenWidth, GameMain.screenHeight);
		for (int col = 64; col < GameMain.screenHeight + 64; col += 64)
			for (int row = 0; row < GameMain.screenWidth; row += 64) {
				graphics.drawPicture(shade, row, -col, 0);
			}

		graphics.clear(-1);
	}

	@Override
	public final void onEnter() {
		Input.getInstance();
		Input.register(this);
		super.onEnter();
	}

	@Override
	public final void onExit() {
		Input.getInstance();
		Input.unregister(this);
		super.onExit();
	}

	@Override
	public final void onTouchEnded(Anchor anchor) {
		// With screenHeight 320 and a 200-pixel background, bgTop is 120, so only a touch ending
		// at y 40 to 280 keeps the menu open.
		int bgTop = GameMain.screenHeight - background.offsetY;
		if (anchor.point.y < (GameMain.screenHeight >> 1) - bgTop
				|| anchor.point.y > (GameMain.screenHeight >> 1) + bgTop) {
			((GameScene) parent).toggleMenu(false);
		}

	}

	@Override
	public final void onChildAdded(Node child) {
		// Tag 122 toggles mute, plays cut.wav after the change and relabels the sound button; 133
		// resumes through the parent, which must be a GameScene; 503 stops the music and replaces
		// the scene with MainMenuScene. Other tags are ignored.
		switch (child.tag) {
		case 122:
			SoundManager.getInstance().setMuted(!SoundManager.getInstance().isMuted());
			SoundManager.getInstance().playSound("cut.wav");
			if (SoundManager.getInstance().isMuted()) {
				soundLabel.setText(Localizer.localize("SOUND OFF", false));
			} else {
				soundLabel.setText(Localizer.localize("SOUND ON", false));
			}
			break;
		case 133:
			((GameScene) parent).toggleMenu(false);
			break;
		case 503:
			SoundManager.getInstance().stopMusic();
			Director.getInstance().replaceScene(new MainMenuScene());
			break;
		default:
		}

	}
}
