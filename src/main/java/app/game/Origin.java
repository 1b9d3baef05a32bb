/*
 * Holds an x and y origin pair, set by the constructor.
 */
package app.game;

final class Origin {

	int originX = 0;
	int originY = 0;

	public Origin(int x, int y) {
		originX = x;
		originY = y;
	}

}
