package com.telvorix.androidgamesdk.activities;

/**
 * The application's settings that the shared screens read. GameApp creates it.
 */
public interface GameConfig {
	boolean isTrackingEnabled();

	String getMarketUrlPrefix();
}
