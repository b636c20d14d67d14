/*
 * Starts the game application with crash reporting and tracking set up, and supplies the app's own
 * configuration.
 */
package com.telvorix.ginrummy;

import com.telvorix.androidgamesdk.activities.GameConfig;
import com.telvorix.ginrummyandroid.activities.CrashReporter;
import com.telvorix.ginrummyandroid.activities.GinRummyGameApp;
import com.telvorix.ginrummyandroid.activities.TrackingReporter;

public class GinRummyApp extends GinRummyGameApp {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs only after super.onCreate() has finished the base app's setup.
        CrashReporter.initialize(this);
        TrackingReporter.init(this);
    }

    @Override
    protected GameConfig createConfig() {
        return new GinRummyConfig(this);
    }
}
