/*
 * Creates a new PoolObject when ObjectPool has none stored to reuse.
 */
package com.telvorix.androidgamesdk.util.objectpool;

public interface PoolObjectFactory  {
	public PoolObject createObject();	
}
