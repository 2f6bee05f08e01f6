/*
 * Map chooser. Each of the first three buttons switches to a pressed-state image, writes 0, 1 or 2
 * into the static GameView.Map and starts Maint. The fourth switches its image and closes the
 * menu. onRestart restores the normal images, because the pressed images stay set after the user
 * leaves this screen.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * MenuCt
 * 
 * Menu for choosing the game map
 * 
 * 
 */
public class MenuCt extends Activity {

	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Intent in;
	/**
	 * Held as fields but only ever attached to the buttons inside onCreate.
	 */
	private View.OnClickListener listener1, listener2, listener3, listener4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu);

		button1 = (Button) findViewById(R.id.Primary);
		button2 = (Button) findViewById(R.id.Secondary);
		button3 = (Button) findViewById(R.id.Advanced);
		button4 = (Button) findViewById(R.id.back2);

		listener1 = new View.OnClickListener() {
			public void onClick(View v) {
				button1.setBackgroundResource(R.drawable.button1_1);
				// Set before startActivity, so the value is already in place when Maint creates
				// its GameView.
				GameView.Map = 0;
				in = new Intent(MenuCt.this, Maint.class);
				startActivity(in);
			}
		};

		listener2 = new View.OnClickListener() {
			public void onClick(View v) {
				button2.setBackgroundResource(R.drawable.button2_1);
				GameView.Map = 1;
				in = new Intent(MenuCt.this, Maint.class);
				startActivity(in);
			}
		};

		listener3 = new View.OnClickListener() {
			public void onClick(View v) {
				button3.setBackgroundResource(R.drawable.button3_1);
				GameView.Map = 2;
				in = new Intent(MenuCt.this, Maint.class);
				startActivity(in);
			}
		};

		listener4 = new View.OnClickListener() {
			public void onClick(View v) {
				button4.setBackgroundResource(R.drawable.back_1);
				// Finishing returns to whichever screen started this menu.
				finish();
			}
		};

		button1.setOnClickListener(listener1);
		button2.setOnClickListener(listener2);
		button3.setOnClickListener(listener3);
		button4.setOnClickListener(listener4);

	}

	@Override
	protected void onRestart() {
		// Without this reset, returning from a game would still show the pressed image of the
		// button that launched it.
		button1.setBackgroundResource(R.drawable.button1);
		button2.setBackgroundResource(R.drawable.button2);
		button3.setBackgroundResource(R.drawable.button3);
		button4.setBackgroundResource(R.drawable.back);
		super.onRestart();
	}

}
