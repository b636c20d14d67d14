/*
 * Checks three parts of the game layer. A copied object moves without moving its original, and an
 * AndroidThread runs its enter, tick and exit hooks in order and then refuses a second start.
 * SoundManager follows the preference under its key as that preference changes.
 */
package com.telvorix.androidgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvorix.ginrummy.AppTest;
import com.telvorix.ginrummyandroid.NamedCards;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The game layer's copies of moving objects, its threads and its sound setting. */
public class GameLayerTest extends AppTest {

	@Test
	public void aCopyMovesApartFromItsOriginal() {
		AndroidGameObjectHolder table = new AndroidGameObjectHolder(1);
		AndroidCard card = NamedCards.card("7C");
		table.addObject(card, null);
		table.setX(40);
		AndroidGameObject copy = card.copy();
		AndroidGameObjectHolder other = new AndroidGameObjectHolder(2);
		other.addObject(copy, null);

		other.setX(200);
		copy.moveTo(200, 300);
		// The test relies on a delta of 100000 completing the move. The copy ends at its target,
		// while the card stays at its holder's x of 40.
		copy.update(100000, other);
		assertEquals(200, copy.bounds.left, 0);
		assertEquals(300, copy.bounds.top, 0);
		assertEquals(40, card.bounds.left, 0);
		assertEquals(0, card.bounds.top, 0);
	}

	@Test
	public void aThreadPreparesBeforeItsLoopAndTellsWhenItCannotStartAgain() throws Exception {
		List<String> steps = Collections.synchronizedList(new ArrayList<>());
		AndroidThread thread = new AndroidThread() {
			@Override
			protected void onLoopEnter() {
				steps.add("enter");
			}

			@Override
			protected void tick() {
				steps.add("tick");
				// Stopping inside the first tick makes the loop run once, so exactly one tick is
				// expected.
				requestStop();
			}

			@Override
			protected void onLoopExit() {
				steps.add("exit");
			}
		};
		thread.startThread();
		// join waits at most five seconds for the loop to end.
		thread.join(5000);
		assertEquals(Arrays.asList("enter", "tick", "exit"), steps);

		try {
			// A Java Thread cannot be started twice, so the test expects the exception rather than
			// a silent restart.
			thread.startThread();
			fail("a finished thread started again without a word");
		} catch (IllegalThreadStateException expected) {
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void soundFollowsTheSettingUnderItsKey() {
		SoundManager sounds = new SoundManager();
		sounds.setPreferenceKey("pref_sound");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The manager learns of changes only through this listener, and commit writes
		// synchronously, so each check sees the new value.
		prefs.registerOnSharedPreferenceChangeListener(sounds);
		prefs.edit().putBoolean("pref_sound", true).commit();
		assertTrue(sounds.isEnabled());
		prefs.edit().putBoolean("pref_sound", false).commit();
		assertFalse(sounds.isEnabled());
	}
}
