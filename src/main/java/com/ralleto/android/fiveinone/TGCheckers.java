package com.ralleto.android.fiveinone;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The checkers board: the player (bottom, moving up) against the computer (top, moving down).
 * Squares are row * 8 + col; a piece is 1 (player man), 2 (player king), -1 and -2 (computer's).
 */
public class TGCheckers extends View {
	private static final int WIN = 100000;
	int[] board = new int[64];
	int level = 3;
	boolean playerTurn = true;
	boolean over;
	int selected = -1;
	/** The square of the piece that has to jump on, or -1. */
	int jumping = -1;
	String message;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Runnable computerMove = new Runnable() {
		public void run() {
			computer();
		}
	};

	public TGCheckers(Context context) {
		super(context);
		setId(R.id.tgcheckers);
		for (int i = 0; i < 64; i++) {
			if ((i / 8 + i % 8) % 2 == 1 && i / 8 != 3 && i / 8 != 4) board[i] = i / 8 < 3 ? -1 : 1;
		}
		message = context.getString(R.string.cherstr);
	}

	public void setLevel(int level) {
		// 0 is RESULT_CANCELED: the level page was left without a choice.
		if (level > 0) this.level = level;
	}

	static TGMove move(int from, int to, int captured) {
		TGMove m = new TGMove();
		m.from = from;
		m.to = to;
		m.captured = captured;
		return m;
	}

	private static boolean on(int r, int c) {
		return r >= 0 && r < 8 && c >= 0 && c < 8;
	}

	/** The moves of side s (1 player, -1 computer): jumps only when there is one; only is the piece that must jump on, or -1. */
	static ArrayList<TGMove> moves(int[] b, int s, int only) {
		ArrayList<TGMove> jumps = new ArrayList<TGMove>();
		ArrayList<TGMove> steps = new ArrayList<TGMove>();
		for (int f = 0; f < 64; f++) {
			if (b[f] * s <= 0 || (only >= 0 && f != only)) continue;
			int r = f / 8, c = f % 8;
			for (int dr = -1; dr <= 1; dr += 2) {
				// men go forward only
				if (Math.abs(b[f]) == 1 && dr != -s) continue;
				for (int dc = -1; dc <= 1; dc += 2) {
					if (!on(r + dr, c + dc)) continue;
					int n = f + 8 * dr + dc;
					if (b[n] == 0) steps.add(move(f, n, 0));
					else if (b[n] * s < 0 && on(r + 2 * dr, c + 2 * dc) && b[n + 8 * dr + dc] == 0)
						jumps.add(move(f, n + 8 * dr + dc, n));
				}
			}
		}
		return jumps.isEmpty() && only < 0 ? steps : jumps;
	}

	/** Plays m on b, crowning a man on the far row; true when the same piece must jump on. */
	static boolean play(int[] b, TGMove m) {
		int s = b[m.from] > 0 ? 1 : -1;
		b[m.to] = b[m.from];
		b[m.from] = 0;
		if (m.captured != 0) b[m.captured] = 0;
		if (Math.abs(b[m.to]) == 1 && m.to / 8 == (s > 0 ? 0 : 7)) {
			b[m.to] = 2 * s;
			return false;
		}
		return m.captured != 0 && !moves(b, s, m.to).isEmpty();
	}

	/** The worth of b for the player: men 100 and a little for each row advanced, kings 160. */
	static int value(int[] b) {
		int v = 0;
		for (int i = 0; i < 64; i++) {
			if (b[i] == 1) v += 100 + 7 - i / 8;
			else if (b[i] == -1) v -= 100 + i / 8;
			else v += 80 * b[i];
		}
		return v;
	}

	/** Negamax with alpha-beta: the value of b for side s to move, depth half-moves ahead. */
	static int search(int[] b, int s, int only, int depth, int alpha, int beta) {
		ArrayList<TGMove> ms = moves(b, s, only);
		if (ms.isEmpty()) return -WIN - depth;
		if (depth <= 0) return s * value(b);
		for (TGMove m : ms) {
			int[] nb = b.clone();
			int v = play(nb, m) ? search(nb, s, m.to, depth, alpha, beta)
					: -search(nb, -s, -1, depth - 1, -beta, -alpha);
			if (v > alpha) alpha = v;
			if (alpha >= beta) break;
		}
		return alpha;
	}

	/** The computer's whole turn: its best move by a search level half-moves deep, and the jumps after it. */
	void computer() {
		int only = -1;
		do {
			TGMove best = null;
			int bestV = 0;
			for (TGMove m : moves(board, -1, only)) {
				int[] nb = board.clone();
				int v = play(nb, m) ? search(nb, -1, m.to, level, -2 * WIN, 2 * WIN)
						: -search(nb, 1, -1, level - 1, -2 * WIN, 2 * WIN);
				if (best == null || v > bestV) {
					best = m;
					bestV = v;
				}
			}
			only = play(board, best) ? best.to : -1;
		} while (only >= 0);
		ArrayList<TGMove> ms = moves(board, 1, -1);
		if (ms.isEmpty()) {
			over = true;
			message = getContext().getString(R.string.cherlos);
		} else {
			playerTurn = true;
			message = getContext().getString(ms.get(0).captured != 0 ? R.string.chersplayerjummove
					: R.string.chersplayermove);
		}
		invalidate();
	}

	/** The player touched square sq: choose a piece, or move the chosen one there. */
	void touch(int sq) {
		if (board[sq] > 0 && jumping < 0) {
			selected = sq;
			return;
		}
		if (selected < 0) return;
		ArrayList<TGMove> ms = moves(board, 1, jumping);
		for (TGMove m : ms) {
			if (m.from == selected && m.to == sq) {
				jumping = play(board, m) ? m.to : -1;
				selected = jumping;
				if (jumping >= 0) {
					message = getContext().getString(R.string.cherjump);
				} else if (moves(board, -1, -1).isEmpty()) {
					over = true;
					message = getContext().getString(R.string.cherwin);
				} else {
					playerTurn = false;
					message = getContext().getString(R.string.cherthinking);
					postDelayed(computerMove, 400);
				}
				return;
			}
		}
		message = getContext().getString(ms.get(0).captured != 0 ? R.string.chermusjump : R.string.cherillegal);
	}

	public boolean onTouchEvent(MotionEvent event) {
		int cell = Math.min(getWidth(), getHeight() - 60) / 8;
		if (event.getAction() != MotionEvent.ACTION_DOWN || !playerTurn || over || cell <= 0) return true;
		int c = (int) event.getX() / cell, r = (int) event.getY() / cell;
		if (r < 8 && c < 8) touch(r * 8 + c);
		invalidate();
		return true;
	}

	protected void onDraw(Canvas canvas) {
		int cell = Math.min(getWidth(), getHeight() - 60) / 8;
		canvas.drawColor(Color.rgb(240, 235, 220));
		for (int i = 0; i < 64; i++) {
			int x = i % 8 * cell, y = i / 8 * cell;
			paint.setColor((i / 8 + i % 8) % 2 == 1 ? Color.rgb(120, 80, 40) : Color.rgb(230, 200, 150));
			canvas.drawRect(x, y, x + cell, y + cell, paint);
			if (i == selected) {
				paint.setColor(Color.YELLOW);
				canvas.drawCircle(x + cell / 2, y + cell / 2, cell * 0.48f, paint);
			}
			if (board[i] == 0) continue;
			paint.setColor(board[i] > 0 ? Color.rgb(200, 30, 30) : Color.rgb(30, 30, 30));
			canvas.drawCircle(x + cell / 2, y + cell / 2, cell * 0.4f, paint);
			if (Math.abs(board[i]) == 2) {
				paint.setColor(Color.WHITE);
				paint.setTextSize(cell / 2);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("王", x + cell / 2, y + cell * 0.68f, paint);
			}
		}
		paint.setColor(Color.BLACK);
		paint.setTextSize(Math.max(cell * 0.4f, 12));
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(message, 4, 8 * cell + 36, paint);
	}
}
