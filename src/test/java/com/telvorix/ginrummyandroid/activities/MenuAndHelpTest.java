/*
 * Robolectric tests that start the app, then check that each menu and help button launches the
 * expected activity. The shared click helper presses a button, takes the intent the shadow
 * recorded, and checks the target class. The help test then builds each page from that intent and
 * checks that its content view was filled.
 */
package com.telvorix.ginrummyandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.telvorix.ginrummy.AppTest;
import com.telvorix.ginrummy.GinRummyApp;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyBitmapManager;
import com.telvorix.ginrummyandroid.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MenuAndHelpTest extends AppTest {

	/** Clicks the button and returns the intent of the activity it started. */
	private static Intent click(Activity activity, int buttonId, Class<?> expected) {
		activity.findViewById(buttonId).performClick();
		// getNextStartedActivity removes the intent it returns, so each later click inspects only
		// the intent its own button started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started for " + expected.getSimpleName(), intent);
		// Only the component's class name is compared, because the intent names its target and
		// does not hold the class.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void appStartsAndMenuOpensEachScreen() {
		// The cast throws if the test application is not a GinRummyApp.
		GinRummyApp app = (GinRummyApp) RuntimeEnvironment.getApplication();
		assertNotNull(GinRummyBitmapManager.getInstance());
		assertNotNull(SoundManager.getInstance());
		assertNotNull(TrackingReporter.getInstance());
		assertNotNull(app.getRemoteConfig());
		assertNotNull(app.getConfig());

		// setup() takes the activity through create, start and resume, so its layout and click
		// listeners exist before any click.
		Activity menu = Robolectric.buildActivity(GinRummyActivity.class).setup().get();
		// After the menu has started, ratings are expected to be stored already.
		assertTrue(GameSettings.areRatingsSet(menu));
		click(menu, R.id.btnPlay, GinRummyGameActivity.class);
		click(menu, R.id.btnChooseOpponent, GinRummyAIChooser.class);
		click(menu, R.id.btnOptions, GameSettings.class);
		click(menu, R.id.btnStats, StatsActivity.class);
		click(menu, R.id.btnHelp, HelpActivity.class);
	}

	@Test
	public void eachHelpPageOpens() {
		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Class<?>[] pages = {HelpBasics.class, HelpGameTypes.class, HelpStrategies.class};
		int[] buttons = {R.id.btnHelpBasics, R.id.btnGameTypes, R.id.btnHelpStrategies};
		for (int i = 0; i < pages.length; i++) {
			Intent intent = click(help, buttons[i], pages[i]);
			// asSubclass supplies the Class<? extends Activity> that buildActivity needs, and
			// passing the intent gives the page any extras the help screen added.
			Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
			ViewGroup content = page.findViewById(android.R.id.content);
			// android.R.id.content is the framework container that setContentView fills, so zero
			// children means the page set no layout.
			assertTrue(pages[i].getSimpleName() + " has no layout", content.getChildCount() > 0);
		}
		// The default of false makes a missing extra fail the assertion.
		assertTrue(click(help, R.id.btnAIMatch, GinRummyGameActivity.class)
				.getBooleanExtra("playAIMatch", false));
	}
}
