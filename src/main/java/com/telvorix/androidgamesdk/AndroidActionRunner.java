/*
 * Serializable callback that a game object runs when stopped.
 */
package com.telvorix.androidgamesdk;

import java.io.Serializable;

public abstract class AndroidActionRunner implements Serializable {

	public abstract void run();
}
