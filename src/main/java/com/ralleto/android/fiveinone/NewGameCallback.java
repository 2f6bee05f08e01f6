/*
 * Declares one callback, onNewGame, signalled when a new game begins.
 */
package com.ralleto.android.fiveinone;

public interface NewGameCallback {
	
	void onNewGame();
}
