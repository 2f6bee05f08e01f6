/*
 * Shows the help layout in a dialog titled with the help string, and closes it when the OK button
 * is tapped.
 */
package com.ralleto.android.samegame.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralleto.android.fiveinone.R;

/**
 * HelpDialog
 * 
 * Tells how SameGame is played.
 */
public class HelpDialog extends Dialog implements View.OnClickListener {

	public HelpDialog(Context context) {
		super(context);
		setTitle(R.string.help);
		setContentView(R.layout.help_dialog);
		findViewById(R.id.helpOk).setOnClickListener(this);
	}

	public void onClick(View v) {
		dismiss();
	}
}
