/*
 * Plain holder of two byte fields, a short and two ints.
 */
package com.ralleto.android.ChessAx;

class HashItem {
		byte depth, flag;
		short vl;
		int mv, zobristLock;
}
