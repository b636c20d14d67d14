package com.telvorix.androidgamesdk.listeners;

import com.telvorix.androidgamesdk.DialogData;

/**
 * A listener for messages carrying dialog data.
 *
 */
public interface MessageListener {
	/**
	 * Delivers a message id together with its dialog data.
	 */
	public void onMessage(int id, DialogData data);
}
