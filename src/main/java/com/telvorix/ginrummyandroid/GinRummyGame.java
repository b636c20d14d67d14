/*
 * Runs a two-handed gin rummy table on the game SDK base class. It builds six card holders, deals
 * ten cards a side from a shuffled 52-card stock, and drives play through setState, where entering
 * a state fires its side effects: asking an AI for a move, scoring a knock or showing results.
 * Moves are numeric action ids queued from the touch handler, the public draw/discard/knock
 * methods or the AI players, and carried out in onAction against the hand whose turn the state
 * names. Scores live in two parallel lists indexed by gameIndex and then roundIndex, which
 * startNextGame and nextRound grow in step; every score accessor needs both indices to point at an
 * existing record. In autoplay mode a second AI holds the bottom hand, touch input is ignored and
 * ratings are stored per AI name.
 */
package com.telvorix.ginrummyandroid;

import android.graphics.Canvas;
import android.graphics.Color;

import com.telvorix.androidgamesdk.AndroidActionRunner;
import com.telvorix.androidgamesdk.AndroidBitmapManager;
import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGame;
import com.telvorix.androidgamesdk.AndroidGameAction;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidGameObjectHolder;
import com.telvorix.androidgamesdk.AndroidTouchEvent;
import com.telvorix.androidgamesdk.Constants;
import com.telvorix.androidgamesdk.FloatingPile;
import com.telvorix.androidgamesdk.GameLayout;
import com.telvorix.androidgamesdk.MapPoint;
import com.telvorix.androidgamesdk.TouchHandler;
import com.telvorix.androidgamesdk.UserInterface;
import com.telvorix.ginrummyandroid.ai.AIFactory;
import com.telvorix.ginrummyandroid.ai.AiGinRummyOpponent;
import com.telvorix.ginrummyandroid.ai.GinRummyOpponent;

import java.util.ArrayList;
import java.util.HashMap;

public class GinRummyGame extends AndroidGame {

	/**
	 * Base delay handed to the AIs by setDifficulty; at level 50 the factor is 0, so the delay is
	 * exactly 750 ms.
	 */
	private static final int DEFAULT_TURN_DELAY = 750;
	/**
	 * Rating used when no stored preference exists yet.
	 */
	private static final int DEFAULT_RATING = 300;

	/**
	 * Flat table colour drawn when high quality drawing is off.
	 */
	public static final int TABLE_COLOR = Color.rgb(120, 58, 36);

	// game modes
	private static final int GAME_MODE_AUTOPLAY = 0;
	/**
	 * In player mode a human owns the bottom hand. Autoplay (0) gives that hand to an AI, reveals
	 * the top hand, mutes sounds and ignores touches.
	 */
	private static final int GAME_MODE_PLAYER = 1;

	// match types
	private static final int MATCH_STANDARD = 0;
	/**
	 * Casual games total the plain points; the other types add game, round and shutout bonuses in
	 * the total-score methods.
	 */
	private static final int MATCH_CASUAL = 1;
	/**
	 * Tournament play climbs opponent levels, and gauntlet play rotates the local AI through
	 * opponent types after each game.
	 */
	private static final int MATCH_TOURNAMENT = 2;
	private static final int MATCH_GAUNTLET = 3;

	/**
	 * A tournament is won by reaching 100 points against this level.
	 */
	private static final int MAX_OPPONENT_LEVEL = 5;
	/**
	 * Gauntlet rotation wraps the opponent type back to 0 when it reaches this count.
	 */
	private static final int OPPONENT_COUNT = 6;

	// holder ids, also used as layout keys
	private static final int HELD_PILE = 1;
	/**
	 * The face-up pile is the knock spot: a card dropped here during the discard phase is a knock.
	 */
	private static final int FACE_UP_DECK = 2;
	private static final int STOCK_DECK = 3;
	private static final int PLAYER_HAND = 4;
	private static final int DISCARD_DECK = 5;
	private static final int OPPONENT_HAND = 6;

	// sounds
	private static final int SND_FLICK = 1;
	private static final int SND_SLIDE = 2;
	private static final int SND_SWISH = 5;
	private static final int SND_NUDGE = 10;

	// touch event types
	private static final int TOUCH_DOWN = 0;
	/**
	 * Compared against AndroidTouchEvent.getType() in the touch handler.
	 */
	private static final int TOUCH_UP = 1;
	private static final int TOUCH_MOVE = 2;

	// round results stored in GinRummyScore.opponentScore
	private static final int SCORE_GIN = 1;
	private static final int SCORE_SPLIT = 2;
	private static final int SCORE_UNDERCUT = 3;

	private GinRummyDeck stockDeck;
	private FaceUpDeck discardDeck;
	private OpponentGinRummyHand opponentHand;
	private GinRummyHand playerHand;
	private FaceUpDeck faceUpDeck;
	/**
	 * Set by discardCard and knockWithCard just before they queue the action that removes this
	 * card from the hand whose turn it is.
	 */
	private AndroidGameObject selectedCard;
	private GinRummyOpponent opponent;
	private GinRummyOpponent localPlayer;
	/**
	 * Milliseconds gathered since the last card was dealt; updateDeal resets it after each deal
	 * step.
	 */
	private long elapsedTime;

	/**
	 * Holds the card under the player's finger; the touch code only ever uses index 0.
	 */
	private FloatingPile heldPile;
	/**
	 * Time in ms that FINAL_DISCARD_ACTION waits after a human discard, during which the card can
	 * be taken back from the discard pile.
	 */
	private long discardDelay;
	/**
	 * Time of the last pick-up in the draw phase; a drop on the discard pile within 200 ms of it
	 * is not taken as a discard.
	 */
	private long lastTouchTime;
	/**
	 * -1 means no difficulty set; otherwise the gauntlet applies it again to each new local AI.
	 */
	private int difficulty;
	private boolean highQuality;
	private boolean autoSort;
	private boolean showDeadwood;


	/**
	 * Side that acted last, used to pick the knocking hand, name the knocker and choose who is
	 * dealt first; onAction derives its own turn from the state instead.
	 */
	private boolean playerTurn;

	/**
	 * Card moved freely while the hands are shown after a round; cleared on every touch-up.
	 */
	private transient AndroidGameObject draggedObject;

	private String userName;
	private int playerRating;

	private int opponentLevel;
	private int opponentType;
	private int gameMode;
	private int roundIndex;
	private int gameIndex;


	/**
	 * Set by a tournament win or a menu redeal and cleared by RESET_OPPONENT_ACTION; it picks
	 * dialog 102 or 107 when a tournament is lost.
	 */
	private boolean knocked;

	/**
	 * Zero means no game has been started; onUserInterfaceSet then shows the new game dialog.
	 */
	private long startTime;

	/**
	 * Card just taken from the discard pile while passing is off; discarding that same card
	 * straight back is refused with an error.
	 */
	private AndroidGameObject lastDrawnCard;

	private boolean passingEnabled;


	/**
	 * Id of the last result action posted, or Integer.MIN_VALUE for none; dealNewHand posts it
	 * again.
	 */
	private int pendingState = Integer.MIN_VALUE;

	/**
	 * Last sort selection (0 to 7); reused when cards are dealt and by auto-sort after a discard.
	 */
	private int sortOption = 0;
	private int matchType;

	/**
	 * Last state entered, skipping SHOW_HANDS, INFO_STATE and RESTORE_STATE, so those overlays can
	 * return to it.
	 */
	private int previousState2;

	//List of lists of scores per game, per round
	private final ArrayList<ArrayList<GinRummyScore>> playerScores = new ArrayList<>();
	private final ArrayList<ArrayList<GinRummyScore>> opponentScores;

