/*
 * Main menu screen. onCreate wires five buttons to onClick, which opens the game, help, opponent
 * chooser, settings or stats screen, and then runs three start-up checks. checkVersionUpgrade
 * records a changed version code and deletes the saved game; when the last version was 15 or
 * lower, it also carries over the stats database's rating if that is higher. checkWallpaperSupport
 * writes the high-quality flag when android.app.WallpaperInfo is missing, and initOpponents runs
 * opponent setup once, guarded by a preference flag.
 */
package com.telvorix.ginrummyandroid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.telvorix.androidgamesdk.activities.BaseActivity;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.AndroidData;
import com.telvorix.ginrummyandroid.ai.AIFactory;

public class GinRummyActivity extends BaseActivity  implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.btnPlay).setOnClickListener(this);
        findViewById(R.id.btnHelp).setOnClickListener(this);
        findViewById(R.id.btnChooseOpponent).setOnClickListener(this);
        findViewById(R.id.btnOptions).setOnClickListener(this);
        findViewById(R.id.btnStats).setOnClickListener(this);
        checkVersionUpgrade();
        checkWallpaperSupport();
        initOpponents();
    }

    private void checkVersionUpgrade() {
        // Uses its own preference file, not the default one that GameSettings uses.
        final SharedPreferences pref = getSharedPreferences("ginrummyprefs", Context.MODE_PRIVATE);
        final int lastVer = pref.getInt("Version", 0);

        PackageManager manager = getPackageManager();
        try {
            final PackageInfo info = manager.getPackageInfo(GinRummyGameApp.packageName, 0);
            // Any change, including a first install where the stored value defaults to 0, resets
            // the saved game.
            if(lastVer != info.versionCode) {
                // commit writes synchronously, so the new version is recorded before the saved
                // game is deleted.
                pref.edit().putInt("Version", info.versionCode).commit();
                deleteFile("savedgingame");
                // A first install also has lastVer 0, so it goes through this rating carry-over
                // too.
                if(lastVer <= 15) {
                    AndroidData stats = new AndroidData(this);
                    if(stats.open()) {
                        final int rating = stats.getCurrentRating();
                                // Keeps the higher value: for example, a stats rating of 450
                                // replaces the default 300, but a lower one leaves it as it is.
                                if( rating > GameSettings.getPlayerRating(this)){
                                    GameSettings.setPlayerRating(this, rating);
                                }
                                stats.close();
                        }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void checkWallpaperSupport() {
        try {
            Class.forName("android.app.WallpaperInfo");
        } catch (Exception e) {
            // Writes back the current value, false if unset, so the key is stored explicitly.
            GameSettings.setHighQuality(this, GameSettings.isHighQuality(this, false));
        }
    }

    private void initOpponents() {
        // The flag makes setupOpponentSettings run once; after that the saved ratings are left as
        // they are.
        if(!GameSettings.areRatingsSet(this)) {
            AIFactory.setupOpponentSettings(this);
            GameSettings.setRatingsSet(this, true);
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if(id == R.id.btnPlay) {
            Intent startGame = new Intent(getApplicationContext(), GinRummyGameActivity.class);
            startActivity(startGame);
        }
        else if(id == R.id.btnHelp) {
            Intent help = new Intent(this, HelpActivity.class);
            startActivity(help);
        }
        else if(id == R.id.btnChooseOpponent) {
            Intent intent = new Intent(this, GinRummyAIChooser.class);
            startActivity(intent);
        }
        else if(id == R.id.btnOptions) {
            Intent options = new Intent(this, GameSettings.class);
            startActivity(options);
        }
        else if(id == R.id.btnStats) {
            Intent stats = new Intent(this, StatsActivity.class);
            startActivity(stats);
        }
    }
}
