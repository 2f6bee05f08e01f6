/*
 * Drives Spider and Freecell play through SolitaireViewsp touches and directly through their Rules
 * objects. The static helpers are shared with FreecellTest. drag presses at a card's drawn
 * position, moves at 500 ms to the slot after the target's top card, and releases there; with no
 * target it releases where it pressed. board writes every pile's card codes in order, so boards
 * can be compared across a save and restore or a restart. The tests cover the deal, pick and drop
 * rules, scores, dealing a row, winning, stats, options and the menu items.
 */
package com.ralleto.android.threeinonesp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralleto.android.fiveinone.FrespiMenu2;
import com.ralleto.android.fiveinone.Help;
import com.ralleto.android.fiveinone.R;
import com.ralleto.android.fiveinone.Solitairesp;

import java.util.HashSet;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SpiderTest
{
	static SolitaireViewsp view(Activity a, int id) { return (SolitaireViewsp) a.findViewById(id); }

	static void touch(SolitaireViewsp v, int action, float x, float y, long t)
	{
		MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags the cards of from, from index i up, slowly onto to; a null to is a tap. */
	static void drag(SolitaireViewsp v, Pile from, int i, Pile to)
	{
		// Adding 5 pixels puts the touch inside the card drawn at that position.
		float x = v.X(from) + 5, y = v.Y(from, i) + 5;
		touch(v, MotionEvent.ACTION_DOWN, x, y, 0);
		if (to != null) {
			x = v.X(to) + 5;
			// Index to.Size() aims at the slot where the next card on the target would sit.
			y = v.Y(to, to.Size()) + 5;
			touch(v, MotionEvent.ACTION_MOVE, x, y, 500);
		}
		touch(v, MotionEvent.ACTION_UP, x, y, 500);
	}

	static String board(Rules r)
	{
		StringBuilder b = new StringBuilder();
		// Each pile ends with ';', so empty piles show and the same cards spread over different
		// piles give different strings.
		for (Pile p : r.piles) {
			for (Card c : p.cards) b.append(c.Code()).append(',');
			b.append(';');
		}
		return b.toString();
	}

	@Test
	public void startDealsSpiderThatDragsDealsAndRestoresOnce()
	{
		FrespiMenu2 menu = Robolectric.buildActivity(FrespiMenu2.class).setup().get();
		menu.findViewById(R.id.startsp).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(Solitairesp.class.getName(), next.getComponent().getClassName());
		ActivityController<Solitairesp> c = Robolectric.buildActivity(Solitairesp.class, next).setup();
		SolitaireViewsp v = view(c.get(), R.id.solitairesp);
		Spider s = (Spider) v.mRules;
		int dealt = 0;
		for (Pile p : s.stacks) {
			dealt += p.Size();
			// Every stack starts with its top card face up and the card below it face down. The 54
			// dealt cards and 50 in the stock make 104.
			assertTrue(p.Top().up);
			assertFalse(p.cards.get(p.Size() - 2).up);
		}
		assertEquals(54, dealt);
		assertEquals(50, s.stock.Size());

		// A six dragged onto a seven; the card it leaves turns face up
		Pile a = s.stacks[0], b = s.stacks[1];
		// Both stacks hold six cards after the deal, so index 5 is the top. A six of suit 0 goes
		// onto a seven of suit 1, and a turns up its new top card.
		a.cards.set(5, new Card(6, 0, true));
		b.cards.set(5, new Card(7, 1, true));
		drag(v, a, 5, b);
		assertEquals(5, a.Size());
		assertEquals(7, b.Size());
		assertTrue(a.Top().up);
		assertEquals(499, s.score);

		// Item 13 deals one card to each of the ten stacks, taking the stock from 50 to 40.
		shadowOf(c.get()).clickMenuItem(13); // Deal
		assertEquals(40, s.stock.Size());
		assertEquals(6, a.Size());
		assertEquals(8, b.Size());
		String saved = board(s);

		// Save & quit, then a rebuild with no intent, restores the saved board. Quit without
		// saving, then a rebuild, gives a fresh deal with 50 cards in the stock.
		shadowOf(c.get()).clickMenuItem(4); // Save & quit
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		c = Robolectric.buildActivity(Solitairesp.class).setup();
		assertEquals(saved, board(view(c.get(), R.id.solitairesp).mRules));
		shadowOf(c.get()).clickMenuItem(5); // Quit, no save
		c.pause().stop().destroy();
		c = Robolectric.buildActivity(Solitairesp.class).setup();
		assertEquals(50, ((Spider) view(c.get(), R.id.solitairesp).mRules).stock.Size());
		c.pause().stop().destroy();
	}

	@Test
	public void spiderRunsMoveByOneSuitLeaveWhenWholeAndDealNeedsEveryStack()
	{
		Spider s = new Spider(2);
		Pile a = s.stacks[0], b = s.stacks[1], c = s.stacks[2], d = s.stacks[3];
		for (int v = 13; v >= 2; v--) a.cards.add(new Card(v, 0, true));
		b.cards.add(new Card(9, 1, false));
		b.cards.add(new Card(1, 0, true));
		c.cards.add(new Card(5, 1, true));
		c.cards.add(new Card(4, 0, true));
		d.cards.add(new Card(5, 0, true));
		// Picking needs a face-up run that descends in one suit.
		assertTrue(s.CanPick(a, 0));
		assertFalse(s.CanPick(c, 0)); // two suits
		assertFalse(s.CanPick(b, 0)); // face down
		// The 4 at c's index 1 may drop on d's 5 or on the empty stack 4, but not on a's 2, and
		// never on the stock.
		assertTrue(s.CanDrop(c, 1, d));
		assertFalse(s.CanDrop(c, 1, a));
		assertTrue(s.CanDrop(c, 1, s.stacks[4]));
		assertFalse(s.CanDrop(b, 1, s.stock));
		// Both d and the empty stack 4 accept the card. Fit picks d, where the suit matches.
		assertSame(d, s.Fit(c, 1)); // the same suit first

		// The Ace completes a's King-to-Ace run. The whole run of 13 goes to done, b's 9 turns
		// face up, and the score becomes 599.
		s.Move(b, 1, a); // the Ace ends a whole run of spades
		assertEquals(0, a.Size());
		assertEquals(13, s.done.Size());
		assertTrue(b.Top().up);
		assertEquals(599, s.score);

		for (int n = 0; n < 10; n++) s.stock.cards.add(new Card(3, 1, false));
		// a is empty after its run left, so DealRow refuses and the stock keeps its ten cards.
		// Once every empty stack holds a card, all ten are dealt and d grows from 1 card to 2.
		assertFalse(s.DealRow());
		assertEquals(10, s.stock.Size());
		for (Pile p : s.stacks) if (p.Size() == 0) p.cards.add(new Card(12, 1, true));
		assertTrue(s.DealRow());
		assertEquals(0, s.stock.Size());
		assertEquals(2, d.Size());
	}

	@Test
	public void freecellColoursCellsFoundationsAndRunLength()
	{
		Freecell f = new Freecell();
		// The fixed seed makes the deal repeatable. It gives 52 distinct codes, 7 cards on each of
		// the first four stacks and 6 on each of the last four.
		f.Deal(new Random(7));
		HashSet<Integer> cards = new HashSet<Integer>();
		for (Pile p : f.stacks) for (Card c : p.cards) cards.add(c.Code());
		assertEquals(52, cards.size());
		assertEquals(7, f.stacks[0].Size());
		assertEquals(6, f.stacks[7].Size());

		f = new Freecell();
		Pile[] s = f.stacks;
		s[0].cards.add(new Card(8, 1, true));
		s[1].cards.add(new Card(7, 2, true));
		s[2].cards.add(new Card(7, 3, true));
		s[3].cards.add(new Card(1, 1, true));
		assertTrue(f.CanDrop(s[1], 0, s[0]));
		assertFalse(f.CanDrop(s[2], 0, s[0])); // red on red
		// Fit returns a foundation pile for the Ace, so the kinds match.
		assertSame(f.foundations[0].kind, f.Fit(s[3], 0).kind);
		f.Move(s[3], 0, f.foundations[0]);
		assertEquals(10, f.score);
		// A foundation holding only the Ace refuses a seven.
		assertFalse(f.CanDrop(s[1], 0, f.foundations[0]));
		f.Move(s[2], 0, f.cells[0]);
		assertFalse(f.CanDrop(s[1], 0, f.cells[0])); // one card a cell
		assertTrue(f.CanPick(f.cells[0], 0));

		// A run of six: (free cells + 1) doubled for each empty stack but the target
		for (int v = 9; v >= 4; v--) s[4].cards.add(new Card(v, v % 2 == 1 ? 0 : 1, true));
		s[5].cards.add(new Card(10, 1, true));
		s[3].cards.add(new Card(13, 0, true));
		s[2].cards.add(new Card(13, 2, true));
		assertTrue(f.CanPick(s[4], 0));
		assertTrue(f.CanDrop(s[4], 0, s[5])); // 3 free cells, 2 empty stacks: 16
		s[6].cards.add(new Card(13, 1, true));
		assertTrue(f.CanDrop(s[4], 0, s[5])); // 3 free cells, 1 empty stack: 8
		assertFalse(f.CanDrop(s[4], 0, s[7])); // onto the empty stack: 4
		f.cells[1].cards.add(new Card(2, 3, true));
		assertTrue(f.CanDrop(s[4], 0, s[5])); // 2 free cells, 1 empty stack: 6
		f.cells[2].cards.add(new Card(3, 3, true));
		assertFalse(f.CanDrop(s[4], 0, s[5])); // 1 free cell, 1 empty stack: 4

		assertFalse(f.Won());
		// Won is expected once every foundation holds 13 cards. The test fills them with suit-0
		// cards, so only the counts are checked.
		for (Pile p : f.foundations) while (p.Size() < 13) p.cards.add(new Card(p.Size() + 1, 0, true));
		assertTrue(f.Won());
	}

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	@Test
	public void winIsToldAndCountedAndOptionsStatsRestartHelp()
	{
		FrespiMenu2.setting = true; // Settings: the options open first, once
		ActivityController<Solitairesp> c = Robolectric.buildActivity(Solitairesp.class).setup();
		Solitairesp a = c.get();
		// Opening the game clears the options flag. Cancel keeps the current deal.
		assertFalse(FrespiMenu2.setting);
		a.findViewById(R.id.button_cancel).performClick();
		ShadowLooper.idleMainLooper();
		SolitaireViewsp v = view(a, R.id.solitairesp);
		// The view must be laid out so that drag positions fall on cards.
		assertTrue(v.getWidth() > 0);
		Spider s = (Spider) v.mRules;
		// Done gets seven full runs, since 13 - n % 13 counts 13 down to 1 each time. Stack 0 gets
		// King to 2 and stack 1 the Ace, so tapping the Ace makes the eighth run and wins.
		for (Pile p : s.piles) p.cards.clear();
		for (int n = 0; n < 91; n++) s.done.cards.add(new Card(13 - n % 13, 0, true));
		for (int k = 13; k >= 2; k--) s.stacks[0].cards.add(new Card(k, 0, true));
		s.stacks[1].cards.add(new Card(1, 0, true));
		drag(v, s.stacks[1], 0, null); // a tap sends the Ace where it fits
		assertTrue(s.Won());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You win!"));

		shadowOf(a).clickMenuItem(10); // Stats
		assertEquals("Games won: 1", text(a, R.id.stats_won));
		assertEquals("Won: 100%", text(a, R.id.stats_percent));
		a.findViewById(R.id.stats_back).performClick();
		// Back from the stats returns to the same view instance, so the game state is kept.
		assertSame(v, view(a, R.id.solitairesp));

		// Choosing four suits and accepting replaces the rules with a new four-suit deal.
		shadowOf(a).clickMenuItem(3); // Options: four suits need a new deal
		a.findViewById(R.id.suits_4).performClick();
		a.findViewById(R.id.button_accept).performClick();
		Spider four = (Spider) v.mRules;
		HashSet<Integer> suits = new HashSet<Integer>();
		for (Pile p : four.piles) for (Card k : p.cards) suits.add(k.suit);
		assertEquals(4, suits.size());
		String dealt = board(four);
		// Whatever this drag does, Restart must bring back the board as it was first dealt.
		drag(v, four.stacks[0], four.stacks[0].Size() - 1, four.stacks[1]);
		shadowOf(a).clickMenuItem(2); // Restart
		assertEquals(dealt, board(v.mRules));

		shadowOf(a).clickMenuItem(11); // Help
		assertEquals(Help.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy();
	}
}
