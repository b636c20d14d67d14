/*
 * Loads and saves the Gin Rummy game for the game service. On load, unless the extras ask for an
 * AI match, it reads a saved game from the private file "savedgingame". It drops a game in state 0
 * or one that fails to load, restarts a restored opponent's thread, and otherwise falls back to a
 * new game. An AI match always gets a new game with mode 0 and match type 3. On release, unrated
 * games are written back to the same file, and NEWGAME is the only control command handled.
 */
package com.telvorix.ginrummyandroid.service;

import android.content.Context;
import android.os.Bundle;

import com.telvorix.androidgamesdk.AndroidGame;
import com.telvorix.androidgamesdk.service.GameService;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.activities.TrackingReporter;
import com.telvorix.ginrummyandroid.ai.GinRummyOpponent;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GinRummyGameService extends GameService {

    @Override
    protected void loadFromBundle(Bundle extras) {
        GinRummyGame game = null;
        // Null extras count as a normal game, so the saved file is tried.
        if (extras == null || extras.getBoolean("aimatch") == false) {

            try (ObjectInputStream stream = new ObjectInputStream(
                        openFileInput("savedgingame"))) {
                game = (GinRummyGame) stream.readObject();
                // a saved game in state 0 is not resumed
                if (game == null || game.getState() == 0) {
                    game = null;
                }
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on every path, so a missing file, a failed read and a
                // discarded state-0 game all end with a fresh GinRummyGame.
                if (game == null) {
                    game = new GinRummyGame();
                } else {
                    try {
                        GinRummyOpponent opponent = game.getOpponent();
                        if (opponent != null) {
                            // A restored opponent's thread is started here; if that throws, the
                            // restored game is abandoned for a new one.
                            opponent.startThread();
                        }
                    } catch (Exception e) {
                        game = new GinRummyGame();
                    }
                }
            }
        } else {
            game = new GinRummyGame();
            game.setGameMode(0);
            game.setMatchType(3);

        }
        attachGame(game);
    }

    @Override
    protected void releaseGame(AndroidGame game) {
        GinRummyGame gingame = (GinRummyGame) game;
        // Rated games are never written, so the file keeps whatever was saved before.
        if (!gingame.isRatedGame()) {
            try (ObjectOutputStream stream = new ObjectOutputStream(
                        openFileOutput("savedgingame", Context.MODE_PRIVATE))) {
                stream.writeObject(game);
                stream.reset();
            } catch (StackOverflowError e) {
                //Just Ignore
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void performControl(GameControl command) {
        switch (command) {
            case NEWGAME:
                startNewGame();
                TrackingReporter.getInstance().track("new_game");
                break;
            default:
                // Every command other than NEWGAME throws.
                throw new UnsupportedOperationException("Not Implemented!");
        }
    }

    private void startNewGame() {
        GinRummyGame game = (GinRummyGame) getGame();
        if (game != null) {
            // State 0 is the value loadFromBundle refuses to resume, so the old game is marked
            // that way and reset before the new game is attached.
            game.setState(0);
            game.reset();
        }
        attachGame(new GinRummyGame());
    }
}
