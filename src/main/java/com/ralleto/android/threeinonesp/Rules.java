/*
 * What the board view asks of a card game: its piles, its deal, which cards may be picked up and
 * where they may go, what follows a move, and when the game is won. Spider and Freecell fill it in.
 */
package com.ralleto.android.threeinonesp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

abstract class Rules {
	final ArrayList<Pile> piles = new ArrayList<Pile>();
	int score;
	int moves;

	/** The game type, as InitGame is given it: 2 for Spider, 3 for Freecell. */
	abstract int Type();

	/** How many card columns the board needs. */
	abstract int Columns();

	/** Shuffles the game's cards with r and deals them out. */
	abstract void Deal(Random r);

	/** Whether the cards of p from index i up may be picked up together. */
	abstract boolean CanPick(Pile p, int i);

	/** Whether the cards of from, from index i up, may be put on to. */
	abstract boolean CanDrop(Pile from, int i, Pile to);

	/** What follows once cards have gone from from to to. */
	abstract void Moved(Pile from, Pile to);

	/** Lower for the piles that a tap would rather send the cards of from, from i up, to. */
	abstract int Rank(Pile from, int i, Pile to);

	abstract boolean Won();

	Pile Add(int kind, int col, int row) {
		Pile p = new Pile(kind, col, row);
		piles.add(p);
		return p;
	}

	void Move(Pile from, int i, Pile to) {
		List<Card> run = from.cards.subList(i, from.Size());
		to.cards.addAll(run);
		run.clear();
		moves++;
		Moved(from, to);
	}

	/** The pile the cards of from, from index i up, fit on best; null when none takes them. */
	Pile Fit(Pile from, int i) {
		Pile best = null;
		for (Pile to : piles)
			if (to != from && CanDrop(from, i, to) && (best == null || Rank(from, i, to) < Rank(from, i, best)))
				best = to;
		return best;
	}
}
