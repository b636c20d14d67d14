/*
 * Application base for the game. On start it initializes the bitmap and sound managers and loads
 * Firebase Remote Config defaults from XML. It then fetches remote values with a cache expiration
 * of zero seconds and activates them when the fetch task completes. getRemoteConfig exposes that
 * instance to other code.
 */
package com.telvorix.ginrummyandroid.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telvorix.androidgamesdk.activities.GameApp;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyBitmapManager;
import com.telvorix.ginrummyandroid.SoundManager;

public abstract class GinRummyGameApp extends GameApp {

    private FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        GinRummyBitmapManager.init(this);
        SoundManager.createInstance(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.default_remote_params);
        remoteConfig.fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The complete listener runs whether the fetch succeeded or failed.
                remoteConfig.activateFetched();
            }
        });

    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
