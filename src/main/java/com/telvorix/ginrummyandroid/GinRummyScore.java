package com.telvorix.ginrummyandroid;

import java.io.Serializable;

/**
 * Stores the scores of the two players.
 */
public class GinRummyScore implements Serializable{

	/** The scores of the player and the opponent. */
	public int ownScore, opponentScore;
}
