/*
 * Robolectric test of the statistics screen against a real AndroidData store. It writes two
 * finished games and their hands, opens the screen, and reads groups of TextViews after each
 * change: a date-range button, the opponent spinner, the hands tab and the number/percent toggle.
 * settle() waits for the screen's background requests and delivers their results, so each reading
 * reflects the latest change.
 */
package com.telvorix.ginrummyandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvorix.ginrummy.AppTest;
import com.telvorix.ginrummy.Host;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.AndroidData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatsActivityTest extends AppTest {

	/**
	 * The 24L literal makes the product a long, so multiples such as 30 * DAY are computed in long
	 * arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Activity stats;

	/** Records a finished game with its hands (player score, opponent score, result each). */
	private static void record(AndroidData data, int type, int opponent, int result, int score, long age,
			int... hands) {
		// The game row is inserted first so each hand can carry its id, and updateGame then sets
		// its type, opponent, scores, result and an end time age before now.
		long game = data.insertGame();
		// Hands come in triples numbered from 1 by i / 3 + 1: 25, 0, 1, 15, 0, 2 gives hands 1 and
		// 2. A length that is not a multiple of three throws.
		for (int i = 0; i < hands.length; i += 3) {
			data.insertHand(new Object[]{game, hands[i], hands[i + 1], hands[i + 2], i / 3 + 1});
		}
		Context context = RuntimeEnvironment.getApplication();
		data.updateGame(game, type, "Player", AvatarData.create(opponent, context).name, score, 60, result,
				310, 1000, System.currentTimeMillis() - age);
	}

	/**
	 * Lets the main looper run (a spinner's selection comes with its layout), then waits until the
	 * tasks queued so far on AsyncTask's serial executor, the one the screen's requests run on,
	 * have ended, and delivers their results.
	 */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks in order, so this marker finishes only after every task
		// queued before it. The final idle then delivers their results on the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		assertTrue(Host.waitFor(done::get, 5000));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String show(int... ids) {
		settle();
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			// Texts are joined with commas so one assertEquals compares the whole group.
			texts.append(texts.length() > 0 ? "," : "").append(((TextView) stats.findViewById(id)).getText());
		}
		return texts.toString();
	}

	private void click(int id) {
		stats.findViewById(id).performClick();
	}

	private static String percent(int value) {
		// The default locale's percent format is used so expected text matches the screen, e.g. 50
		// becomes 0.5, shown as 50% in English.
		return NumberFormat.getPercentInstance().format(value / 100.0);
	}

	@Test
	public void showsStoredGamesAndHandsWithRangeFilterAndPercent() {
		AndroidData data = new AndroidData(RuntimeEnvironment.getApplication());
		data.open();
		data.insertGame(); // unfinished: counted nowhere
		// Game one is type 0, opponent 0, result 1, score 150, one day old. Game two is type 1,
		// opponent 3, result 2, score 80, thirty days old. Overall average is (150 + 80) / 2 =
		// 115.
		record(data, 0, 0, 1, 150, DAY, 25, 0, 1, 15, 0, 2);
		record(data, 1, 3, 2, 80, 30 * DAY, 0, 30, 4);
		stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
		int[] overall = {R.id.textAllPlayedNumber, R.id.textAllWonNumber, R.id.textAllPercentNumber,
				R.id.textAllHighNumber, R.id.textAllAverageNumber, R.id.textTradPlayedNumber,
				R.id.textSimpPlayedNumber, R.id.textTourPlayedNumber, R.id.textSimpHighNumber};
		// the casual match was lost, and its score is still the casual high
		assertEquals(String.join(",", "2", "1", percent(50), "150", "115", "1", "1", "0", "80"), show(overall));

		click(R.id.btnDateRange1);
		// This range keeps only the one-day-old game: 1 played, 1 won, 100%, high and average 150.
		assertEquals(String.join(",", "1", "1", percent(100), "150", "150", "1", "0", "0", "0"), show(overall));
		click(R.id.btnDateRangeAll);
		settle();

		Spinner opponents = stats.findViewById(R.id.SpinnerOpponentsStats);
		// Spinner position 4 holds opponent 3, so selecting it leaves only the lost 80-point game.
		assertEquals(AvatarData.create(3, stats).name, opponents.getItemAtPosition(4));
		opponents.setSelection(4);
		assertEquals(String.join(",", "1", "0", percent(0), "80", "80", "0", "1", "0", "80"), show(overall));
		opponents.setSelection(0);
		// Resetting to all opponents before settling lets the hands view count both games.
		settle();

		click(R.id.btnHands);
		int[] hands = {R.id.textPlayerGinNumber, R.id.textPlayerKnockedNumber, R.id.textOpponentGinNumber,
				R.id.textOpponentKnockedNumber};
		// There are three hands: one player gin, one player knock and one opponent gin. Each is 1
		// of 3, shown as 33%.
		assertEquals(String.join(",", percent(33), percent(33), percent(33), percent(0)), show(hands));
		click(R.id.btnNumberOrPercent);
		// The toggle switches the same fields to raw counts.
		assertEquals("1,1,1,0", show(hands));
	}
}
