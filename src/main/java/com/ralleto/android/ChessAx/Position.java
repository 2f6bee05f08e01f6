package com.ralleto.android.ChessAx;

import android.content.Context;

import java.util.Random;

/**
 * The rules of chess on a 16-column square array: a square is (row << 4) + column + 4, rows and
 * columns 0 to 7, row 0 at the top. A piece is 8 + type for the side that moves first (sdPlayer
 * 0, home rows 6 and 7, moving towards row 0) and 16 + type for the other; the types are those of
 * Chessboard. A move is src + (dst << 7); castling is the king's two-column move, and a pawn
 * reaching the last row becomes a queen.
 */
public class Position {
	public static final String[] STARTUP_FEN = {
		"rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1"
	};

	static final int[] PIECE_VALUE = {0, 900, 500, 330, 320, 100};
	static final int[] KNIGHT_DELTA = {-33, -31, -18, -14, 14, 18, 31, 33};
	static final int[] KING_DELTA = {-17, -16, -15, -1, 1, 15, 16, 17};
	static final String FEN_PIECES = "kqrbnp";

	// The history lists are a ring; MASK + 1 moves are far more than a game keeps between two
	// irreversible moves plus a search.
	static final int MASK = 1023;

	static final int[][] KEYS = new int[24][128], LOCKS = new int[24][128];
	static final int[] CASTLE_KEYS = new int[16], CASTLE_LOCKS = new int[16];
	static final int KEY_SIDE, LOCK_SIDE;
	// Castling rights: 1 and 2 are the king and queen sides of side 0, 4 and 8 those of side 1;
	// a move from or to a king's or rook's home square clears the rights it touches.
	static final int[] CASTLE_MASK = new int[128];

	static {
		Random r = new Random(20100301);
		for (int pc = 0; pc < 24; pc++)
		for (int sq = 0; sq < 128; sq++) {
			KEYS[pc][sq] = r.nextInt();
			LOCKS[pc][sq] = r.nextInt();
		}
		for (int i = 0; i < 16; i++) {
			CASTLE_KEYS[i] = r.nextInt();
			CASTLE_LOCKS[i] = r.nextInt();
		}
		KEY_SIDE = r.nextInt();
		LOCK_SIDE = r.nextInt();
		for (int sq = 0; sq < 128; sq++)
			CASTLE_MASK[sq] = 15;
		CASTLE_MASK[0x78] = 12; CASTLE_MASK[0x7B] = 14; CASTLE_MASK[0x74] = 13;
		CASTLE_MASK[0x08] = 3; CASTLE_MASK[0x0B] = 11; CASTLE_MASK[0x04] = 7;
	}

	public int[] squares = new int[128];
	int sdPlayer;
	int castling, epSq;
	int zobristKey, zobristLock;
	int[] vlSide = new int[2];
	int[] kingSq = new int[2];

	// Moves made since the last capture or pawn move, that move included (or since the start).
	public int moveNum;
	// Moves made since fromFen; the slot of a move in the lists is its number & MASK.
	int ply;
	public int[] mvList = new int[MASK + 1];
	int[] pcList = new int[MASK + 1], spList = new int[MASK + 1], numList = new int[MASK + 1];
	int[] keyList = new int[MASK + 1], lockList = new int[MASK + 1];
	int[] castList = new int[MASK + 1], epList = new int[MASK + 1];

	public Position(Context context) {
	}

	public static int SRC(int mv) {
		return mv & 127;
	}

	public static int DST(int mv) {
		return mv >> 7;
	}

	static boolean inBoard(int sq) {
		return sq >= 0 && sq < 128 && (sq & 15) >= 4 && (sq & 15) < 12;
	}

	int pieceAt(int sq) {
		return inBoard(sq) ? squares[sq] : 0;
	}

	static int sideTag(int sd) {
		return 8 + (sd << 3);
	}

	// Slot of move number n, counted like moveNum from the last irreversible move.
	public int toIndex(int n) {
		return (ply - moveNum + n) & MASK;
	}