	/**
	 * Seeds game 0, round 0 in both lists so the score accessors work before any deal; gameIndex
	 * is still its default 0 here.
	 */
	public GinRummyGame (){
		// Initialize player scores
		playerScores.add(new ArrayList<GinRummyScore>());
		playerScores.get(gameIndex).add(new GinRummyScore());
		//Initialize opponent scores
		opponentScores = new ArrayList<>();
		opponentScores.add(new ArrayList<GinRummyScore>());
		opponentScores.get(gameIndex).add(new GinRummyScore());
		//Start with a human player
		setGameMode(GAME_MODE_PLAYER);
		difficulty = -1;

		// Every touch goes through the inner handler, which returns no actions and changes holders
		// directly.
		setTouchHandler(new GinRummyTouchHandler());
	}

	/**
	 * Runs once the UI is attached, since preferences can only be read through it.
	 */
	@Override
	protected void onUserInterfaceSet(UserInterface ui) {
		// An AI match keeps the match type its service set.
		if (gameMode != GAME_MODE_AUTOPLAY) {
			setMatchType(ui.getInt("pref_matchtype", MATCH_STANDARD));
		}
		opponentLevel = loadOpponentLevel();
		if (startTime == 0L) {
			showNewGameDialog();
		}
		// isRatedGame holds only in autoplay, so the rating is read under a key built from the
		// local AI's name.
		if (isRatedGame()) {
			setPlayerRating(ui.getInt("pref_playerrating_" + getLocalPlayer().getName(), DEFAULT_RATING));
		}
	}

	/**
	 * A tournament keeps its in-memory level because the level rises during the match; other types
	 * read it from preferences.
	 */
	private int loadOpponentLevel() {
		if (matchType == MATCH_TOURNAMENT) {
			return opponentLevel;
		}
		return getUserInterface().getInt("pref_opponent", 0);
	}

	/**
	 * Clears any pending result, reloads name and rating, builds or empties the holders, fills the
	 * stock and enters DEALING.
	 */
	@Override
	protected void initGame() {

		// Keeps a result from the last game from being posted again by dealNewHand.
		setPendingAction(Integer.MIN_VALUE);

		if (gameMode != GAME_MODE_AUTOPLAY) {
			setUserName(getUserInterface().getString("pref_username", "Player"));
			setPlayerRating(getUserInterface().getInt("pref_playerrating", DEFAULT_RATING));
		}

		// The holders are built once; later games only empty them.
		if (!isStarted()) {
			createDecks();
		}
		else {
			clearHolders();
		}

		if (gameMode == GAME_MODE_AUTOPLAY) {
			// In autoplay the local AI is bound to the bottom hand again, because setGameMode can
			// run before that hand exists.
			getLocalPlayer().setHand(playerHand);
		}

		// show opponents hand if the computer plays both hands
		if (getGameMode() == GAME_MODE_AUTOPLAY) {
			opponentHand.setRevealed(true);
		} else {
			opponentHand.setRevealed(false);
		}

		// init cards
		for (int i = 0; i < 52; i++) {
			stockDeck.addObject(new AndroidCard(stockDeck.x, stockDeck.y, i, getBitmapManager()), null);
			stockDeck.shuffle();
		}

		// getOpponent creates and starts an opponent first if none exists.
		getOpponent().onResume();

		if (gameMode == GAME_MODE_AUTOPLAY) {
			getLocalPlayer().onResume();
		}

		lastDrawnCard = null;

		// Entering DEALING plays the deal sound and zeroes elapsedTime; updateObjects then deals
		// one card per step.
		setState(DEALING);

		resetBounds();
	}

	private void clearHolders() {
		for (final AndroidGameObjectHolder holder : holders) {
			holder.clearObjects();
		}
	}

	/**
	 * Builds the six holders with sound hooks: a flick when a pile deals, a slide on each discard
	 * and a nudge on late cards into the bottom hand. Each sound is attached as a one-shot action
	 * that clears itself.
	 */
	protected void createDecks() {
		faceUpDeck =  new FaceUpDeck(FACE_UP_DECK) {
			@Override
			public void dealTo(GinRummyHand d) {
				super.dealTo(d);
				getSoundManager().playSound(SND_FLICK);
			}
		};
		faceUpDeck.setBackImageId(56);
		stockDeck = new GinRummyDeck(STOCK_DECK){
			@Override
			public void dealTo(GinRummyHand d) {
				super.dealTo(d);
				getSoundManager().playSound(SND_FLICK);
			}
		};
		playerHand = new GinRummyHand(PLAYER_HAND){
			@Override
			public AndroidGameObject addObject(final AndroidGameObject obj, AndroidGameObject after) {
				// The count is taken before this card joins the hand, so more than 8 means the
				// nudge plays for the 10th card and beyond.
				if (refreshSize() > 8) {
					obj.setAction(new AndroidActionRunner() {

						@Override
						public void run() {
							getSoundManager().playSound(SND_NUDGE);
							obj.setAction(null);

						}
					});
				}
				return super.addObject(obj, after);
			}
		};
		// Fanning follows the high quality preference; onResume applies it again to both hands.
		playerHand.setFanned(highQuality);
		discardDeck = new FaceUpDeck(DISCARD_DECK){
			@Override
			public void dealTo(GinRummyHand d) {
				super.dealTo(d);
				getSoundManager().playSound(SND_FLICK);
			}

			@Override
			public AndroidGameObject addObject(final AndroidGameObject obj, AndroidGameObject after) {
				obj.setAction(new AndroidActionRunner() {
					@Override
					public void run() {
						getSoundManager().playSound(SND_SLIDE);
						obj.setAction(null);

					}
				});

				return super.addObject(obj, after);
			}
		};
		opponentHand = new OpponentGinRummyHand(OPPONENT_HAND);
		heldPile = new FloatingPile(HELD_PILE);

        // set height and width
		int h = getBitmapManager().getBitmap(0).getHeight();
		int w = getBitmapManager().getBitmap(0).getWidth();
        faceUpDeck.setHeight(h);
        faceUpDeck.setWidth(w);
        discardDeck.setHeight(h);
        discardDeck.setWidth(w);
        stockDeck.setHeight(h);
        stockDeck.setWidth(w);
		
		// Touch handling and clearHolders walk this list in this order.
		holders.add(faceUpDeck);
		holders.add(stockDeck);
		holders.add(discardDeck);
		holders.add(opponentHand);
		holders.add(playerHand);
		holders.add(heldPile);
	}

	private AiGinRummyOpponent createOpponent() {
		return AIFactory.create(getOpponentLevel(), this);
	}

	/**
	 * Deals one card per step, every 300 ms with a human and on every update in autoplay. The side
	 * whose turn it is gets a card whenever the counts are equal, and the other side catches up.
	 * Example with playerTurn: 0-0 to player, 1-0 to opponent, 1-1 to player; after 20 cards it is
	 * 10-10, so the player gets an 11th card and must discard first.
	 */
	private void updateDeal(long elapsedMillis) {
        elapsedTime += elapsedMillis;
		int timeStep = gameMode == GAME_MODE_AUTOPLAY ? 0 : 300;
		if (elapsedTime > timeStep) {
			elapsedTime = 0;
			// Deal alternately, starting with the hand whose turn it is
			if (playerTurn) {
				if (playerHand.refreshSize() > opponentHand.refreshSize()) {
					stockDeck.dealTo(opponentHand);
				} else {
					stockDeck.dealTo(playerHand);
					sortPlayerHand(sortOption);
				}
			} else {
				if (opponentHand.refreshSize() > playerHand.refreshSize()) {
					stockDeck.dealTo(playerHand);
					sortPlayerHand(sortOption);
				} else {
					stockDeck.dealTo(opponentHand);
				}
			}
		}
        // The size check runs on every call, whether or not a card was dealt this time; eleven
        // cards end the deal.
        if (playerHand.refreshSize() > 10) {
            setState(PLAYER_DISCARD);
        }
        else if (opponentHand.refreshSize() > 10) {
            setState(OPPONENT_TURN);
            getOpponent().requestDiscard();
        }
	}

