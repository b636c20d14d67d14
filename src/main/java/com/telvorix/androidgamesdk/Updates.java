package com.telvorix.androidgamesdk;

import android.graphics.RectF;

/**
 * Something that moves on each tick and tells the area it changed, or null.
 */
public interface Updates {
	RectF update(long delta, AndroidGameObjectHolder holder);
}
