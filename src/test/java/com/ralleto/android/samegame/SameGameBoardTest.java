/*
 * Unit tests of SameGameBoard that run without Android. board builds a board from text rows by
 * writing cells[x][y] directly, with x the column, y the row from the top, '.' as 0 and digits as
 * colours. rows writes the board back in the same form, joining rows with '|', so expected boards
 * read as pictures. The tests cover group selection and scoring, falling and closing columns, game
 * over, and the undo and redo history.
 */
package com.ralleto.android.samegame;

import static org.junit.Assert.*;

import org.junit.Test;

public class SameGameBoardTest
{
	/** Rows top to bottom; '.' is empty, a digit a colour. */
	private static SameGameBoard board(String... rows)
	{
		SameGameBoard b = new SameGameBoard(rows[0].length(), rows.length);
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length(); x++)
				b.cells[x][y] = rows[y].charAt(x) == '.' ? 0 : rows[y].charAt(x) - '0';
		return b;
	}

	private static String rows(SameGameBoard b)
	{
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < b.getSizeY(); y++)
		{
			if (y > 0) s.append('|');
			for (int x = 0; x < b.getSizeX(); x++) s.append(b.getCell(x, y) == 0 ? '.' : (char) ('0' + b.getCell(x, y)));
		}
		return s.toString();
	}

	@Test
	public void selectsOnlyGroupsOfTwoOrMoreJoinedSideBySideAndScoresThem()
	{
		SameGameBoard b = board(
				"1121",
				"2111",
				"1222");
		// Cell (0, 1) is a 2 with no equal neighbour, so nothing is selected.
		b.select(0, 1);
		assertTrue(b.getSelection().isEmpty());
		assertEquals(0, b.getSelectionScore());
		// The 1 at (3, 1) joins six 1s edge to edge, which scores (6 - 2) squared = 16.
		b.select(3, 1);
		assertEquals(6, b.getSelection().size());
		assertTrue(b.isSelected(0, 0) && b.isSelected(1, 0) && b.isSelected(1, 1) && b.isSelected(2, 1) && b.isSelected(3, 1) && b.isSelected(3, 0));
		// joined only by a corner
		assertFalse(b.isSelected(0, 2));
		assertEquals(16, b.getSelectionScore());
		// Selecting a cell with no equal neighbour clears the earlier selection.
		b.select(0, 2);
		assertTrue(b.getSelection().isEmpty());
		b = board("22", "13");
		b.select(1, 0);
		assertEquals(2, b.getSelection().size());
		assertEquals(0, b.getSelectionScore());
	}

	@Test
	public void removalDropsCellsClosesEmptyColumnsAndEndsTheGame()
	{
		SameGameBoard b = board(
				"2132",
				"1133",
				"2122");
		// Removing the four 1s lets column 0 drop to ".22" and empties column 1, which closes so
		// the columns to its right shift left. Score is (4 - 2) squared = 4.
		b.select(1, 1);
		b.removeSelection();
		assertEquals(".32.|233.|222.", rows(b));
		assertEquals(4, b.getScore());
		assertTrue(b.getSelection().isEmpty());
		// This group is four 2s, adding 4 for a total of 8. The next group is three 3s, adding 1
		// for 9 and leaving a single cell, so the game is over.
		b.select(0, 2);
		b.removeSelection();
		assertEquals("....|32..|33..", rows(b));
		assertEquals(8, b.getScore());
		assertFalse(b.isGameOver());
		b.select(0, 2);
		b.removeSelection();
		assertEquals("....|....|2...", rows(b));
		assertEquals(9, b.getScore());
		assertTrue(b.isGameOver());
		// Game over depends only on equal side-by-side neighbours. The 1s stacked in column 0 keep
		// the first board alive.
		assertFalse(board("12", "13").isGameOver());
		assertTrue(board("12", "21").isGameOver());
	}

	@Test
	public void undoAndRedoStepThroughRemovals()
	{
		// Removing the four 3s scores 4 and drops the top row down. Removing the two 1s next
		// scores 0, so after one undo the score is still 4.
		SameGameBoard b = board("1122", "3333");
		String start = rows(b);
		b.select(0, 1);
		b.removeSelection();
		assertEquals("....|1122", rows(b));
		b.select(0, 1);
		b.removeSelection();
		assertEquals("....|22..", rows(b));
		b.undo();
		assertEquals("....|1122", rows(b));
		assertEquals(4, b.getScore());
		b.undo();
		assertEquals(start, rows(b));
		assertEquals(0, b.getScore());
		// Undo with no steps left changes nothing.
		b.undo();
		assertEquals(start, rows(b));
		b.redo();
		assertEquals("....|1122", rows(b));
		assertEquals(4, b.getScore());
		// a new removal drops what could be redone
		b.select(2, 1);
		b.removeSelection();
		b.redo();
		assertEquals("....|11..", rows(b));
	}
}