	// Material and a small placement bonus for side sd's piece of the given type on sq.
	static int value(int type, int sd, int sq) {
		int row = sq >> 4, col = (sq & 15) - 4;
		int rank = sd == 0 ? 7 - row : row;
		int centre = 14 - Math.abs(col * 2 - 7) - Math.abs(row * 2 - 7);
		switch (type) {
		case Chessboard.PAWN:
			return 100 + rank * 6 + (col == 3 || col == 4 ? rank * 4 : 0);
		case Chessboard.KNIGHT:
			return 320 + centre * 3;
		case Chessboard.SCHOLAR:
			return 330 + centre * 2;
		case Chessboard.QUEEN:
			return 900 + centre;
		case Chessboard.KING:
			return rank == 0 && col != 3 && col != 4 ? 10 : -rank * 4;
		default:
			return PIECE_VALUE[type];
		}
	}

	void addPiece(int sq, int pc) {
		int sd = pc >> 4;
		squares[sq] = pc;
		vlSide[sd] += value(pc & 7, sd, sq);
		zobristKey ^= KEYS[pc][sq];
		zobristLock ^= LOCKS[pc][sq];
		if (pc != 0 && (pc & 7) == Chessboard.KING)
			kingSq[sd] = sq;
	}

	void delPiece(int sq, int pc) {
		int sd = pc >> 4;
		squares[sq] = 0;
		vlSide[sd] -= value(pc & 7, sd, sq);
		zobristKey ^= KEYS[pc][sq];
		zobristLock ^= LOCKS[pc][sq];
	}

	void setCastling(int rights) {
		zobristKey ^= CASTLE_KEYS[castling] ^ CASTLE_KEYS[rights];
		zobristLock ^= CASTLE_LOCKS[castling] ^ CASTLE_LOCKS[rights];
		castling = rights;
	}

	void setEp(int sq) {
		zobristKey ^= KEYS[0][epSq] ^ KEYS[0][sq];
		zobristLock ^= LOCKS[0][epSq] ^ LOCKS[0][sq];
		epSq = sq;
	}

	void changeSide() {
		sdPlayer ^= 1;
		zobristKey ^= KEY_SIDE;
		zobristLock ^= LOCK_SIDE;
	}

	public void fromFen(String fen) {
		String[] parts = fen.split(" ");
		squares = new int[128];
		vlSide[0] = vlSide[1] = 0;
		zobristKey = zobristLock = 0;
		sdPlayer = castling = epSq = 0;
		int row = 0, col = 0;
		for (char c : parts[0].toCharArray()) {
			if (c == '/') {
				row++;
				col = 0;
			} else if (c >= '1' && c <= '8') {
				col += c - '0';
			} else {
				int type = FEN_PIECES.indexOf(Character.toLowerCase(c));
				if (type >= 0 && row < 8 && col < 8)
					addPiece((row << 4) + col + 4, sideTag(Character.isUpperCase(c) ? 0 : 1) + type);
				col++;
			}
		}
		if (parts.length > 1 && parts[1].equals("b"))
			changeSide();
		int rights = 0;
		if (parts.length > 2)
			for (char c : parts[2].toCharArray())
				rights |= "KQkq".indexOf(c) >= 0 ? 1 << "KQkq".indexOf(c) : 0;
		setCastling(rights);
		if (parts.length > 3 && parts[3].length() == 2)
			setEp(((8 - (parts[3].charAt(1) - '0')) << 4) + parts[3].charAt(0) - 'a' + 4);
		ply = moveNum = 0;
	}

	// Whether side sd attacks square sq.
	boolean attacked(int sq, int sd) {
		int tag = sideTag(sd), behind = sd == 0 ? 16 : -16;
		if (pieceAt(sq + behind - 1) == tag + Chessboard.PAWN || pieceAt(sq + behind + 1) == tag + Chessboard.PAWN)
			return true;
		for (int i = 0; i < 8; i++) {
			if (pieceAt(sq + KNIGHT_DELTA[i]) == tag + Chessboard.KNIGHT || pieceAt(sq + KING_DELTA[i]) == tag + Chessboard.KING)
				return true;
			int delta = KING_DELTA[i], to = sq + delta;
			while (inBoard(to) && squares[to] == 0)
				to += delta;
			int pc = pieceAt(to);
			boolean diagonal = i == 0 || i == 2 || i == 5 || i == 7;
			if (pc == tag + Chessboard.QUEEN || pc == tag + (diagonal ? Chessboard.SCHOLAR : Chessboard.WARRIOR))
				return true;
		}
		return false;
	}

