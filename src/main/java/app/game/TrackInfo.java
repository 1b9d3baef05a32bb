package app.game;

import app.stream.DataSource;

/**
 * Holds the path and loop setting of the clip SoundManager currently owns.
 */
final class TrackInfo implements DataSource {

	public String path = "";

	public boolean looping = false;
}
