package com.telvorix.androidgamesdk.listeners;

/**
 * A listener told when the game turns its sounds on or off.
 */
public interface SoundListener {
	public void onSoundSettingChanged(boolean enabled);
}
