/*
 * A place on the board that holds cards: a stack fanned downwards, or a single spot (Spider's
 * stock and its pile of finished runs, Freecell's free cells and foundations) showing its top card.
 */
package com.ralleto.android.threeinonesp;

import java.util.ArrayList;

class Pile {
	static final int STACK = 0;
	static final int STOCK = 1;
	static final int CELL = 2;
	static final int FOUNDATION = 3;
	static final int DONE = 4;

	final int kind;
	/** Slot on the board: the column, and row 0 (the top row) or 1 (the stacks). */
	final int col;
	final int row;
	final ArrayList<Card> cards = new ArrayList<Card>();

	Pile(int kind, int col, int row) {
		this.kind = kind;
		this.col = col;
		this.row = row;
	}

	int Size() { return cards.size(); }

	Card Top() { return cards.isEmpty() ? null : cards.get(cards.size() - 1); }
}
