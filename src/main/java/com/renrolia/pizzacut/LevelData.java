package com.renrolia.pizzacut;

/**
 * One pizza recipe: its name, the five ingredient indices it is made of and the prefix of its
 * intro image.
 */
public final class LevelData {
	String label;
	int ingredient1;
	int ingredient2;
	int ingredient3;
	int ingredient4;
	int ingredient5;
	String introPrefix;
}
