/*
 * Runs one full-screen game of Stop the germ around a BallsView. The welcome dialog's OK calls
 * onNewGame, which reads the current settings and restarts the view. The view's level, lives and
 * percent fields feed showStatus. lifeLost vibrates and, at zero lives, opens the game-over
 * dialog, whose OK starts the next game the same way.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Stop the germ: the game screen. It shows the field (BallsView) under the level, the lives and
 * the filled share. A welcome dialog, and after the last life a game-over dialog, start a new game
 * with the settings of Preferences.
 */
public class DivideAndConquerActivity extends Activity implements NewGameCallback
{
	/**
	 * Dialog ids for showDialog; onCreateDialog picks the title and message by comparing against
	 * WELCOME_DIALOG, so any other id gets the game-over texts.
	 */
	private static final int WELCOME_DIALOG = 1;
	private static final int GAME_OVER_DIALOG = 2;

	BallsView ballsView;
	private TextView levelInfo;
	private TextView livesLeft;
	private TextView percentContained;
	private boolean vibrate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainstopgerm);
		ballsView = (BallsView) findViewById(R.id.ballsView);
		ballsView.game = this;
		levelInfo = (TextView) findViewById(R.id.levelInfo);
		livesLeft = (TextView) findViewById(R.id.livesLeft);
		percentContained = (TextView) findViewById(R.id.percentContained);
		// No game is started here; the first newGame call waits for this dialog's OK.
		showDialog(WELCOME_DIALOG);
	}

	public void onNewGame()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Settings are read afresh on each new game, so a change in Preferences takes effect at
		// the next game, not the running one.
		vibrate = settings.getBoolean(Preferences.VIBRATE, true);
		// The list preferences store strings, hence parseInt; the defaults "3" match the middle
		// entries Preferences offers.
		ballsView.newGame(Integer.parseInt(settings.getString(Preferences.LIVES, Preferences.THREE_LIVES)),
				Integer.parseInt(settings.getString(Preferences.DIFFICULTY, Preferences.NORMAL_SPEED)));
	}

	void showStatus()
	{
		levelInfo.setText(getString(R.string.level, ballsView.level));
		// One life needs its own singular string; every other count, including 0, goes through the
		// formatted plural one.
		livesLeft.setText(ballsView.lives == 1 ? getString(R.string.one_life_left) : getString(R.string.lives_left, ballsView.lives));
		percentContained.setText(getString(R.string.percent_contained, ballsView.percent));
	}

	void lifeLost()
	{
		if (vibrate)
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
		// Only reaching zero opens the dialog; it cannot be cancelled, so the player's only way on
		// is OK, which starts a new game.
		if (ballsView.lives == 0)
			showDialog(GAME_OVER_DIALOG);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ballsView.pause();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return new AlertDialog.Builder(this)
			.setTitle(id == WELCOME_DIALOG ? R.string.welcome_dialog : R.string.game_over)
			.setMessage(id == WELCOME_DIALOG ? R.string.instructions : R.string.game_over_dialog)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					onNewGame();
				}
			})
			.create();
	}
}
