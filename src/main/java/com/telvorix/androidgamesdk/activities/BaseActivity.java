package com.telvorix.androidgamesdk.activities;

import android.app.Activity;

/**
 * The base of the game's screens.
 */
public abstract class BaseActivity extends Activity {
}
