package com.telvorix.androidgamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.telvorix.androidgamesdk.AndroidGame;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bound service that owns one AndroidGame and tells listeners when it is ready. The game is
 * released when the last listener is removed.
 */
public abstract class GameService extends Service {

    private final IBinder binder = new LocalBinder();
    private AndroidGame game;
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private final ArrayList<GameLoadedListener> listeners = new ArrayList<GameLoadedListener>();

    /**
     * Must be called by derived classes once the AndroidGame instance
     * is available for use.
     * @param game the loaded game
     */
    protected final void attachGame(AndroidGame game) {
        this.game = game;
        // Existing listeners are notified first and loaded is set afterwards. From then on
        // addGameLoadedListener calls each new listener back straight away.
        for(GameLoadedListener listener : listeners) {
            listener.onGameLoaded(game);
        }
        loaded.set(true);
    }

    /**
     * Gets the underlying AndroidGame instance held by this service.
     * @return the held game
     */
    protected AndroidGame getGame() {
        return game;
    }

    /**
     * Adds a listener to the collection of objects that get
     * notified when the AndroidGame instance the service
     * holds is loaded and ready for use.  If the service already
     * called attachGame, then onGameLoaded is called for the listener.
     * This insures that listeners added later are never left out.
     * @param listener The listener to add to the collection.
     */
    public synchronized void addGameLoadedListener(GameLoadedListener listener) {
        listeners.add(listener);
        if(loaded.get()) {
            listener.onGameLoaded(game);
        }
    }

    /**
     * Removes a game loaded listener from the
     * collection of game loaded listeners.  If the
     * number of listeners left in the collection after
     * removal have reached 0, the AndroidGame held by
     * the service is released.
     * @param listener The listener to remove from the collection.
     */
    public synchronized void removeGameLoadedListener(GameLoadedListener listener) {
        listeners.remove(listener);
        // This runs even if attachGame never ran, so releaseGame can receive null.
        if(listeners.size() == 0) {
            releaseGame(game);
            // The released game is not handed to a later listener; the next bind loads again.
            game = null;
            loaded.set(false);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Every bind passes the intent's extras to loadFromBundle before returning the binder.
        // getExtras returns null when the intent carries no extras.
        loadFromBundle(intent.getExtras());
        return binder;
    }


    /**
     * Clients in the same process get the service object itself through this binder.
     */
    public class LocalBinder extends Binder {
        public GameService getService() {
            return GameService.this;
        }
    }

    /**
     * Loads information into the AndroidGame instance held by the service
     * based on data passed in via intents.
     * @param bundle The bundle contained in the intent message.
     */
    protected abstract void loadFromBundle(Bundle bundle);


    /**
     * Called internally by the GameService to release
     * the AndroidGame when no more listener objects are
     * bound to the service.  The AndroidGame instance
     * held by the service should be properly cleaned up
     * and freed.
     * @param game the game to release
     */
    protected abstract void releaseGame(AndroidGame game);


    /**
     * The commands accepted by performControl.
     */
    public enum GameControl {
        NEWGAME, RESTART, UNDO, REDO, HINT
    }
    
    /**
     * Commands the AndroidGame to perform a certain action.  It is up to
     * derived classes to map the GameControl type to a method on the underlying
     * AndroidGame that should get called.
     * @param control the action to perform
     */
    public abstract void performControl(GameControl control);
}
