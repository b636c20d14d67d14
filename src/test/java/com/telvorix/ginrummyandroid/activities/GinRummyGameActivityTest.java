package com.telvorix.ginrummyandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidGameObjectHolder;
import com.telvorix.ginrummy.AppTest;
import com.telvorix.ginrummy.Host;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.AndroidData;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyHand;
import com.telvorix.ginrummyandroid.RummyHand;
import com.telvorix.ginrummyandroid.SoundManager;
import com.telvorix.ginrummyandroid.views.EndOfGameBonusDialog;
import com.telvorix.ginrummyandroid.views.EndOfHandDialog;
import com.telvorix.ginrummyandroid.views.EndOfTournamentRoundDialog;
import com.telvorix.ginrummyandroid.views.GinRummyView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game screen with the real service, game, game thread and AI threads, played by touch.
 */
public class GinRummyGameActivityTest extends AppTest {

	// GinRummyGame's holder ids and states
	private static final int HELD = 1, KNOCK_PILE = 2, STOCK = 3, DISCARD = 5, OPPONENT = 6;
	private static final int PLAYER_TURN = 5, PLAYER_DISCARD = 6, DEALING = 8;

	private ActivityController<GinRummyGameActivity> controller;
	private GinRummyView view;
	private GinRummyGame game;

	// ******************************************************
	// A hand played by touch
	// ******************************************************

	@Test
	public void handIsPlayedByTouchAndTheAiAnswers() {
		launch(false);
		dealt();
		// the opponent's hand was dealt into its place at the top, above the player's hand
		for (AndroidGameObject o : holder(OPPONENT).objects) {
			assertTrue(o.getTargetY() < view.getHeight() / 2);
			for (AndroidGameObject p : game.getPlayerHand().objects) {
				assertTrue(o.getTargetY() + o.bounds.height() <= p.getTargetY());
			}
		}
		int stock = holder(STOCK).objects.size();
		drawFromStock();
		assertEquals(stock - 1, holder(STOCK).objects.size());

		GinRummyHand hand = game.getPlayerHand();
		AndroidGameObject card = hand.objects.get(3);
		drag(card, rect(DISCARD));
		assertTrue(Host.waitFor(() -> game.getState() == PLAYER_TURN && top(holder(DISCARD)) != card, 10000));
		assertFalse(hand.objects.contains(card));
		assertEquals(10, hand.objects.size());
		assertEquals(10, holder(OPPONENT).objects.size());
	}

