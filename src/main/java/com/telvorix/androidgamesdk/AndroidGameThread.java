/*
 * Runs the game loop. Each tick sleeps about a millisecond and, when the view is ready, updates
 * the game and invalidates only the area the game reports in getBounds, rounded outward to whole
 * pixels. startThread requires both a game and a view and resets the game's clock first. When the
 * loop exits, both references are dropped.
 */
package com.telvorix.androidgamesdk;

import android.graphics.RectF;
import android.util.Log;

import com.telvorix.androidgamesdk.views.GameView;

/**
 * A thread which updates the game and triggers a redraw of the changed area of
 * the game view.
 */
public class AndroidGameThread extends AndroidThread{

	private GameView gameView;
	private AndroidGame game;

	public AndroidGameThread() {
		super();
		setName("AndroidGameThread");
	}

	@Override
	protected void tick() {
		try {
			sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (gameView.isReady()) {
			game.update();
			RectF rect = game.getBounds();
			if (!rect.isEmpty()) {
				gameView.invalidateRect((int) rect.left, (int) rect.top, (int) Math.ceil(rect.right),
						(int) Math.ceil(rect.bottom));
			}
		}
	}
	
	@Override
	protected void onLoopExit() {
		game = null;
		gameView = null;
	}

	@Override
	public synchronized void startThread() {
		if (game == null) {
			Log.e("AndroidGameThread", "Game is null, could not start thread.");
			throw new UnsupportedOperationException("androidGame can not be null!");
		}
		if (gameView == null) {
			throw new UnsupportedOperationException("gameView can not be null!");
		}
		// Seeding lastTime here keeps the first update's delta small.
		game.lastTime = System.currentTimeMillis();
		super.startThread();
	}

	// ******************************************************
	// Getters & Setters
	// ******************************************************

	public void setGame(AndroidGame game) {
		this.game = game;
	}

	public void setGameView(GameView gameView) {
		this.gameView = gameView;
	}
}
