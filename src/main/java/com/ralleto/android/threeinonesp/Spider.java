/*
 * Spider: 104 cards in one, two or four suits, ten stacks. 54 are dealt with only the top card of
 * each stack face up; the other 50 wait in the stock and are dealt ten at a time, one on each
 * stack, never while a stack is empty. A card or a descending run of one suit goes on a card one
 * higher or on an empty stack; a whole King-to-Ace run of one suit leaves the board. The score
 * starts at 500, loses one a move and gains 100 a finished run; all eight runs off win.
 */
package com.ralleto.android.threeinonesp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class Spider extends Rules {
	final int suits;
	final Pile done;
	final Pile stock;
	final Pile[] stacks = new Pile[10];

	Spider(int suits) {
		this.suits = suits;
		done = Add(Pile.DONE, 0, 0);
		stock = Add(Pile.STOCK, 9, 0);
		for (int c = 0; c < 10; c++)
			stacks[c] = Add(Pile.STACK, c, 1);
		score = 500;
	}

	int Type() { return 2; }

	int Columns() { return 10; }

	void Deal(Random r) {
		ArrayList<Card> deck = new ArrayList<Card>();
		for (int k = 0; k < 8; k++)
			for (int v = 1; v <= 13; v++)
				deck.add(new Card(v, k % suits, false));
		Collections.shuffle(deck, r);
		// Six cards on each of the first four stacks, five on the other six
		for (int n = 0; n < 54; n++)
			stacks[n % 10].cards.add(deck.remove(deck.size() - 1));
		for (Pile p : stacks)
			p.Top().up = true;
		stock.cards.addAll(deck);
	}

	/** Deals a card from the stock face up on each stack; false, dealing nothing, when the stock or a stack is empty. */
	boolean DealRow() {
		if (stock.Size() == 0)
			return false;
		for (Pile p : stacks)
			if (p.Size() == 0)
				return false;
		for (Pile p : stacks) {
			Card c = stock.cards.remove(stock.Size() - 1);
			c.up = true;
			p.cards.add(c);
		}
		for (Pile p : stacks)
			Complete(p);
		return true;
	}

	boolean CanPick(Pile p, int i) {
		if (p.kind != Pile.STACK || !p.cards.get(i).up)
			return false;
		for (int j = i + 1; j < p.Size(); j++) {
			Card a = p.cards.get(j - 1), b = p.cards.get(j);
			if (b.suit != a.suit || b.value != a.value - 1)
				return false;
		}
		return true;
	}

	boolean CanDrop(Pile from, int i, Pile to) {
		return to.kind == Pile.STACK && (to.Top() == null || to.Top().value == from.cards.get(i).value + 1);
	}

	void Moved(Pile from, Pile to) {
		score--;
		if (from.Top() != null)
			from.Top().up = true;
		Complete(to);
	}

	/** Takes a whole King-to-Ace run of one suit off the top of p. */
	void Complete(Pile p) {
		int n = p.Size();
		if (n < 13 || p.cards.get(n - 13).value != 13 || !CanPick(p, n - 13))
			return;
		List<Card> run = p.cards.subList(n - 13, n);
		done.cards.addAll(run);
		run.clear();
		score += 100;
		if (p.Top() != null)
			p.Top().up = true;
	}

	int Rank(Pile from, int i, Pile to) {
		return to.Top() == null ? 2 : to.Top().suit == from.cards.get(i).suit ? 0 : 1;
	}

	boolean Won() { return done.Size() == 104; }
}
