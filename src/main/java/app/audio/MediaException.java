package app.audio;

/**
 * Unchecked error of a clip's playback control; SoundManager catches it apart from other failures.
 */
@SuppressWarnings("serial")
public final class MediaException extends RuntimeException {
}
