/*
 * Abstract base for a computer opponent that runs as its own thread and carries a name, level,
 * icon, rating, a hand and a reference to the game. The player name is also stored as the thread
 * name, and getPlayerName reads it back from the thread. The rating is kept in the game's user
 * interface under a key built from the player name: setPlayerName loads the stored rating (default
 * 300), and setRating writes every new value back. Subclasses supply discard requests, stop and
 * resume handling, and event handling.
 */
package com.telvorix.ginrummyandroid.ai;

import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidThread;
import com.telvorix.androidgamesdk.UserInterface;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyHand;

import java.io.Serializable;

public abstract class GinRummyOpponent extends AndroidThread implements Serializable {

    protected int icon;
    protected String level;
    protected String playerName;
    protected int rating;
    protected GinRummyHand hand;
    protected GinRummyGame game;

    /**
     * The game is assigned before setPlayerName runs because setPlayerName needs it to look up the
     * stored rating; with a null game the rating simply stays 0.
     */
    public GinRummyOpponent(GinRummyGame game) {
        this.game = game;
        setPlayerName("No Name");
        setLevel("Level Not Set");
        setIcon(R.drawable.icon);
    }

    protected final void setIcon(int icon) {
        this.icon = icon;
    }

    public abstract void requestDiscard();

    public abstract void onStop();

    public abstract void onResume();

    @Override
    public void startThread() {
        // Copies the stored name onto the thread before starting, because getPlayerName reads the
        // thread's name rather than the playerName field.
        setName(playerName);
        super.startThread();
    }

    /*
     * getters and setters for players name and level
     */
    public final String getPlayerName() {
        // Reads the thread name; setPlayerName keeps it equal to the playerName field.
        return getName();
    }

    public String getLevel() {
        return level;
    }

    protected final void setLevel(String level) {
        this.level = level;
    }

    protected final void setPlayerName(String name) {
        // The thread name must be set first, since the rating key below is built from
        // getPlayerName, which reads the thread name.
        setName(name);
        playerName = name;
        if (game != null) {
            final UserInterface ui = game.getUserInterface();
            if (ui != null) {
                // Passing the loaded value through setRating also writes it back under the same
                // key, so a name with no stored rating gets 300 saved for it.
                setRating(ui.getInt("pref_playerrating_" + getPlayerName(), 300));
            }
        }
    }

    public abstract void handleEvent(AndroidGameObject card);

    public GinRummyHand getHand() {
        return hand;
    }

    public final void setHand(final GinRummyHand hand) {
        // Only the write is synchronized on the opponent; getHand reads the field without the
        // lock.
        synchronized (this) {
            this.hand = hand;
        }
    }

    public int getIcon() {
        return icon;
    }

    public final int getRating() {
        return rating;
    }

    public final void setRating(int rating) {
        // The field is always updated, but the value is persisted only when both the game and its
        // user interface are present.
        this.rating = rating;
        if (game != null) {
            final UserInterface ui = game.getUserInterface();
            if (ui != null) {
                ui.putInt("pref_playerrating_" + getPlayerName(), rating);
            }
        }
    }
}
