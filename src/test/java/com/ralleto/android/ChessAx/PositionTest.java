/*
 * Plain JUnit tests of the chess Position and Search, with moves written in algebraic notation.
 * The helpers map those moves to the square and move numbers Chessboard uses, and play them
 * through legalMove, then makeMove. The tests cover piece rules, pins, check and mate, castling,
 * en passant, promotion, repetition counting, and mate in one found by the search.
 */
package com.ralleto.android.ChessAx;

import static org.junit.Assert.*;

import org.junit.Test;

public class PositionTest
{
	private final Position pos = new Position(null);

	// "e2" is column 4 of row 8 - 2, as Chessboard numbers them.
	private static int sq(String s)
	{
		// Rows count down from rank 8 and files are shifted by 4. For example, "e2" is (6 << 4) +
		// 4 + 4 = 104 (0x68) and "a8" is 4.
		return ((8 - (s.charAt(1) - '0')) << 4) + s.charAt(0) - 'a' + 4;
	}

	private static int mv(String from, String to)
	{
		// The source sits in the low 7 bits, which holds every square up to h1 = 123. The
		// destination is shifted up by 7: e2e4 = 104 + (72 << 7) = 9320.
		return sq(from) + (sq(to) << 7);
	}

	// Plays moves given as "e2e4 e7e5 ..." through legalMove and makeMove, as Chessboard does.
	private void play(String moves)
	{
		for (String m : moves.split(" ")) {
			int move = mv(m.substring(0, 2), m.substring(2));
			assertTrue(m, pos.legalMove(move));
			// legalMove checks only how the piece may move. makeMove also refuses a move that
			// leaves the mover's king attacked.
			assertTrue(m, pos.makeMove(move));
		}
	}

	private int at(String s)
	{
		return pos.squares[sq(s)];
	}

	@Test
	public void piecesMoveByTheirRulesAndAMoveMayNotLeaveTheKingAttacked()
	{
		pos.fromFen(Position.STARTUP_FEN[0]);
		assertEquals(8 + Chessboard.KING, at("e1"));
		assertEquals(16 + Chessboard.QUEEN, at("d8"));
		assertTrue(pos.legalMove(mv("e2", "e4")));
		assertTrue(pos.legalMove(mv("g1", "f3")));
		// e2e5 is too far, the bishop and the rook are blocked by their own pieces, and e7e5 is
		// Black's move on White's turn.
		assertFalse(pos.legalMove(mv("e2", "e5")));
		assertFalse(pos.legalMove(mv("c1", "e3")));
		assertFalse(pos.legalMove(mv("a1", "a3")));
		assertFalse(pos.legalMove(mv("e7", "e5")));
		play("e2e4 e7e5 g1f3");
		// After three plies, sdPlayer 1 means Black is to move.
		assertEquals(1, pos.sdPlayer);
		assertEquals(8 + Chessboard.KNIGHT, at("f3"));
		assertEquals(0, at("g1"));
		assertFalse(pos.captured());

		// The d7 pawn is pinned by the bishop on b5: the move is refused and nothing changes.
		pos.fromFen("4k3/3p4/8/1B6/8/8/8/4K3 b - - 0 1");
		assertTrue(pos.legalMove(mv("d7", "d6")));
		assertFalse(pos.makeMove(mv("d7", "d6")));
		assertEquals(16 + Chessboard.PAWN, at("d7"));
		assertEquals(1, pos.sdPlayer);
	}

	@Test
	public void checkMateAndAnAnsweredCheck()
	{
		pos.fromFen(Position.STARTUP_FEN[0]);
		// The shortest mate: Black's queen on h4 checks along the open e1-h4 diagonal.
		play("f2f3 e7e5 g2g4");
		assertFalse(pos.inCheck());
		play("d8h4");
		assertTrue(pos.inCheck());
		assertTrue(pos.isMate());

		pos.fromFen(Position.STARTUP_FEN[0]);
		// The queen's check from h5 can be blocked on g6, so it is not mate, and a7a6 leaves the
		// check standing and is refused.
		play("e2e4 f7f6 d1h5");
		assertTrue(pos.inCheck());
		assertFalse(pos.isMate());
		assertFalse(pos.makeMove(mv("a7", "a6")));
		play("g7g6 h5g6");
		assertTrue(pos.captured());
		assertTrue(pos.inCheck());
		assertFalse(pos.isMate());
	}

