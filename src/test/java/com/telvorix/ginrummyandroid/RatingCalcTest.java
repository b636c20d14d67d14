package com.telvorix.ginrummyandroid;

import static org.junit.Assert.assertEquals;

import com.telvorix.ginrummy.AppTest;

import org.junit.Test;

/** Elo: the change is the scale (16) times the actual score less the expected one. */
public class RatingCalcTest extends AppTest {

	@Test
	public void aWinRaisesAndALossLowersByTheExpectedScore() {
		// equal ratings expect 0.5: a win gains 8, a loss gives up 8
		assertEquals(1008, rate(1000, 1000, 1));
		assertEquals(992, rate(1000, 1000, 0));
		// 1000 against 1200 expects 0.24: a win gains 12, a loss gives up 4; 1200 loses 12
		assertEquals(1012, rate(1000, 1200, 1));
		assertEquals(996, rate(1000, 1200, 0));
		assertEquals(1188, rate(1200, 1000, 0));
	}

	private static int rate(int rating, int opponent, float actual) {
		RatingCalc calc = new RatingCalc();
		calc.setRating(rating);
		calc.addOpponent(opponent);
		calc.setActualScore(actual);
		return calc.computeRating();
	}
}
