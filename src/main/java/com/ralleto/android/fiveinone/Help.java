/*
 * The card games' help screen: how Spider and Freecell are played and how cards are moved.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.os.Bundle;

public class Help extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
