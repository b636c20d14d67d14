/*
 * Anything that paints itself onto a canvas, using bitmaps from the manager.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Canvas;

import java.io.Serializable;

public interface Artist extends Serializable {
    public void draw(Canvas canvas, AndroidBitmapManager resources);
}
