/*
 * Drives the SameGame screens through Robolectric: a menu button sets the difficulty and starts
 * the game activity, and its board is then played with simulated touches on the board view. The
 * helpers read the board as a string of cell values, find the first two equal neighbouring cells,
 * and turn a cell coordinate into a touch at that cell's centre. One touch on a group selects it
 * and a second touch on it removes it with an animation, which the tests finish by idling the main
 * looper. Assertions check both the model, read through SameGameBoard's getters, and the text the
 * screen shows.
 */
package com.ralleto.android.fiveinone;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralleto.android.samegame.SameGameBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SameGameTest
{
	@Test
	public void threeColoursButtonStartsAGameWhereTwoTouchesRemoveAGroup()
	{
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.bt3colors).performClick();
		assertEquals(Preferencesame.Difficulty.Medium, Preferencesame.DIFFICULTY);
		assertEquals("Medium", PreferenceManager.getDefaultSharedPreferences(menu).getString("key_size", null));
		Intent started = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals(SameGameActivity.class.getName(), started.getComponent().getClassName());

		ActivityController<SameGameActivity> controller = Robolectric.buildActivity(SameGameActivity.class, started).setup();
		SameGameActivity game = controller.get();
		SameGameBoard board = game.board;
		String dealt = cells(board);
		// A medium deal is expected to use exactly three colour values and no empty cells, with 0
		// marking an empty cell.
		assertEquals(3, dealt.chars().distinct().count());
		assertFalse(dealt.contains("0"));
		int[] pair = pair(board);

		touch(game, pair[0], pair[1]);
		int n = board.getSelection().size();
		assertTrue(n >= 2);
		// Points are (n - 2) squared, so a group of 2 gives 0 and the no-points text, and a group
		// of 5 gives 9.
		int points = (n - 2) * (n - 2);
		TextView selection = game.findViewById(R.id.selectionScore);
		assertEquals(points > 0 ? "Points for the selection: " + points : "The selection is worth no points", selection.getText().toString());

		// A second touch on a cell of the selected group removes the group instead of selecting it
		// again.
		touch(game, pair[0], pair[1]);
		// The group stays while its removal is animated.
		assertTrue(game.boardView.isAnimating());
		assertEquals(n, board.getSelection().size());
		// Idling one second of main-looper time runs the removal animation to its end. After that
		// exactly n cells read 0, because removal moves cells but does not change how many remain.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(game.boardView.isAnimating());
		assertEquals(n, cells(board).replaceAll("[^0]", "").length());
		assertEquals(points, board.getScore());
		assertEquals("Score: " + points, ((TextView) game.findViewById(R.id.overallScore)).getText().toString());

		controller.pause().stop().destroy();
	}

	@Test
	public void playingToTheEndSaysGameOverAndUndoRedoNewStepThroughGames()
	{
		ActivityController<SameGameActivity> controller = Robolectric.buildActivity(SameGameActivity.class).setup();
		SameGameActivity game = controller.get();
		SameGameBoard board = game.board;
		TextView selection = game.findViewById(R.id.selectionScore);
		int removals = 0;
		// Each pass removes one group and adds one to removals, which then equals the number of
		// undo steps back to the deal. The loop ends when pair finds no equal neighbours.
		for (int[] pair = pair(board); pair != null; pair = pair(board), removals++)
		{
			assertFalse(selection.getText().toString().startsWith("Game over"));
			touch(game, pair[0], pair[1]);
			touch(game, pair[0], pair[1]);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		int score = board.getScore();
		assertEquals("Game over: " + score, selection.getText().toString());
		game.findViewById(R.id.undoButton).performClick();
		assertEquals("", selection.getText().toString());
		game.findViewById(R.id.redoButton).performClick();
		assertEquals("Game over: " + score, selection.getText().toString());
		// Undoing every removal brings the score back to 0 and a board that still has a removable
		// pair.
		for (int i = 0; i < removals; i++) game.findViewById(R.id.undoButton).performClick();
		assertEquals(0, board.getScore());
		assertNotNull(pair(board));
		// This redo leaves the board partway along its history, so the undo and redo checks after
		// New show that New dropped the old game's steps.
		game.findViewById(R.id.redoButton).performClick();
		game.findViewById(R.id.newButton).performClick();
		assertEquals("Score: 0", ((TextView) game.findViewById(R.id.overallScore)).getText().toString());
		// New deals a full board and drops the undo and redo steps of the old game.
		String dealt = cells(board);
		assertFalse(dealt.contains("0"));
		game.findViewById(R.id.undoButton).performClick();
		assertEquals(dealt, cells(board));
		game.findViewById(R.id.redoButton).performClick();
		assertEquals(dealt, cells(board));
		controller.pause().stop().destroy();
	}

	/**
	 * Cells are read column by column, with x outer, so the string is only used to compare boards
	 * and to count values.
	 */
	private static String cells(SameGameBoard board)
	{
		StringBuilder s = new StringBuilder();
		for (int x = 0; x < board.getSizeX(); x++)
			for (int y = 0; y < board.getSizeY(); y++) s.append(board.getCell(x, y));
		return s.toString();
	}

	/**
	 * Returns the first non-empty cell, scanning x outer, whose right or lower neighbour has the
	 * same value, or null if there is none. Checking only right and down still finds every pair of
	 * side-by-side cells.
	 */
	private static int[] pair(SameGameBoard board)
	{
		for (int x = 0; x < board.getSizeX(); x++)
			for (int y = 0; y < board.getSizeY(); y++)
				if (board.getCell(x, y) != 0 && ((x + 1 < board.getSizeX() && board.getCell(x, y) == board.getCell(x + 1, y))
						|| (y + 1 < board.getSizeY() && board.getCell(x, y) == board.getCell(x, y + 1)))) return new int[] {x, y};
		return null;
	}

	private static void touch(SameGameActivity game, int x, int y)
	{
		int size = game.configuration.getCellSize();
		// Cell (x, y) is touched at x * size + size / 2. With a cell size of 40, cell (2, 1) is
		// touched at pixel (100, 60).
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * size + size / 2f, y * size + size / 2f, 0);
		game.boardView.dispatchTouchEvent(down);
		down.recycle();
	}
}
