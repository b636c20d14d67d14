package com.telvorix.ginrummyandroid;

import static com.telvorix.ginrummyandroid.NamedCards.fill;
import static com.telvorix.ginrummyandroid.NamedCards.find;
import static com.telvorix.ginrummyandroid.NamedCards.hand;
import static com.telvorix.ginrummyandroid.NamedCards.name;
import static com.telvorix.ginrummyandroid.NamedCards.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.telvorix.androidgamesdk.AndroidGame;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidGameObjectHolder;
import com.telvorix.androidgamesdk.UserInterface;
import com.telvorix.androidgamesdk.listeners.ListenerBundle;
import com.telvorix.androidgamesdk.service.GameLoadedListener;
import com.telvorix.ginrummy.AppTest;
import com.telvorix.ginrummy.Host;
import com.telvorix.ginrummyandroid.activities.GameSettings;
import com.telvorix.ginrummyandroid.ai.GinRummyOpponent;
import com.telvorix.ginrummyandroid.service.GinRummyGameService;
import com.telvorix.ginrummyandroid.views.GinRummyView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A laid-out game with known cards in its holders, driven through the ids and public calls its
 * touch handler, dialogs and AIs use, with update() run on the test thread.
 */
public class GinRummyGameTest extends AppTest {
	// holder ids
	private static final int FACE_UP = 2, STOCK = 3, PLAYER = 4, DISCARD = 5, OPPONENT = 6;
	// states
	private static final int PLAYER_TURN = 5, PLAYER_DISCARD = 6, OPPONENT_TURN = 7, DEALING = 8, ROUND_OVER = 9;
	// action ids the dialogs queue
	private static final int NEW_GAME = 1016, NEXT_ROUND = 1018, SHOW_HANDS = 1020;

	private final List<Integer> messages = new ArrayList<>();
	private final List<Integer> dialogs = new ArrayList<>();
	private final List<GinRummyGame> games = new ArrayList<>();

	@After
	public void endAis() throws InterruptedException {
		for (GinRummyGame game : games) {
			game.reset();
			if (game.isStarted()) {
				game.getOpponent().join(2000);
			}
		}
	}

	@Test
	public void ginKnockAndUndercutScoreTheirRounds() throws Exception {
		GinRummyGame game = laidOut(new GinRummyGame(), true);

		// round 0: the player discards KC and has gin, 25 + the opponent's 33
		deal(game, "7C 7D 7H 9H TH JH 2S 3S 4S 5S KC", "KD KH KS AD 2D 3D 6C 8C 9S QC", PLAYER_DISCARD);
		game.discardCard(find(holder(game, PLAYER), "KC"));
		game.update();
		assertEquals(ROUND_OVER, game.getState());
		assertEquals(25 + 33, game.getPlayerRoundScore());
		assertEquals(1, game.getPlayerScores().get(0).get(0).opponentScore);
		assertEquals(103, (int) dialogs.get(dialogs.size() - 1));

		// round 1: the opponent knocks with 1; the player lays off 5S 8H 7H QH and keeps 16
		nextRound(game);
		deal(game, "5S 8H 7H QH KC KD KS 9C 6D AC", "5C 5D 5H 9H TH JH 2S 3S 4S AD 8C", OPPONENT_TURN);
		game.knockWithCard(find(holder(game, OPPONENT), "8C"));
		game.update();
		assertEquals(ROUND_OVER, game.getState());
		assertEquals("8C", names(holder(game, FACE_UP)));
		assertEquals(15, game.getOpponentRoundScore());
		assertEquals(0, game.getPlayerRoundScore());
		assertEquals(2, game.getOpponentScores().get(0).get(1).opponentScore);
		showHands(game);
		for (String name : new String[] {"5S", "8H", "7H", "QH"}) {
			assertTrue(name, find(holder(game, PLAYER), name).isOutlined());
		}
		assertFalse(find(holder(game, PLAYER), "9C").isOutlined());

		// round 2: the opponent knocks with 9 and the player, 5S laid off, has none: undercut
		nextRound(game);
		deal(game, "KC KD KS AC 2C 3C 6D 7D 8D 5S", "5C 5D 5H 9H TH JH 2S 3S 4S 9D 8C", OPPONENT_TURN);
		game.knockWithCard(find(holder(game, OPPONENT), "8C"));
		game.update();
		assertEquals(9 + 25, game.getPlayerRoundScore());
		assertEquals(0, game.getOpponentRoundScore());
		assertEquals(3, game.getPlayerScores().get(0).get(2).opponentScore);
		assertEquals(103, (int) dialogs.get(dialogs.size() - 1));
		// the undercut knocker's melds take the layoffs, not the other way round
		showHands(game);
		assertTrue(find(holder(game, PLAYER), "5S").isOutlined());
		assertFalse(find(holder(game, OPPONENT), "9D").isOutlined());

		// game scores, then 25 for each round won; no game bonus under 100 and no shutout
		assertEquals(58 + 34, game.getPlayerGameScore());
		assertEquals(15, game.getOpponentGameScore());
		assertEquals(92 + 2 * 25, game.getPlayerTotalScore());
		assertEquals(15 + 25, game.getOpponentTotalScore());
	}

