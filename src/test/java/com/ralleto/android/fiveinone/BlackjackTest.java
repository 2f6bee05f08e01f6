package com.ralleto.android.fiveinone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlackjackTest
{
	private blackjack a = Robolectric.buildActivity(blackjack.class).setup().get();
	private BlackjackMain view = a.findViewById(R.id.snake);

	/** Card values in dealing order (1 is an ace, 10 a ten); the deal goes player, dealer, player, dealer. */
	private void stack(int... values)
	{
		for (int i = 0; i < values.length; i++)
			view.mDeck[i] = values[i] - 1;
		view.mTop = 0;
	}

	/** Plays n for New game, h for Hit, s for Stay. */
	private void play(String clicks)
	{
		for (char c : clicks.toCharArray())
			(c == 'n' ? a.mButtonNewGame : c == 'h' ? a.mButtonHit : a.mButtonStay).performClick();
	}

	private int holeCardPixel()
	{
		float d = a.getResources().getDisplayMetrics().density;
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		return bm.getPixel((int) (88 * d), (int) (94 * d));
	}

	@Test
	public void newGameDealsAndHitAndStaySettleRounds()
	{
		assertFalse(a.mButtonHit.isEnabled());
		assertFalse(a.mButtonStay.isEnabled());
		stack(10, 10, 9, 6, 4, 5, 10, 6, 7, 10);
		play("n");
		assertTrue(a.mButtonHit.isEnabled());
		assertTrue(a.mButtonStay.isEnabled());
		assertEquals(2, view.mPlayer.size());
		assertEquals(2, view.mDealer.size());
		assertEquals(0xFF1565C0, holeCardPixel());

		// 19 against the dealer's 16, who draws a 4.
		play("s");
		assertEquals(20, BlackjackMain.total(view.mDealer));
		assertEquals(0xFFFFFFFF, holeCardPixel());
		assertFalse(a.mButtonHit.isEnabled());
		assertFalse(a.mButtonStay.isEnabled());
		assertEquals(a.getString(R.string.youlose), view.mMessage);
		Vibrator vib = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vib).isVibrating());

		// 11 takes a 10 and stays on 21 against 17.
		play("nhs");
		assertEquals(a.getString(R.string.youwin), view.mMessage);
		assertEquals(1, view.mWins);
		assertEquals(1, view.mLosses);
		assertFalse(a.mButtonHit.isEnabled());
	}

	@Test
	public void acesBustsTheDealersStopAndTies()
	{
		assertEquals(21, BlackjackMain.total(new ArrayList<Integer>(Arrays.asList(0, 12))));
		assertEquals(12, BlackjackMain.total(new ArrayList<Integer>(Arrays.asList(0, 13))));
		assertEquals(21, BlackjackMain.total(new ArrayList<Integer>(Arrays.asList(0, 0, 8))));
		assertEquals(16, BlackjackMain.total(new ArrayList<Integer>(Arrays.asList(0, 4, 9))));

		// Busting ends the round before the dealer draws.
		stack(10, 10, 6, 6, 10);
		play("nh");
		assertEquals(2, view.mDealer.size());
		assertEquals(1, view.mLosses);
		assertFalse(a.mButtonStay.isEnabled());

		// The dealer stands on a soft 17; a tie is a draw and counts for nobody.
		stack(10, 1, 7, 6, 10);
		play("ns");
		assertEquals(2, view.mDealer.size());
		assertEquals(a.getString(R.string.youdraw), view.mMessage);
		assertEquals(0, view.mWins);
		assertEquals(1, view.mLosses);

		// The dealer draws on 16 and busts.
		stack(10, 10, 8, 6, 10);
		play("ns");
		assertEquals(1, view.mWins);

		// A deck with fewer than 20 cards left is reshuffled whole before a round.
		view.mTop = 33;
		play("n");
		assertEquals(4, view.mTop);
		int[] sorted = view.mDeck.clone();
		Arrays.sort(sorted);
		for (int i = 0; i < 52; i++)
			assertEquals(i, sorted[i]);
	}
}
