/*
 * Difficulty menu. Each of three buttons stores a difficulty in the static
 * Preferencesame.DIFFICULTY, saves its name under the preference key key_size, and starts
 * SameGameActivity. The fourth button shows a help dialog. The static field and the saved
 * preference are set together, so both hold the same value when the game starts.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralleto.android.samegame.dialogs.HelpDialog;

/**
 * MenuActivity
 * 
 * Code for the SameGame difficulty menu
 * 
 * 
 */
public class MenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Dialog id passed to showDialog. onCreateDialog builds a HelpDialog only for this id and
	 * returns null for any other.
	 */
	private static final int HELP_DIALOG = 3;

	private HelpDialog helpDialog;
	private Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menusame);



		((Button) findViewById(R.id.bt2colors)).setOnClickListener(this);
		((Button) findViewById(R.id.bt3colors)).setOnClickListener(this);
		((Button) findViewById(R.id.bt4colors)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_help)).setOnClickListener(this);
	}

	/**
	 * Handles menu click events
	 */
	public void onClick(View v) {
		SharedPreferences uiState = PreferenceManager
				.getDefaultSharedPreferences(MenuActivity.this);
		SharedPreferences.Editor editor = uiState.edit();
		uiState.getString("key_size", Preferencesame.DIFFICULTY.toString()); 

		switch (v.getId()) {
		case R.id.bt2colors:
			Preferencesame.DIFFICULTY = Preferencesame.Difficulty.Easy;
			editor.putString("key_size", Preferencesame.DIFFICULTY.toString());
			// commit writes synchronously, so key_size is already stored when SameGameActivity is
			// started on the next lines.
			editor.commit();
			in = new Intent(this, SameGameActivity.class);
			startActivity(in);
			break;
		case R.id.bt3colors:
			Preferencesame.DIFFICULTY = Preferencesame.Difficulty.Medium;
			editor.putString("key_size", Preferencesame.DIFFICULTY.toString());
			editor.commit();
			in = new Intent(this, SameGameActivity.class);
			startActivity(in);
			break;
		case R.id.bt4colors:
			Preferencesame.DIFFICULTY = Preferencesame.Difficulty.Hard;
			editor.putString("key_size", Preferencesame.DIFFICULTY.toString());
			editor.commit();
			in = new Intent(this, SameGameActivity.class);
			startActivity(in);
			break;

		case R.id.bt_help:
			showDialog(HELP_DIALOG);
			break;

		}
	}

	/**
	 * Creates all dialogs for this View
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case HELP_DIALOG:
			// Android calls onCreateDialog only the first time this id is shown. Later showDialog
			// calls reuse the same HelpDialog instance.
			helpDialog = new HelpDialog(MenuActivity.this);
			dialog = helpDialog;
			break;
		}
		return dialog;
	}

}
