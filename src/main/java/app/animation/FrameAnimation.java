/*
 * Steps an ImageSprite's texture through the image names in a TextBlock, loading one through
 * Console each time frameTime passes. The first frame is loaded only on the update that brings
 * elapsed up to frameTime, not on the first call. lastFrame keeps a frame index from being loaded
 * twice.
 */
package app.animation;

import app.game.Console;
import app.graphics.Sprite;
import app.graphics.TextBlock;
import app.node.ImageSprite;
import app.node.Node;

public final class FrameAnimation extends Animation {

	public static final FrameAnimation create(TextBlock frames) {
		return new FrameAnimation(frames);
	}

	@Override
	public final void update(Node node, long delta) {

		// update throws ClassCastException if the node is not an ImageSprite.
		ImageSprite target = (ImageSprite) node;

		if (finished || !running) {
			elapsed = 0; 
			frameIndex = 0;
			lastFrame = -1;
			finished = false;
			running = true;
			// The texture in place before the run is kept so a looping run can restore it at its
			// end.
			if (looping) {
				if (savedImage == null)	{
					savedImage = target.texture;
				}
			}
		}
		else {
			elapsed += delta;
		}

		// frames.frameTime is the time per frame; elapsed restarts at zero each time a frame is due.
		if (elapsed >= frames.frameTime) {
			elapsed = 0;

			if (looping && (frameIndex >= frames.lines.length)) {

				if (savedImage != null) {
					target.texture = savedImage;
				}

				finished = true;
				return;
			}

			if (frameIndex != lastFrame) {
				Console.getInstance();
				target.texture = Console.load(frames.lines[frameIndex]);
				lastFrame = frameIndex;
			}

			// Without looping, finished is set on the call that loads the last line; with 3 lines
			// that is the call loading index 2.
			if (++frameIndex >= frames.lines.length) {
				if (!looping) {
					finished = true;
				}
			}
		}
	}

	private FrameAnimation(TextBlock frames) {
		this.frames = frames;
		// Setting looping to false here overrides the field's initial true for every instance
		// built by create.
		looping = false;
		// For example, a frameTime of 100 and 5 lines gives a duration of 500.
		duration = frames.frameTime * frames.lines.length;
	}

	private int frameIndex = 0;
	private int lastFrame  = -1;
	private Sprite savedImage = null;
	private boolean looping = true;
	private TextBlock frames = null;
}
