package com.ralleto.android.samegame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.ralleto.android.configuration.Configuration;
import com.ralleto.android.fiveinone.Preferencesame;

/**
 * The board's settings, made from the stored difficulty (key_size, as MenuActivity saves it), the
 * preferences key_fast_animation and key_skin, and the size of the display.
 */
public class SameGameConfiguration implements Configuration {

	private static final int SIZE_X = 10;
	private static final int SIZE_Y = 12;

	private final boolean fastAnimation;
	private final int skin;
	private final int colorsCount;
	private final int cellSize;

	public SameGameConfiguration(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Preferencesame.Difficulty difficulty = Preferencesame.Difficulty.valueOf(prefs.getString(
				"key_size", Preferencesame.DIFFICULTY.toString()));
		// Easy, Medium and Hard are two, three and four colours.
		colorsCount = difficulty.ordinal() + 2;
		fastAnimation = prefs.getBoolean("key_fast_animation", false);
		skin = prefs.getInt("key_skin", 0);
		// The board takes the width, or two thirds of the height, whichever is less.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		cellSize = Math.min(metrics.widthPixels / SIZE_X, metrics.heightPixels * 2 / 3 / SIZE_Y);
	}

	public boolean isFastAnimation() {
		return fastAnimation;
	}

	public int getSkin() {
		return skin;
	}

	public int getColorsCount() {
		return colorsCount;
	}

	public int getCellSize() {
		return cellSize;
	}

	public int getSizeX() {
		return SIZE_X;
	}

	public int getSizeY() {
		return SIZE_Y;
	}
}
