/*
 * Robolectric tests of the settings screen that click its preferences through their listeners,
 * fill in the dialogs they show, and then read the stats database through a separate read-only
 * connection. Each check polls with Host.waitFor for up to five seconds, so a value stored some
 * time after the click still passes. The database must exist before the screen opens, so each test
 * opens AndroidData first.
 */
package com.telvorix.ginrummyandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.widget.EditText;

import com.telvorix.ginrummy.AppTest;
import com.telvorix.ginrummy.Host;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.AndroidData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Function;

public class GameSettingsTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Reads the stats database through a connection of its own. */
	private <T> T query(Function<SQLiteDatabase, T> read) {
		// A fresh connection per call lets each poll of waitFor see the latest stored rows, and
		// closing it in finally stops repeated polls from leaking connections.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("gamedata.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			return read.apply(db);
		} finally {
			db.close();
		}
	}

	private long rows(SQLiteDatabase db) {
		// Counts game and hand rows together: one of each gives 2 before the reset, and 0 is
		// expected after it.
		return DatabaseUtils.queryNumEntries(db, "GameTable") + DatabaseUtils.queryNumEntries(db, "HandTable");
	}

	/** Clicks the preference through the listener the screen gave it; returns the dialog it shows. */
	@SuppressWarnings("deprecation")
	private static Dialog clickPreference(GameSettings settings, String key) {
		Preference preference = settings.findPreference(key);
		// The listener must return true, meaning it handled the click; the dialog it opened is
		// then the latest one the shadow recorded.
		assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void nameDialogStoresNameInPreferenceAndPlayerRow() {
		new AndroidData(context).open(); // creates the database
		GameSettings settings = Robolectric.buildActivity(GameSettings.class).setup().get();
		Dialog dialog = clickPreference(settings, "pref_username");
		EditText name = dialog.findViewById(R.id.edtPlayerName);
		// The field starts with the stored default name, Player, before it is edited.
		assertEquals("Player", name.getText().toString());
		name.setText("Ann");
		dialog.findViewById(R.id.btnOkay).performClick();
		assertTrue(Host.waitFor(() -> "Ann".equals(query(db -> DatabaseUtils.stringForQuery(db,
				"select PlayerName from PlayerTable where PlayerID = 1", null))), 5000));
		assertEquals("Ann", GameSettings.getUsername(context));
	}

	@Test
	public void resetStatsEmptiesTablesAndResetsRating() {
		AndroidData data = new AndroidData(context);
		data.open();
		long game = data.insertGame();
		// One hand for the new game, so with the game row the two tables hold 2 rows.
		data.insertHand(new Object[]{game, 10, 0, 2, 1});
		data.updateGame(game, 0, "Player", AvatarData.create(0, context).name, 120, 40, 1, 350, 990,
				System.currentTimeMillis());
		// A rating of 350 makes the reset to 300 a visible change.
		GameSettings.setPlayerRating(context, 350);
		assertEquals(2L, (long) query(this::rows));
		GameSettings settings = Robolectric.buildActivity(GameSettings.class).setup().get();
		clickPreference(settings, "pref_resetstats").findViewById(R.id.btnNegitive).performClick();
		assertTrue(Host.waitFor(() -> query(this::rows) == 0, 5000));
		assertTrue(Host.waitFor(() -> GameSettings.getPlayerRating(context) == 300, 5000));
		// The reset leaves the player rows, all seven of them, while the game and hand tables are
		// emptied.
		assertEquals(7L, (long) query(db -> DatabaseUtils.queryNumEntries(db, "PlayerTable")));
	}
}
