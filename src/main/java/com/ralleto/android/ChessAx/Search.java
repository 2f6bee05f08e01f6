package com.ralleto.android.ChessAx;

/**
 * The computer player: iterative deepening alpha-beta with a capture search at the leaves, a
 * table of 1 << hashLevel HashItems, and a thinking time in milliseconds.
 */
public class Search {
	static final int MATE_VALUE = 10000;
	static final int WIN_VALUE = MATE_VALUE - 200;
	static final int LIMIT_DEPTH = 32;
	static final int HASH_ALPHA = 1, HASH_BETA = 2, HASH_PV = 3;

	Position pos;
	HashItem[] hashTable;
	int hashMask;
	int[] history = new int[1 << 14];
	int distance, nodes, mvResult;
	long deadline;
	boolean stop, mayStop;

	public Search(Position pos, int hashLevel) {
		this.pos = pos;
		hashMask = (1 << hashLevel) - 1;
		hashTable = new HashItem[hashMask + 1];
		for (int i = 0; i <= hashMask; i++)
			hashTable[i] = new HashItem();
	}

	// The best move found for the side to move within millis milliseconds; 0 when it has none.
	public int searchMain(int millis) {
		deadline = System.currentTimeMillis() + millis;
		stop = mayStop = false;
		distance = nodes = mvResult = 0;
		for (int i = 0; i < history.length; i++)
			history[i] = 0;
		for (int i = 0; i <= hashMask; i++)
			hashTable[i].depth = hashTable[i].flag = 0;
		for (int depth = 1; depth <= LIMIT_DEPTH; depth++) {
			int vl = searchRoot(depth);
			mayStop = true;
			if (stop || vl > WIN_VALUE || vl < -WIN_VALUE || System.currentTimeMillis() >= deadline)
				break;
		}
		return mvResult;
	}

	int searchRoot(int depth) {
		int[] mvs = new int[256], vls = new int[256];
		int n = sortMoves(mvs, vls, pos.generateMoves(mvs, false), mvResult);
		int best = -MATE_VALUE;
		for (int i = 0; i < n; i++) {
			int mv = nextMove(mvs, vls, i, n);
			if (!pos.makeMove(mv))
				continue;
			distance++;
			int vl = -alphaBeta(-MATE_VALUE, -best, pos.inCheck() ? depth : depth - 1);
			pos.undoMakeMove();
			distance--;
			if (stop)
				break;
			if (vl > best) {
				best = vl;
				mvResult = mv;
			}
		}
		return best;
	}

	int alphaBeta(int alpha, int beta, int depth) {
		if (depth <= 0 || distance >= LIMIT_DEPTH * 2)
			return quiesce(alpha, beta);
		if (pos.isRep(1) || pos.moveNum > 100)
			return 0;
		HashItem hsh = hashTable[pos.zobristKey & hashMask];
		int mvHash = 0;
		if (hsh.zobristLock == pos.zobristLock && hsh.flag != 0) {
			mvHash = hsh.mv;
			int vl = hsh.vl > WIN_VALUE ? hsh.vl - distance : hsh.vl < -WIN_VALUE ? hsh.vl + distance : hsh.vl;
			if (hsh.depth >= depth && (hsh.flag == HASH_PV || (hsh.flag == HASH_BETA && vl >= beta) || (hsh.flag == HASH_ALPHA && vl <= alpha)))
				return vl;
		}
		if (timeUp())
			return 0;
		int[] mvs = new int[256], vls = new int[256];
		int n = sortMoves(mvs, vls, pos.generateMoves(mvs, false), mvHash);
		int best = -MATE_VALUE, mvBest = 0, flag = HASH_ALPHA;
		for (int i = 0; i < n; i++) {
			int mv = nextMove(mvs, vls, i, n);
			if (!pos.makeMove(mv))
				continue;
			distance++;
			int vl = -alphaBeta(-beta, -alpha, pos.inCheck() ? depth : depth - 1);
			pos.undoMakeMove();
			distance--;
			if (stop)
				return 0;
			if (vl > best) {
				best = vl;
				if (vl > alpha) {
					alpha = vl;
					mvBest = mv;
					flag = HASH_PV;
				}
				if (vl >= beta) {
					flag = HASH_BETA;
					history[mv & 16383] += depth * depth;
					break;
				}
			}
		}
		if (best == -MATE_VALUE)
			return pos.inCheck() ? distance - MATE_VALUE : 0;
		hsh.flag = (byte)flag;
		hsh.depth = (byte)depth;
		hsh.vl = (short)(best > WIN_VALUE ? best + distance : best < -WIN_VALUE ? best - distance : best);
		hsh.mv = mvBest;
		hsh.zobristLock = pos.zobristLock;
		return best;
	}

	// Captures only, unless in check, where every move counts and having none is mate.
	int quiesce(int alpha, int beta) {
		boolean checked = pos.inCheck();
		int best = -MATE_VALUE;
		if (distance >= LIMIT_DEPTH * 3)
			return pos.evaluate();
		if (!checked) {
			best = pos.evaluate();
			if (best >= beta)
				return best;
			if (best > alpha)
				alpha = best;
		}
		if (timeUp())
			return 0;
		int[] mvs = new int[256], vls = new int[256];
		int n = sortMoves(mvs, vls, pos.generateMoves(mvs, !checked), 0);
		for (int i = 0; i < n; i++) {
			int mv = nextMove(mvs, vls, i, n);
			if (!pos.makeMove(mv))
				continue;
			distance++;
			int vl = -quiesce(-beta, -alpha);
			pos.undoMakeMove();
			distance--;
			if (stop)
				return 0;
			if (vl > best) {
				best = vl;
				if (vl > alpha)
					alpha = vl;
				if (vl >= beta)
					break;
			}
		}
		return best == -MATE_VALUE ? distance - MATE_VALUE : best;
	}

	// Time is checked every 1024 nodes; the first depth always runs to its end.
	boolean timeUp() {
		if ((++nodes & 1023) == 0 && mayStop && System.currentTimeMillis() >= deadline)
			stop = true;
		return stop;
	}

	// Order keys: the hash move first, then captures of the dearest piece by the cheapest, then
	// quiet moves by history.
	int sortMoves(int[] mvs, int[] vls, int n, int mvHash) {
		for (int i = 0; i < n; i++) {
			int victim = pos.squares[Position.DST(mvs[i])];
			if (mvs[i] == mvHash)
				vls[i] = 1 << 30;
			else if (victim != 0)
				vls[i] = (1 << 24) + Position.PIECE_VALUE[victim & 7] * 8 - Position.PIECE_VALUE[pos.squares[Position.SRC(mvs[i])] & 7] / 100;
			else
				vls[i] = history[mvs[i] & 16383];
		}
		return n;
	}

	// Brings the best of the moves from i on to slot i and returns it.
	int nextMove(int[] mvs, int[] vls, int i, int n) {
		int b = i;
		for (int j = i + 1; j < n; j++)
			if (vls[j] > vls[b])
				b = j;
		int mv = mvs[b], vl = vls[b];
		mvs[b] = mvs[i];
		vls[b] = vls[i];
		mvs[i] = mv;
		vls[i] = vl;
		return mv;
	}
}
