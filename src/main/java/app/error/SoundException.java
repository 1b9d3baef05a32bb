/*
 * Base checked exception for sound errors, with an optional message constructor.
 */
package app.error;

@SuppressWarnings("serial")
public class SoundException extends Exception {

public SoundException() {
}
public SoundException(String desc) {
  super(desc);
}

}
