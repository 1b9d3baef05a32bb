/*
 * Wraps a single boolean switch, set from the constructor argument.
 */
package app.game;

final class Flag {
	boolean enabled = false;

	public Flag(boolean onOff) {
		enabled = onOff;
	}
}