	@Test
	public void aGameReaching100EndsWithItsBonusesAndRatings() {
		GinRummyGame game = laidOut(new GinRummyGame(), true);
		int playerRating = game.getPlayerRating();
		int opponentRating = game.getOpponent().getRating();
		// no melds in the opponent's hand: gin scores 25 + 98
		String opponent = "KC KD QH QS JC JD TH TS 9C 9D";
		deal(game, "7C 7D 7H 9H TH JH 2S 3S 4S 5S KH", opponent, PLAYER_DISCARD);
		game.discardCard(find(holder(game, PLAYER), "KH"));
		game.update();
		assertEquals(123, game.getPlayerGameScore());
		assertTrue(dialogs.contains(105));
		assertTrue(messages.contains(8));
		// 123, 100 for the game, 25 for the round, 100 for the shutout
		assertEquals(123 + 100 + 25 + 100, game.getPlayerTotalScore());
		assertEquals(0, game.getOpponentTotalScore());
		assertTrue(game.getPlayerRating() > playerRating);
		assertTrue(game.getOpponent().getRating() < opponentRating);

		// the next game, casual: no bonuses, and the match-over dialog
		game.queueActionId(NEW_GAME);
		game.update();
		assertEquals(1, game.getGameIndex());
		assertEquals(0, game.getPlayerGameScore());
		game.setMatchType(1);
		deal(game, "7C 7D 7H 9H TH JH 2S 3S 4S 5S KH", opponent, PLAYER_DISCARD);
		game.discardCard(find(holder(game, PLAYER), "KH"));
		game.update();
		assertEquals(123, game.getPlayerTotalScore());
		assertEquals(0, game.getOpponentTotalScore());
		assertEquals(104, (int) dialogs.get(dialogs.size() - 1));
	}

	@Test
	public void sortOptionsOrderThePlayersHand() {
		GinRummyGame game = laidOut(new GinRummyGame(), true);
		String[] expected = {
				"JH TH 9H 7C 7D 7H KD 5S 4C 2S", // 0: runs, sets, then deadwood, ranks down
				"2S 4C 5S KD 7C 7D 7H 9H TH JH", // 1: the same, reversed
				"KD JH TH 9H 7H 7C 7D 5S 4C 2S", // 2: rank down, then suit
				"2S 4C 5S 7D 7C 7H 9H TH JH KD", // 3: rank up
				"5S 2S JH TH 9H 7H 7C 4C KD 7D", // 4: suit, then rank down
				"7D KD 4C 7C 7H 9H TH JH 2S 5S", // 5: suit and rank up
				null, "JH TH 9H 7C 7D 7H KD 5S 4C 2S"}; // 7: spread by meld
		for (int option = 0; option < expected.length; option++) {
			GinRummyHand hand = fill(game.getPlayerHand(), "7C 2S 9H KD 7D TH 4C JH 7H 5S");
			game.sortPlayerHand(option);
			game.update();
			assertEquals("option " + option,
					expected[option] == null ? "7C 2S 9H KD 7D TH 4C JH 7H 5S" : expected[option], names(hand));
		}
	}

	@Test
	public void aHandMovedAfterItsFirstLayoutLaysItsCardsOutOnTheNewArc() {
		GinRummyHand hand = hand("7C 2S 9H KD 7D TH 4C JH 7H 5S");
		// as a new screen size maps it: radius, then place
		hand.setRadius(300);
		hand.setX(160);
		hand.setY(900);
		for (AndroidGameObject card : hand.objects) {
			double dx = card.getTargetX() + card.bounds.width() / 2 - 160;
			double dy = card.getTargetY() + card.bounds.height() / 2 - 900;
			assertEquals(300, Math.hypot(dx, dy), 0.5);
		}
	}

	@Test
	public void anAiDrawsThenDiscardsOnItsOwnThread() {
		GinRummyGame game = laidOut(new GinRummyGame(), false);
		game.setDifficulty(100);
		// 7C on the discard pile completes the AI's club run; QH and JS stay deadwood
		deal(game, "2C 4H 6S 8D TC QS AH 3H 5D 7S", "5C 6C KS KH KD 2D 3D 4D QH JS", -1);
		fill(holder(game, DISCARD), "7C");
		game.setState(OPPONENT_TURN);
		assertTrue(Host.waitFor(() -> {
			game.update();
			return game.getState() == PLAYER_TURN;
		}, 10000));
		AndroidGameObjectHolder hand = holder(game, OPPONENT);
		assertEquals(10, hand.refreshSize());
		find(hand, "7C");
		AndroidGameObjectHolder discards = holder(game, DISCARD);
		assertEquals(1, discards.refreshSize());
		String discarded = name(discards.objects.get(0));
		assertTrue(discarded, discarded.equals("QH") || discarded.equals("JS"));
		assertEquals(10, holder(game, PLAYER).refreshSize());
	}

