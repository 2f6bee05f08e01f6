/*
 * Robolectric tests of the checkers view on a 64-square board numbered row by row, 8 to a row. The
 * player's pieces are positive (1 a man, 2 a king) and the computer's are negative. Tests move
 * pieces by touch, through the view's touch(), or by calling computer() directly. They cover the
 * level page's result, forced and chained jumps, crowning and the end of a game.
 */
package com.ralleto.android.fiveinone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CheckersTest {
	ActivityController<Checkers> ctl;
	Checkers a;
	TGCheckers v;

	@Before
	public void start() {
		ctl = Robolectric.buildActivity(Checkers.class).setup();
		a = ctl.get();
		v = (TGCheckers) a.findViewById(R.id.tgcheckers);
	}

	@After
	public void end() {
		ctl.pause().stop().destroy();
	}

	void tap(int sq) {
		// cell is 40 px on a 320x480 board
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sq % 8 * 40 + 20, sq / 8 * 40 + 20, 0));
	}

	void put(int side, int... squares) {
		for (int sq : squares) v.board[sq] = side;
	}

	void fresh() {
		// An empty board with the player to move, and no piece selected or part-way through a
		// jump.
		v.board = new int[64];
		v.playerTurn = true;
		v.selected = v.jumping = -1;
	}

	@Test
	public void touchMovesAManAndTheLevelPageSetsTheDepth() {
		v.layout(0, 0, 320, 480);
		// 40 to 33 is one diagonal step up. The computer's answer waits on the main looper, so one
		// second of idling lets it play a man into row 3 (squares 24 to 31).
		tap(40);
		tap(33);
		assertEquals(1, v.board[33]);
		assertEquals(0, v.board[40]);
		assertEquals(a.getString(R.string.cherthinking), v.message);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int row3 = 0;
		for (int i = 24; i < 32; i++) if (v.board[i] < 0) row3++;
		assertEquals(1, row3);
		assertTrue(v.playerTurn);

		// The level page must be started for a result, or the level would never come back.
		shadowOf(a).clickMenuItem(2);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CoefficientActivity.class.getName(), r.intent.getComponent().getClassName());
		// Android returns no result to a negative request code (plain startActivity)
		assertTrue(r.requestCode >= 0);
		CoefficientActivity p = Robolectric.buildActivity(CoefficientActivity.class, r.intent).setup().get();
		// The clicked choice gives level 5. A later cancelled result leaves that level unchanged.
		p.findViewById(5).performClick();
		ViewGroup page = (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
		page.getChildAt(2).performClick();
		assertTrue(p.isFinishing());
		shadowOf(a).receiveResult(r.intent, shadowOf(p).getResultCode(), null);
		assertEquals(5, v.level);
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertEquals(5, v.level);

		// 19-26 gives the man away to 33; looking ahead, the computer goes to 28
		fresh();
		put(-1, 19);
		put(1, 33);
		// At level 5 the computer avoids the step that would lose its man. At level 1 it takes the
		// step, and the player is told a jump is due.
		v.computer();
		assertEquals(-1, v.board[28]);
		v.setLevel(1);
		fresh();
		put(-1, 19);
		put(1, 33);
		v.computer();
		assertEquals(-1, v.board[26]);
		assertEquals(a.getString(R.string.chersplayerjummove), v.message);
	}

	@Test
	public void jumpsAreForcedAndChain() {
		fresh();
		put(1, 44, 46);
		put(-1, 35, 1);
		v.touch(46);
		// A plain step is refused while the jump 44 over 35 to 26 exists, and the man stays on 46.
		v.touch(39);
		assertEquals(a.getString(R.string.chermusjump), v.message);
		assertEquals(1, v.board[46]);
		v.touch(44);
		v.touch(26);
		assertEquals(0, v.board[35]);
		assertEquals(1, v.board[26]);

		fresh();
		put(1, 49);
		put(-1, 42, 28, 1);
		v.touch(49);
		// After the first jump the same man can jump 28 next. Touching 26 is refused until it
		// lands on 21, and only then does the turn pass.
		v.touch(35);
		assertEquals(0, v.board[42]);
		assertEquals(a.getString(R.string.cherjump), v.message);
		v.touch(26);
		assertEquals(a.getString(R.string.chermusjump), v.message);
		v.touch(21);
		assertEquals(0, v.board[28]);
		assertEquals(1, v.board[21]);
		assertFalse(v.playerTurn);

		// the computer's turn takes both jumps
		fresh();
		put(-1, 10);
		put(1, 19, 37, 62);
		// The man on 10 jumps 19 to 28, then 37 to 46, in one turn. The player's man on 62 keeps
		// the game going.
		v.computer();
		assertEquals(0, v.board[19] + v.board[37]);
		assertEquals(-1, v.board[46]);
		assertEquals(a.getString(R.string.chersplayermove), v.message);
	}

	@Test
	public void crowningAndNoMoveLeft() {
		// a man jumping onto the far row is crowned and stops there
		fresh();
		put(1, 21);
		put(-1, 12, 10);
		v.touch(21);
		// Crowning ends the move even though 10 could still be jumped.
		v.touch(3);
		assertEquals(2, v.board[3]);
		assertEquals(-1, v.board[10]);
		assertFalse(v.playerTurn);
		// the king jumps backward
		assertTrue(TGCheckers.moves(v.board, 1, -1).contains(TGCheckers.move(3, 17, 10)));
		int[] b = new int[64];
		b[50] = -1;
		// A computer man stepping onto the bottom row becomes a king, -2.
		TGCheckers.play(b, TGCheckers.move(50, 57, 0));
		assertEquals(-2, b[57]);

		fresh();
		put(1, 17, 26, 62);
		put(-1, 8);
		v.touch(62);
		// After this step the computer's man on 8 is blocked by 17 and 26, so the player wins.
		v.touch(53);
		assertTrue(v.over);
		assertEquals(a.getString(R.string.cherwin), v.message);

		fresh();
		put(1, 33);
		put(-1, 24);
		// The man on 24 jumps the player's last man on 33, and the player loses.
		v.computer();
		assertTrue(v.over);
		assertEquals(a.getString(R.string.cherlos), v.message);
	}
}
