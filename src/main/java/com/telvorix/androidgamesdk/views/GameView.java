package com.telvorix.androidgamesdk.views;

import com.telvorix.androidgamesdk.AndroidGame;
import com.telvorix.androidgamesdk.GameLayout;

/**
 * Common contract for views that host an AndroidGame. The views here rebuild the layout with
 * createLayout when their size changes, and in setAndroidGame once they have a width.
 */
public interface GameView {

	/**
	 * This is the method to plug a game into a view. The view must
	 * call {@link AndroidGame#draw(android.graphics.Canvas)} this is the method that draws 
	 * the game onto the view.
	 * @param game the game object
	 */
	public void setAndroidGame(AndroidGame game);
	
	/**
	 * Invalidate a rectangular region between the left, top, right and bottom.
	 * This is a rectangle that will possibly change.
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void invalidateRect(int left, int top, int right, int bottom);
	
	
	/**
	 * Return a boolean to indicate if the game view
	 * is ready to be used.  Many derived classes will
	 * override to return true.  Derived classes that are not ready
	 * until some internal state is achieved (such as a surface view)
	 * return false until then.
	 */
	public boolean isReady();
	/**
	 * This method creates the layout required by a game when the view sizes change. 
	 * @param width
	 * @param height
	 * @return the layout for the given size
	 */
	public GameLayout createLayout(int width, int height);
	
}