	@Test
	public void knockWithTooMuchDeadwoodIsRefusedWithError1() {
		launch(false);
		dealt();
		drawFromStock();
		GinRummyHand hand = game.getPlayerHand();
		AndroidGameObject card = null;
		for (AndroidGameObject c : hand.objects) {
			GinRummyHand rest = hand.copy();
			rest.objects.remove(c);
			if (new RummyHand(rest).deadwood() > 10) {
				card = c;
			}
		}
		assertNotNull("a hand that can knock with every card", card);
		final AndroidGameObject knocked = card;

		drag(knocked, rect(KNOCK_PILE));
		String error = view.getResources().getStringArray(R.array.game_errors)[0];
		assertTrue(Host.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(hand.objects.contains(knocked));
		assertEquals(11, hand.objects.size());
		assertEquals(0, holder(KNOCK_PILE).objects.size());
		assertEquals(PLAYER_DISCARD, game.getState());
		assertEquals(0, game.getPlayerRoundScore());
	}

	@Test
	public void drawFromStockPlaysItsSoundsUntilSoundIsSwitchedOff() {
		launch(false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("pref_sound", true).commit();
		dealt();
		assertTrue(Host.waitFor(this::settled, 5000));
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
		sounds.clearPlayed();
		drawFromStock();
		assertTrue(Host.waitFor(() -> sounds.wasResourcePlayed(R.raw.woosh)
				&& sounds.wasResourcePlayed(R.raw.cardintohand), 5000));

		// switched off during the game: neither the discard, the AI's turn nor the next draw plays
		prefs.edit().putBoolean("pref_sound", false).commit();
		sounds.clearPlayed();
		drag(game.getPlayerHand().objects.get(3), rect(DISCARD));
		assertTrue(Host.waitFor(() -> game.getState() == PLAYER_TURN, 10000));
		drawFromStock();
		Host.waitFor(this::settled, 5000);
		for (int sound : new int[]{R.raw.woosh, R.raw.cardintohand, R.raw.carddown}) {
			assertFalse(sounds.wasResourcePlayed(sound));
		}
	}

	@Test
	public void eachFanSoundReleasesItsPlayerOnceItHasPlayed() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SoundManager.getInstance().setSoundEnabled(true);
		SoundManager.getInstance().playSound(7);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	// ******************************************************
	// End of a hand and of a match
	// ******************************************************

	@Test
	public void endOfHandDialogOkDealsTheNextHand() {
		launch(false);
		dealt();
		drawFromStock();
		AndroidGameObject extra = stackGin();
		// a gin scores 25 and the opponent's deadwood, which may reach 100 and end the match; the
		// deadwood is taken off first, so the hand ends with 25 and the match goes on
		game.setPlayerRoundScore(-new RummyHand(game.getOpponent().getHand()).bestDeadwood());
		drag(extra, rect(KNOCK_PILE));
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndOfHandDialog, 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(25, game.getPlayerGameScore());

		dialog.findViewById(R.id.btnOK).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Host.waitFor(() -> game.getRoundIndex() == 1 && game.getState() == DEALING, 5000));
		// the gin winner is dealt first and gets the eleventh card
		assertTrue(Host.waitFor(() -> game.getState() == PLAYER_DISCARD, 15000));
		assertEquals(11, game.getPlayerHand().objects.size());
		assertEquals(10, holder(OPPONENT).objects.size());
	}

	@Test
	public void finishedMatchIsRecordedWithItsHands() {
		launch(false);
		dealt();
		winMatchWithGin();

		AndroidData data = new AndroidData(RuntimeEnvironment.getApplication());
		assertTrue(data.open());
		long end = Long.MAX_VALUE;
		assertTrue(Host.waitFor(() -> data.countGames(0, end, -1) == 1, 5000));
		assertEquals(1, data.countWins(0, end, -1));
		assertEquals(1, data.countType0Games(0, end, -1));
		assertEquals(game.getPlayerTotalScore(), data.getMaxScore(0, end, -1));
		assertTrue(game.getPlayerRating() > 300);
		assertEquals(game.getPlayerRating(), data.getMaxRating(0, end));
		// one hand, won by gin
		assertEquals(1, data.countHandsWithResult(0, end, 1, false, -1));
		assertEquals(100, data.countHandsWithResult(0, end, 1, true, -1));
		data.close();
	}

	@Test
	public void wonTournamentMatchLeadsToTheNextOpponent() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_matchtype", "2").commit();
		launch(false);
		// at the very start the new-game dialog shows, and Deal starts the tournament
		assertTrue(newGameDialogShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String first = game.getOpponent().getPlayerName();
		dealt();
		winMatchWithGin();

		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndOfGameBonusDialog, 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndOfTournamentRoundDialog, 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(Host.waitFor(() -> game.getGameIndex() == 1, 5000));
		assertEquals(1, game.getOpponentLevel());
		assertNotEquals(first, game.getOpponent().getPlayerName());
		// the gin winner is dealt the eleventh card
		assertTrue(Host.waitFor(() -> game.getState() == PLAYER_DISCARD, 15000));
		assertFalse(newGameDialogShowing());
	}

	// ******************************************************
	// AI match
	// ******************************************************

	@Test
	public void aiMatchPlaysOnWithoutTouches() {
		launch(true);
		String first = game.getUserName();
		int rating = game.getOpponent().getRating();
		assertTrue(Host.waitFor(() -> game.getGameIndex() > 0, 30000));
		// the match was rated and the next AI took the player's seat
		assertNotEquals(first, game.getUserName());
		assertNotEquals(rating, game.getOpponent().getRating());
		assertFalse(newGameDialogShowing());
	}

	// ******************************************************
	// Helpers
	// ******************************************************

	private void launch(boolean aiMatch) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_discarddelay", "0").putBoolean("pref_sound", false).commit();
		Host.bindGameService(aiMatch);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GinRummyGameActivity.class)
				.putExtra("playAIMatch", aiMatch);
		controller = Robolectric.buildActivity(GinRummyGameActivity.class, intent).setup();
		view = controller.get().findViewById(R.id.gameView);
		assertTrue(Host.waitFor(() -> view.getAndroidGame() != null && view.getAndroidGame().isStarted(), 5000));
		game = (GinRummyGame) view.getAndroidGame();
		game.setDifficulty(100);
	}

	/** Runs what the game posted to the UI thread, then tells whether an alert dialog shows. */
	private static boolean newGameDialogShowing() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	@After
	public void leave() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Waits for the deal and the opponent's first discard. */
	private void dealt() {
		assertTrue(Host.waitFor(() -> game.getState() == PLAYER_TURN, 15000));
		assertEquals(10, game.getPlayerHand().objects.size());
	}

	private void drawFromStock() {
		GinRummyHand hand = game.getPlayerHand();
		AndroidGameObject card = top(holder(STOCK));
		// dropped a quarter card right of and above the middle slot, the highest, so off every slot
		// on both axes: a card dropped on the slot that it sorts into, or a fraction of a pixel
		// off it on one axis, doesn't arrive there by moving, so it plays no sound on arriving
		RectF to = new RectF(hand.objects.get(5).bounds);
		to.offset(to.width() / 4, -to.height() / 4);
		drag(card, to);
		assertTrue(Host.waitFor(() -> game.getState() == PLAYER_DISCARD, 5000));
		assertTrue(hand.objects.contains(card));
		assertEquals(11, hand.objects.size());
	}

	/**
	 * Swaps stock cards into the player's eleven, each into the place of the card it replaces, so
	 * that ten of them make gin (three runs); the lists keep their sizes, as the game thread reads
	 * them. Returns the eleventh card. It waits until the cards have settled and the game's action
	 * queue is empty, and swaps under the queue's lock, so the sort that the draw queued has run and
	 * can't undo a swap.
	 */
	private AndroidGameObject stackGin() {
		List<?> actions = ReflectionHelpers.getField(game, "actions");
		assertTrue(Host.waitFor(() -> {
			synchronized (actions) {
				return settled() && actions.isEmpty();
			}
		}, 5000));
		GinRummyHand hand = game.getPlayerHand();
		AndroidGameObjectHolder stock = holder(STOCK);
		AndroidCard[][] pool = new AndroidCard[4][15];
		for (AndroidGameObjectHolder h : new AndroidGameObjectHolder[]{hand, stock}) {
			for (AndroidGameObject o : h.objects) {
				AndroidCard c = (AndroidCard) o;
				pool[c.getSuit()][c.getRank()] = c;
			}
		}
		List<AndroidCard> gin = new ArrayList<>();
		int four = 1, three = 2;
		for (int s = 0; s < 4; s++) {
			for (int r = 1; r <= 13; r++) {
				int n = 0;
				while (r + n <= 13 && pool[s][r + n] != null) {
					n++;
				}
				int take = four > 0 && n >= 4 ? 4 : three > 0 && n >= 3 ? 3 : 0;
				for (int i = 0; i < take; i++) {
					gin.add(pool[s][r + i]);
				}
				four -= take == 4 ? 1 : 0;
				three -= take == 3 ? 1 : 0;
				r += Math.max(take, 1) - 1;
			}
		}
		assertEquals(10, gin.size());
		AndroidGameObject extra;
		synchronized (actions) {
			List<AndroidGameObject> out = new ArrayList<>(hand.objects);
			out.removeAll(gin);
			extra = out.remove(0);
			for (AndroidCard c : gin) {
				if (!hand.objects.contains(c)) {
					AndroidGameObject old = out.remove(0);
					stock.objects.set(stock.objects.indexOf(c), old);
					hand.objects.set(hand.objects.indexOf(old), c);
					c.moveTo(old.getTargetX(), old.getTargetY());
					old.moveTo(stock.x, stock.y);
				}
			}
		}
		assertEquals(0, new RummyHand(hand).bestDeadwood());
		return extra;
	}

	/** Draws from the stock and knocks with gin, after 80 points won before: the match ends. */
	private void winMatchWithGin() {
		drawFromStock();
		AndroidGameObject extra = stackGin();
		game.setPlayerRoundScore(80);
		drag(extra, rect(KNOCK_PILE));
	}

	private AndroidGameObjectHolder holder(int id) {
		for (AndroidGameObjectHolder h : game.getHolders()) {
			if (h.getId() == id) {
				return h;
			}
		}
		throw new AssertionError("no holder " + id);
	}

	private static AndroidGameObject top(AndroidGameObjectHolder h) {
		return h.objects.get(h.objects.size() - 1);
	}

	/** Drags a card from a point where it lies on top and drops it centred on the target. */
	private void drag(AndroidGameObject card, RectF to) {
		AndroidGameObjectHolder held = holder(HELD);
		assertTrue(Host.waitFor(this::settled, 5000));
		float[] from = visiblePoint(card);
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(MotionEvent.ACTION_MOVE, from[0], from[1]);
		assertTrue(Host.waitFor(() -> held.objects.contains(card), 2000));
		float x = to.centerX(), y = to.centerY() + card.bounds.height() / 2;
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertTrue(Host.waitFor(() -> !held.objects.contains(card), 2000));
	}

	/** A point on the card where its holder finds it and no card above it. */
	private float[] visiblePoint(AndroidGameObject card) {
		for (AndroidGameObjectHolder h : game.getHolders()) {
			if (h.objects.contains(card)) {
				for (float fy = 0.5f; fy > 0; fy -= 0.1f) {
					for (float fx = 0.1f; fx < 1; fx += 0.1f) {
						int x = (int) (card.bounds.left + card.bounds.width() * fx);
						int y = (int) (card.bounds.top + card.bounds.height() * fy);
						if (h.findObjectAt(x, y) == card) {
							return new float[]{x, y};
						}
					}
				}
			}
		}
		throw new AssertionError("card not visible");
	}

	/** Every card is at its target (a card may keep a velocity too small to move it). */
	private boolean settled() {
		for (AndroidGameObjectHolder h : game.getHolders()) {
			for (AndroidGameObject o : new ArrayList<>(h.objects)) {
				if (Math.abs(o.bounds.left - o.getTargetX()) >= 1 || Math.abs(o.bounds.top - o.getTargetY()) >= 1
						|| Math.abs(o.getAngle() - o.getTargetAngle()) >= 1) {
					return false;
				}
			}
		}
		return true;
	}

	private RectF rect(int id) {
		AndroidGameObjectHolder h = holder(id);
		return new RectF(h.x, h.y, h.x + h.getWidth(), h.y + h.getHeight());
	}

	private void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}
