/*
 * What the activity hosting the card board gives the board, the options and the stats: its
 * settings and the ways back from the options and stats screens: Spider's Solitairesp and
 * Freecell's Solitaire.
 */
package com.ralleto.android.threeinonesp;

import android.content.SharedPreferences;

public interface Host {
	SharedPreferences GetSettings();

	void CancelOptions();

	void NewOptions();

	void RefreshOptions();
}
