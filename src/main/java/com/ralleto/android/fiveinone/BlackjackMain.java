package com.ralleto.android.fiveinone;

import java.util.ArrayList;
import java.util.Random;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The blackjack table: one 52-card deck, the player's and the dealer's hands, their totals and
 * the counts of won and lost rounds, drawn with Canvas shapes and text.
 */
public class BlackjackMain extends View
{
	static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
	static final String[] SUITS = {"\u2660", "\u2665", "\u2666", "\u2663"};

	// A card is 0..51: its suit is card / 13 and its rank card % 13, where 0 is the ace.
	int[] mDeck = new int[52];
	// The next card to deal; at 52 the deck is used up, so the first round shuffles.
	int mTop = 52;
	ArrayList<Integer> mPlayer = new ArrayList<Integer>();
	ArrayList<Integer> mDealer = new ArrayList<Integer>();
	// While a round is on, the dealer's second card and total stay hidden.
	boolean mInRound = false;
	String mMessage = "";
	int mWins = 0;
	int mLosses = 0;

	private Random mRandom = new Random();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BlackjackMain(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void newGame(Button hit, Button stay, Vibrator v)
	{
		// A round can never use 20 cards (their lowest sum, 60, is past what two hands can take),
		// so a fresh deck is shuffled before fewer than that remain.
		if (mTop > 52 - 20)
			shuffle();
		mPlayer.clear();
		mDealer.clear();
		mPlayer.add(deal());
		mDealer.add(deal());
		mPlayer.add(deal());
		mDealer.add(deal());
		mInRound = true;
		mMessage = "";
		hit.setEnabled(true);
		stay.setEnabled(true);
		invalidate();
	}

	public void hit(Button hit, Button stay, Vibrator v)
	{
		mPlayer.add(deal());
		if (total(mPlayer) > 21)
			endRound(-1, hit, stay, v);
		invalidate();
	}

	public void stay(Button hit, Button stay, Vibrator v)
	{
		while (total(mDealer) < 17)
			mDealer.add(deal());
		int player = total(mPlayer);
		int dealer = total(mDealer);
		if (dealer > 21 || player > dealer)
			endRound(1, hit, stay, v);
		else if (player < dealer)
			endRound(-1, hit, stay, v);
		else
			endRound(0, hit, stay, v);
	}

	private void endRound(int result, Button hit, Button stay, Vibrator v)
	{
		mInRound = false;
		if (result > 0)
		{
			mWins++;
			mMessage = getContext().getString(R.string.youwin);
		}
		else if (result < 0)
		{
			mLosses++;
			mMessage = getContext().getString(R.string.youlose);
		}
		else
			mMessage = getContext().getString(R.string.youdraw);
		hit.setEnabled(false);
		stay.setEnabled(false);
		v.vibrate(200);
		invalidate();
	}

	private void shuffle()
	{
		for (int i = 0; i < 52; i++)
			mDeck[i] = i;
		for (int i = 51; i > 0; i--)
		{
			int j = mRandom.nextInt(i + 1);
			int card = mDeck[i];
			mDeck[i] = mDeck[j];
			mDeck[j] = card;
		}
		mTop = 0;
	}

	private int deal()
	{
		return mDeck[mTop++];
	}

	/** Aces count 1, or 11 for one of them when that does not go over 21; faces count 10. */
	static int total(ArrayList<Integer> hand)
	{
		int sum = 0;
		boolean ace = false;
		for (int card : hand)
		{
			sum += Math.min(card % 13 + 1, 10);
			if (card % 13 == 0)
				ace = true;
		}
		return (ace && sum + 10 <= 21) ? sum + 10 : sum;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float d = getResources().getDisplayMetrics().density;
		Context c = getContext();
		mPaint.setTextSize(16 * d);
		mPaint.setColor(Color.WHITE);
		String dealer = c.getString(R.string.dealer);
		if (!mInRound && !mDealer.isEmpty())
			dealer += " " + total(mDealer);
		canvas.drawText(dealer, 10 * d, 24 * d, mPaint);
		drawHand(canvas, mDealer, 34 * d, d);
		mPaint.setColor(Color.WHITE);
		String player = c.getString(R.string.player);
		if (!mPlayer.isEmpty())
			player += " " + total(mPlayer);
		canvas.drawText(player, 10 * d, 134 * d, mPaint);
		drawHand(canvas, mPlayer, 144 * d, d);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(mMessage, 10 * d, 244 * d, mPaint);
		canvas.drawText(c.getString(R.string.numberofwin) + " " + mWins + "   "
				+ c.getString(R.string.numberoflose) + " " + mLosses, 10 * d, 270 * d, mPaint);
	}

	private void drawHand(Canvas canvas, ArrayList<Integer> hand, float top, float d)
	{
		float w = 48 * d;
		float left = 10 * d;
		// Cards overlap when the hand is too long for the width.
		float step = hand.size() < 2 ? 0 : Math.min(w + 6 * d, (getWidth() - 2 * left - w) / (hand.size() - 1));
		for (int i = 0; i < hand.size(); i++)
		{
			RectF r = new RectF(left + i * step, top, left + i * step + w, top + 72 * d);
			boolean hidden = mInRound && hand == mDealer && i == 1;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(hidden ? Color.rgb(21, 101, 192) : Color.WHITE);
			canvas.drawRoundRect(r, 5 * d, 5 * d, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.BLACK);
			canvas.drawRoundRect(r, 5 * d, 5 * d, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			if (!hidden)
			{
				int card = hand.get(i);
				mPaint.setColor(card / 13 == 1 || card / 13 == 2 ? Color.RED : Color.BLACK);
				canvas.drawText(RANKS[card % 13], r.left + 5 * d, r.top + 20 * d, mPaint);
				canvas.drawText(SUITS[card / 13], r.left + 5 * d, r.top + 40 * d, mPaint);
			}
		}
	}
}
