/*
 * What the activity hosting the card board gives the board, the options and the stats: its
 * settings and the ways back from the options and stats screens. Freecell's Solitaire is a Host;
 * Spider's Solitairesp has the same members without the type, so Of wraps it.
 */
package com.ralleto.android.threeinonesp;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralleto.android.fiveinone.Solitairesp;

public interface Host {
	SharedPreferences GetSettings();

	void CancelOptions();

	void NewOptions();

	void RefreshOptions();

	static Host Of(Context c) {
		if (c instanceof Host)
			return (Host) c;
		final Solitairesp s = (Solitairesp) c;
		return new Host() {
			public SharedPreferences GetSettings() { return s.GetSettings(); }

			public void CancelOptions() { s.CancelOptions(); }

			public void NewOptions() { s.NewOptions(); }

			public void RefreshOptions() { s.RefreshOptions(); }
		};
	}
}
