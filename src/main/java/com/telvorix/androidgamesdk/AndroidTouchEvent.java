/*
 * Touch events that callers get only through obtain. obtain takes an instance from a static pool
 * built by the nested factory and overwrites type, x and y. Because all three fields are set
 * there, values left from an earlier use never leak into a new event.
 */
package com.telvorix.androidgamesdk;

import com.telvorix.androidgamesdk.util.objectpool.ObjectPool;
import com.telvorix.androidgamesdk.util.objectpool.PoolObject;
import com.telvorix.androidgamesdk.util.objectpool.PoolObjectFactory;

import java.io.Serializable;

public class AndroidTouchEvent implements PoolObject, Serializable {
    private static final ObjectPool pool = new ObjectPool(new AndroidTouchEventFactory(), 100);
    private int type;     // event type
    private float x, y;   // touch data

    private AndroidTouchEvent() {
        // Can't construct directly, use obtain() instead
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getType() {
        return type;
    }

    public static AndroidTouchEvent obtain(int type, float x, float y) {
        AndroidTouchEvent gameEvent = (AndroidTouchEvent) pool.obtain();
        gameEvent.type = type;
        gameEvent.x = x;
        gameEvent.y = y;
        return gameEvent;
    }

    /**
     * Hands the event back to the pool; onObtain and onRecycle are empty, so no field is reset at
     * either step.
     */
    public static void recycle(AndroidTouchEvent gameEvent) {
        pool.recycle(gameEvent);
    }

    @Override
    public void onObtain() {

    }

    @Override
    public void onRecycle() {

    }

    public static class AndroidTouchEventFactory implements PoolObjectFactory {
        @Override
        public PoolObject createObject() {
            return new AndroidTouchEvent();
        }
    }

}
