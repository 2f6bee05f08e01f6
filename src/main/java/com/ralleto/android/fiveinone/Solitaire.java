/*
 * Freecell's screen, the twin of Solitairesp on the same board view, options and stats: a
 * landscape screen with no title bar and its own settings. onStart opens the options once when
 * FrespiMenu's Settings asked for them, then reloads a saved game once, guarded by a preference
 * flag, or deals the last played type, Freecell (3) at first. onStop saves unless a quit item
 * cleared mDoSave. Options and stats stop the game clock and come back through CancelOptions,
 * NewOptions or RefreshOptions, which restore mMainView.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralleto.android.threeinonesp.Host;
import com.ralleto.android.threeinonesp.Optionssp;
import com.ralleto.android.threeinonesp.SolitaireViewsp;
import com.ralleto.android.threeinonesp.Statssp;

public class Solitaire extends Activity implements Host {

	private View mMainView;
	private SolitaireViewsp mSolitaireView;
	private SharedPreferences mSettings;
	/** True while onStop should save the game; only the two quit items clear it. */
	private boolean mDoSave;

	private static final int MENU_NEW_GAME = 1;
	private static final int MENU_RESTART  = MENU_NEW_GAME  + 1;
	private static final int MENU_OPTIONS  = MENU_RESTART   + 1;
	private static final int MENU_SAVE_QUIT= MENU_OPTIONS   + 1;
	private static final int MENU_QUIT     = MENU_SAVE_QUIT + 1;
	private static final int MENU_FREECELL = MENU_QUIT      + 1;
	private static final int MENU_STATS    = MENU_FREECELL  + 1;
	private static final int MENU_HELP     = MENU_STATS     + 1;

	public SharedPreferences GetSettings() { return mSettings; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDoSave = true;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mSettings = getSharedPreferences("SolitairePreferences", MODE_PRIVATE);

		setContentView(R.layout.main1);

		mMainView = findViewById(R.id.main_view);
		mSolitaireView = (SolitaireViewsp) findViewById(R.id.solitaire);
		mSolitaireView.SetTextView((TextView) findViewById(R.id.text));
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mDoSave)
			mSolitaireView.SaveGame();
	}

	@Override
	public void onStart() {
		super.onStart();

		// FrespiMenu's Settings asks once for the options
		if (FrespiMenu.setting) {
			new Optionssp(this, mSolitaireView.GetDrawMaster());
			FrespiMenu.setting = false;
		}
		// A saved game is offered once: the flag is cleared before it loads
		if (mSettings.getBoolean("SolitaireSaveValid", false)) {
			mSettings.edit().putBoolean("SolitaireSaveValid", false).commit();
			if (mSolitaireView.LoadSave())
				return;
		}

		mSolitaireView.InitGame(mSettings.getInt("LastType", 3));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		SubMenu sub = menu.addSubMenu(0, MENU_NEW_GAME, 0, R.string.menu_newgame);
		sub.add(0, MENU_FREECELL, 0, R.string.menu_freecell);

		menu.add(0, MENU_RESTART, 0, R.string.menu_restart);
		menu.add(0, MENU_OPTIONS, 0, R.string.menu_options);
		menu.add(0, MENU_SAVE_QUIT, 0, R.string.menu_save_quit);
		menu.add(0, MENU_QUIT, 0, R.string.menu_quit);
		menu.add(0, MENU_STATS, 0, R.string.menu_stats);
		menu.add(0, MENU_HELP, 0, R.string.menu_help);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_FREECELL:
				mSolitaireView.InitGame(3);
				break;
			case MENU_RESTART:
				mSolitaireView.RestartGame();
				break;
			case MENU_OPTIONS:
				DisplayOptions();
				break;
			case MENU_SAVE_QUIT:
				mSolitaireView.SaveGame();
				mDoSave = false;
				finish();
				break;
			case MENU_QUIT:
				mDoSave = false;
				finish();
				break;
			case MENU_STATS:
				DisplayStats();
				break;
			case MENU_HELP:
				mSolitaireView.DisplayHelp();
				break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSolitaireView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSolitaireView.onResume();
	}

	public void DisplayOptions() {
		mSolitaireView.SetTimePassing(false);
		new Optionssp(this, mSolitaireView.GetDrawMaster());
	}

	public void DisplayStats() {
		mSolitaireView.SetTimePassing(false);
		new Statssp(this, mSolitaireView);
	}

	public void CancelOptions() {
		setContentView(mMainView);
		mSolitaireView.requestFocus();
		mSolitaireView.SetTimePassing(true);
	}

	public void NewOptions() {
		setContentView(mMainView);
		mSolitaireView.InitGame(mSettings.getInt("LastType", 3));
	}

	public void RefreshOptions() {
		setContentView(mMainView);
		mSolitaireView.RefreshOptions();
	}
}