	/**
	 * The deadwood refresh also serves as the general redraw request.
	 */
	private void requestRedraw() {
		queueActionId(REFRESH_DEADWOOD);
	}

	private void showMessage(String message) {
		notifyViewUpdate(1, message);
	}

	/**
	 * Maps each state to a string resource. A knock message is prefixed with the knocker's name,
	 * taken from the local AI in autoplay or from the user name otherwise.
	 */
	private void announceState(int newState) {
		switch (newState) {

			case INFO_STATE:
				showMessage(getUserInterface().getStringResource(6));
				break;
			case PLAYER_TURN:
				showMessage(getUserInterface().getStringResource(0));
				break;
			case PLAYER_DISCARD:
				showMessage(getUserInterface().getStringResource(1));
				break;
			case OPPONENT_TURN:
				showMessage(getUserInterface().getStringResource(2));
				break;
			case DEALING:
				showMessage(getUserInterface().getStringResource(5));
				break;
			case ROUND_OVER:
				showMessage(getUserInterface().getStringResource(3));
				break;
			case KNOCK:
				String message = getUserInterface().getStringResource(4);
				if (playerTurn) {
					if (getGameMode() == GAME_MODE_AUTOPLAY) {
						showMessage(getLocalPlayer().getPlayerName() + " " + message);
					} else {
						showMessage(getUserName() + " " + message);
					}
				} else {
					showMessage(getOpponent().getPlayerName() + " " + message);
				}
				break;
			default:
				break;
		}
	}

	// game states
	private static final int IDLE = 0;
	private static final int RESTORE_STATE = 1;
	private static final int INFO_STATE = 2;
	private static final int PLAYER_TURN = 5;
	private static final int PLAYER_DISCARD = 6;
	private static final int OPPONENT_TURN = 7;
	private static final int DEALING = 8;
	private static final int ROUND_OVER = 9;
	private static final int KNOCK = 10;
	private static final int DISCARD_WAIT = 11;
	private static final int SHOW_HANDS = 12;

	// actions
	private static final int KNOCK_ACTION = 10;
	private static final int TOURNAMENT_WON_ACTION = 100;
	private static final int NEXT_OPPONENT_ACTION = 101;
	private static final int TOURNAMENT_LOST_ACTION = 102;
	private static final int ROUND_OVER_ACTION = 103;
	private static final int MATCH_OVER_ACTION = 104;
	private static final int GAME_OVER_ACTION = 105;
	private static final int QUIT_ACTION = 106;

	/**
	 * Ids from 1001 are moves and bookkeeping; the sort actions use bare numbers 1005 to 1008 and
	 * 10050 to 10080.
	 */
	private static final int GET_STOCK = 1001;
	private static final int GET_DISCARD = 1002;
	private static final int DISCARD_ACTION = 1003;
	private static final int FINAL_DISCARD_ACTION = 1004;

	private static final int DEAL_GAME_ACTION = 1009;
	private static final int END_GAME_MENU_ACTION = 1011;
	private static final int REFRESH_DEADWOOD = 1012;
	private static final int ADVANCE_OPPONENT = 1013;
	private static final int END_GAME_LOST_ACTION = 1014;
	private static final int END_GAME_WON_ACTION = 1015;
	private static final int MENU_DEAL_GAME_ACTION = 1016;
	private static final int RESET_OPPONENT_ACTION = 1017;
	private static final int NEXT_ROUND_ACTION = 1018;
    private static final int DEAL_HAND_ACTION = 1019;
    private static final int GOTO_SHOW_HANDS = 1020;
    private static final int GOTO_INFO = 1021;

	@Override
	protected void drawUnderlay(Canvas canvas) {
	}

	@Override
	protected void drawBackground(Canvas canvas) {
        // Draws the table image when high quality is on and a flat colour otherwise.
        if (highQuality) {
            canvas.drawBitmap(getBitmapManager().getBitmap(53), 0f, 0f, null);
        }
        else {
            canvas.drawColor(TABLE_COLOR);
        }
	}

	@Override
	public void updateObjects(long elapsedMillis) {

		// Deal cards while in the dealing state
		if (getState() == DEALING) {
			updateDeal(elapsedMillis);
		}

		super.updateObjects(elapsedMillis);
	}

	/**
	 * Stores the state, announces it, then runs that state's entry actions. RESTORE_STATE runs
	 * none; it writes previousState2 straight into state.
	 */
	@Override
	public void setState(int newState) {
		super.setState(newState);
		announceState(newState);

		if (newState != RESTORE_STATE) {
			switch (newState) {
				case PLAYER_TURN:
					if (gameMode == GAME_MODE_AUTOPLAY) {
						// The local AI sees the top discard to choose between it and the stock; a
						// discard always comes before this state.
						getLocalPlayer().handleEvent(discardDeck.objects.get(discardDeck.refreshSize() - 1));
					}
					break;
				case PLAYER_DISCARD:
					queueActionId(REFRESH_DEADWOOD);
					if (autoSort) {
						sortPlayerHand(sortOption);
					}
					if (gameMode == GAME_MODE_AUTOPLAY) {
						getLocalPlayer().requestDiscard();
					}
					break;
				case OPPONENT_TURN:
					// Opponent-turn entry first checks both hands for gin; tryGin(true) commits
					// the score.
					if (!tryGin(true)) {
						// A stock of 2 or fewer cards ends the hand with no score: handleNoKnock
						// shows an error and redeals.
						if (stockDeck.refreshSize() > 2) {
							// Eleven cards means the opponent already holds its drawn or 11th
							// dealt card and only needs to discard.
							if (opponentHand.refreshSize() > 10) {
								getOpponent().requestDiscard();
							} else {
								getOpponent().handleEvent(discardDeck.objects.get(discardDeck.refreshSize() - 1));
							}
						} else {
							handleNoKnock();
						}
					} else {
						setState(ROUND_OVER);
					}
					break;
				case DEALING:
					showMessage(getUserInterface().getStringResource(5));
					getSoundManager().playSound(SND_SWISH);
					elapsedTime = 0;
					break;
				case ROUND_OVER:

					opponentHand.setRevealed(true);
					opponentHand.sortBy(0);

					// the computer-only game moves on without a dialog
					if (gameMode == GAME_MODE_AUTOPLAY) {
						advanceMatchState();
					} else if (getPlayerGameScore() < 100 && getOpponentGameScore() < 100) {
						postAction(ROUND_OVER_ACTION);
					} else {
						if (getMatchType() == MATCH_CASUAL) {
							postAction(MATCH_OVER_ACTION);
						} else {
							postAction(GAME_OVER_ACTION);
						}
						updateRatings();
					}
					break;
				case KNOCK:
					handleKnock();
					break;
				case DISCARD_WAIT:
					// The final discard is held back by discardDelay ms, so the touch handler can
					// cancel it and take the card back.
					queueActionId(REFRESH_DEADWOOD);
					queueAction(new AndroidGameAction(FINAL_DISCARD_ACTION, discardDelay));
					break;
				case SHOW_HANDS:
					showMessage(getUserInterface().getStringResource(7));
					finishRound();
					break;
				default:
					break;
			}
			// Overlay states are not remembered, so RESTORE_STATE and dealNewHand return to the
			// last real play state.
			if (newState != SHOW_HANDS && newState != INFO_STATE && newState != RESTORE_STATE) {
				previousState2 = newState;
			}
			return;
		}
		// Written directly so that no entry actions fire again.
		state = previousState2;
		announceState(state);
	}

