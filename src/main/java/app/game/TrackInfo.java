package app.game;

import app.stream.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the path and loop setting of the clip SoundManager currently owns.
 */
final class TrackInfo implements DataSource {

	public String path = "";

	public boolean looping = false;

	/**
	 * Opens the track's file from the class path, the same place SoundManager loads it from.
	 */
	public DataInputStream open() throws IOException {
		InputStream stream = getClass().getResourceAsStream("/" + path);
		if (stream == null) {
			throw new IOException(path);
		}
		return new DataInputStream(stream);
	}
}
