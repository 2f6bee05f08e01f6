/*
 * Draws the card games with Canvas shapes and text: the green board, the outline of an empty
 * pile, a card's back, and a card's face with its value and suit. It also holds the card size,
 * worked out from the board's size and the number of columns the game needs.
 */
package com.ralleto.android.threeinonesp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawMaster {
	private static final String[] VALUES = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	private static final String SUITS = "\u2660\u2665\u2663\u2666";

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	int mWidth;
	int mHeight;
	int mColumns = 10;
	int mGap;
	int mCardWidth;
	int mCardHeight;

	void SetSize(int width, int height, int columns) {
		mWidth = width;
		mHeight = height;
		mColumns = columns;
		mGap = Math.max(2, width / 100);
		mCardWidth = (width - mGap * (columns + 1)) / columns;
		mCardHeight = mCardWidth * 7 / 5;
		// Two rows of cards and some fanning must fit in the height
		if (mCardHeight > height / 3) {
			mCardHeight = height / 3;
			mCardWidth = mCardHeight * 5 / 7;
		}
	}

	void DrawBoard(Canvas canvas) {
		canvas.drawColor(0xFF1B6B35);
	}

	/** The outline of an empty pile; a label (a foundation's "A") is written in it. */
	void DrawEmpty(Canvas canvas, float x, float y, String label) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(0x80FFFFFF);
		canvas.drawRoundRect(Rect(x, y), mCardWidth / 10f, mCardWidth / 10f, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mCardHeight / 2.5f);
		canvas.drawText(label, x + mCardWidth / 2f, y + mCardHeight * 0.65f, mPaint);
	}

	void DrawCard(Canvas canvas, Card card, float x, float y) {
		float r = mCardWidth / 10f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(card.up ? 0xFFFFFFFF : 0xFF1565C0);
		canvas.drawRoundRect(Rect(x, y), r, r, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(card.up ? 0xFF606060 : 0xFFFFFFFF);
		canvas.drawRoundRect(Rect(x, y), r, r, mPaint);
		if (!card.up)
			return;
		String suit = SUITS.substring(card.suit, card.suit + 1);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(card.Red() ? 0xFFC62828 : 0xFF000000);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setTextSize(mCardHeight / 5f);
		canvas.drawText(VALUES[card.value - 1] + suit, x + r / 2, y + mCardHeight / 5f, mPaint);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mCardHeight / 2.5f);
		canvas.drawText(suit, x + mCardWidth / 2f, y + mCardHeight * 0.8f, mPaint);
	}

	private RectF Rect(float x, float y) {
		mRect.set(x, y, x + mCardWidth, y + mCardHeight);
		return mRect;
	}
}
