package com.telvorix.ginrummyandroid;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvorix.androidgamesdk.activities.GameConfig;
import com.telvorix.ginrummyandroid.activities.GameSettings;

public abstract class BaseGinRummyConfig implements SharedPreferences.OnSharedPreferenceChangeListener, GameConfig {
    private boolean trackingEnabled;
    private boolean adsEnabled;
    private boolean errorReportingEnabled;

    public BaseGinRummyConfig(Context ctx) {
        // Keeps the inverse of the stored preference; onSharedPreferenceChanged applies the same
        // inversion.
        setErrorReportingEnabled(!GameSettings.isErrorReportingEnabled(ctx));
        // Later edits to the preference update the field through this listener.
        GameSettings.registerPreferenceListener(ctx, this);
    }

    public void setErrorReportingEnabled(boolean errorReportingEnabled) {
        this.errorReportingEnabled = errorReportingEnabled;
    }

    @Override
    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public void setAdsEnabled(boolean adsn) {
        adsEnabled = adsn;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences settings, String key) {
        if (key.equals("pref_errorreporting")) {
            // The default is the inverse of the current field, so a missing value leaves the field
            // unchanged.
            setErrorReportingEnabled(!settings.getBoolean(key, !errorReportingEnabled));
        }
    }

    @Override
    public String getMarketUrlPrefix() {
        return "market://details?id=";
    }

}
