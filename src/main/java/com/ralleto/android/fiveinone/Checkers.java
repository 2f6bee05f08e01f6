/*
 * Runs a checkers game screen: onCreate fills a title-less window with a TGCheckers view, and the
 * options menu offers restart, level and about actions. A level picked in CoefficientActivity
 * comes back through onActivityResult and is handed to the board's setLevel.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Checkers extends Activity {
	/**
	 * Menu item IDs run 1 to 4, so each switch case in onOptionsItemSelected matches exactly one
	 * ID.
	 */
	private static final int RESTART = 1;
	private static final int SET_LEVEL = RESTART + 1;
	private static final int ABOUT = SET_LEVEL + 1;
	private static final int EXIT = ABOUT + 1;
	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int REQ_LEVEL_PAGE = 1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the screen on while playing
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new TGCheckers(this));
		LinearLayout ll = (LinearLayout) findViewById(R.id.tgcheckersLayout);
		TextView tv = new TextView(this);
		tv.setText("王");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WC, WC);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, RESTART, 0, getString(R.string.menu_restartt));
		menu.add(0, SET_LEVEL, 1, getString(R.string.cherleve));
		menu.add(0, ABOUT, 2, getString(R.string.about));
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent intent = null;
		switch (item.getItemId()) {
		// Restart launches a fresh Checkers and finishes this one, so the new instance builds a
		// new board in onCreate.
		case RESTART:
			intent = new Intent();
			intent.setClass(this, Checkers.class);
			this.startActivity(intent);
			this.finish();
			break;
		case SET_LEVEL:
			intent = new Intent();
			intent.setClass(this, CoefficientActivity.class);
			// The request code tags the call, and the chosen level comes back as the result code.
			this.startActivityForResult(intent, REQ_LEVEL_PAGE);
			break;
		case ABOUT:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog
					.setMessage("\n\n" + getResources().getString(R.string.app_name)
							+ " 3.5 \n Visit http://www.game-studio.example\n");
			dialog.setTitle(" ");
			dialog.setPositiveButton("OK", null);
			dialog.show();
			break;
		// Any ID not listed above closes the screen.
		default:
			this.finish();
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TGCheckers tgcheckers = (TGCheckers) this.findViewById(R.id.tgcheckers);
		// The requestCode and the returned Intent are ignored, and the raw resultCode is used
		// directly as the level.
		tgcheckers.setLevel(resultCode);
	}

}
