package com.ralleto.android.samegame;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The SameGame rules: a board of coloured cells, the selected group, removing it (cells above fall
 * down, empty columns close to the left), the score, game over, and undo and redo of removals.
 */
public class SameGameBoard {

	/** cells[x][y], y = 0 is the top row; 0 is empty, 1 .. colours count a colour. */
	final int[][] cells;
	private final List<int[]> selection = new ArrayList<int[]>();
	private int score;
	private final ArrayDeque<int[][]> undoCells = new ArrayDeque<int[][]>();
	private final ArrayDeque<Integer> undoScores = new ArrayDeque<Integer>();
	private final ArrayDeque<int[][]> redoCells = new ArrayDeque<int[][]>();
	private final ArrayDeque<Integer> redoScores = new ArrayDeque<Integer>();

	public SameGameBoard(int sizeX, int sizeY) {
		cells = new int[sizeX][sizeY];
	}

	public int getSizeX() {
		return cells.length;
	}

	public int getSizeY() {
		return cells[0].length;
	}

	public int getCell(int x, int y) {
		return cells[x][y];
	}

	public int getScore() {
		return score;
	}

	/** Deals a new board of the given number of colours. */
	public void newGame(int colorsCount, Random random) {
		for (int[] column : cells) {
			for (int y = 0; y < column.length; y++) {
				column[y] = 1 + random.nextInt(colorsCount);
			}
		}
		score = 0;
		selection.clear();
		undoCells.clear();
		undoScores.clear();
		redoCells.clear();
		redoScores.clear();
	}

	/**
	 * Selects the group of same-coloured cells joined side by side to x, y if it holds two or
	 * more; else nothing is selected.
	 */
	public void select(int x, int y) {
		selection.clear();
		int color = cells[x][y];
		if (color == 0) {
			return;
		}
		boolean[][] seen = new boolean[getSizeX()][getSizeY()];
		ArrayDeque<int[]> todo = new ArrayDeque<int[]>();
		todo.add(new int[] { x, y });
		seen[x][y] = true;
		while (!todo.isEmpty()) {
			int[] cell = todo.poll();
			selection.add(cell);
			int[][] next = { { cell[0] - 1, cell[1] }, { cell[0] + 1, cell[1] },
					{ cell[0], cell[1] - 1 }, { cell[0], cell[1] + 1 } };
			for (int[] n : next) {
				if (n[0] >= 0 && n[0] < getSizeX() && n[1] >= 0 && n[1] < getSizeY()
						&& !seen[n[0]][n[1]] && cells[n[0]][n[1]] == color) {
					seen[n[0]][n[1]] = true;
					todo.add(n);
				}
			}
		}
		if (selection.size() < 2) {
			selection.clear();
		}
	}

	/** The selected cells, each {x, y}; empty when nothing is selected. */
	public List<int[]> getSelection() {
		return selection;
	}

	public boolean isSelected(int x, int y) {
		for (int[] cell : selection) {
			if (cell[0] == x && cell[1] == y) {
				return true;
			}
		}
		return false;
	}

	/** What removing the selection is worth: (n - 2)^2 points. */
	public int getSelectionScore() {
		int n = selection.size();
		return n < 2 ? 0 : (n - 2) * (n - 2);
	}

	/** Removes the selected group, adds its points; cells fall down, empty columns close left. */
	public void removeSelection() {
		if (selection.isEmpty()) {
			return;
		}
		undoCells.push(copy(cells));
		undoScores.push(score);
		redoCells.clear();
		redoScores.clear();
		score += getSelectionScore();
		for (int[] cell : selection) {
			cells[cell[0]][cell[1]] = 0;
		}
		selection.clear();
		int to = 0;
		for (int x = 0; x < getSizeX(); x++) {
			int[] column = new int[getSizeY()];
			int bottom = getSizeY();
			for (int y = getSizeY() - 1; y >= 0; y--) {
				if (cells[x][y] != 0) {
					column[--bottom] = cells[x][y];
				}
			}
			if (bottom < getSizeY()) {
				cells[to++] = column;
			}
		}
		for (; to < getSizeX(); to++) {
			cells[to] = new int[getSizeY()];
		}
	}

	/** True when no two same-coloured cells are joined side by side. */
	public boolean isGameOver() {
		for (int x = 0; x < getSizeX(); x++) {
			for (int y = 0; y < getSizeY(); y++) {
				int color = cells[x][y];
				if (color != 0 && ((x + 1 < getSizeX() && cells[x + 1][y] == color)
						|| (y + 1 < getSizeY() && cells[x][y + 1] == color))) {
					return false;
				}
			}
		}
		return true;
	}

	/** Steps back before the last removal. */
	public void undo() {
		if (!undoCells.isEmpty()) {
			redoCells.push(copy(cells));
			redoScores.push(score);
			restore(undoCells.pop(), undoScores.pop());
		}
	}

	/** Does the last undone removal again. */
	public void redo() {
		if (!redoCells.isEmpty()) {
			undoCells.push(copy(cells));
			undoScores.push(score);
			restore(redoCells.pop(), redoScores.pop());
		}
	}

	private void restore(int[][] saved, int savedScore) {
		for (int x = 0; x < getSizeX(); x++) {
			cells[x] = saved[x];
		}
		score = savedScore;
		selection.clear();
	}

	private static int[][] copy(int[][] from) {
		int[][] to = new int[from.length][];
		for (int x = 0; x < from.length; x++) {
			to[x] = from[x].clone();
		}
		return to;
	}
}