	@Test
	public void aSavedGameIsReadBackWithItsCardsInPlace() throws Exception {
		GinRummyGameService service = Host.bindGameService(false);
		GinRummyGame[] loaded = new GinRummyGame[1];
		GameLoadedListener screen = g -> loaded[0] = (GinRummyGame) g;
		service.addGameLoadedListener(screen);
		GinRummyGame game = laidOut(loaded[0], true);
		deal(game, "7C 7D 7H 9H TH JH 2S 3S 4S 5S KC", "KD KH KS AD 2D 3D 6C 8C 9S QC", PLAYER_DISCARD);
		game.setPlayerRoundScore(17);
		// leaving the screen: the game's threads end, then the listener goes and the game is saved
		game.reset();
		service.removeGameLoadedListener(screen);
		service.addGameLoadedListener(g -> fail("the released game was handed on"));

		GinRummyGameService next = Host.bindGameService(false);
		next.addGameLoadedListener(g -> loaded[0] = (GinRummyGame) g);
		GinRummyGame restored = loaded[0];
		games.add(restored);
		assertNotSame(game, restored);
		for (int id = 1; id <= 6; id++) {
			assertEquals("holder " + id, names(holder(game, id)), names(holder(restored, id)));
		}
		assertEquals(PLAYER_DISCARD, restored.getState());
		assertEquals(17, restored.getPlayerRoundScore());
		assertSame(holder(restored, OPPONENT), restored.getOpponent().getHand());
		assertSame(holder(restored, PLAYER), restored.getPlayerHand());
	}

	/** Joins the game as the screen does (user interface, listeners, first layout), AI stopped or not. */
	private GinRummyGame laidOut(GinRummyGame game, boolean stopAi) {
		games.add(game);
		Context app = RuntimeEnvironment.getApplication();
		ListenerBundle bundle = new ListenerBundle();
		bundle.userInterface = new PreferenceUi(app);
		bundle.messageListener = (id, data) -> dialogs.add(id);
		game.addListeners(bundle);
		game.setLayout(new GinRummyView(app, null).createLayout(320, 480));
		if (stopAi) {
			GinRummyOpponent ai = game.getOpponent();
			ai.requestStop();
			try {
				ai.join(2000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return game;
	}

	/** Puts known cards in the hands, three on the stock, one discard, and enters the state. */
	private static void deal(GinRummyGame game, String player, String opponent, int state) {
		for (AndroidGameObjectHolder holder : game.getHolders()) {
			holder.clearObjects();
		}
		fill(holder(game, PLAYER), player);
		fill(holder(game, OPPONENT), opponent);
		fill(holder(game, STOCK), "AS 6H 4D");
		fill(holder(game, DISCARD), "QD");
		if (state != -1) {
			game.setState(state);
		}
	}

	/** The next round is a new deal: 52 fresh cards, dealing. */
	private static void nextRound(GinRummyGame game) {
		game.queueActionId(NEXT_ROUND);
		game.update();
		assertEquals(DEALING, game.getState());
		int cards = 0;
		for (AndroidGameObjectHolder holder : game.getHolders()) {
			cards += holder.refreshSize();
		}
		assertEquals(52, cards);
	}

	private void showHands(GinRummyGame game) {
		game.queueActionId(SHOW_HANDS);
		game.update();
		assertEquals(1, (int) messages.get(messages.size() - 1));
	}

	private static AndroidGameObjectHolder holder(AndroidGame game, int id) {
		for (AndroidGameObjectHolder holder : game.getHolders()) {
			if (holder.getId() == id) {
				return holder;
			}
		}
		throw new AssertionError("no holder " + id);
	}

	/** The screen's UserInterface reads and writes the same preferences; messages are recorded. */
	private final class PreferenceUi implements UserInterface {
		private final Context context;

		PreferenceUi(Context context) {
			this.context = context;
		}

		@Override
		public String getString(String key, String defaultValue) {
			return GameSettings.getStringPreference(context, key, defaultValue);
		}

		@Override
		public boolean getBoolean(String key, boolean defaultValue) {
			return GameSettings.getBooleanPreference(context, key, defaultValue);
		}

		@Override
		public int getInt(String key, int defaultValue) {
			return GameSettings.getIntPreference(context, key, defaultValue);
		}

		@Override
		public void putInt(String key, int value) {
			GameSettings.setIntPreference(context, key, value);
		}

		@Override
		public String getStringResource(int resourceId) {
			return "";
		}

		@Override
		public void showError(int errorId) {
		}

		@Override
		public void showMessage(int messageId) {
			messages.add(messageId);
		}
	}
}
