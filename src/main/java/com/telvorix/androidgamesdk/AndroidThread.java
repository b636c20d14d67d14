/*
 * Runs a loop on its own thread that calls tick repeatedly, with onLoopEnter before the first pass
 * and onLoopExit after the last. startThread stores this in the shared volatile activeThread and
 * starts the thread. run keeps looping only while that field still equals the thread executing it.
 * requestStop clears the field, so the loop ends at its next check, and endThread requests the
 * stop and then joins.
 */
package com.telvorix.androidgamesdk;

import android.util.Log;

public abstract class AndroidThread extends Thread {

	private volatile Thread activeThread;

	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		onLoopEnter();
		// Checked before every pass, so a tick already under way finishes before onLoopExit runs.
		while (activeThread == thisThread) {
			try {
				sleep(0, 1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tick();
		}
		onLoopExit();
	}

	protected void onLoopEnter() {
	}

	protected void onLoopExit() {
	}

	protected abstract void tick();

	public void startThread() {
		if (activeThread == null) {
			Log.d("Diagnostics", "startThread " + getName());
			activeThread = this;
			try {
				activeThread.start();
			} catch (Exception e) {
				// A thread that has already run cannot start again: it is left stopped and the
				// caller is told.
				activeThread = null;
				throw e;
			}
		}
	}

	public boolean endThread() {
		Log.d("Diagnostics", "endThread " + getName());
		if (this != null) {
			requestStop();
			try {
				join();
			} catch (InterruptedException e) {
				Log.d("AndroidThread", "endThread interrupted", e);
				return false;
			}
		}
		return true;
	}

	public void requestStop() {
		activeThread = null;
	}
}
