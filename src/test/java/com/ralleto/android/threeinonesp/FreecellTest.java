// Waits for MaiMenu (FrespiMenu reads MaiMenu.SCREEM): moves to src/test/java once MaiMenu compiles.
package com.ralleto.android.threeinonesp;

import static com.ralleto.android.threeinonesp.SpiderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralleto.android.fiveinone.FrespiMenu;
import com.ralleto.android.fiveinone.MaiMenu;
import com.ralleto.android.fiveinone.R;
import com.ralleto.android.fiveinone.Solitaire;
import com.ralleto.android.fiveinone.Solitairesp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The screen is set in w800dp by h480dp landscape, the same as SpiderTest, whose drag and board
 * helpers this class imports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FreecellTest
{
	/**
	 * Sets the static screen number before building the menu, which reads it when created. Either
	 * button is expected to start Solitaire.
	 */
	static Intent click(int screen, int button)
	{
		MaiMenu.SCREEM = screen;
		FrespiMenu menu = Robolectric.buildActivity(FrespiMenu.class).setup().get();
		menu.findViewById(button).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(Solitaire.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void startDealsFreecellThatPlaysToCellAndFoundation()
	{
		ActivityController<Solitaire> c = Robolectric.buildActivity(Solitaire.class, click(1, R.id.start)).setup();
		SolitaireViewsp v = view(c.get(), R.id.solitaire);
		Freecell f = (Freecell) v.mRules;
		int dealt = 0;
		for (Pile p : f.stacks) dealt += p.Size();
		// The whole 52-card deck is dealt over the stacks.
		assertEquals(52, dealt);

		Card top = f.stacks[0].Top();
		// The top card of stack 0, at index 6, is dragged to the first free cell, leaving six
		// cards.
		drag(v, f.stacks[0], 6, f.cells[0]);
		assertSame(top, f.cells[0].Top());
		assertEquals(6, f.stacks[0].Size());
		// The top of stack 1 is replaced with an Ace. Tapping it moves it to a foundation and
		// scores 10.
		f.stacks[1].cards.set(6, new Card(1, 2, true));
		drag(v, f.stacks[1], 6, null); // a tap sends the Ace to a foundation
		assertEquals(1, f.foundations[0].Size());
		assertEquals(10, f.score);
		c.pause().stop().destroy();
	}

	@Test
	public void settingsOpenTheOptionsOnceAndSpidersSaveIsKeptApart()
	{
		ActivityController<Solitaire> c = Robolectric.buildActivity(Solitaire.class, click(2, R.id.set)).setup();
		// Opening with the settings button clears the flag, so the options show only this once.
		// Accept then deals.
		assertFalse(FrespiMenu.setting);
		c.get().findViewById(R.id.button_accept).performClick();
		String freecell = board(view(c.get(), R.id.solitaire).mRules);

		// Spider and Freecell save separately. After both are destroyed, rebuilding each without
		// an intent brings back its own board.
		ActivityController<Solitairesp> s = Robolectric.buildActivity(Solitairesp.class).setup();
		String spider = board(view(s.get(), R.id.solitairesp).mRules);
		s.pause().stop().destroy();
		c.pause().stop().destroy();

		s = Robolectric.buildActivity(Solitairesp.class).setup();
		assertEquals(spider, board(view(s.get(), R.id.solitairesp).mRules));
		c = Robolectric.buildActivity(Solitaire.class).setup();
		assertEquals(freecell, board(view(c.get(), R.id.solitaire).mRules));
		s.pause().stop().destroy();
		c.pause().stop().destroy();
	}
}