	@Test
	public void castlingEnPassantAndPromotionAreSpecialMoves()
	{
		pos.fromFen("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
		play("e1g1");
		assertTrue(pos.specialMove());
		assertEquals(8 + Chessboard.WARRIOR, at("f1"));
		assertEquals(0, at("h1"));
		play("e8c8");
		assertEquals(16 + Chessboard.WARRIOR, at("d8"));
		assertEquals(0, at("a8"));

		// No castling out of, through, or after: a check, an attacked square, a king move.
		pos.fromFen("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
		// The king goes out and back, with Black's rook marking time, and castling is still
		// refused.
		play("e1e2 a8b8 e2e1 b8a8");
		assertFalse(pos.legalMove(mv("e1", "g1")));
		// The rook on f8 covers f1, so kingside castling crosses an attacked square while
		// queenside stays open.
		pos.fromFen("r3kr2/8/8/8/8/8/8/R3K2R w KQq - 0 1");
		assertFalse(pos.legalMove(mv("e1", "g1")));
		assertTrue(pos.legalMove(mv("e1", "c1")));
		pos.fromFen("4k3/4r3/8/8/8/8/8/R3K2R w KQ - 0 1");
		assertFalse(pos.legalMove(mv("e1", "c1")));
		assertFalse(pos.legalMove(mv("e1", "g1")));

		pos.fromFen("4k3/3p4/8/4P3/8/8/8/4K3 b - - 0 1");
		play("d7d5");
		assertFalse(pos.specialMove());
		// The d5 pawn that just double-stepped is taken in passing, which empties d5.
		play("e5d6");
		assertTrue(pos.specialMove());
		assertTrue(pos.captured());
		assertEquals(0, at("d5"));
		assertEquals(8 + Chessboard.PAWN, at("d6"));

		pos.fromFen("4k3/P7/8/8/8/8/7p/4K3 w - - 0 1");
		// The pawn becomes a queen that checks the king along the empty eighth rank. Black's
		// h-pawn then promotes the same way.
		play("a7a8");
		assertTrue(pos.specialMove());
		assertEquals(8 + Chessboard.QUEEN, at("a8"));
		assertTrue(pos.inCheck());
		play("e8e7 a8b8 h2h1");
		assertEquals(16 + Chessboard.QUEEN, at("h1"));
		assertTrue(pos.inCheck());
	}

	@Test
	public void repetitionCountsSinceTheLastCaptureOrPawnMove()
	{
		pos.fromFen(Position.STARTUP_FEN[0]);
		play("e2e4 e7e5 g1f3 b8c6 f3g1");
		assertFalse(pos.isRep(1));
		// After f3g1 and c6b8, the position after e7e5 has come back once.
		play("c6b8");
		assertTrue(pos.isRep(1));
		assertFalse(pos.isRep(2));
		play("g1f3 b8c6 f3g1 c6b8");
		assertTrue(pos.isRep(2));
		// The count restarts at the last pawn move, e7e5, as 1 and then grows by one per ply: 1 +
		// 8 = 9.
		assertEquals(9, pos.moveNum);
		assertEquals(mv("c6", "b8"), pos.mvList[pos.toIndex(pos.moveNum - 1)]);
		play("d2d4");
		assertEquals(1, pos.moveNum);
		assertEquals(mv("d2", "d4"), pos.mvList[pos.toIndex(pos.moveNum - 1)]);
		// The pawn move restarts the history, so the same knight shuffle counts one repetition,
		// not two.
		play("b8c6 g1f3 c6b8 f3g1");
		assertTrue(pos.isRep(1));
		assertFalse(pos.isRep(2));
	}

	@Test
	public void searchFindsTheMateInOneForEitherSide()
	{
		Search search = new Search(pos, 12);
		pos.fromFen("6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
		assertEquals(mv("a1", "a8"), search.searchMain(100));
		pos.fromFen("r5k1/8/8/8/8/8/5PPP/6K1 b - - 0 1");
		assertEquals(mv("a8", "a1"), search.searchMain(100));
		pos.makeMove(mv("a8", "a1"));
		assertTrue(pos.isMate());
		// With the side to move already mated, the search returns 0.
		assertEquals(0, search.searchMain(100));
	}
}
