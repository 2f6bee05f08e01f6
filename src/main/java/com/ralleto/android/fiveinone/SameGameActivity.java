/*
 * Plays SameGame on one board that lives as long as the activity. A first touch on a cell selects
 * its group and shows its worth. A second touch on the selected group starts a removal animation,
 * and the board only changes when onAnimationFinished calls removeSelection. New, Undo and Redo
 * act on the board directly, and every path ends with updateScores and a redraw.
 */
package com.ralleto.android.fiveinone;

import java.util.Random;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralleto.android.animation.Animation;
import com.ralleto.android.animation.AnimationCallback;
import com.ralleto.android.animation.RemoveAnimation;
import com.ralleto.android.samegame.SameGameBoard;
import com.ralleto.android.samegame.SameGameConfiguration;
import com.ralleto.android.samegame.SameGameGraphicDataHolder;
import com.ralleto.android.samegame.SameGameView;

/**
 * SameGameActivity
 * 
 * The SameGame board with the scores and New, Undo and Redo. A touch selects a group, a touch on
 * the selected group removes it.
 */
public class SameGameActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AnimationCallback {

	/**
	 * One generator for every deal, so each New gives a fresh board.
	 */
	private final Random random = new Random();
	SameGameConfiguration configuration;
	SameGameBoard board;
	SameGameGraphicDataHolder dataHolder;
	SameGameView boardView;
	private TextView overallScore;
	private TextView selectionScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainsame);
		configuration = new SameGameConfiguration(this);
		// The board must be dealt before the data holder and view get it, since updateScores at
		// the end already reads its score.
		board = new SameGameBoard(configuration.getSizeX(), configuration.getSizeY());
		board.newGame(configuration.getColorsCount(), random);
		dataHolder = new SameGameGraphicDataHolder(configuration, board);
		boardView = (SameGameView) findViewById(R.id.boardView);
		boardView.setDataHolder(dataHolder);
		boardView.setOnTouchListener(this);
		overallScore = (TextView) findViewById(R.id.overallScore);
		selectionScore = (TextView) findViewById(R.id.selectionScore);
		findViewById(R.id.newButton).setOnClickListener(this);
		findViewById(R.id.undoButton).setOnClickListener(this);
		findViewById(R.id.redoButton).setOnClickListener(this);
		updateScores();
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger going down counts, and nothing is done while a removal animates, so the
		// board never changes under the animation; returning true keeps the rest of the gesture.
		if (event.getAction() != MotionEvent.ACTION_DOWN || boardView.isAnimating()) {
			return true;
		}
		// Pixels map to cells by integer division; with a cell size of 40, x = 95 gives column 2.
		int x = (int) event.getX() / configuration.getCellSize();
		int y = (int) event.getY() / configuration.getCellSize();
		// Touches below or right of the grid fall outside and are dropped.
		if (x < 0 || x >= board.getSizeX() || y < 0 || y >= board.getSizeY()) {
			return true;
		}
		if (board.isSelected(x, y)) {
			// The group stays selected during the animation and is removed only when it ends; the
			// animation speed is 3 or 8 by the fast-animation setting.
			boardView.startRemoval(new RemoveAnimation(this, dataHolder,
					configuration.isFastAnimation() ? 3 : 8));
		} else {
			// A touch on a lone cell or an empty one leaves nothing selected, since select keeps
			// only groups of two or more.
			board.select(x, y);
			updateScores();
		}
		boardView.invalidate();
		return true;
	}

	public void onAnimationFinished(Animation animation) {
		board.removeSelection();
		updateScores();
		boardView.invalidate();
	}

	public void onClick(View v) {
		// Buttons are ignored while a removal animates, so undo or a new deal cannot run before
		// removeSelection.
		if (boardView.isAnimating()) {
			return;
		}
		switch (v.getId()) {
		case R.id.newButton:
			board.newGame(configuration.getColorsCount(), random);
			break;
		case R.id.undoButton:
			board.undo();
			break;
		case R.id.redoButton:
			board.redo();
			break;
		}
		updateScores();
		boardView.invalidate();
	}

	/**
	 * Game over is checked first, so its line wins over any selection. A two-cell group is worth
	 * (2 - 2)^2 = 0 points and gets the no-points text.
	 */
	private void updateScores() {
		overallScore.setText(getString(R.string.overall_score, board.getScore()));
		if (board.isGameOver()) {
			selectionScore.setText(getString(R.string.game_over) + ": " + board.getScore());
		} else if (board.getSelection().isEmpty()) {
			selectionScore.setText("");
		} else if (board.getSelectionScore() > 0) {
			selectionScore.setText(getString(R.string.selection_score, board.getSelectionScore()));
		} else {
			selectionScore.setText(R.string.selection_score_no_points);
		}
	}
}
