/*
 * Touch handler that ignores every event and returns null as its action.
 */
package com.telvorix.androidgamesdk;

public class NullTouchHandler implements TouchHandler {
  @Override
  public AndroidGameAction handleTouch(AndroidGame androidGame, AndroidTouchEvent androidTouchEvent, GameLayout gameLayout) {
	return null;
  }
}