	// Whether the side to move is in check.
	public boolean inCheck() {
		return attacked(kingSq[sdPlayer], sdPlayer ^ 1);
	}

	// Moves of the side to move that follow the pieces' rules; makeMove still refuses those that
	// leave its king attacked. With capOnly, only captures.
	int generateMoves(int[] mvs, boolean capOnly) {
		int n = 0, sd = sdPlayer, tag = sideTag(sd), oppTag = sideTag(sd ^ 1);
		for (int src = 0; src < 128; src++) {
			int pc = squares[src];
			if ((pc & tag) == 0)
				continue;
			int type = pc & 7;
			if (type == Chessboard.PAWN) {
				int fwd = sd == 0 ? -16 : 16, dst = src + fwd;
				if (!capOnly && inBoard(dst) && squares[dst] == 0) {
					mvs[n++] = src + (dst << 7);
					if ((src >> 4) == (sd == 0 ? 6 : 1) && squares[dst + fwd] == 0)
						mvs[n++] = src + ((dst + fwd) << 7);
				}
				for (int side = -1; side <= 1; side += 2)
					if (inBoard(dst + side) && ((squares[dst + side] & oppTag) != 0 || dst + side == epSq))
						mvs[n++] = src + ((dst + side) << 7);
			} else if (type == Chessboard.KNIGHT || type == Chessboard.KING) {
				for (int i = 0; i < 8; i++) {
					int dst = src + (type == Chessboard.KING ? KING_DELTA[i] : KNIGHT_DELTA[i]);
					if (inBoard(dst) && (capOnly ? (squares[dst] & oppTag) != 0 : (squares[dst] & tag) == 0))
						mvs[n++] = src + (dst << 7);
				}
				// Castling: the rights stand only while king and rook are home, the squares
				// between are empty, and the king is not in check nor crosses an attacked square.
				if (type == Chessboard.KING && !capOnly && (castling >> (sd << 1) & 3) != 0 && !attacked(src, sd ^ 1)) {
					if ((castling >> (sd << 1) & 1) != 0 && squares[src + 1] == 0 && squares[src + 2] == 0 && !attacked(src + 1, sd ^ 1))
						mvs[n++] = src + ((src + 2) << 7);
					if ((castling >> (sd << 1) & 2) != 0 && squares[src - 1] == 0 && squares[src - 2] == 0 && squares[src - 3] == 0 && !attacked(src - 1, sd ^ 1))
						mvs[n++] = src + ((src - 2) << 7);
				}
			} else {
				for (int i = 0; i < 8; i++) {
					int delta = KING_DELTA[i];
					boolean diagonal = i == 0 || i == 2 || i == 5 || i == 7;
					if (type == (diagonal ? Chessboard.WARRIOR : Chessboard.SCHOLAR))
						continue;
					for (int dst = src + delta; inBoard(dst); dst += delta) {
						if (squares[dst] == 0) {
							if (!capOnly)
								mvs[n++] = src + (dst << 7);
							continue;
						}
						if ((squares[dst] & oppTag) != 0)
							mvs[n++] = src + (dst << 7);
						break;
					}
				}
			}
		}
		return n;
	}

	// Whether mv follows the rules for the side to move, leaving aside whether it exposes its king.
	public boolean legalMove(int mv) {
		int[] mvs = new int[256];
		int n = generateMoves(mvs, false);
		for (int i = 0; i < n; i++)
			if (mvs[i] == mv)
				return true;
		return false;
	}

