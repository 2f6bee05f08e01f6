/*
 * Builds the level page in code, with no layout file: a prompt, a radio group of levels 1 to 6
 * with 3 checked at the start, and an OK button that closes the page with the checked level.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * The level page of Checkers: the level the player picks goes back as the result code.
 */
public class CoefficientActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText(R.string.cherselec);
		ll.addView(tv);
		final RadioGroup group = new RadioGroup(this);
		// each button's id is its level
		for (int i = 1; i <= 6; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setId(i);
			rb.setText(String.valueOf(i));
			group.addView(rb);
		}
		group.check(3);
		ll.addView(group);
		Button ok = new Button(this);
		ok.setText(R.string.cherlevebutt);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The result code is the checked id, 1 to 6. Since 3 starts checked and a tap only
				// moves the check, it is never -1. Leaving by Back gives 0 (RESULT_CANCELED)
				// instead, which no level uses.
				setResult(group.getCheckedRadioButtonId());
				finish();
			}
		});
		ll.addView(ok);
		setContentView(ll);
	}
}
