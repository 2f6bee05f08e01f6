/*
 * Robolectric tests of the Minesweeper game, started from its map menu like a user would. A local
 * score server is started for each test, and its address goes into Maint.uri. Private GameView
 * fields are read by reflection. The tests use mapMine as 12 for a mine, 9 for an empty cell and 1
 * to 8 for a count. They use map as 0 for covered, -1 for open, 10 for a flag and 11 for a
 * question mark. The tests cover losing and winning, flood opening, flag mode, opening around a
 * count, name entry by keys, top-ten ranks and play without music or server.
 */
package com.ralleto.android.fiveinone;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import demo.example.ScoreServer;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

// GameView sizes itself for a display height of 320 (or 480): a 480x320 landscape screen.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MinesweeperTest {
	private static final long SEED = 3;
	private ScoreServer server;
	private final List<ActivityController<Maint>> games = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Every music source gets a 1000 ms length, so its player can be made.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		server = ScoreServer.start(0);
		Maint.uri = server.uri();
	}

	@After
	public void tearDown() {
		// Each game started by a test is torn down before the server stops.
		for (ActivityController<Maint> c : games) c.pause().stop().destroy();
		server.stop();
	}

	private Maint start(int mapButton) throws Exception {
		MenuCt menu = Robolectric.buildActivity(MenuCt.class).setup().get();
		menu.findViewById(mapButton).performClick();
		Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals(Maint.class.getName(), next.getComponent().getClassName());
		ActivityController<Maint> c = Robolectric.buildActivity(Maint.class, next).setup();
		games.add(c);
		// Waiting for the game's own thread and then running what it posted makes the board and
		// menu ready before any touch.
		c.get().thread.join();
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	private static Object field(Object o, String name) throws Exception {
		// The field is looked up on GameView itself, so a static field is read with a null object.
		Field f = GameView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void touch(Maint g, int x, int y) {
		g.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static void tapCell(Maint g, int x, int y) throws Exception {
		// Cells are 32 px from the view's offsets, and the tap hits the centre: cell (2, 3) is
		// offset + (80, 112).
		touch(g, (Integer) field(g.gameView, "offsetX") + x * 32 + 16, (Integer) field(g.gameView, "offsetY") + y * 32 + 16);
	}

	private static void keys(Maint g, int... codes) {
		ShadowLooper.idleMainLooper();
		g.menuView.requestFocus(); // what the first D-pad press does on a device
		for (int code : codes) g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ShadowLooper.idleMainLooper();
	}

	private static Object shown(Maint g) {
		// The content's first child is whichever of the game and menu views is showing.
		return ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<Map> top10(int score) {
		List<Map> list = new ArrayList<>();
		new WebHelper().Request(Maint.uri + "?action=top10&score=" + score, list);
		return list;
	}

	@Test
	public void mapStartsABoardLostAndWonGamesEndInTheirMenusAndTheNameReachesTheTop10() throws Exception {
		// Two earlier results, 30 and 50, give the new score a place to rank against.
		assertTrue(new WebHelper().Request(Maint.uri + "?action=save&name=BOBB&score=30"));
		new WebHelper().Request(Maint.uri + "?action=save&name=CARL&score=50");
		Maint g = start(R.id.Advanced);
		// The Advanced map is the 12x8 board with 24 mines.
		assertEquals(2, GameView.Map);
		// The drawable ids are pinned so that i_happy sits 18 past i00.
		assertEquals(2130837635, R.drawable.i00);
		assertEquals(2130837635 + 18, R.drawable.i_happy);
		assertTrue(g.network);
		assertEquals(24, g.gameView.mineCount);

		int[][] mine = (int[][]) field(g.gameView, "mapMine");
		search:
		for (int x = 0; x < 12; x++)
			for (int y = 0; y < 8; y++)
				if (mine[x][y] == 12) { tapCell(g, x, y); break search; }
		// The first mine found ends the game as lost, with the menu showing.
		assertEquals(Maint.STATE_LOST, Maint.gameState);
		assertSame(g.menuView, shown(g));
		keys(g, KeyEvent.KEYCODE_ENTER); // "again"
		assertSame(g.gameView, shown(g));
		assertEquals(Maint.STATE_PAUSE, Maint.gameState);

		mine = (int[][]) field(g.gameView, "mapMine");
		int[][] map = (int[][]) field(g.gameView, "map");
		search:
		for (int x = 0; x < 12; x++)
			for (int y = 0; y < 8; y++)
				if (mine[x][y] < 9) { tapCell(g, x, y); break search; }
		g.gameView.startTime -= 42000; // the clock is the wall clock: 42 s have passed
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Cells already opened by a flood are skipped by the map check, so only covered safe cells
		// are tapped.
		for (int x = 0; x < 12; x++)
			for (int y = 0; y < 8; y++)
				if (mine[x][y] != 12 && map[x][y] == 0) tapCell(g, x, y);
		assertEquals(Maint.STATE_WIN, Maint.gameState);
		// Forty-two seconds, plus whatever the test took, give a score from 42 to 49.
		assertTrue(g.score >= 42 && g.score < 50);
		assertSame(g.menuView, shown(g));
		ShadowLooper.idleMainLooper();
		// Ranks count from 1: the score goes after the 30 and before the 50.
		assertEquals(2, g.menuView.position);

		// The name letters are edited by keys: the first goes up to B, then the second goes up
		// twice to C, giving BCAA.
		keys(g, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
				KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER);
		List<Map> list = top10(99);
		assertEquals("3", list.get(0).get("score"));
		// The new name and score come right after the score-30 entry.
		assertEquals("BCAA", list.get(2).get("name"));
		assertEquals("" + g.score, list.get(2).get("score"));
	}

	@Test
	public void minesAreCountedEmptyCellsFloodOpenAndFlagModeCyclesAndOpensAroundAMatchedCount() throws Exception {
		// The Primary map is 8x8 with 14 mines; the static generator is seeded so the board is the
		// same every run.
		Maint g = start(R.id.Primary);
		((Random) field(null, "random")).setSeed(SEED);
		touch(g, 10, 10); // the face: a new board from the seeded generator
		int[][] mine = (int[][]) field(g.gameView, "mapMine");
		int[][] map = (int[][]) field(g.gameView, "map");
		int mines = 0, ex = -1, ey = -1;
		// Each safe cell must hold its count of neighbouring mines, or 9 when it has none. The
		// first such empty cell is kept to tap.
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) {
				int n = 0;
				for (int dx = -1; dx <= 1; dx++)
					for (int dy = -1; dy <= 1; dy++)
						if ((dx != 0 || dy != 0) && x + dx >= 0 && x + dx < 8 && y + dy >= 0 && y + dy < 8 && mine[x + dx][y + dy] == 12) n++;
				if (mine[x][y] == 12) mines++;
				else assertEquals(n == 0 ? 9 : n, mine[x][y]);
				if (n == 0 && mine[x][y] != 12 && ex < 0) { ex = x; ey = y; }
			}
		assertEquals(14, mines);
		assertEquals(14, g.gameView.mineCount);

		// An empty cell opens the region of empty cells around it with its rim of counts.
		boolean[][] open = new boolean[8][8];
		// Each empty cell adds all nine cells of its square, itself included; ones outside or
		// already open are skipped.
		Deque<int[]> todo = new ArrayDeque<>(Collections.singleton(new int[] {ex, ey}));
		int opened = 0;
		while (!todo.isEmpty()) {
			int[] c = todo.poll();
			if (c[0] < 0 || c[1] < 0 || c[0] > 7 || c[1] > 7 || open[c[0]][c[1]]) continue;
			open[c[0]][c[1]] = true;
			opened++;
			if (mine[c[0]][c[1]] == 9)
				for (int d = 0; d < 9; d++) todo.add(new int[] {c[0] + d / 3 - 1, c[1] + d % 3 - 1});
		}
		assertTrue(opened > 1);
		tapCell(g, ex, ey);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) assertEquals(open[x][y], map[x][y] == -1);
		// safeCount is the safe cells still covered: 64 - 14 - opened.
		assertEquals(64 - 14 - opened, g.gameView.safeCount);

		// Flag mode: covered -> flag -> question -> covered; a mine is not opened.
		touch(g, 90, 20);
		assertTrue(g.gameView.flagMode);
		// Finds an open count cell that has a covered safe neighbour, then one mine next to that
		// count.
		int nx = -1, ny = -1, sx = -1, sy = -1;
		for (int x = 0; x < 8 && nx < 0; x++)
			for (int y = 0; y < 8 && nx < 0; y++)
				if (map[x][y] == -1 && mine[x][y] < 9)
					for (int d = 0; d < 9; d++) {
						int ax = x + d / 3 - 1, ay = y + d % 3 - 1;
						if (ax >= 0 && ay >= 0 && ax < 8 && ay < 8 && map[ax][ay] == 0 && mine[ax][ay] != 12) { nx = x; ny = y; sx = ax; sy = ay; }
					}
		int mx = -1, my = -1;
		for (int d = 0; d < 9; d++) {
			int ax = nx + d / 3 - 1, ay = ny + d % 3 - 1;
			if (ax >= 0 && ay >= 0 && ax < 8 && ay < 8 && mine[ax][ay] == 12) { mx = ax; my = ay; }
		}
		int[] cycle = {10, 11, 0};
		// A flag lowers the mines left to 13; a question mark and covering again restore 14.
		long[] remain = {13, 14, 14};
		for (int i = 0; i < 3; i++) {
			tapCell(g, mx, my);
			assertEquals(cycle[i], map[mx][my]);
			assertEquals(remain[i], g.gameView.remain);
		}
		assertEquals(Maint.STATE_START, Maint.gameState);

		// Touching a count with as many flags around it opens its other neighbours.
		for (int d = 0; d < 9; d++) {
			int ax = nx + d / 3 - 1, ay = ny + d % 3 - 1;
			if (ax >= 0 && ay >= 0 && ax < 8 && ay < 8 && mine[ax][ay] == 12) tapCell(g, ax, ay);
		}
		// The safe neighbour stays covered until its count is touched with all its mines flagged.
		assertEquals(0, map[sx][sy]);
		tapCell(g, nx, ny);
		assertEquals(-1, map[sx][sy]);
		assertEquals(Maint.STATE_START, Maint.gameState);
	}

	@Test
	public void aGameWhoseMusicCantBeMadeStillReachesTheServerAndCloses() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		Maint g = start(R.id.Secondary);
		// Without music the game still reaches the server. Destroying it records a loss, and it is
		// removed so tearDown skips it.
		assertNull(g.mp);
		assertTrue(g.network);
		games.remove(0).pause().stop().destroy();
		assertEquals(Maint.STATE_LOST, Maint.gameState);
	}

	@Test
	public void theRankComesFromTheServerAPlaceBeyondTenIsSavedAsSomeoneAndNoServerMeansNoList() throws Exception {
		// Eleven results from PA at 20 down to PK at 10.
		for (int i = 0; i < 11; i++)
			new WebHelper().Request(Maint.uri + "?action=save&name=P" + (char) ('A' + i) + "&score=" + (20 - i));
		Maint g = start(R.id.Secondary);
		Maint.gameState = Maint.STATE_WIN;
		g.score = 15;
		g.showMenu();
		ShadowLooper.idleMainLooper();
		assertEquals(7, g.menuView.position); // 10 to 15 come first, the earlier 15 too
		List<Map> list = g.menuView.list;
		assertEquals(11, list.size());
		// The list holds 11 entries: the first is followed by the ten lowest scores, 10 to 19, in
		// order.
		assertEquals("PK", list.get(1).get("name"));
		assertEquals("10", list.get(1).get("score"));
		assertEquals("19", list.get(10).get("score"));

		g.startGame();
		ShadowLooper.idleMainLooper();
		g.score = 25;
		g.showMenu();
		ShadowLooper.idleMainLooper();
		// A score of 25 ranks 12th, past the ten listed, and the list stays at 11.
		assertEquals(12, g.menuView.position);
		assertEquals(11, g.menuView.list.size());
		assertEquals("12", top10(26).get(0).get("score"));
		g.menuView.requestLayout();
		ShadowLooper.idleMainLooper();
		// The reading of 12 is the same before and after the menu is laid out again, so a relayout
		// does not save the score a second time.
		assertEquals("12", top10(26).get(0).get("score"));

		server.stop();
		Maint off = start(R.id.Secondary);
		// With the server stopped, the game has no network and its menu list stays empty.
		assertFalse(off.network);
		Maint.gameState = Maint.STATE_WIN;
		off.showMenu();
		ShadowLooper.idleMainLooper();
		assertTrue(off.menuView.list.isEmpty());
	}
}
