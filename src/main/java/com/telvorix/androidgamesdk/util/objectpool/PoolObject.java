/*
 * Callbacks ObjectPool invokes when an object is handed out or returned.
 */
package com.telvorix.androidgamesdk.util.objectpool;

public interface PoolObject {
	public void onObtain();
	public void onRecycle();
}
