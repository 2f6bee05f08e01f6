/*
 * The board of the card games (type 2 Spider, type 3 Freecell), hosted by an activity that gives
 * it a status TextView and keeps its settings. Cards are dragged with touch; a tap or a fling may
 * send them where they fit, as the auto-move option says. The game clock runs while the game is
 * shown and unfinished; the status shows the time and the score. A game in progress is saved to
 * and loaded from the activity's settings; a win is told and counted in the stats kept there.
 */
package com.ralleto.android.threeinonesp;

import java.util.Random;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralleto.android.fiveinone.Help;
import com.ralleto.android.fiveinone.R;

public class SolitaireViewsp extends View {
	/** AutoMove setting: a tap or a fling moves cards where they fit; only a fling; neither. */
	static final int AUTO_ALWAYS = 0;
	static final int AUTO_FLING = 1;
	static final int AUTO_NEVER = 2;
	/** A release this soon after the touch began, away from where it began, is a fling. */
	private static final long FLING_MS = 300;

	private final DrawMaster mDrawMaster = new DrawMaster();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		public void run() {
			ShowStatus();
			mHandler.postDelayed(this, 1000);
		}
	};
	private TextView mTextView;
	Rules mRules;
	private long mSeed;
	private int mSuits;
	private int mAutoMove;
	private boolean mDisplayTime;

	/** The clock runs while time passes, the activity is resumed and the game is not won. */
	private boolean mTimePassing = true;
	private boolean mResumed;
	private long mElapsed;
	private long mRunSince = -1;

	/** The pile whose cards from mDragIndex up the finger holds, or null. */
	private Pile mDragPile;
	private int mDragIndex;
	private float mDownX, mDownY, mDragX, mDragY;
	private long mDownTime;

	public SolitaireViewsp(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void SetTextView(TextView textView) { mTextView = textView; }

	public DrawMaster GetDrawMaster() { return mDrawMaster; }

	SharedPreferences Settings() { return ((Host) getContext()).GetSettings(); }

	/** Deals a new game of the type and stores the type as LastType. */
	public void InitGame(int type) {
		SharedPreferences settings = Settings();
		mSeed = new Random().nextLong();
		mSuits = settings.getInt("SpiderSuits", 1);
		Deal(type);
		settings.edit().putInt("LastType", type).putInt("StatsPlayed", settings.getInt("StatsPlayed", 0) + 1).commit();
	}

	/** Deals the game in play again, the same cards in the same order. */
	public void RestartGame() { Deal(mRules.Type()); }

	private void Deal(int type) {
		mRules = NewRules(type);
		mRules.Deal(new Random(mSeed));
		StartGame(0);
	}

	private Rules NewRules(int type) { return type == 3 ? new Freecell() : new Spider(mSuits); }

	private void StartGame(long elapsed) {
		mHandler.removeCallbacks(mTick);
		mElapsed = elapsed;
		mRunSince = -1;
		mDragPile = null;
		mDrawMaster.SetSize(getWidth(), getHeight(), mRules.Columns());
		RefreshOptions();
	}

	/** Spider's deal: a card from the stock on each of the ten stacks. */
	public void dealRow() {
		if (!(mRules instanceof Spider) || ((Spider) mRules).stock.Size() == 0)
			return;
		if (((Spider) mRules).DealRow())
			AfterMove();
		else
			Toast.makeText(getContext(), R.string.card_deal_refused, Toast.LENGTH_SHORT).show();
	}

	/** Saves the game in play, unless it is won, and marks it valid for one load. */
	public void SaveGame() {
		if (mRules.Won())
			return;
		StringBuilder piles = new StringBuilder();
		for (Pile p : mRules.piles) {
			for (Card c : p.cards)
				piles.append(c.Code()).append(',');
			piles.append(';');
		}
		Settings().edit().putBoolean("SolitaireSaveValid", true).putInt("SaveType", mRules.Type())
			.putInt("SaveSuits", mSuits).putLong("SaveSeed", mSeed).putInt("SaveScore", mRules.score)
			.putInt("SaveMoves", mRules.moves).putLong("SaveTime", Time()).putString("SavePiles", piles.toString()).commit();
	}

	/** Loads the saved game; false when there is none. */
	public boolean LoadSave() {
		SharedPreferences s = Settings();
		String saved = s.getString("SavePiles", null);
		if (saved == null)
			return false;
		mSuits = s.getInt("SaveSuits", 1);
		mSeed = s.getLong("SaveSeed", 0);
		mRules = NewRules(s.getInt("SaveType", 2));
		String[] piles = saved.split(";", -1);
		for (int n = 0; n < mRules.piles.size(); n++)
			for (String code : piles[n].split(","))
				if (code.length() > 0)
					mRules.piles.get(n).cards.add(Card.Decode(Integer.parseInt(code)));
		mRules.score = s.getInt("SaveScore", 0);
		mRules.moves = s.getInt("SaveMoves", 0);
		StartGame(s.getLong("SaveTime", 0));
		return true;
	}

	public void DisplayHelp() {
		getContext().startActivity(new Intent(getContext(), Help.class));
	}

	public void SetTimePassing(boolean passing) {
		mTimePassing = passing;
		Clock();
	}

	/** Takes up the options again and lets the time pass. */
	public void RefreshOptions() {
		SharedPreferences s = Settings();
		mAutoMove = s.getInt("AutoMove", AUTO_ALWAYS);
		mDisplayTime = s.getBoolean("DisplayTime", true);
		SetTimePassing(true);
		ShowStatus();
		invalidate();
	}

	public void onPause() {
		mResumed = false;
		Clock();
	}

	public void onResume() {
		mResumed = true;
		Clock();
	}

	private long Time() { return mRunSince < 0 ? mElapsed : mElapsed + SystemClock.uptimeMillis() - mRunSince; }

	private void Clock() {
		boolean run = mTimePassing && mResumed && !mRules.Won();
		if (run == mRunSince >= 0)
			return;
		if (run) {
			mRunSince = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, 1000);
		} else {
			mElapsed = Time();
			mRunSince = -1;
			mHandler.removeCallbacks(mTick);
		}
	}

	static String TimeText(long seconds) { return String.format("%d:%02d", seconds / 60, seconds % 60); }

	private void ShowStatus() {
		mTextView.setText(mDisplayTime ? getContext().getString(R.string.card_status, TimeText(Time() / 1000), mRules.score)
			: getContext().getString(R.string.card_score, mRules.score));
	}

	/** After cards moved or were dealt: a win stops the clock, is told and is counted. */
	private void AfterMove() {
		if (mRules.Won()) {
			Clock();
			long seconds = Time() / 1000;
			SharedPreferences s = Settings();
			long best = s.getLong("StatsBestTime", -1);
			s.edit().putInt("StatsWon", s.getInt("StatsWon", 0) + 1).putLong("StatsBestTime", best < 0 || seconds < best ? seconds : best)
				.putInt("StatsHighScore", Math.max(s.getInt("StatsHighScore", 0), mRules.score)).commit();
			Toast.makeText(getContext(), getContext().getString(R.string.card_won, TimeText(seconds), mRules.score), Toast.LENGTH_LONG).show();
		}
		ShowStatus();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mDrawMaster.SetSize(w, h, mDrawMaster.mColumns);
	}

	float X(Pile p) { return mDrawMaster.mGap + p.col * (mDrawMaster.mCardWidth + mDrawMaster.mGap); }

	/** Top of card i of p; the cards of a stack fan down, face-down ones closer, squeezed to fit the height. */
	float Y(Pile p, int i) {
		int ch = mDrawMaster.mCardHeight;
		float y = mDrawMaster.mGap + p.row * (ch + mDrawMaster.mGap);
		if (p.kind != Pile.STACK)
			return y;
		float need = 0, room = getHeight() - y - ch;
		for (int j = 0; j < p.Size() - 1; j++)
			need += p.cards.get(j).up ? ch / 4f : ch / 10f;
		float k = need > room ? room / need : 1;
		for (int j = 0; j < i; j++)
			y += (p.cards.get(j).up ? ch / 4f : ch / 10f) * k;
		return y;
	}

	/** The topmost card of p under the point, or -1. */
	private int CardAt(Pile p, float x, float y) {
		if (x < X(p) || x >= X(p) + mDrawMaster.mCardWidth)
			return -1;
		int first = p.kind == Pile.STACK ? 0 : p.Size() - 1;
		for (int i = p.Size() - 1; i >= first && i >= 0; i--)
			if (y >= Y(p, i) && y < Y(p, i) + mDrawMaster.mCardHeight)
				return i;
		return -1;
	}

	/** The pile under the point; a stack reaches down to the bottom of the board. */
	private Pile PileAt(float x, float y) {
		for (Pile p : mRules.piles)
			if (x >= X(p) && x < X(p) + mDrawMaster.mCardWidth && y >= Y(p, 0)
				&& (p.kind == Pile.STACK || y < Y(p, 0) + mDrawMaster.mCardHeight))
				return p;
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mDragX = x;
				mDownY = mDragY = y;
				mDownTime = event.getEventTime();
				mDragPile = null;
				for (Pile p : mRules.piles) {
					int i = CardAt(p, x, y);
					if (i >= 0 && mRules.CanPick(p, i)) {
						mDragPile = p;
						mDragIndex = i;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mDragX = x;
				mDragY = y;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				Release(x, y, event.getEventTime() - mDownTime);
				break;
		}
		return true;
	}

	/** Drops the held cards where the finger let go, or sends them where they fit after a tap or a fling. */
	private void Release(float x, float y, long ms) {
		Pile from = mDragPile;
		mDragPile = null;
		boolean tap = Math.abs(x - mDownX) < mDrawMaster.mCardWidth / 4f && Math.abs(y - mDownY) < mDrawMaster.mCardWidth / 4f;
		if (from == null) {
			if (tap && mRules instanceof Spider && PileAt(x, y) == ((Spider) mRules).stock)
				dealRow();
			invalidate();
			return;
		}
		Pile to = tap ? null : PileAt(x, y);
		if (to == null || to == from || !mRules.CanDrop(from, mDragIndex, to))
			to = (tap ? mAutoMove == AUTO_ALWAYS : ms < FLING_MS && mAutoMove != AUTO_NEVER) ? mRules.Fit(from, mDragIndex) : null;
		if (to == null) {
			invalidate();
			return;
		}
		mRules.Move(from, mDragIndex, to);
		AfterMove();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mDrawMaster.DrawBoard(canvas);
		for (Pile p : mRules.piles) {
			mDrawMaster.DrawEmpty(canvas, X(p), Y(p, 0), p.kind == Pile.FOUNDATION ? "A" : "");
			int shown = p == mDragPile ? mDragIndex : p.Size();
			for (int i = p.kind == Pile.STACK ? 0 : Math.max(0, shown - 1); i < shown; i++)
				mDrawMaster.DrawCard(canvas, p.cards.get(i), X(p), Y(p, i));
		}
		if (mDragPile != null)
			for (int i = mDragIndex; i < mDragPile.Size(); i++)
				mDrawMaster.DrawCard(canvas, mDragPile.cards.get(i), X(mDragPile) + mDragX - mDownX, Y(mDragPile, i) + mDragY - mDownY);
	}
}
