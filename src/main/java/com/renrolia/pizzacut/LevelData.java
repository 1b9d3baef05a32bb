package com.renrolia.pizzacut;

/**
 * Package-private data holder with no behaviour of its own.
 */
public final class LevelData {
	String label;
	int startX;
	int startY;
	int endX;
	int endY;
	int count;
	String fontName;
}
