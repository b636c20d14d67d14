/*
 * Robolectric test of the opponent chooser. It stores an opponent and a rating, opens the chooser,
 * then taps a different avatar. Each time it checks both the stored choice and the four detail
 * texts. assertShows builds the expected name, level and style from a new opponent for the same
 * index, so the test follows whatever AIFactory returns.
 */
package com.telvorix.ginrummyandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvorix.ginrummy.AppTest;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.ai.AIFactory;
import com.telvorix.ginrummyandroid.ai.AiGinRummyOpponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OpponentChooserTest extends AppTest {

	private static void assertShows(Activity chooser, int index, int rating) {
		AiGinRummyOpponent ai = AIFactory.create(index, null);
		assertEquals(ai.getPlayerName(), text(chooser, R.id.txtAIName));
		assertEquals(chooser.getString(R.string.level) + ": " + ai.getLevel(), text(chooser, R.id.txtAILevel));
		// Rating is passed in, not read from the opponent, because it comes from stored settings.
		assertEquals(chooser.getString(R.string.rating) + ": " + rating, text(chooser, R.id.txtAIRating));
		assertEquals(chooser.getString(R.string.style) + ": " + chooser.getString(ai.getStyle()),
				text(chooser, R.id.txtAIPlay));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStoredOpponentAndTappedOne() {
		Context context = RuntimeEnvironment.getApplication();
		GameSettings.setOpponent(context, 2);
		// The rating is stored under opponent 5's name, so opponent 2 shows 300 and opponent 5
		// shows 1777.
		GameSettings.setPlayerRatingFor(context, AIFactory.create(5, null).getPlayerName(), 1777);
		Activity chooser = Robolectric.buildActivity(GinRummyAIChooser.class).setup().get();
		assertShows(chooser, 2, 300);

		RecyclerView list = chooser.findViewById(R.id.rvAvatarChooser);
		// scrollToPosition only requests a layout, so the main looper must idle before position 5
		// has a view holder.
		list.scrollToPosition(5);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView.ViewHolder avatar = list.findViewHolderForAdapterPosition(5);
		assertNotNull(avatar);
		avatar.itemView.performClick();
		// Idling runs whatever the click posted to the main looper before the stored opponent and
		// the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, GameSettings.getOpponent(context));
		assertShows(chooser, 5, 1777);
	}
}