	/**
	 * Stops the opponent AI, shows every card, turns both piles face up and applies lay-offs
	 * before telling the UI. It uses the opponent field directly, so an opponent must exist.
	 */
	private void finishRound() {
		opponent.onStop();
        opponentHand.setRevealed(true);
        opponentHand.sortBy(7);
        playerHand.sortBy(7);
        stockDeck.setFaceUp(true);
        discardDeck.setFaceUp(true);
		applyRoundScore();
        sendUiMessage(1);
    }

	/**
	 * The player's record for the current round is checked first; if its ownScore is not positive,
	 * the opponent's record is used even when it is zero too.
	 */
	private void applyRoundScore() {
		GinRummyScore winnerScore = playerScores.get(gameIndex).get(roundIndex);
		GinRummyHand other, winner;
		boolean applyLayoffs;
        if (winnerScore.ownScore > 0) {
			winner = playerHand;
			other = opponentHand;
			applyLayoffs = winnerScore.opponentScore != SCORE_GIN;
        }
		else {
			winner = opponentHand;
			other = playerHand;
			winnerScore = opponentScores.get(gameIndex).get(roundIndex);
			applyLayoffs = winnerScore.opponentScore != SCORE_GIN;
		}
		// if undercut swap hands
		if (winnerScore.opponentScore == SCORE_UNDERCUT) {
			GinRummyHand temp = other;
			other = winner;
			winner = temp;
		}
		// Gin rounds skip lay-offs; otherwise the deadwood gap of the two hands is compared with
		// the recorded points.
		if (applyLayoffs) {
			final RummyHand wHand = new RummyHand(winner);
			final RummyHand oHand = new RummyHand(other);
			if (wHand.bestDeadwood()-oHand.bestDeadwood() < winnerScore.ownScore) {
				wHand.addCards(other);
				wHand.layOff(other);
			}
		}
	}

    /**
     * Queued rather than run at once, so the reset happens in onAction.
     */
    public void requestNewDeal() {
        queueActionId(DEAL_HAND_ACTION);
    }

    /**
     * Puts the table back after the shown-hands view: the top hand is hidden and deactivated, the
     * piles face down, rotations cleared and pile cards moved back to their pile origins.
     */
    private void dealNewHand() {
		// flip hands and decks
		opponentHand.setRevealed(false);
		opponentHand.sortBy(0);
		opponentHand.deactivateAll();
		stockDeck.setFaceUp(false);
		discardDeck.setFaceUp(false);
		playerHand.sortBy(0);
		playerHand.deactivateAll();
		// reset card positions
		for (AndroidGameObject card: opponentHand.objects) {
			card.setRotation(0.0f);
		}
		for (AndroidGameObject card: stockDeck.objects) {
			card.moveTo(stockDeck.x, stockDeck.y);
		}
		for (AndroidGameObject card: discardDeck.objects) {
			card.moveTo(discardDeck.x, discardDeck.y);
		}
		for (AndroidGameObject card: faceUpDeck.objects) {
			card.moveTo(faceUpDeck.x, faceUpDeck.y);
		}
		// The state is restored directly, not through setState, so no entry actions fire. A result
		// that was waiting behind the round-over view is then re-posted by postPendingAction.
		this.state = previousState2;
        postPendingAction();
    }

	/**
	 * Returns true when it posted an id. Because postAction records that id again, it stays
	 * pending after being posted, except QUIT_ACTION.
	 */
	public boolean postPendingAction() {
        final int pending = getPendingAction();
		// MIN_VALUE is the "nothing pending" marker. Zero is also treated as nothing pending.
		if (pending != Integer.MIN_VALUE && pending != 0) {
            setPendingAction(Integer.MIN_VALUE);
            postAction(pending);
            return true;
        }
        return false;
    }

	/**
	 * Reached from ROUND_OVER in autoplay and from NEXT_ROUND_ACTION. Standard and casual always
	 * go on to the next round here; tournaments and gauntlets check the 100-point mark.
	 */
	private void advanceMatchState() {
		switch (getMatchType()) {
			case MATCH_STANDARD:
				nextRound();
				break;
			case MATCH_CASUAL:
				nextRound();
				break;
			case MATCH_TOURNAMENT:
				if (getPlayerGameScore() < 100 && getOpponentGameScore() < 100) {
					nextRound();
				} else if (getPlayerGameScore() >= 100) {
					if (opponentLevel == MAX_OPPONENT_LEVEL) {
						postAction(TOURNAMENT_WON_ACTION);
					} else {
						postAction(NEXT_OPPONENT_ACTION);
					}
				} else {
					postAction(TOURNAMENT_LOST_ACTION);
				}
				break;
			case MATCH_GAUNTLET:
				if (getPlayerGameScore() < 100 && getOpponentGameScore() < 100) {
					nextRound();
					break;
				}
				// Gauntlet game over: ratings are updated, then the local AI becomes the next
				// type, skipping any type whose name equals the opponent's. Example: type 5 wraps
				// to 0, and if type 0 shares the opponent's name, 1 is used.
				updateRatings();
				int nextType = getOpponentType() + 1;
				if (nextType >= OPPONENT_COUNT) {
					nextType = 0;
				}
				setOpponentType(nextType);
				setLocalPlayer(AIFactory.create(nextType, this));
				while (getOpponent().getPlayerName().equals(getLocalPlayer().getPlayerName())) {
					nextType++;
					if (nextType >= OPPONENT_COUNT) {
						nextType = 0;
					}
					setOpponentType(nextType);
					setLocalPlayer(AIFactory.create(nextType, this));
				}
				getLocalPlayer().setHand(playerHand);
				setUserName(getLocalPlayer().getPlayerName());
				setPlayerRating(getLocalPlayer().getRating());
				// A set difficulty is applied again because the new local AI starts with its own
				// delay.
				if (difficulty != -1) {
					setDifficulty(difficulty);
				}
				startNextGame();
				break;
			default:
				nextRound();
				break;
		}
	}

	/**
	 * Raises the level and builds a new opponent at it; setOpponentLevel has already stopped and
	 * dropped the old one. From -1 (after RESET_OPPONENT_ACTION) this yields level 0. At the top
	 * level the game ends as a win.
	 */
	private void advanceOpponent() {
		if (getOpponentLevel() < MAX_OPPONENT_LEVEL) {
			setOpponentLevel(getOpponentLevel() + 1);
			setOpponent(createOpponent());
			startNextGame();
		} else {
			endGame(true);
		}
	}

	private void restartGame() {
		startNextGame();
	}

	/**
	 * Both sides use scale 32, and each is rated against the other's rating before either changes.
	 * A tie in total score counts as a player win. It ends by showing the new game dialog.
	 */
	private void updateRatings() {
		RatingCalc playerCalc = new RatingCalc();
		RatingCalc opponentCalc = new RatingCalc();
		opponentCalc.setScale(32.0f);
		playerCalc.setScale(32.0f);
		playerCalc.setRating(getPlayerRating());
		opponentCalc.setRating(getOpponent().getRating());
		opponentCalc.addOpponent(getPlayerRating());
		playerCalc.addOpponent(getOpponent().getRating());
		if (getPlayerTotalScore() >= getOpponentTotalScore()) {
			playerCalc.setActualScore(1.0f);
			opponentCalc.setActualScore(0.0f);
		} else {
			playerCalc.setActualScore(0.0f);
			opponentCalc.setActualScore(1.0f);
		}
		setPlayerRating(playerCalc.computeRating());
		getOpponent().setRating(opponentCalc.computeRating());
		requestRedraw();
		sendUiMessage(4);
		resetAfterRating();
	}

