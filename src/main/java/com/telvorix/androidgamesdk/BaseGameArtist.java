/*
 * Draws a holder's objects in list order by calling each object's own artist. draw is final and
 * holds the holder's monitor for the whole pass, so code that also locks the holder waits until
 * drawing ends. Subclasses change what is painted by overriding drawObjects.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Canvas;

import java.util.ArrayList;

public class BaseGameArtist implements Artist {

    private final AndroidGameObjectHolder gameObjects;

    public BaseGameArtist(AndroidGameObjectHolder gameObjects) {
        this.gameObjects = gameObjects;
    }

    @Override
    public final void draw(Canvas canvas, AndroidBitmapManager resources) {
        synchronized (gameObjects) {
            drawObjects(canvas, resources);
        }
    }

    protected void drawObjects(Canvas canvas, AndroidBitmapManager resources) {
        final ArrayList<AndroidGameObject> objects = gameObjects.getObjects();
        final int size = objects.size();
        for (int i = 0; i < size; i++) {
            objects.get(i).getArtist().draw(canvas, resources);
        }
    }
}
