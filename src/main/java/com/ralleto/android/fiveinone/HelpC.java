package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Help of Stop the germ: the instructions, and a button back to the menu.
 */
public class HelpC extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpstopger);
		findViewById(R.id.helpBack).setOnClickListener(this);
	}

	public void onClick(View v)
	{
		finish();
	}
}