	/**
	 * Casual returns the plain sum. Otherwise it adds 100 for reaching 100, 25 per round won and
	 * 100 if the player scored nothing. Example: rounds of 40, 35 and 30 give 105, then 205, then
	 * 280, then 380 against a scoreless player.
	 */
	public int getOpponentTotalScore() {
		int total = getOpponentGameScore();
		if (matchType == MATCH_CASUAL) {
			return total;
		}
		if (total >= 100) {
			total += 100;
		}
		total += getRoundBonus(opponentScores);
		if (getPlayerGameScore() == 0) {
			total += 100;
		}
		return total;
	}

	/**
	 * Mirrors getOpponentTotalScore with the sides swapped.
	 */
	public int getPlayerTotalScore() {
		int playerGameScore = getPlayerGameScore();
		int total = playerGameScore;
		if (matchType == MATCH_CASUAL) {
			return total;
		}
		if (playerGameScore >= 100) {
			total += 100;
		}
		total += getRoundBonus(playerScores);
		if (getOpponentGameScore() == 0) {
			total += 100;
		}
		return total;
	}

	/**
	 * Adds a new game with one empty round on both sides; earlier games stay in the lists.
	 */
	private void startNextGame() {
		gameIndex += 1;
		playerScores.add(new ArrayList<GinRummyScore>());
		opponentScores.add(new ArrayList<GinRummyScore>());
		setRoundIndex(0);
		playerScores.get(gameIndex).add(new GinRummyScore());
		opponentScores.get(gameIndex).add(new GinRummyScore());
		requestRedraw();
		queueActionId(DEAL_GAME_ACTION);
	}

	/**
	 * IDLE stops play; UI message 2 reports a win and 3 a loss.
	 */
	private void endGame(boolean playerWins) {
		setState(IDLE);
		if (playerWins) {
			sendUiMessage(2);
		} else {
			sendUiMessage(3);
		}
	}

	/**
	 * A round record is added to both sides so that accessors using the new roundIndex find an
	 * entry.
	 */
	private void nextRound() {
		clearDialog();
		setRoundIndex(getRoundIndex() + 1);
		playerScores.get(gameIndex).add(new GinRummyScore());
		opponentScores.get(gameIndex).add(new GinRummyScore());
		queueActionId(DEAL_GAME_ACTION);
	}

	private void clearDialog() {
		getUserInterface().showMessage(7);
	}

	private void resetAfterRating() {
		getUserInterface().showMessage(8);
		clearDialog();
		showNewGameDialog();
	}

	/**
	 * The knocking hand follows playerTurn and may knock only with best deadwood of 10 or less.
	 * Gin is checked first. Otherwise a positive split result goes to the knocker, marked
	 * SCORE_SPLIT. Zero or below is an undercut: the defender scores the absolute value plus 25 (a
	 * result of -4 gives 29) and becomes playerTurn.
	 */
	private void handleKnock() {
        GinRummyHand knockHand = playerHand;
        GinRummyHand nonKnockingHand = opponentHand;
        if (!playerTurn) {
            knockHand = opponentHand;
            nonKnockingHand = playerHand;
        }
		final RummyHand localKnockingHand = new RummyHand(knockHand);
		if (localKnockingHand.bestDeadwood() <= 10) {
			if (!tryGin(true)) {
				int result = localKnockingHand.addCards(nonKnockingHand).scoreSplit();
                if (result > 0) { //knocking hand scores
                    if (playerTurn) {
                        setPlayerRoundScore(getPlayerRoundScore() + result);
						playerScores.get(gameIndex).get(roundIndex).opponentScore = SCORE_SPLIT;
                    }
                    else {
                        setOpponentRoundScore(getOpponentRoundScore() + result);
						opponentScores.get(gameIndex).get(roundIndex).opponentScore = SCORE_SPLIT;
                    }
                }
                else { //knocking hand was undercut
                    if (playerTurn) {
                        setOpponentRoundScore(getOpponentRoundScore() + Math.abs(result) + 25);
						opponentScores.get(gameIndex).get(roundIndex).opponentScore = SCORE_UNDERCUT;
                        playerTurn = false;
                    }
                    else {
                        setPlayerRoundScore(getPlayerRoundScore() + Math.abs(result) + 25);
						playerScores.get(gameIndex).get(roundIndex).opponentScore = SCORE_UNDERCUT;
                        playerTurn = true;
                    }
                }
                setState(ROUND_OVER);
			} else {
				setState(ROUND_OVER);
			}
		} else {
            // Hand cannot knock, take the card back
            knockHand.addCard(faceUpDeck.removeObject(faceUpDeck.objects.get(0)));
            getUserInterface().showError(1);
            setState(PLAYER_DISCARD);
		}
	}

	/**
	 * Ends a hand whose stock ran low: no score is written and a new deal is queued.
	 */
	private void handleNoKnock() {
		getUserInterface().showError(2);
		queueActionId(DEAL_GAME_ACTION);
	}

	/**
	 * Gin needs exactly 10 cards and zero best deadwood, and the player is checked first. With
	 * commitGin, the winner scores 25 plus the other hand's deadwood (17 deadwood gives 42).
	 * playerTurn is set to the gin side.
	 */
	private boolean tryGin(boolean commitGin) {
		final RummyHand player = new RummyHand(playerHand);
		final RummyHand computer = new RummyHand(opponentHand);
		boolean retVal = false;
		if (playerHand.refreshSize() == 10 && player.bestDeadwood() == 0) {
			int opponentDeadwood = computer.bestDeadwood();
			if (commitGin) {
				setPlayerRoundScore(getPlayerRoundScore() + 25 + opponentDeadwood);
				playerScores.get(gameIndex).get(roundIndex).opponentScore = SCORE_GIN;
			}
			retVal = true;
			playerTurn = true;
		} else if (opponentHand.refreshSize() == 10 && computer.bestDeadwood() == 0) {
			int playerDeadwood = player.bestDeadwood();
			if (commitGin) {
				setOpponentRoundScore(getOpponentRoundScore() + 25 + playerDeadwood);
				opponentScores.get(gameIndex).get(roundIndex).opponentScore = SCORE_GIN;
			}
			retVal = true;
			playerTurn = false;
		}
		if (isShowDeadwood()) {
			queueActionId(REFRESH_DEADWOOD);
		}
		return retVal;
	}

	/**
	 * Both AI threads are asked to stop; in autoplay the game also goes idle.
	 */
	@Override
	public void reset() {
		super.reset();
		if (opponent != null) {
			opponent.requestStop();
		}
		if (localPlayer != null) {
			localPlayer.requestStop();
		}
		if (gameMode == GAME_MODE_AUTOPLAY) {
			setState(IDLE);
		}
	}

