/*
 * Walks the app's start-up chain: two splash activities each start the next screen from a timer,
 * and then each main-menu button starts one game. The timers run on their own thread and post
 * back, so the next helper sleeps in real time and idles the main looper between checks. Each game
 * is built from the intent that its button fired, checked to be running, and destroyed before the
 * next button is clicked.
 */
package com.ralleto.android.fiveinone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/** Lets the splash timer's thread run in real time and returns the screen that it starts. */
	private static Intent next(Activity activity) throws InterruptedException
	{
		// Polls every 100 ms for up to 5 seconds. It returns null if nothing was started, and the
		// caller then fails on the null intent.
		for (int waited = 0; waited < 5000; waited += 100)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) return intent;
		}
		return null;
	}

	@Test
	public void theSplashesLeadToTheMainMenuWhoseButtonsStartTheGames() throws Exception
	{
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		Intent intent = next(logo);
		assertEquals(Logo2.class.getName(), intent.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		Logo2 logo2 = Robolectric.buildActivity(Logo2.class, intent).setup().get();
		intent = next(logo2);
		assertEquals(MaiMenu.class.getName(), intent.getComponent().getClassName());
		assertTrue(logo2.isFinishing());

		MaiMenu menu = Robolectric.buildActivity(MaiMenu.class, intent).setup().get();
		// buttons and games are parallel arrays, so the i-th button must start the i-th class.
		int[] buttons = {R.id.Button01, R.id.Button02, R.id.Button04, R.id.Button08, R.id.Button09};
		Class<?>[] games = {FrespiMenu.class, FrespiMenu2.class, MenuActivity.class, ChessAx.class, MenuC.class};
		for (int i = 0; i < buttons.length; i++)
		{
			menu.findViewById(buttons[i]).performClick();
			intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(games[i].getName(), intent.getComponent().getClassName());
			ActivityController<? extends Activity> game = Robolectric.buildActivity(games[i].asSubclass(Activity.class), intent).setup();
			assertFalse(game.get().isFinishing());
			game.destroy();
		}
		// After the menu has been used, the static SCREEM is expected to hold 2. FreecellTest sets
		// this field itself before it builds a menu.
		assertEquals(2, MaiMenu.SCREEM);
	}
}
