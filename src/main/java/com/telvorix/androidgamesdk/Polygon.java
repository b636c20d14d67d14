/*
 * Rotated rectangle kept as four integer vertices. configure rotates the rect's corners about its
 * center with a Matrix and truncates them to ints. contains tests a point by counting edge
 * crossings. computeBounds returns the axis-aligned box around the vertices, reusing one RectF
 * that the next call overwrites.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Polygon {
  private final RectF bounds;
  private final Matrix transform;
  private final float corners[];
  private final int vertexCount;
  private final int[] xs;
  private final int[] ys;

  public Polygon(RectF rect, float angle) {
	vertexCount = 4;
	bounds = new RectF(rect);
	corners = new float[2 * vertexCount];
	transform = new Matrix();
	xs = new int[vertexCount];
	ys = new int[vertexCount];
	configure(rect, angle);
  }

  protected void configure(RectF rect, float angle) {
	// Turns a negative angle into the same rotation in the positive range; for example, -30
	// becomes 330.
	if (angle < 0) {
	  angle += 360;
	}
	final float right = rect.right;
	final float left = rect.left;
	final float top = rect.top;
	final float bottom = rect.bottom;
	transform.setRotate(angle, rect.width() / 2 + left, rect.height() / 2 + top);
	// Corners run top-right, top-left, bottom-left, bottom-right, so consecutive vertices, and the
	// last with the first, form the outline's edges.
	corners[0] = right;
	corners[1] = top;
	corners[2] = left;
	corners[3] = top;
	corners[4] = left;
	corners[5] = bottom;
	corners[6] = right;
	corners[7] = bottom;
	transform.mapPoints(corners);
	xs[0] = (int) corners[0];
	xs[1] = (int) corners[2];
	xs[2] = (int) corners[4];
	xs[3] = (int) corners[6];
	ys[0] = (int) corners[1];
	ys[1] = (int) corners[3];
	ys[2] = (int) corners[5];
	ys[3] = (int) corners[7];
  }

  public Polygon reconfigure(RectF rect, float angle) {
	configure(rect, angle);
	return this;
  }

  public boolean contains(float x, float y) {
	boolean result = false;
	int i, j;
	// j trails i and starts at the last vertex, so the closing edge from vertex 3 back to 0 is
	// tested too.
	for (i = 0, j = vertexCount - 1; i < vertexCount; j = i++) {
	  // Only an edge that straddles the horizontal line through y counts. This also ensures ys[j]
	  // differs from ys[i] before the division.
	  if (((ys[i] < y) && (ys[j] >= y)) ||
		  (ys[j] < y) && (ys[i] >= y)) {
		// Flips the result when the edge crosses that line left of x. Example: an unrotated 0..10
		// square with point (5, 5) crosses only the left edge at x 0, so it flips once and returns
		// true.
		if (xs[i] + (y - ys[i]) / (ys[j] - ys[i]) * (xs[j] - xs[i]) < x) {
		  result = !result;
		}
	  }
	}
	return result;
  }

  public RectF computeBounds() {
	// Seeded with the first vertex so the box covers exactly the four vertices.
	bounds.set(xs[0], ys[0], xs[0], ys[0]);
	for (int i = 1; i < vertexCount; i++) {
	  bounds.union(xs[i], ys[i]);
	}
	return bounds;
  }
}
