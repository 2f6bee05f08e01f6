package com.ralleto.android.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grid of tiles, each TILE_SIZE pixels square, from the top left corner of the view.
 * Every cell holds the index of one of the loaded tiles; the grid grows to the largest cell set.
 */
public class TileView extends View
{
	private static final int TILE_SIZE = 40;

	private Drawable[] mTiles = new Drawable[0];
	private int[][] mTileGrid = new int[0][0];
	private int mXCount = 0;
	private int mYCount = 0;

	public TileView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void resetTiles(int count)
	{
		mTiles = new Drawable[count];
	}

	public void loadTile(int index, Drawable tile)
	{
		mTiles[index] = tile;
	}

	public void setTile(int tileIndex, int x, int y)
	{
		if (x >= mXCount || y >= mYCount)
		{
			int[][] grid = new int[Math.max(mXCount, x + 1)][Math.max(mYCount, y + 1)];
			for (int i = 0; i < mXCount; i++)
				System.arraycopy(mTileGrid[i], 0, grid[i], 0, mYCount);
			mTileGrid = grid;
			mXCount = grid.length;
			mYCount = grid[0].length;
		}
		mTileGrid[x][y] = tileIndex;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (int x = 0; x < mXCount; x++)
		{
			for (int y = 0; y < mYCount; y++)
			{
				Drawable tile = mTiles[mTileGrid[x][y]];
				tile.setBounds(x * TILE_SIZE, y * TILE_SIZE, (x + 1) * TILE_SIZE, (y + 1) * TILE_SIZE);
				tile.draw(canvas);
			}
		}
	}
}
