/*
 * Draws the board from the data holder's cells at its cell size and outlines the selected cells.
 * While a RemoveAnimation runs, the selected cells are left to the animation, which moves one
 * frame every 40 ms until it finishes. Until a data holder is set, the view measures itself the
 * default way and paints only the background.
 */
package com.ralleto.android.samegame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralleto.android.animation.RemoveAnimation;

/**
 * Draws the board, marks the selected group and runs the removal animation frame by frame.
 */
public class SameGameView extends View {

	private static final int FRAME_MS = 40;

	private SameGameGraphicDataHolder dataHolder;
	private RemoveAnimation animation;
	private final Paint outline = new Paint();

	/**
	 * Each run moves the animation on one frame and redraws, then posts itself again until the
	 * animation is finished, so the loop ends by itself.
	 */
	private final Runnable frame = new Runnable() {
		public void run() {
			animation.nextFrame();
			invalidate();
			if (!animation.isFinished()) {
				postDelayed(this, FRAME_MS);
			}
		}
	};

	public SameGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outline.setColor(Color.WHITE);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(2);
	}

	public void setDataHolder(SameGameGraphicDataHolder dataHolder) {
		this.dataHolder = dataHolder;
		requestLayout();
		invalidate();
	}

	public boolean isAnimating() {
		return animation != null && !animation.isFinished();
	}

	/** Starts removing the selected group; the animation's callback removes it when done. */
	public void startRemoval(RemoveAnimation animation) {
		this.animation = animation;
		postDelayed(frame, FRAME_MS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataHolder == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int size = dataHolder.getCellSize();
		// The parent's measure specs are ignored, so the view is exactly the board's columns and
		// rows times the cell size.
		setMeasuredDimension(size * dataHolder.getBoard().getSizeX(), size * dataHolder.getBoard().getSizeY());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xff202020);
		if (dataHolder == null) {
			return;
		}
		SameGameBoard board = dataHolder.getBoard();
		int size = dataHolder.getCellSize();
		boolean animating = isAnimating();
		for (int x = 0; x < board.getSizeX(); x++) {
			for (int y = 0; y < board.getSizeY(); y++) {
				// While animating, the selected cells are skipped because animation.draw paints
				// them; otherwise they would be drawn twice.
				if (board.getCell(x, y) == 0 || (animating && board.isSelected(x, y))) {
					continue;
				}
				dataHolder.drawCell(canvas, x, y, 1f);
				if (board.isSelected(x, y)) {
					canvas.drawRect(x * size + 1, y * size + 1, (x + 1) * size - 1, (y + 1) * size - 1, outline);
				}
			}
		}
		if (animating) {
			animation.draw(canvas);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending frame, so the loop stops posting to a view that is off the window.
		removeCallbacks(frame);
		super.onDetachedFromWindow();
	}
}
