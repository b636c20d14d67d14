/*
 * A fixed-capacity stack of reusable PoolObjects. obtain pops the top object or asks the factory
 * for a new one. recycle pushes an object back. Both methods are synchronized.
 */
package com.telvorix.androidgamesdk.util.objectpool;

import java.io.Serializable;

public class ObjectPool implements Serializable {

    protected PoolObjectFactory factory;
    protected PoolObject[] pool;
    protected int topIndex = -1;
    protected final int maxSize;

    public ObjectPool(PoolObjectFactory factory, int maxSize) {
        this.factory = factory;
        this.pool = new PoolObject[maxSize];
        // Stores the last valid index rather than the capacity, so a capacity of 4 stores 3.
        this.maxSize = maxSize-1;
    }

    public synchronized PoolObject obtain() {
    	PoolObject poolObject;
        if (topIndex == -1) {
            poolObject =  factory.createObject();
        }
        else {
        	poolObject = pool[topIndex];
            topIndex--;
        }
        poolObject.onObtain();
        return poolObject;
    }

    public synchronized void recycle(PoolObject recyclingObject){
        if(recyclingObject != null) {
            recyclingObject.onRecycle();
            // Once the stack is full, the object still gets onRecycle but is dropped.
            if (topIndex < maxSize) {
                topIndex++;
                pool[topIndex] = recyclingObject;
            }
        }
    }
}
