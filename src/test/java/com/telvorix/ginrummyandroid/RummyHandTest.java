package com.telvorix.ginrummyandroid;

import static com.telvorix.ginrummyandroid.NamedCards.find;
import static com.telvorix.ginrummyandroid.NamedCards.hand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvorix.androidgamesdk.Card;
import com.telvorix.ginrummy.AppTest;

import org.junit.Test;

/** Melds, deadwood, the best discard, the knock split with layoffs and the undercut. */
public class RummyHandTest extends AppTest {

	@Test
	public void meldsLeaveTheLeastDeadwood() {
		// 7S joins the run 5S 6S rather than the four sevens: only 3D is left.
		RummyHand shared = new RummyHand(hand("7C 7D 7H 7S 5S 6S 9H TH JH 3D"));
		assertEquals(3, shared.deadwood());
		Card[] deadwood = shared.getDeadwoodCards(10);
		assertEquals(1, deadwood.length);
		assertEquals(3, deadwood[0].rank);
		assertEquals(1, deadwood[0].suit);
		assertEquals(9, shared.getMeldedCards(10).length);
		// a run of five and a set of four
		assertEquals(9, new RummyHand(hand("3C 4C 5C 6C 7C KS KH KD KC 9D")).deadwood());
		// Q K A is no run (no wrap-around), faces count 10, a pair is no set
		assertEquals(21 + 4, new RummyHand(hand("QH KH AH 2C 2D 2S 5D 6D 7D 4S")).deadwood());
		assertEquals(8 + 8, new RummyHand(hand("8C 8D 2S 3S 4S 5S 9H TH JH QH")).deadwood());
	}

	@Test
	public void bestDeadwoodScoresTheBestTenOfEleven() {
		RummyHand eleven = new RummyHand(hand("7C 7D 7H 7S 5S 6S 9H TH JH 3D KC"));
		assertEquals(13, eleven.deadwood());
		assertEquals(3, eleven.bestDeadwood());
		assertEquals(11, eleven.size());
		// discarding a card of the four sevens leaves gin
		assertEquals(0, new RummyHand(hand("7C 7D 7H 7S 2H 3H 4H 9S TS JS QS")).bestDeadwood());
		// three runs once QC goes, whatever the trials before it grouped
		assertEquals(0, new RummyHand(hand("9D 9C TD 8D 9S 6C TS 8C 7C QC 8S")).bestDeadwood());
	}

	@Test
	public void knockSplitLaysOffOnTheKnockersMelds() {
		String knocker = "5C 5D 5H 9H TH JH 2S 3S 4S AD";
		// 5S goes on the fives, 8H and QH on the heart run, 7H after 8H; 9C 6D AC stay (16)
		GinRummyHand other = hand("5S 8H 7H QH KC KD KS 9C 6D AC");
		assertEquals(16 - 1, new RummyHand(hand(knocker)).addCards(other).scoreSplit());

		new RummyHand(hand(knocker)).addCards(other).layOff(other);
		for (String name : new String[] {"5S", "8H", "7H", "QH"}) {
			assertTrue(name, find(other, name).isOutlined());
		}
		for (String name : new String[] {"KC", "9C", "6D", "AC"}) {
			assertFalse(name, find(other, name).isOutlined());
		}
	}

	@Test
	public void knockerWithNoLessDeadwoodIsUndercut() {
		String knocker = "5C 5D 5H 9H TH JH 2S 3S 4S 9D";
		// equal deadwood (9 against 9) gives zero
		assertEquals(0, new RummyHand(hand(knocker))
				.addCards(hand("KC KD KS AC 2C 3C 6D 7D 8D 9C")).scoreSplit());
		// 5S laid off on the fives leaves the other hand with none
		assertEquals(-9, new RummyHand(hand(knocker))
				.addCards(hand("KC KD KS AC 2C 3C 6D 7D 8D 5S")).scoreSplit());
	}
}
