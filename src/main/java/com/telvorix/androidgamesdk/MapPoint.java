package com.telvorix.androidgamesdk;

/**
 * Where a holder stands in a layout, and its size.
 */
public class MapPoint {
	private final int x, y, width, height;

	public MapPoint(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void applyTo(AndroidGameObjectHolder holder) {
		holder.setX(x);
		holder.setY(y);
		holder.setWidth(width);
		holder.setHeight(height);
	}
}