	// Plays mv (one that legalMove accepts); false, with nothing changed, when it would leave the
	// mover's king attacked.
	public boolean makeMove(int mv) {
		int i = ply & MASK, src = SRC(mv), dst = DST(mv), sd = sdPlayer, tag = sideTag(sd);
		int pc = squares[src], cap = squares[dst], type = pc & 7, special = 0, ep = 0;
		mvList[i] = mv;
		keyList[i] = zobristKey;
		lockList[i] = zobristLock;
		castList[i] = castling;
		epList[i] = epSq;
		numList[i] = moveNum;
		if (cap != 0)
			delPiece(dst, cap);
		delPiece(src, pc);
		if (pc == tag + Chessboard.PAWN) {
			if (dst == epSq) {
				cap = squares[dst + (sd == 0 ? 16 : -16)];
				delPiece(dst + (sd == 0 ? 16 : -16), cap);
				special = 2;
			} else if ((dst >> 4) == (sd == 0 ? 0 : 7)) {
				pc = tag + Chessboard.QUEEN;
				special = 4;
			} else if (Math.abs(dst - src) == 32 && (pieceAt(dst - 1) == sideTag(sd ^ 1) + Chessboard.PAWN || pieceAt(dst + 1) == sideTag(sd ^ 1) + Chessboard.PAWN)) {
				// The square passed is kept only when a pawn beside could take en passant.
				ep = (src + dst) >> 1;
			}
		} else if (pc == tag + Chessboard.KING && Math.abs(dst - src) == 2) {
			int rook = dst > src ? src + 3 : src - 4;
			delPiece(rook, tag + Chessboard.WARRIOR);
			addPiece((src + dst) >> 1, tag + Chessboard.WARRIOR);
			special = 1;
		}
		addPiece(dst, pc);
		setCastling(castling & CASTLE_MASK[src] & CASTLE_MASK[dst]);
		setEp(ep);
		pcList[i] = cap;
		spList[i] = special;
		changeSide();
		ply++;
		moveNum = cap != 0 || type == Chessboard.PAWN ? 1 : moveNum + 1;
		if (attacked(kingSq[sd], sd ^ 1)) {
			undoMakeMove();
			return false;
		}
		return true;
	}

	void undoMakeMove() {
		ply--;
		int i = ply & MASK, mv = mvList[i], src = SRC(mv), dst = DST(mv);
		changeSide();
		int tag = sideTag(sdPlayer), pc = squares[dst], cap = pcList[i];
		delPiece(dst, pc);
		if (spList[i] == 4)
			pc = tag + Chessboard.PAWN;
		addPiece(src, pc);
		if (spList[i] == 1) {
			delPiece((src + dst) >> 1, tag + Chessboard.WARRIOR);
			addPiece(dst > src ? src + 3 : src - 4, tag + Chessboard.WARRIOR);
		} else if (spList[i] == 2) {
			addPiece(dst + (sdPlayer == 0 ? 16 : -16), cap);
		} else if (cap != 0) {
			addPiece(dst, cap);
		}
		castling = castList[i];
		epSq = epList[i];
		moveNum = numList[i];
		zobristKey = keyList[i];
		zobristLock = lockList[i];
	}

	// Whether the side to move has no move that leaves its king safe.
	public boolean isMate() {
		int[] mvs = new int[256];
		int n = generateMoves(mvs, false);
		for (int i = 0; i < n; i++) {
			if (makeMove(mvs[i])) {
				undoMakeMove();
				return false;
			}
		}
		return true;
	}

	// Whether the last move was castling, en passant or a promotion.
	public boolean specialMove() {
		return spList[(ply - 1) & MASK] != 0;
	}

	// Whether the last move took a piece.
	public boolean captured() {
		return pcList[(ply - 1) & MASK] != 0;
	}

	// Whether the position, with the same side to move, already stood recur times since the
	// last irreversible move.
	public boolean isRep(int recur) {
		int count = 0;
		for (int n = moveNum - 2; n >= 0; n -= 2) {
			int i = toIndex(n);
			if (keyList[i] == zobristKey && lockList[i] == zobristLock && ++count >= recur)
				return true;
		}
		return false;
	}

	// Score for the side to move.
	int evaluate() {
		return vlSide[sdPlayer] - vlSide[sdPlayer ^ 1];
	}
}
