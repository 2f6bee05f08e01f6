package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.os.Bundle;

import com.ralleto.android.ChessAx.ChessAxView;

/**
 * Chess screen: shows the game view and gives it this activity, which the menu's Quit finishes.
 */
public class ChessAx extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainchess);
		((ChessAxView)findViewById(R.id.chessview)).mActivity = this;
	}
}
