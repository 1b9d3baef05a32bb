package app.error;

/**
 * An exception usually indicating some issues with the format of a sound file.
 */
public final class SoundLoadException extends SoundException {

/**
 * Thrown by SoundClip for an unlisted sound type or any MediaPlayer setup failure.
 */
public SoundLoadException() {
}
public SoundLoadException(String desc) {
  super(desc);
}

}
