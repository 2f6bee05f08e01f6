/*
 * The activity that hosts the card board keeps the settings and takes the options and stats
 * screens back; these pass each call on to it.
 */
package com.ralleto.android.threeinonesp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralleto.android.fiveinone.Solitairesp;

final class Host {
	static SharedPreferences Settings(Context c) { return ((Solitairesp) c).GetSettings(); }

	static void CancelOptions(Activity a) { ((Solitairesp) a).CancelOptions(); }

	static void NewOptions(Activity a) { ((Solitairesp) a).NewOptions(); }

	static void RefreshOptions(Activity a) { ((Solitairesp) a).RefreshOptions(); }
}
