package com.telvorix.androidgamesdk;

/**
 * Draws a card's bitmap, outlined while the card is active.
 */
public class CardArtist extends BaseObjectArtist {

	public CardArtist(AndroidCard card) {
		super(card);
	}
}
