/*
 * Holds an on/off flag for sound in an AtomicBoolean, so threads can read and set it safely. The
 * flag can follow a boolean shared preference. After setPreferenceKey, this object registered as a
 * change listener copies the new value of that key into the flag. A change event that arrives
 * before a key is set throws UnsupportedOperationException.
 */
package com.telvorix.androidgamesdk;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SoundManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static int nextId = 1;
    private final AtomicBoolean enabled = new AtomicBoolean();
    private String preferenceKey;


    public enum SoundPlayer {
        MEDIAPLAYER, SOUNDPOOL, JAVASOUNDPOOL
    }

    private static class SoundData {

    }

    public final void setEnabled(boolean enable) {
        this.enabled.set(enable);
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (preferenceKey == null) {
            throw new UnsupportedOperationException("Sound setting string must be set before registering onSharedPreferenceChangeListener.");
        }
        if (key.equals(preferenceKey)) {
            // The current flag is the default, so if the preference is absent the flag stays as it
            // was.
            setEnabled(sharedPreferences.getBoolean(key, isEnabled()));
        }
    }
}
