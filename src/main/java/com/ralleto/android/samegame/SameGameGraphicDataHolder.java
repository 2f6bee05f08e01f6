package com.ralleto.android.samegame;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralleto.android.configuration.Configuration;

/**
 * What the board view and its animations draw from: the cell size, the colours and the board's
 * cells.
 */
public class SameGameGraphicDataHolder {

	/** Colour of each cell value; 0 is an empty cell. */
	private static final int[] COLORS = { 0, 0xffd83030, 0xff3070e0, 0xff30b040, 0xffe8c020 };

	private final Configuration configuration;
	private final SameGameBoard board;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SameGameGraphicDataHolder(Configuration configuration, SameGameBoard board) {
		this.configuration = configuration;
		this.board = board;
	}

	public SameGameBoard getBoard() {
		return board;
	}

	public int getCellSize() {
		return configuration.getCellSize();
	}

	/**
	 * Draws the cell at x, y in its colour, shrunk about its centre by scale (1 is whole). Skin 0
	 * draws squares, any other skin circles.
	 */
	public void drawCell(Canvas c, int x, int y, float scale) {
		int size = configuration.getCellSize();
		float half = (size - 2) * scale / 2;
		float cx = x * size + size / 2f;
		float cy = y * size + size / 2f;
		paint.setColor(COLORS[board.getCell(x, y)]);
		if (configuration.getSkin() == 0) {
			c.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
		} else {
			c.drawCircle(cx, cy, half, paint);
		}
	}
}
