/*
 * Robolectric tests that drive the chess activity's game engine in place of its drawing thread.
 * Each frame sleeps, runs one loop step and draws onto an off-screen canvas. start() builds the
 * activity, creates and sizes the engine, and steps frames until initialisation finishes. Only
 * then do the tests tap the menu and the board, read the position, or check levels, state names,
 * sounds and the surface thread.
 */
package com.ralleto.android.ChessAx;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ralleto.android.fiveinone.ChessAx;
import com.ralleto.android.fiveinone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChessAxTest
{
	/**
	 * Same 320x480 size that start() passes to onSizeChange, so the drawn layout matches the
	 * rectangles the taps aim at.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
	private ChessAxView view;
	private ChessGameEngine engine;

	// One frame of the view's own thread, ms milliseconds on.
	private void frame(long ms) throws InterruptedException
	{
		// Real time passes between loop steps, so a frame(600) gives a menu transition time before
		// the next assertion.
		Thread.sleep(ms);
		engine.onLoop(view);
		engine.onDraw(canvas);
	}

	private void tap(int x, int y)
	{
		engine.onInputEvent(view, GameView.FLAG_INPUT_TOUCH_EVENT, null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void tap(Rect r)
	{
		// An empty rectangle would mean the button has no place yet, and its centre would hit
		// nothing.
		assertFalse(r.isEmpty());
		tap(r.centerX(), r.centerY());
	}

	private void start() throws InterruptedException
	{
		ChessAx activity = Robolectric.buildActivity(ChessAx.class).setup().get();
		view = activity.findViewById(R.id.chessview);
		assertSame(activity, view.mActivity);
		engine = (ChessGameEngine) view.getGameEngine();
		engine.onCreate(view);
		engine.onSizeChange(view, 320, 480);
		// At most 4000 frames of 5 ms wait for mInitPhase to reach 3; after that the board must
		// exist.
		for (int i = 0; i < 4000 && engine.mInitPhase < 3; i++)
			frame(5);
		assertNotNull(engine.mChessboard);
		frame(0);
	}

	@Test
	public void menuStartsAGameWhereThePlayerMovesTheComputerAnswersAndGiveUpReturns() throws Exception
	{
		start();
		Chessboard board = engine.mChessboard;
		try {
			tap(engine.mMenu.mRectOfBeginMenu);
			frame(600);
			assertSame(engine.mOptMenu, engine.getTopState());
			tap(engine.mOptMenu.mStartButtonRect);
			frame(600);
			assertSame(board, engine.getTopState());
			assertTrue(board.isPlayerTurn());

			// Black is drawn at the bottom: E2 is the cell (4, 6), E4 the cell (4, 4).
			tap(board.getGridPos(4, 6));
			tap(board.getGridPos(4, 4));
			// Squares use 16 columns per row, with files shifted by 4: E4 is (4 << 4) + 4 + 4 =
			// 0x48 and E2 is 0x68. The player's pieces carry 8 added to the piece code, the
			// computer's 16.
			assertEquals(8 + Chessboard.PAWN, board.mPosition.squares[0x48]);
			assertEquals(0, board.mPosition.squares[0x68]);
			assertFalse(board.isPlayerTurn());

			// Up to 3000 frames of 10 ms leave the computer's search time to answer.
			for (int i = 0; i < 3000 && !board.isPlayerTurn(); i++)
				frame(10);
			assertTrue(board.isPlayerTurn());
			assertEquals(0, board.mPosition.sdPlayer);
			int mv = board.mComputerLastMove;
			assertTrue(board.mPosition.squares[Position.DST(mv)] >= 16);
			assertEquals(0, board.mPosition.squares[Position.SRC(mv)]);
			// The drawn board is indexed by file, then rank. A destination of 0x48 gives [0x48 %
			// 16 - 4][0x48 / 16] = [4][4].
			assertEquals(board.mDrawBoard[Position.DST(mv) % 16 - 4][Position.DST(mv) / 16], board.translatePiece(board.mPosition.squares[Position.DST(mv)]));

			frame(0);
			tap(board.mGiveupButtonPos);
			frame(600);
			assertSame(engine.mMenu, engine.getTopState());
		} finally {
			// Runs even when an assertion fails, so the engine's threads stop; afterwards the
			// think thread must be cleared.
			engine.onDestroy(view);
		}
		assertNull(board.mThinkThread);
	}

	@Test
	public void aWinAdvancesUpToTheTopLevelAndADrawReturnsToTheMenu() throws Exception
	{
		start();
		Chessboard board = engine.mChessboard;
		try {
			// From level 3, a white loss raises the level to 4. A second loss at 4 keeps it at 4
			// and does not end the game.
			board.reset(Chessboard.BLACK_SIDE, 3);
			board.mWhiteLose = true;
			board.nextLevel();
			assertEquals(4, board.getLevel());
			assertFalse(board.isGameOver());
			board.mWhiteLose = true;
			board.nextLevel();
			assertEquals(4, board.getLevel());
			board.onDraw(engine, null, canvas);

			board.reset(Chessboard.BLACK_SIDE, 1);
			// Both sides losing counts as a draw: the level stays at 1, the game ends and the
			// board loses its show flag.
			board.mWhiteLose = board.mBlackLose = true;
			board.nextLevel();
			assertEquals(1, board.getLevel());
			assertTrue(board.isGameOver());
			assertEquals(0, engine.getStateFlags(board) & GameStateManager.FLAG_STATE_SHOW);
		} finally {
			engine.onDestroy(view);
		}
	}

	@Test
	public void aRemovedStatesNameServesTheNextStateAtOnce() throws Exception
	{
		GameStateManager m = new GameStateManager();
		new GameStateAdapter(m, "Help", null).init();
		// The lower-case name still removes "Help", and a new state under that name is found at
		// once.
		m.removeStateByName("help");
		GameStateAdapter again = new GameStateAdapter(m, "Help", null);
		again.init();
		assertSame(again, m.findStateByName("Help"));
	}

	@Test
	public void aSoundPlayedAgainOrAfterAStopStartsOverAndPlays() throws Exception
	{
		// Every sound source gets a 1000 ms length, so its MediaPlayer can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundLayer sound = new SoundLayer(new GameStateManager(), RuntimeEnvironment.getApplication());
		MediaPlayer win = sound.mAudios[SoundLayer.WIN_WAVE];
		// Calls made in a wrong player state then act as on a device rather than passing
		// unnoticed.
		shadowOf(win).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		sound.play(SoundLayer.WIN_WAVE, false);
		// Halfway through the sound, playing it again must start it over and keep it playing.
		shadowOf(win).setCurrentPosition(500);
		sound.play(SoundLayer.WIN_WAVE, false);
		assertTrue(win.isPlaying());
		sound.stop(SoundLayer.WIN_WAVE);
		sound.play(SoundLayer.WIN_WAVE, false);
		assertTrue(win.isPlaying());
	}

	@Test
	public void aSurfaceMadeAgainRunsANewThreadThatTakesWholeGestures() throws Exception
	{
		ChessAx activity = Robolectric.buildActivity(ChessAx.class).setup().get();
		ChessAxView surface = activity.findViewById(R.id.chessview);
		SurfaceHolder holder = surface.getHolder();
		// Creating, destroying and creating the surface again must leave a live new thread that
		// accepts a whole touch gesture from ACTION_DOWN.
		surface.surfaceCreated(holder);
		surface.surfaceDestroyed(holder);
		surface.surfaceCreated(holder);
		try {
			assertTrue(surface.getThread().isAlive());
			assertTrue(surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		} finally {
			surface.surfaceDestroyed(holder);
		}
		assertFalse(surface.getThread().isAlive());
	}
}
