/*
 * Holds one achievement's display name, description text and image file name.
 */
package com.renrolia.pizzacut;

public final class AchievementInfo
{
	String name;
	String description;
	String image;
}
