package com.telvorix.androidgamesdk.listeners;

/**
 * A general interface for listening for the game to update a view.
 *
 */
public interface ViewUpdateListener {

	/**
	 * Speed options for animated moves. NO_ANIMATION is one of them.
	 */
	public enum MoveSpeed {
		STANDARD_SPEED, MEDIUM_SPEED, FAST_SPEED, SLOW_SPEED, HINT_SPEED, NO_ANIMATION
	}

	public void onViewUpdate(int id, String strData);
}
