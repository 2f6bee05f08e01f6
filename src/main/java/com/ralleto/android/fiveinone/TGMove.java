/*
 * A value type for one move, given as from, to and captured ints and compared field by field.
 */
package com.ralleto.android.fiveinone;

class TGMove
{
	int from;
	int to;
	int captured;

	public boolean equals(Object tgmove) {
		boolean retAns = false;
		if (tgmove instanceof TGMove) {
			boolean fromEQ = false;
			boolean toEQ = false;
			boolean capturedEQ = false;
			if (((TGMove) tgmove).from == this.from) fromEQ = true;
			if (((TGMove) tgmove).to == this.to) toEQ = true;
			if (((TGMove) tgmove).captured == this.captured) capturedEQ = true;
			retAns = (fromEQ && toEQ && capturedEQ);
		}
		return retAns;
	}

	/**
	 * Example: from 2, to 5, captured 3 gives (62+5)*3 = 201; every move with captured 0 hashes to
	 * 0.
	 */
	public int hashCode() {
		int result = 31 * from + to;
		result *= captured;
		return result;
	}
}
