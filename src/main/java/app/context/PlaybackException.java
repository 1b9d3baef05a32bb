/*
 * Declares a checked exception type with no fields or extra constructors.
 */
package app.context;

public final class PlaybackException extends Exception {

}
