/*
 * Checks the tic-tac-toe activity in the two modes its intent action selects: against the computer
 * and two players. Cells are indexed 0 to 8 as in chessItemArray. The tests tap cells through
 * their image buttons, read each cell's type, and see wins and ties through the title of the
 * dialog that is showing.
 */
package com.ralleto.android.fiveinone;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageButton;

import com.ralleto.android.TicTacToe.item.ChessItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TicTacToeTest
{
	private static ActivityGameView start(String action)
	{
		// Builds the game straight from an action, without going through the menu.
		Intent intent = new Intent(action).setClass(org.robolectric.RuntimeEnvironment.getApplication(), ActivityGameView.class);
		return Robolectric.buildActivity(ActivityGameView.class, intent).setup().get();
	}

	private static int[] board(ActivityGameView game)
	{
		int[] types = new int[9];
		for (int i = 0; i < 9; i++) types[i] = game.chessItemArray[i].type;
		return types;
	}

	private static void tap(ActivityGameView game, int... cells)
	{
		for (int cell : cells) game.chessItemArray[cell].imageButton.performClick();
		// Idling after the taps lets an end-of-game dialog be posted and shown before it is read.
		ShadowLooper.idleMainLooper();
	}

	private static String dialogTitle()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog exists or the latest one is not showing, so a test can check that
		// the game has not ended.
		return dialog == null || !dialog.isShowing() ? null : Shadows.shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void onePlayerButtonStartsAComputerGameThatAnswersATap()
	{
		ActivityMain menu = Robolectric.buildActivity(ActivityMain.class).setup().get();
		menu.findViewById(R.id.tbutton1).performClick();
		Intent started = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals(ActivityGameView.class.getName(), started.getComponent().getClassName());
		assertEquals(ActivityMain.ACTION_ONE_PLAYER, started.getAction());

		ActivityGameView game = Robolectric.buildActivity(ActivityGameView.class, started).setup().get();
		assertTrue(game.mWithComputer);
		ImageButton corner = game.findViewById(R.id.button0);
		corner.performClick();
		assertNotNull(corner.getDrawable());
		// A taken cell shows a drawable and no longer takes clicks.
		assertFalse(corner.isClickable());
		// The computer answers the first corner with the centre.
		assertArrayEquals(new int[] {ChessItem.CHESS_ME, 0, 0, 0, ChessItem.CHESS_COMPUTER, 0, 0, 0, 0}, board(game));
		assertNotNull(((ImageButton) game.findViewById(R.id.button4)).getDrawable());
	}

	@Test
	public void twoPlayersTakeTurnsAndAFullLineWins()
	{
		ActivityGameView game = start(ActivityMain.ACTION_TWO_PLAYER);
		assertFalse(game.mWithComputer);
		// Turns alternate, so cells 0 and 1 get type 1 and cells 3 and 4 get type 3. Tapping cell
		// 2 then completes 0, 1, 2 for the first player.
		tap(game, 0, 3, 1, 4);
		assertArrayEquals(new int[] {1, 1, 0, 3, 3, 0, 0, 0, 0}, board(game));
		assertNull(dialogTitle());
		tap(game, 2);
		assertEquals(game.getString(R.string.tihaha), dialogTitle());
	}

	@Test
	public void aFullBoardWithoutALineIsATie()
	{
		ActivityGameView game = start(ActivityMain.ACTION_TWO_PLAYER);
		// The first player ends with cells 0, 2, 3, 7 and 8 and the second with 1, 4, 5 and 6.
		// Neither holds three in a line, so the ninth tap gives the tie title.
		tap(game, 0, 1, 2, 4, 3, 5, 7, 6);
		assertNull(dialogTitle());
		tap(game, 8);
		assertEquals(game.getString(R.string.tiping), dialogTitle());
	}

	@Test
	public void theComputerBlocksALineAndCompletesItsOwn()
	{
		ActivityGameView game = start(ActivityMain.ACTION_ONE_PLAYER);
		tap(game, 0, 1);
		assertEquals(ChessItem.CHESS_COMPUTER, board(game)[2]);
		assertNull(dialogTitle());

		game = start(ActivityMain.ACTION_ONE_PLAYER);
		// Human 0, computer 4, human 8, computer 2. After human 1 the computer takes 6, completing
		// 2, 4, 6, and the dialog gives its win title.
		tap(game, 0, 8);
		assertEquals(ChessItem.CHESS_COMPUTER, board(game)[2]);
		tap(game, 1);
		assertEquals(ChessItem.CHESS_COMPUTER, board(game)[6]);
		assertEquals(game.getString(R.string.tiai), dialogTitle());
	}
}
