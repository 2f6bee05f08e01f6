/*
 * Hosts a BlackjackMain view with Hit, Stay and New Game buttons labelled from string resources.
 * onCreate wires each button to its listener, and Hit and Stay start disabled. Each click looks up
 * the Vibrator system service and passes it, with the Hit and Stay buttons, to the matching
 * BlackjackMain method, which handles play and any later button state.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class blackjack extends Activity 
{
	public Button mButtonHit;
	public Button mButtonStay;
	public Button mButtonNewGame;
	public Vibrator mVib;
	private BlackjackMain mBlackjackView;

	/******************onCreate***********************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Fetched once and reused for the title and all three button labels.
		Resources res = getResources();

		// Layout hosting the BlackjackMain view
		setContentView(R.layout.mainblack);

		Log.i("blackjackmain", "blackjackmain:onCreate " );

		// Set the window's title
		setTitle(res.getString(R.string.title));

		// Find the main view
		mBlackjackView = (BlackjackMain) findViewById(R.id.snake);

		// Find the main UI controls
		mButtonHit = (Button) findViewById(R.id.hit);
		mButtonHit.setText(res.getString(R.string.hit));
		mButtonHit.setOnClickListener(mHitListener);

		mButtonStay = (Button) findViewById(R.id.stay);
		mButtonStay.setText(res.getString(R.string.stay));
		mButtonStay.setOnClickListener(mStayListener);

		mButtonNewGame = (Button) findViewById(R.id.new_game);
		mButtonNewGame.setText(res.getString(R.string.newgame));
		mButtonNewGame.setOnClickListener(mNewGameListener);

		// At start only New Game can be pressed, so a round must begin before hit or stay can
		// reach the view.
		mButtonHit.setEnabled(false);
		mButtonStay.setEnabled(false);
	}

	View.OnClickListener mHitListener = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			mBlackjackView.hit(mButtonHit, mButtonStay, vb);
		}
	};

	View.OnClickListener mStayListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			mBlackjackView.stay(mButtonHit, mButtonStay, vb);
		}
	};

	View.OnClickListener mNewGameListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			mBlackjackView.newGame(mButtonHit, mButtonStay, vb);
		}
	};

}
