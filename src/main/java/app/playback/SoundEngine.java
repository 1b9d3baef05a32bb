/*
 * Exposes GameView's graphics field to subclasses and lets callers invoke render directly.
 */
package app.playback;

import app.core.GameView;
import app.core.Graphics;

public class SoundEngine extends GameView {
	
protected static Graphics getHandle() {
  return graphics;
}

public final void repaintNow() {
  render();
}

}
