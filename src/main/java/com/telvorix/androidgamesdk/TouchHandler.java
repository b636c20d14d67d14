/*
 * Turns a touch event into a game action, given the game and its layout; NullTouchHandler shows
 * that null can stand for no action.
 */
package com.telvorix.androidgamesdk;

import java.io.Serializable;

public interface TouchHandler extends Serializable {
  public AndroidGameAction handleTouch(AndroidGame game, AndroidTouchEvent gameEvent, GameLayout gameLayout);
}
