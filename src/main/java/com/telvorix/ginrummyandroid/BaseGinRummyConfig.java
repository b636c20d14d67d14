/*
 * Holds the game's tracking, ads and error-reporting flags and keeps the error-reporting flag in
 * step with the stored preference. The constructor reads the preference once and registers itself
 * as a listener, after which onSharedPreferenceChanged updates the flag.
 */
package com.telvorix.ginrummyandroid;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvorix.androidgamesdk.activities.GameConfig;
import com.telvorix.ginrummyandroid.activities.GameSettings;

public abstract class BaseGinRummyConfig implements SharedPreferences.OnSharedPreferenceChangeListener, GameConfig {
    private boolean trackingEnabled;
    private boolean adsEnabled;
    private boolean errorReportingDisabled;

    public BaseGinRummyConfig(Context ctx) {
        setErrorReportingDisabled(!GameSettings.isErrorReportingEnabled(ctx));
        GameSettings.registerPreferenceListener(ctx, this);
    }

    public void setErrorReportingDisabled(boolean errorReportingDisabled) {
        this.errorReportingDisabled = errorReportingDisabled;
    }

    @Override
    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences settings, String key) {
        if (key.equals("pref_errorreporting")) {
            // A missing key falls back to the current enabled state, so the flag stays the same.
            // For example, with reporting disabled the default is false, and negating it keeps the
            // disabled flag true.
            setErrorReportingDisabled(!settings.getBoolean(key, !errorReportingDisabled));
        }
    }

    @Override
    public String getMarketUrlPrefix() {
        return "market://details?id=";
    }

}
