package com.ralleto.android.fiveinone;

/**
 * Preferencesame
 * 
 * The SameGame difficulty chosen in MenuActivity: two, three or four colours.
 */
public class Preferencesame {

	public enum Difficulty {
		Easy, Medium, Hard
	}

	/** Read by MenuActivity before any button is pressed, so it starts with a value. */
	public static Difficulty DIFFICULTY = Difficulty.Easy;
}
