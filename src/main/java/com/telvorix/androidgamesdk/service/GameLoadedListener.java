package com.telvorix.androidgamesdk.service;

import com.telvorix.androidgamesdk.AndroidGame;

/**
 * Provides the listener interface for receiving notification
 * when the AndroidGame instance that the service wraps around
 * is loaded and ready for use.
 *
 */
public interface GameLoadedListener {

    /**
     * Triggered by the service when the underlying AndroidGame
     * instance becomes available. 
     * @param game the loaded game
     */
    void onGameLoaded(AndroidGame game);
}
