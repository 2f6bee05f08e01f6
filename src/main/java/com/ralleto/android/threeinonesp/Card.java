/*
 * One playing card of the card games: a value from 1 (Ace) to 13 (King), a suit from 0 to 3
 * (spades, hearts, clubs, diamonds; the odd suits are red) and which side is up.
 */
package com.ralleto.android.threeinonesp;

class Card {
	final int value;
	final int suit;
	boolean up;

	Card(int value, int suit, boolean up) {
		this.value = value;
		this.suit = suit;
		this.up = up;
	}

	boolean Red() { return (suit & 1) == 1; }

	/** The card as one number, for saving: 0 to 51, plus 52 when it lies face up. */
	int Code() { return suit * 13 + value - 1 + (up ? 52 : 0); }

	static Card Decode(int code) { return new Card(code % 13 + 1, code % 52 / 13, code >= 52); }
}
