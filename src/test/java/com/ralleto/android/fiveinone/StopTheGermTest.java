/*
 * Plays the germ game from its menu: settings, help, and game screens are each built from the
 * intent their menu button starts. play dismisses the welcome dialog and replaces the dealt germs
 * with the test's own, four floats each, so wall positions and outcomes are fixed. wall sends a
 * down, move and up touch and then runs three seconds of main-looper time. The tests then read the
 * view's regions, lives, percent and germs and the status texts. Lives, levels and the game-over
 * dialog are followed across several walls in order, so each step depends on the state the one
 * before left.
 */
package com.ralleto.android.fiveinone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class StopTheGermTest
{
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own menu to start
	 * screens from.
	 */
	private final MenuC menu = Robolectric.buildActivity(MenuC.class).setup().get();

	private Intent click(Activity from, int button)
	{
		from.findViewById(button).performClick();
		// Returns the intent that the click started, so callers can build that activity with it.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Plays from the menu: the welcome dialog's OK starts the game; the germs are then set. */
	private ActivityController<DivideAndConquerActivity> play(float... germs)
	{
		ActivityController<DivideAndConquerActivity> game = Robolectric.buildActivity(DivideAndConquerActivity.class, click(menu, R.id.Primary)).setup();
		// Idling runs the posted work, so the view has its laid-out size and the welcome dialog is
		// showing when they are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(320, game.get().ballsView.getWidth());
		assertEquals(439, game.get().ballsView.getHeight());
		pressOk(game.get().getString(R.string.welcome_dialog));
		// Germs are taken four floats at a time from the arguments, so play(30, 30, 0, 0, 290, 30,
		// 0, 0) gives two germs.
		game.get().ballsView.germs.clear();
		for (int i = 0; i < germs.length; i += 4)
			game.get().ballsView.germs.add(new float[] { germs[i], germs[i + 1], germs[i + 2], germs[i + 3] });
		return game;
	}

	private static void pressOk(String title)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		// Idling after the click lets the work that the dialog's button posts run before the
		// caller continues.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Touches at x, y, drags by dx, dy, lets go, and runs the game for three seconds. */
	private static void wall(BallsView view, float x, float y, float dx, float dy)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
	}

	private static String text(Activity game, int id)
	{
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsHelpAndAWallThatSealsAGermFreeSide()
	{
		Preferences settings = Robolectric.buildActivity(Preferences.class, click(menu, R.id.Secondary)).setup().get();
		// Item 0 is expected to turn vibration off. Item 2 opens a list, and that list's third
		// entry stores the lives setting "1".
		settings.getListView().performItemClick(null, 0, 0);
		settings.getListView().performItemClick(null, 2, 0);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		SharedPreferences stored = settings.getPreferenceScreen().getSharedPreferences();
		assertFalse(stored.getBoolean(Preferences.VIBRATE, true));
		assertEquals("1", stored.getString(Preferences.LIVES, null));

		HelpC help = Robolectric.buildActivity(HelpC.class, click(menu, R.id.Advanced)).setup().get();
		help.findViewById(R.id.helpBack).performClick();
		assertTrue(help.isFinishing());

		// One germ at x 60, y 200. A vertical wall at x 240 seals off the right strip, 80 of the
		// 320 pixels of width and free of germs, shown as 25%. The region from 0 to 240 remains.
		ActivityController<DivideAndConquerActivity> game = play(60, 200, 0, 3);
		assertEquals("1 life left", text(game.get(), R.id.livesLeft));
		assertEquals("0% contained", text(game.get(), R.id.percentContained));
		wall(game.get().ballsView, 240, 200, 0, 20);
		assertEquals("25% contained", text(game.get(), R.id.percentContained));
		assertEquals(1, game.get().ballsView.regions.size());
		assertEquals(0, game.get().ballsView.regions.get(0).left);
		assertEquals(240, game.get().ballsView.regions.get(0).right);

		float[] germ = game.get().ballsView.germs.get(0);
		// A wall started on the germ itself is broken and costs the last life. With vibration
		// turned off above, the vibrator reports 0 ms.
		wall(game.get().ballsView, germ[0], germ[1], 0, 20);
		assertTrue(game.get().ballsView.over);
		assertEquals(game.get().getString(R.string.game_over), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, shadowOf((Vibrator) game.get().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		game.destroy();
	}

	@Test
	public void brokenWallsSealedPartsLevelUpAndGameOver()
	{
		ActivityController<DivideAndConquerActivity> controller = play(30, 30, 0, 0, 290, 30, 0, 0);
		DivideAndConquerActivity game = controller.get();
		BallsView view = game.ballsView;
		assertEquals("3 lives left", text(game, R.id.livesLeft));
		// A wall at x 160 splits the board into two regions, each holding a germ, so nothing
		// counts as contained yet.
		wall(view, 160, 200, 0, 20);
		assertEquals(2, view.regions.size());
		assertEquals(0, view.percent);
		// This seals the lower part of the left region below y 109, roughly 160 by 330 of the 320
		// by 439 board, shown as 37%.
		wall(view, 80, 109, 20, 0);
		assertEquals("37% contained", text(game, R.id.percentContained));

		// A wall drawn where the right germ is gets broken. No wall is left, the regions stay the
		// same, one life goes, and the vibrator runs for 300 ms.
		wall(view, 290, 200, 0, 20);
		assertNull(view.wall);
		assertEquals(2, view.regions.size());
		assertEquals("2 lives left", text(game, R.id.livesLeft));
		assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// Sealing the lower right as well is expected to reach level 2. That resets the board to
		// one region with 3 germs and no containment, and keeps the 2 lives.
		wall(view, 240, 109, 20, 0);
		assertEquals("Level 2", text(game, R.id.levelInfo));
		assertEquals("0% contained", text(game, R.id.percentContained));
		assertEquals(3, view.germs.size());
		assertEquals(1, view.regions.size());
		assertEquals(2, view.lives);

		// With window focus lost the germs stop: after one second the first germ is unchanged. A
		// touch on the view sets them moving again.
		controller.windowFocusChanged(false);
		float[] germ = view.germs.get(0).clone();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertArrayEquals(germ, view.germs.get(0), 0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(Arrays.equals(germ, view.germs.get(0)));

		// A single germ sits at (100, 100), so both walls at x 100 are broken, taking one life and
		// then ending the game. Pressing OK on the game-over dialog starts again at level 1 with 3
		// lives and 2 germs.
		view.germs.clear();
		view.germs.add(new float[] { 100, 100, 0, 0 });
		wall(view, 100, 200, 0, 20);
		assertEquals("1 life left", text(game, R.id.livesLeft));
		wall(view, 100, 200, 0, 20);
		assertTrue(view.over);
		pressOk(game.getString(R.string.game_over));
		assertEquals("Level 1", text(game, R.id.levelInfo));
		assertEquals("3 lives left", text(game, R.id.livesLeft));
		assertEquals(2, view.germs.size());
		controller.destroy();
	}
}
