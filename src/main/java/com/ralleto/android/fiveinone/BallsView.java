package com.ralleto.android.fiveinone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The field of Stop the germ. Germs bounce inside the open regions. A touch and a short drag start
 * a wall, across the drag's Direction, growing both ways from the touch until it meets the borders
 * of its region. A germ on the growing wall breaks it and costs a life; a finished wall splits the
 * region, and a part without a germ is filled. At GOAL percent filled the next level starts.
 */
public class BallsView extends View
{
	/** Filled share, in percent, that ends a level. */
	static final int GOAL = 75;
	/** Milliseconds between two steps of the game. */
	static final int STEP = 40;

	DivideAndConquerActivity game;
	/** Open regions, each with a germ at least; the rest of the field is filled. */
	final ArrayList<Rect> regions = new ArrayList<Rect>();
	/** Germs as x, y, dx, dy in pixels. */
	final ArrayList<float[]> germs = new ArrayList<float[]>();
	/** The growing wall: its direction (null when none grows), region, place across, and ends. */
	Direction wall;
	private Rect wallRegion;
	private int wallAt;
	private float wallFrom, wallTo;
	int level, lives, percent;
	boolean paused, over;
	private final float density, radius;
	private float speed, downX, downY;
	private boolean dragging;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private final Runnable step = new Runnable() {
		public void run() {
			step();
		}
	};

	public BallsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		radius = 6 * density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * density);
	}

	void newGame(int lives, int speed)
	{
		this.lives = lives;
		this.speed = speed * density;
		level = 0;
		over = false;
		nextLevel();
		resume();
	}

	private void nextLevel()
	{
		level++;
		regions.clear();
		regions.add(new Rect(0, 0, getWidth(), getHeight()));
		germs.clear();
		for (int i = 0; i <= level; i++)
			germs.add(new float[] { radius + random.nextFloat() * (getWidth() - 2 * radius),
					radius + random.nextFloat() * (getHeight() - 2 * radius),
					random.nextBoolean() ? speed : -speed, random.nextBoolean() ? speed : -speed });
		wall = null;
		percent = 0;
		game.showStatus();
	}

	void pause()
	{
		paused = true;
		removeCallbacks(step);
		invalidate();
	}

	private void resume()
	{
		paused = false;
		removeCallbacks(step);
		postDelayed(step, STEP);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		if (!hasWindowFocus)
			pause();
	}

	void step()
	{
		for (float[] g : germs)
			move(g);
		if (wall != null)
			grow();
		invalidate();
		if (!over && !paused)
			postDelayed(step, STEP);
	}

	private void move(float[] g)
	{
		Rect r = null;
		for (Rect region : regions)
			if (region.left <= g[0] && g[0] <= region.right && region.top <= g[1] && g[1] <= region.bottom)
				r = region;
		g[0] += g[2];
		g[1] += g[3];
		if (g[0] < r.left + radius || g[0] > r.right - radius)
			g[2] = -g[2];
		if (g[1] < r.top + radius || g[1] > r.bottom - radius)
			g[3] = -g[3];
		g[0] = Math.max(r.left + radius, Math.min(r.right - radius, g[0]));
		g[1] = Math.max(r.top + radius, Math.min(r.bottom - radius, g[1]));
	}

	private void grow()
	{
		boolean vertical = wall == Direction.Vertical;
		int start = vertical ? wallRegion.top : wallRegion.left, end = vertical ? wallRegion.bottom : wallRegion.right;
		wallFrom = Math.max(start, wallFrom - 4 * density);
		wallTo = Math.min(end, wallTo + 4 * density);
		for (float[] g : germs) {
			float across = vertical ? g[0] : g[1], along = vertical ? g[1] : g[0];
			if (Math.abs(across - wallAt) < radius && along > wallFrom - radius && along < wallTo + radius) {
				wall = null;
				lives--;
				over = lives == 0;
				game.showStatus();
				game.lifeLost();
				return;
			}
		}
		if (wallFrom == start && wallTo == end)
			split();
	}

	private void split()
	{
		Rect a = new Rect(wallRegion), b = new Rect(wallRegion);
		if (wall == Direction.Vertical) {
			a.right = wallAt;
			b.left = wallAt;
		} else {
			a.bottom = wallAt;
			b.top = wallAt;
		}
		wall = null;
		regions.remove(wallRegion);
		long open = 0, field = (long) getWidth() * getHeight();
		for (Rect part : new Rect[] { a, b })
			for (float[] g : germs)
				if (part.contains((int) g[0], (int) g[1])) {
					regions.add(part);
					break;
				}
		for (Rect region : regions)
			open += (long) region.width() * region.height();
		percent = (int) ((field - open) * 100 / field);
		if (percent >= GOAL)
			nextLevel();
		else
			game.showStatus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (level == 0 || over)
			return false;
		if (paused) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				resume();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			dragging = true;
		} else if (dragging) {
			float dx = Math.abs(event.getX() - downX), dy = Math.abs(event.getY() - downY);
			if (Math.max(dx, dy) >= 10 * density) {
				dragging = false;
				if (wall == null)
					for (Rect r : regions)
						if (r.contains((int) downX, (int) downY)) {
							wall = dx > dy ? Direction.Horizontal : Direction.Vertical;
							wallRegion = r;
							wallAt = (int) (wall == Direction.Vertical ? downX : downY);
							wallFrom = wallTo = wall == Direction.Vertical ? downY : downX;
						}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(0xFF3070B0);
		for (Rect r : regions) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF102030);
			canvas.drawRect(r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFE0E0E0);
			canvas.drawRect(r, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		if (wall != null) {
			paint.setColor(0xFFFF9000);
			if (wall == Direction.Vertical)
				canvas.drawRect(wallAt - 2 * density, wallFrom, wallAt + 2 * density, wallTo, paint);
			else
				canvas.drawRect(wallFrom, wallAt - 2 * density, wallTo, wallAt + 2 * density, paint);
		}
		paint.setColor(0xFF40E040);
		for (float[] g : germs)
			canvas.drawCircle(g[0], g[1], radius, paint);
		if (paused && level > 0 && !over) {
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(getContext().getString(R.string.unpause_instructions), getWidth() / 2, getHeight() / 2, paint);
		}
	}
}
