/*
 * The stats screen of the card games, shown in place of the board: games played and won, the
 * percentage won, the best time and the high score, from the settings of the activity hosting
 * the board. Clear forgets them; Back returns through the activity's CancelOptions.
 */
package com.ralleto.android.threeinonesp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ralleto.android.fiveinone.R;

public class Statssp {
	private final Activity mActivity;
	private final SharedPreferences mSettings;

	public Statssp(final Activity activity, SolitaireViewsp view) {
		mActivity = activity;
		mSettings = view.Settings();
		activity.setContentView(R.layout.statssp);
		Show();
		activity.findViewById(R.id.stats_clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSettings.edit().remove("StatsPlayed").remove("StatsWon").remove("StatsBestTime").remove("StatsHighScore").commit();
				Show();
			}
		});
		activity.findViewById(R.id.stats_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Host) activity).CancelOptions();
			}
		});
	}

	private void Show() {
		int played = mSettings.getInt("StatsPlayed", 0), won = mSettings.getInt("StatsWon", 0);
		long best = mSettings.getLong("StatsBestTime", -1);
		Text(R.id.stats_played, mActivity.getString(R.string.stats_played, played));
		Text(R.id.stats_won, mActivity.getString(R.string.stats_won, won));
		Text(R.id.stats_percent, mActivity.getString(R.string.stats_percent, played == 0 ? 0 : won * 100 / played));
		Text(R.id.stats_best_time, mActivity.getString(R.string.stats_best_time, best < 0 ? "-" : SolitaireViewsp.TimeText(best)));
		Text(R.id.stats_high_score, mActivity.getString(R.string.stats_high_score, mSettings.getInt("StatsHighScore", 0)));
	}

	private void Text(int id, String text) { ((TextView) mActivity.findViewById(id)).setText(text); }
}
