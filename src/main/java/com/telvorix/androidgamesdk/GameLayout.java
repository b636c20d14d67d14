package com.telvorix.androidgamesdk;

/**
 * The size of the game's view and of a card in it, made by the view on each layout.
 */
public class GameLayout {
	public int width, height;
	public int cardWidth, cardHeight;

	/**
	 * A layout with custom points is mapped by createPointMapForLayout, any other by
	 * createDefaultPointMap.
	 */
	public boolean hasCustomPoints() {
		return false;
	}
}