	/**
	 * Stores the selection and queues the matching sort action: 0, 1, 2 and 4 map to ids 1005 to
	 * 1008, 3, 5 and 7 to the five-digit ids, and 6 queues nothing. Unknown values throw only in
	 * debug builds.
	 */
	public void sortPlayerHand(int selection) {
		this.sortOption = selection;
		// sort actions
		switch (selection) {
			case 0:
				queueActionId(1005);
				break;
			case 1:
				queueActionId(1006);
				break;
			case 2:
				queueActionId(1007);
				break;
			case 3:
				queueActionId(10070);
				break;
			case 4:
				queueActionId(1008);
				break;
			case 5:
				queueActionId(10080);
				break;
			case 6:
				break;
			case 7:
				queueActionId(10050);
				break;
			default:
				if (Constants.isDebug) {
					throw new IllegalArgumentException("Unknown sort option " + selection);
				}
				break;
		}
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	protected void drawForeground(Canvas canvas) {
	}

	/**
	 * Public moves for the AIs and the UI; onAction applies them to whichever hand the current
	 * state names.
	 */
	public void drawFromStock() {
		queueActionId(GET_STOCK);
    }

	public void drawFromDiscard() {
		queueActionId(GET_DISCARD);
	}

	/**
	 * Both steps are queued back to back, so this discard has none of the take-back delay of
	 * DISCARD_WAIT.
	 */
	public void discardCard(final AndroidGameObject obj) { 
		selectedCard = obj;
		queueActionId(DISCARD_ACTION);
		queueActionId(FINAL_DISCARD_ACTION);
	}

	/**
	 * Outside autoplay playerTurn is always false here, so the knock is scored for the top hand.
	 * In autoplay the side is read from the state.
	 */
	public void knockWithCard(final AndroidGameObject obj) {
		playerTurn = false;
		if (getGameMode() == GAME_MODE_AUTOPLAY) {
			if (getState() != OPPONENT_TURN) {
				playerTurn = true;
			} else {
				playerTurn = false;
			}
		}
		selectedCard = obj;
		queueActionId(KNOCK_ACTION);
	}

	/**
	 * Stops any previous opponent thread, binds the new one to the top hand and starts it.
	 */
	private void setOpponent(GinRummyOpponent opponent) {
		if (this.opponent != null) {
			this.opponent.requestStop();
		}
		this.opponent = opponent;
		this.opponent.setHand(opponentHand);
		this.opponent.startThread();
		sendUiMessage(4);
	}

	/**
	 * A resume during the shown-hands view redeals the table. It throws unless an opponent exists,
	 * then restores the round scores from their records and reloads every preference.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getState() == SHOW_HANDS) {
			requestNewDeal();
		}
		announceState(getState());
		if (opponent == null) {
			throw new UnsupportedOperationException("No Oppenent!");
		}
		sendUiMessage(4);
		setPlayerRoundScore(playerScores.get(gameIndex).get(roundIndex).ownScore);
		setOpponentRoundScore(opponentScores.get(gameIndex).get(roundIndex).ownScore);
		opponent.startThread();
		if (getGameMode() == GAME_MODE_AUTOPLAY) {
			setSoundsEnabled(false);
		} else {
			setSoundsEnabled(getUserInterface().getBoolean("pref_sound", true));
		}
		setShowDeadwood(getUserInterface().getBoolean("pref_deadwood", true));
		passingEnabled = getUserInterface().getBoolean("pref_passing", false);
		autoSort = getUserInterface().getBoolean("pref_autosort", true);
		discardDelay = getUserInterface().getInt("pref_discarddelay", 750);
		if (gameMode != GAME_MODE_AUTOPLAY) {
			setUserName(getUserInterface().getString("pref_username", "Player"));
			setPlayerRating(getUserInterface().getInt("pref_playerrating", DEFAULT_RATING));
		}
		highQuality = getUserInterface().getBoolean("pref_highquality", true);
		if (playerHand != null) {
			playerHand.setFanned(highQuality);
		}
		if (opponentHand != null) {
			opponentHand.setFanned(highQuality);
		}
		queueActionId(REFRESH_DEADWOOD);
	}

	private void refreshDeadwood() {
		sendUiMessage(5);
	}

	/**
	 * Whose move it is comes from the state alone: OPPONENT_TURN means the top hand and the
	 * opponent AI; any other state means the bottom hand and the local AI, which is null in a
	 * human game.
	 */
	@Override
	protected void onAction(AndroidGameAction action) {

		Integer id = action.id;
		if (id != null) {
			GinRummyHand targetHand = opponentHand;
			GinRummyOpponent player = opponent;
			boolean playerTurn = true;
			if (getState() == OPPONENT_TURN) {
				playerTurn = false;
			}
			if (playerTurn) {
				targetHand = playerHand;
				player = localPlayer;
			}
			switch (id) {
				case KNOCK_ACTION:
					// The chosen card moves from the acting hand to the face-up pile, and KNOCK
					// scores it.
					AndroidGameObject toKnock = targetHand.removeObject(selectedCard);
					faceUpDeck.addObject(toKnock, null);
                    setState(KNOCK);
				break;
				case 10050:
					playerHand.sortBy(7);
				break;
				case 10060:
					playerHand.sortBy(8);
				break;
				case 10070:
					playerHand.sortBy(3);
				break;
				case 10080:
					playerHand.sortBy(5);
				break;
				case TOURNAMENT_WON_ACTION:
					showTournamentEndDialog(true);
				break;
				case NEXT_OPPONENT_ACTION:
					showAdvanceDialog();
				break;
				case TOURNAMENT_LOST_ACTION:
					showTournamentEndDialog(false);
				break;
				case ROUND_OVER_ACTION:
					continueGame();
				break;
				case MATCH_OVER_ACTION:
					showMatchOverDialog();
				break;
				case GAME_OVER_ACTION:
					showGameOverDialog();
				break;
				case QUIT_ACTION:
					showQuitDialog();
				break;
				case GET_STOCK: {
					// With no AI on the bottom hand, draw requests for it are dropped; humans draw
					// by dragging.
					if (player == null) {
						return;
					}
					stockDeck.dealTo(targetHand);
					player.requestDiscard();
				}
				break;
				case GET_DISCARD:
				if (player == null) {
					return;
				}
					discardDeck.dealTo(targetHand);
					player.requestDiscard();
				break;
				case DISCARD_ACTION:
					discardDeck.addObject(targetHand.removeObject(selectedCard), null);
				break;
				case FINAL_DISCARD_ACTION:
					// After a discard, gin ends the round; otherwise the player side is
					// auto-sorted and the turn passes.
					if (!tryGin(true)) {
						if (playerTurn) {
							if (autoSort) {
								targetHand.sortBy(sortOption);
							}
							setState(OPPONENT_TURN);
						} else {
							setState(PLAYER_TURN);
						}
					} else {
						setState(ROUND_OVER);
					}
				break;
				case 1005:
					playerHand.sortBy(0);
				break;
				case 1006:
					playerHand.sortBy(1);
				break;
				case 1007:
					playerHand.sortBy(2);
				break;
				case 1008:
					playerHand.sortBy(4);
				break;
				case DEAL_GAME_ACTION:
					startGame();
				break;
				case END_GAME_MENU_ACTION:
					postAction(QUIT_ACTION);
				break;
				case REFRESH_DEADWOOD:
					refreshDeadwood();
				break;
				case ADVANCE_OPPONENT:
					advanceOpponent();
				break;
				case END_GAME_LOST_ACTION:
					endGame(false);
				break;
				case END_GAME_WON_ACTION:
					endGame(true);
				break;
				case MENU_DEAL_GAME_ACTION:
					// Marks the run as restarted from the menu before a new game begins.
					knocked = true;
					restartGame();
				break;
				case RESET_OPPONENT_ACTION:
					// -1 makes advanceOpponent start from level 0.
					opponentLevel = -1;
					knocked = false;
					advanceOpponent();
				break;
				case NEXT_ROUND_ACTION:
					advanceMatchState();
				break;
                case DEAL_HAND_ACTION:
					dealNewHand();
                break;
                case GOTO_SHOW_HANDS:
                    setState(SHOW_HANDS);
                break;
                case GOTO_INFO:
                    setState(INFO_STATE);
                break;
                default:
				break;
			}
		}
	}

	private void showAdvanceDialog() {
		notifyMessage(108, null);
	}
	/**
	 * The numbers passed to notifyMessage select UI dialogs.
	 */
	private void showTournamentEndDialog(boolean won){
		if (won) {
			knocked = true;
			notifyMessage(100, null);
		} else if (knocked) {
			notifyMessage(102, null);
		} else {
			notifyMessage(107, null);
		}
	}
	/**
	 * Autoplay deals the next round at once; a human sees dialog 103 first.
	 */
	public void continueGame() {
		if (gameMode == GAME_MODE_AUTOPLAY) {
			queueActionId(DEAL_GAME_ACTION);
		} else {
			notifyMessage(103, null);
		}
	}

	private void showMatchOverDialog() {
		notifyMessage(104, null);
	}

	private void showGameOverDialog() {
		notifyMessage(105, null);
	} 

	/**
	 * Adds 25 for every round in the current game with positive points: 3 winning rounds give 75.
	 */
	public int getRoundBonus(ArrayList<ArrayList<GinRummyScore>> winList) {
		int total = 0;
		for (GinRummyScore s: winList.get(gameIndex)) {
			if (s.ownScore > 0) {
				total += 25;
			}
		}
		return total;
	}

	/**
	 * Goes through END_GAME_MENU_ACTION to QUIT_ACTION, the one id postAction does not keep
	 * pending.
	 */
	public void requestQuit() {
		queueActionId(END_GAME_MENU_ACTION);
	}

	private void showQuitDialog() {
		notifyMessage(106, null);
	}

	@Override
	protected AndroidBitmapManager createBitmapManager() {
		return GinRummyBitmapManager.getInstance();
	}

	public final void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public int getMatchType() {
		return matchType;
	}

	/**
	 * Dropping the opponent lets the next getOpponent build one at the new level.
	 */
	private void setOpponentLevel(int level) {
		this.opponentLevel = level;
		if (this.opponent != null){
		 	opponent.requestStop();
		 	opponent = null;
		}
	}

	public final int getOpponentLevel() {
		return opponentLevel;
	}

	/**
	 * Autoplay creates the local AI of type level plus 1 and takes its name as the user name;
	 * playerHand may still be null here.
	 */
	public final void setGameMode(int gameMode) {

		this.gameMode = gameMode;
		if (gameMode == GAME_MODE_AUTOPLAY) {
			setOpponentType(getOpponentLevel() + 1);
			setLocalPlayer(AIFactory.create(getOpponentType(), this));
			getLocalPlayer().setHand(playerHand);
			setUserName(getLocalPlayer().getPlayerName());
		}
	}

	public int getGameMode() {
		return gameMode;
	}

	/**
	 * Stops the previous local AI before starting the new one's thread.
	 */
	public final void setLocalPlayer(GinRummyOpponent localPlayer) {
		if (this.localPlayer != null) {
			this.localPlayer.requestStop();
		}
		this.localPlayer = localPlayer;
		this.localPlayer.startThread();
	}

	public final GinRummyOpponent getLocalPlayer() {
		return localPlayer;
	}

	/**
	 * Only moves the index; callers must add the matching score records first.
	 */
	private void setRoundIndex(int roundIndex) {
		this.roundIndex = roundIndex;
		queueActionId(REFRESH_DEADWOOD);
	}

	public int getRoundIndex() {
		return this.roundIndex;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
		queueActionId(REFRESH_DEADWOOD);
	}

	public String getUserName() {
		return userName;
	}

	public SoundManager getSoundManager() {
		return SoundManager.getInstance();
	}

	public void setShowDeadwood(boolean showDeadwood) {
		this.showDeadwood = showDeadwood;
	}

	public boolean isShowDeadwood() {
		return showDeadwood;
	}

	/**
	 * A human's rating goes to a single preference; in autoplay it goes to the AI and to a key
	 * built from its name. The UI may still be missing when this runs early.
	 */
	public final void setPlayerRating(int playerRating) {
		this.playerRating  = playerRating;
		if (gameMode != GAME_MODE_AUTOPLAY) {
			UserInterface ui = getUserInterface();
			if (ui != null) {
				ui.putInt("pref_playerrating", playerRating);
			}
		} else {
			final GinRummyOpponent localPlayer = getLocalPlayer();
			if (localPlayer != null) {
				localPlayer.setRating(playerRating);
				UserInterface ui = getUserInterface();
				if (ui != null) {
					ui.putInt("pref_playerrating_" + localPlayer.getPlayerName(),
							playerRating);
				}
			}
		}
		queueActionId(REFRESH_DEADWOOD);
	}

	public int getPlayerRating() {
		return playerRating;
	}

	public final void setOpponentType(int opponentType) {
		this.opponentType  = opponentType;
	}

	public final int getOpponentType() {
		return opponentType;
	}

	public void setAutoSort(boolean autoSort) {
		this.autoSort = autoSort;
	}

	/**
	 * Maps a 0 to 100 level onto turn delays around 50: delay = 750 + 15 × (level − 50) × fudge,
	 * with fudge −6 below 50 and −1 from 50. Examples: level 0 gives 5250 ms, 40 gives 1650 ms and
	 * 100 gives 0 ms.
	 */
	public void setDifficulty(int level) {
		this.difficulty = level;
		int fudge = level < 50 ? -6 : -1;
		int factor = (level - 50) * fudge;
		AiGinRummyOpponent computer = (AiGinRummyOpponent) getOpponent();
		AiGinRummyOpponent player = (AiGinRummyOpponent) getLocalPlayer();
		if (computer != null) {
			computer.setDelay(factor*15 + DEFAULT_TURN_DELAY);
		}
		if (player != null) {
			player.setDelay(DEFAULT_TURN_DELAY + factor*15);
		}
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	private void showNewGameDialog() {
		getUserInterface().showMessage(6);
	}

	public int getPendingAction() {
		return pendingState;
	}

	public void setPendingAction(int action) {
		this.pendingState = action;
	}

	@Override
	protected HashMap<Integer, MapPoint> createPointMapForLayout(GameLayout layout) {
        return createDefaultPointMap(layout);
	}

	@Override
	protected void onLayoutChanged(GameLayout layout) {
	}

	/**
	 * Sizes the bitmap manager and bounds, then lays the piles in one row above centre with cw/4
	 * gaps. With width 1000 and cw 100 they start at 325, 450 and 575. Both hand centres sit one
	 * radius off-screen, so only the arc of each hand shows.
	 */
	@Override
	protected HashMap<Integer, MapPoint> createDefaultPointMap(GameLayout layout) {
		HashMap<Integer, MapPoint> pMap = new HashMap<> ();
        int cw = layout.cardWidth;
        int ch = layout.cardHeight;
        int width = layout.width;
        int height = layout.height;
        getBitmapManager().setHeight(height);
        getBitmapManager().setWidth(width);
		getBounds().set(0f, 0f, width, height);
        double radius = width-cw*2;
        playerHand.setRadius(radius);
        opponentHand.setRadius(radius);
		pMap.put(FACE_UP_DECK, new MapPoint((int)(width / 2 - cw * 1.5 - cw / 4), height / 2 - ch, cw, ch));
		pMap.put(STOCK_DECK, new MapPoint(width / 2 - cw / 2, height / 2 - ch, cw, ch));
		pMap.put(PLAYER_HAND, new MapPoint(width / 2, (int) (height + radius - ch), cw, ch));
		pMap.put(DISCARD_DECK, new MapPoint(width / 2 + cw / 2 + cw / 4, height / 2 - ch, cw, ch));
		pMap.put(OPPONENT_HAND, new MapPoint(width / 2, (int) (-radius + ch), cw, ch));
		pMap.put(HELD_PILE, new MapPoint(0, 0, cw, ch));
		return pMap;
	}

	public GinRummyHand getPlayerHand() {
		return playerHand;
	}

	public int getGameIndex() {
		return gameIndex;
	}
	
	public ArrayList<ArrayList<GinRummyScore>> getPlayerScores(){
		return playerScores;
	}

	public ArrayList<ArrayList<GinRummyScore>> getOpponentScores(){
		return opponentScores;
	}

	/**
	 * Sums ownScore over every round of the current game.
	 */
	public int getPlayerGameScore() {
		int score = 0;
		for (GinRummyScore s: playerScores.get(gameIndex)) {
			score += s.ownScore;
		}
		return score;
	}

	public int getOpponentGameScore() {
		int score = 0;
		for (GinRummyScore s: opponentScores.get(gameIndex)) {
			score += s.ownScore;
		}
		return score;
	}

	/**
	 * Every id except QUIT_ACTION is also kept as the pending action, so postPendingAction can post
	 * it again after a new hand is laid out.
	 */
	public void postAction(int id) {
		if (id != QUIT_ACTION) {
			this.pendingState = id;
		}
		queueActionId(id);
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * True only in autoplay; the touch handler also uses it to ignore input.
	 */
	public boolean isRatedGame() {
		return getGameMode() == GAME_MODE_AUTOPLAY;
	}

	/**
	 * Creates and starts an opponent at the current level on first use.
	 */
	public GinRummyOpponent getOpponent() {
		if (opponent == null) {
			setOpponent(createOpponent());
		}
		return opponent;
	}

	public int getOpponentRoundScore() {
		return opponentScores.get(gameIndex).get(roundIndex).ownScore;
	}

	/**
	 * Setters write the current round record and queue a deadwood refresh so the UI updates.
	 */
	private void setOpponentRoundScore(int opponentRoundScore) {
		opponentScores.get(gameIndex).get(roundIndex).ownScore = opponentRoundScore;
		queueActionId(REFRESH_DEADWOOD);
	}

	public void setPlayerRoundScore(int playerRoundScore) {
		playerScores.get(gameIndex).get(roundIndex).ownScore = playerRoundScore;
		queueActionId(REFRESH_DEADWOOD);
	}

	public int getPlayerRoundScore() {
		return playerScores.get(gameIndex).get(roundIndex).ownScore;
	}

	/**
	 * Drag-and-drop input: a move picks a card into heldPile when it is empty and then tracks it,
	 * a touch-up drops it, and a touch-down only shows a hint. Each holder's refreshSize is then
	 * called.
	 */
	private final class GinRummyTouchHandler implements TouchHandler {

			@Override
			public AndroidGameAction handleTouch(AndroidGame game, AndroidTouchEvent touchEvent, GameLayout lastLayout) {
				// No touch input while the computer plays both hands
				if (isRatedGame()) {
					return null;
				}

				if (touchEvent != null) {
					final int cw = lastLayout.cardWidth;
					final int ch = lastLayout.cardHeight;
					final int x = (int) touchEvent.getX();
					final int y = (int) touchEvent.getY();
					switch (touchEvent.getType()) {
						case TOUCH_MOVE:
							if (heldPile.getObjects().size() > 0) {
								// The card is offset half a width left and a full height up from
								// the finger.
								heldPile.getObjects().get(0).setPosition(x - cw / 2, y - ch);
							} else {
								switch (getState()) {
									case PLAYER_TURN:

										// In the draw phase any holder except the top hand and the
										// held pile can give up a card under the finger.
										for (AndroidGameObjectHolder h : holders) {
											if (!h.equals(opponentHand) && !h.equals(heldPile)) {
												if (h.contains(x, y)) {
													AndroidGameObject ag = h.removeObject(h.findObjectAt(x, y));
													if (ag != null) {
														heldPile.addObject(ag, null);
														getSoundManager().playSound(SND_FLICK);
														// The card is marked as just drawn only when it came
														// from the discard pile and passing is off.
														if (passingEnabled || !h.equals(discardDeck)) {
															lastDrawnCard = null;
														} else {
															lastDrawnCard = ag;
														}
														lastTouchTime = System.currentTimeMillis();
													}
												}
											}
										}
										break;

									case PLAYER_DISCARD:
										if (playerHand.contains(x, y)) {

											AndroidGameObject obj = playerHand.findObjectAt(x, y);
											heldPile.addObject(playerHand.removeObject(obj), null);
											heldPile.objects.get(0).setRotation(0.0f);
											getSoundManager().playSound(SND_FLICK);
										}
										break;

									// During the discard delay, touching the pile takes the card
									// back, but only if cancelAction reports true for the pending
									// final discard.
									case DISCARD_WAIT:
										if (discardDeck.contains(x, y)) {
											if ((discardDeck.refreshSize() > 0 && cancelAction(FINAL_DISCARD_ACTION))) {
												AndroidGameObject obj = discardDeck.removeObject(discardDeck.findObjectAt(x, y));
												if (obj != null) {
													heldPile.addObject(obj, null);
													heldPile.objects.get(0).setRotation(0.0f);
													getSoundManager().playSound(SND_FLICK);
													setState(PLAYER_DISCARD);
												}
											}
										}
										break;

									// After a round any card can be dragged; when holders overlap,
									// the last one in list order that contains the point supplies
									// it.
									case SHOW_HANDS:
										if (draggedObject == null) {
											for (AndroidGameObjectHolder holder : holders) {
												if (holder.refreshSize() > 0 && holder.contains(x, y)) {
													draggedObject = holder.findObjectAt(x, y);
												}
											}
										}
										if (draggedObject != null) {
											draggedObject.setPosition(x - cw / 2, y - ch / 2);
										}
										break;
									default:
										break;
								}
							}

					break;
					case TOUCH_DOWN:
					// Touching the empty face-up pile in the discard phase shows hint 3.
					if (heldPile.objects.size() == 0 && faceUpDeck.contains(x, y) && state == PLAYER_DISCARD) {
						getUserInterface().showError(3);
					}
				break;

					case TOUCH_UP:
						draggedObject = null;
						// Drops are ignored once the round is over, so the card stays held.
						if (getState() != ROUND_OVER && heldPile.objects.size() > 0) {
							AndroidGameObject obj = heldPile.objects.get(0);
							switch (getState()) {
								case PLAYER_TURN:
									AndroidGameObject intersectObj;
									intersectObj = playerHand.findIntersecting(obj);
									if (intersectObj != null) {
										playerHand.addObject(heldPile.removeObject(obj), intersectObj);
										if (playerHand.refreshSize() > 10) {
											setState(PLAYER_DISCARD);
										}
										return null;
									} else {
										// A discard in this phase needs exactly 10 cards in hand
										// and more than 200 ms since pick-up. If the card is the
										// one just drawn, error 4 shows, the card stays on the
										// pile and the state does not change.
										if (playerHand.refreshSize() == 10 && discardDeck.intersects(obj) && (System.currentTimeMillis() - lastTouchTime > 200)) {
											discardDeck.addObject(heldPile.removeObject(obj), null);
											if (obj.equals(lastDrawnCard)) {
												getUserInterface().showError(4);
											} else {
												setState(DISCARD_WAIT);
											}
										} else {
											playerHand.addObject(heldPile.removeObject(obj), null);
											if (playerHand.refreshSize() > 10) {
												setState(PLAYER_DISCARD);
											}
										}
									}

								break;
								// Discard phase drops: the discard pile starts the delayed discard
								// unless the card was just drawn (error 5, back to hand). The
								// face-up pile is a knock by the player; anywhere else the card
								// goes back into the hand at the card it overlaps.
								case PLAYER_DISCARD:
									AndroidGameObject intersect = playerHand.findIntersecting(obj);
									if (discardDeck.intersects(obj)) {
										if (obj.equals(lastDrawnCard)) {
											getUserInterface().showError(5);
											playerHand.addObject(heldPile.removeObject(obj), null);
										} else {
											discardDeck.addObject(heldPile.removeObject(obj), null);
											setState(DISCARD_WAIT);
										}
									} else if (faceUpDeck.intersects(obj)) {
										faceUpDeck.addObject(heldPile.removeObject(obj), null);
										playerTurn = true;
										setState(KNOCK);
									} else {
										playerHand.addObject(heldPile.removeObject(obj), intersect);
									}
								break;
								default:
								break;
							}
						}
					break;
					default:
					break;
					}

					ArrayList<AndroidGameObjectHolder> hs = getHolders();
					for (int i = 0, n = hs.size(); i < n; i++) {
						hs.get(i).refreshSize();
					}
				}

				return null;	
			}
	}
}
