/*
 * Freecell: 52 cards face up on eight stacks, four free cells of one card each, four foundations
 * built up by suit from the Ace. A card goes on a card one higher of the other colour or on an
 * empty stack; a run moves at once as far as the free cells and empty stacks would let it move
 * card by card. Each card played to a foundation scores 10; all 52 there win.
 */
package com.ralleto.android.threeinonesp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

class Freecell extends Rules {
	final Pile[] cells = new Pile[4];
	final Pile[] foundations = new Pile[4];
	final Pile[] stacks = new Pile[8];

	Freecell() {
		for (int c = 0; c < 4; c++)
			cells[c] = Add(Pile.CELL, c, 0);
		for (int c = 0; c < 4; c++)
			foundations[c] = Add(Pile.FOUNDATION, c + 4, 0);
		for (int c = 0; c < 8; c++)
			stacks[c] = Add(Pile.STACK, c, 1);
	}

	int Type() { return 3; }

	int Columns() { return 8; }

	void Deal(Random r) {
		ArrayList<Card> deck = new ArrayList<Card>();
		for (int s = 0; s < 4; s++)
			for (int v = 1; v <= 13; v++)
				deck.add(new Card(v, s, true));
		Collections.shuffle(deck, r);
		for (int n = 0; n < 52; n++)
			stacks[n % 8].cards.add(deck.get(n));
	}

	boolean CanPick(Pile p, int i) {
		if (p.kind == Pile.CELL)
			return true;
		if (p.kind != Pile.STACK)
			return false;
		for (int j = i + 1; j < p.Size(); j++) {
			Card a = p.cards.get(j - 1), b = p.cards.get(j);
			if (b.Red() == a.Red() || b.value != a.value - 1)
				return false;
		}
		return true;
	}

	boolean CanDrop(Pile from, int i, Pile to) {
		Card c = from.cards.get(i), top = to.Top();
		int n = from.Size() - i;
		switch (to.kind) {
			case Pile.CELL:
				return n == 1 && top == null;
			case Pile.FOUNDATION:
				return n == 1 && (top == null ? c.value == 1 : top.suit == c.suit && top.value == c.value - 1);
			case Pile.STACK:
				return (top == null || top.value == c.value + 1 && top.Red() != c.Red()) && n <= MaxRun(to);
		}
		return false;
	}

	/** One more than the free cells, doubled for each empty stack other than to. */
	int MaxRun(Pile to) {
		int free = 0, empty = 0;
		for (Pile p : cells)
			if (p.Size() == 0)
				free++;
		for (Pile p : stacks)
			if (p.Size() == 0 && p != to)
				empty++;
		return (free + 1) << empty;
	}

	void Moved(Pile from, Pile to) {
		if (to.kind == Pile.FOUNDATION)
			score += 10;
	}

	int Rank(Pile from, int i, Pile to) {
		return to.kind == Pile.FOUNDATION ? 0 : to.kind == Pile.CELL ? 3 : to.Size() > 0 ? 1 : 2;
	}

	boolean Won() {
		for (Pile p : foundations)
			if (p.Size() < 13)
				return false;
		return true;
	}
}
