/*
 * The options screen of the card games, shown in place of the board: Spider's number of suits,
 * the auto-move mode and whether the time is shown, kept in the activity's settings. Accept
 * returns through the activity's NewOptions when Spider's suits changed (a new deal), else
 * through RefreshOptions; Cancel returns through CancelOptions. The draw master is the board's;
 * none of these options changes how cards are drawn.
 */
package com.ralleto.android.threeinonesp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.ralleto.android.fiveinone.R;

public class Optionssp {
	private final Activity mActivity;

	public Optionssp(final Activity activity, DrawMaster drawMaster) {
		mActivity = activity;
		activity.setContentView(R.layout.optionssp);
		final SharedPreferences settings = ((Host) activity).GetSettings();
		final int suits = settings.getInt("SpiderSuits", 1);
		int auto = settings.getInt("AutoMove", SolitaireViewsp.AUTO_ALWAYS);
		Button(suits == 4 ? R.id.suits_4 : suits == 2 ? R.id.suits_2 : R.id.suits_1).setChecked(true);
		Button(auto == SolitaireViewsp.AUTO_NEVER ? R.id.auto_move_never
			: auto == SolitaireViewsp.AUTO_FLING ? R.id.auto_move_fling_only : R.id.auto_move_always).setChecked(true);
		final CheckBox time = (CheckBox) activity.findViewById(R.id.display_time);
		time.setChecked(settings.getBoolean("DisplayTime", true));

		activity.findViewById(R.id.button_accept).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int newSuits = Button(R.id.suits_4).isChecked() ? 4 : Button(R.id.suits_2).isChecked() ? 2 : 1;
				settings.edit().putInt("SpiderSuits", newSuits)
					.putInt("AutoMove", Button(R.id.auto_move_never).isChecked() ? SolitaireViewsp.AUTO_NEVER
						: Button(R.id.auto_move_fling_only).isChecked() ? SolitaireViewsp.AUTO_FLING : SolitaireViewsp.AUTO_ALWAYS)
					.putBoolean("DisplayTime", time.isChecked()).commit();
				// The suits only change Spider's deal
				if (newSuits != suits && settings.getInt("LastType", 2) == 2)
					((Host) activity).NewOptions();
				else
					((Host) activity).RefreshOptions();
			}
		});
		activity.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Host) activity).CancelOptions();
			}
		});
	}

	private RadioButton Button(int id) { return (RadioButton) mActivity.findViewById(id); }
}
