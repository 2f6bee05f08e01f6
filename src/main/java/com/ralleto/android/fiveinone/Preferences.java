/*
 * Builds the settings screen in code from one check box and two list preferences, each saved by
 * the preference framework under its key in the default shared preferences. The keys and default
 * strings are shared constants so the reader elsewhere falls back to the same values as this
 * screen.
 */
package com.ralleto.android.fiveinone;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Settings of Stop the germ, kept in the default shared preferences: vibrate, the germs' speed
 * (in dp per step of the game) and the lives of a game. DivideAndConquerActivity reads them at
 * each new game.
 */
public class Preferences extends PreferenceActivity
{
	static final String VIBRATE = "vibrate";
	static final String DIFFICULTY = "difficulty";
	static final String LIVES = "lives";
	/**
	 * Both defaults are "3", the middle entry value of their list, so an unset preference reads as
	 * Normal or three lives.
	 */
	static final String NORMAL_SPEED = "3";
	static final String THREE_LIVES = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		CheckBoxPreference vibrate = new CheckBoxPreference(this);
		vibrate.setKey(VIBRATE);
		vibrate.setTitle(R.string.settings_vibrate);
		vibrate.setSummary(R.string.settings_vibrate_summary);
		vibrate.setDefaultValue(true);
		screen.addPreference(vibrate);
		// Shown names and stored values pair by index: Easy "2", Normal "3", Hard "5".
		ListPreference difficulty = list(DIFFICULTY, R.string.settings_difficulty, NORMAL_SPEED,
				new int[] { R.string.settings_easy, R.string.settings_normal, R.string.settings_hard }, "2", NORMAL_SPEED, "5");
		difficulty.setSummary(R.string.settings_difficulty_summary);
		screen.addPreference(difficulty);
		// Five lives is stored as "5", three as "3", one as "1".
		screen.addPreference(list(LIVES, R.string.settings_lives, THREE_LIVES,
				new int[] { R.string.settings_five_lives, R.string.settings_three_lives, R.string.settings_one_life }, "5", THREE_LIVES, "1"));
		setPreferenceScreen(screen);
	}

	/**
	 * names and values must have the same length, since entry i is shown for value i; value is the
	 * default, and must be one of values for the list to show it checked.
	 */
	private ListPreference list(String key, int title, String value, int[] names, String... values)
	{
		ListPreference list = new ListPreference(this);
		list.setKey(key);
		list.setTitle(title);
		list.setDialogTitle(title);
		CharSequence[] entries = new CharSequence[names.length];
		for (int i = 0; i < names.length; i++)
			entries[i] = getString(names[i]);
		list.setEntries(entries);
		list.setEntryValues(values);
		list.setDefaultValue(value);
		return list;
	}
}
