package com.telvorix.androidgamesdk.listeners;

/**
 * A listener for changes of the game's settings.
 */
public interface SettingsChangeListener {
}
