package com.telvorix.androidgamesdk.activities;

import android.app.Application;

/**
 * This is a base class for the application. A class derived from GameApp
 * has to create its GameConfig instance in createConfig.
 */
public abstract class GameApp extends Application {

	public static String packageName;
	private GameConfig config;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The package name and the shared config are set only here, so both are null until the
		// application's onCreate has run.
		packageName = getPackageName();
		config = createConfig();
		ConfigHolder.setConfig(config);
	}

	/**
	 * return the config object of this application
	 */
	public final GameConfig getConfig() {
		// Reads the static holder, so it returns whatever config was last stored there.
		return ConfigHolder.getConfig();
	}

	/**
	 * the method that has to be implemented by the derived class to create the
	 * GameConfig instance
	 * 
	 * @return the applications config instance
	 */
	protected abstract GameConfig createConfig();

}
