/*
 * Keeps clip creation in one call; a stream the SoundClip constructor cannot load comes out as its
 * SoundLoadException or IOException.
 */
package app.audio;

import app.error.SoundLoadException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates the SoundClip that plays a stream of the given MIME type.
 */
public final class ClipFactory {

private ClipFactory() {
}

public static SoundClip create(InputStream stream, String type) throws SoundLoadException, IOException {
  return new SoundClip(stream, type);
}

}
