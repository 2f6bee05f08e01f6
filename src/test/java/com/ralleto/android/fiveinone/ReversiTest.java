package com.ralleto.android.fiveinone;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReversiTest
{
	private static void touch(View v, int x, int y)
	{
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Waits for the computer's thread to post its first redraw, then runs all the blinks. */
	private static void awaitComputer() throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO)
				&& System.currentTimeMillis() < end)
			Thread.sleep(10);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	@Test
	public void touchOnALegalCellFlipsAndTheComputerAnswers() throws Exception
	{
		BlackWhite a = Robolectric.buildActivity(BlackWhite.class).setup().get();
		// Column 5, row 3 flips the white stone at row 3, column 4.
		touch(a.mView, 220, 140);
		// Column 3, row 5 would be the player's next move, but the computer is still thinking.
		touch(a.mView, 140, 220);
		awaitComputer();
		int[] goal = new int[3];
		a.mTable.GetGoal(goal);
		// Each side flipped one stone.
		assertArrayEquals(new int[] {3, 3, 58}, goal);
		assertEquals(BlackWhite.cmBlack, a.mTable.table[3][5]);
		assertEquals("3:3 " + a.getString(R.string.your_turn), a.mStatusText.getText().toString());

		Bitmap bm = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		a.mView.layout(0, 0, 320, 320);
		a.mView.draw(new Canvas(bm));
		for (int row = 0; row < 8; row++)
			for (int col = 0; col < 8; col++)
			{
				int cell = a.mTable.table[row][col];
				int colour = cell == BlackWhite.cmBlack ? 0xFF000000 : cell == BlackWhite.cmWhite ? 0xFFFFFFFF : 0xFF1B5E20;
				assertEquals("row " + row + " col " + col, colour, bm.getPixel(col * 40 + 20, row * 40 + 20));
			}

		// A refused move changes nothing and gives the computer no turn.
		int[][] before = new int[8][8];
		a.mTable.backup(before);
		touch(a.mView, 20, 20);
		assertEquals("3:3 " + a.getString(R.string.cantput), a.mStatusText.getText().toString());
		assertArrayEquals(before, a.mTable.table);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void aMoveFlipsEveryClosedLineAndOnlyThose()
	{
		BlackWhite a = Robolectric.buildActivity(BlackWhite.class).setup().get();
		BlackWhite.ChessTable t = a.new ChessTable();
		t.table = new int[8][8];
		int W = BlackWhite.cmWhite, B = BlackWhite.cmBlack;
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				if (dx != 0 || dy != 0)
				{
					// Two white stones towards the lower right, one in every other direction.
					int n = dx == 1 && dy == 1 ? 2 : 1;
					for (int k = 1; k <= n; k++)
						t.table[3 + k * dx][3 + k * dy] = W;
					t.table[3 + (n + 1) * dx][3 + (n + 1) * dy] = B;
				}
		// Lines that reach an empty cell or the edge before a black stone.
		t.table[7][1] = W; t.table[7][2] = W;
		t.table[0][6] = W;
		int[][] start = new int[8][8];
		t.backup(start);

		assertEquals(0, a.GetKills(t, 7, 0, BlackWhite.csYou, true));
		assertEquals(0, a.GetKills(t, 0, 5, BlackWhite.csYou, true));
		assertEquals(0, a.GetKills(t, 2, 3, BlackWhite.csYou, true));
		assertArrayEquals(start, t.table);
		assertEquals(9, a.GetKills(t, 3, 3, BlackWhite.csYou, false));
		assertArrayEquals(start, t.table);

		assertEquals(9, a.GetKills(t, 3, 3, BlackWhite.csYou, true));
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
			{
				boolean stays = r == 7 && c < 3 || r == 0 && c == 6;
				assertEquals(r + "," + c, start[r][c] == 0 ? (r == 3 && c == 3 ? B : 0) : stays ? W : B, t.table[r][c]);
			}
	}
}
