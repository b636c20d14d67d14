/*
 * Groups game objects in one list and treats them as one unit for layout, hit testing and redraw.
 * Each tick, update asks every object for its changed area, adds the whole holder area after the
 * list changed, and grows the result by the margin before the game unions it into its bounds.
 * Setting x, y, width or height passes the change to each object's change listener before storing
 * it. A cached size field, refreshed by markDirty, update and refreshSize, limits hit testing and
 * iteration.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class AndroidGameObjectHolder implements Serializable, Iterable<AndroidGameObject>, Iterator {

	private Integer id;
	protected int width, height;
	public int x, y;
	public final ArrayList<AndroidGameObject> objects = new ArrayList<AndroidGameObject>();
	/**
	 * Object count cached from the list; objects added straight to the public list are not seen by
	 * hit tests until a refresh.
	 */
	protected int size;
	/**
	 * Set by markDirty so the next update redraws the whole holder area.
	 */
	private boolean dirty;
	/**
	 * One rect reused by update and computeBounds and handed back to the caller.
	 */
	private transient RectF dirtyRect;
	/**
	 * Cursor shared by the Iterator methods.
	 */
	private int index;
	private int margin;

	// strategies
	private Artist artist;
	private transient PaintFlagsDrawFilter smoothFilter, sharpFilter;

	@Override
	public Object next() {
		return nextObject();
	}

	public AndroidGameObjectHolder(int id) {
		super();
		this.id = id;
		setArtist(new BaseGameArtist(this));
		setMargin(1);
	}

	/**
	 * Appends the object and marks the holder dirty so the next update redraws the whole holder.
	 */
	public synchronized AndroidGameObject addObject(AndroidGameObject object, AndroidGameObject after) {
		getObjects().add(object);
		markDirty();
		return object;
	}

	public synchronized AndroidGameObject removeObject(AndroidGameObject object) {
		getObjects().remove(object);
		markDirty();
		return object;
	}

	public final synchronized void draw(Canvas canvas, AndroidBitmapManager bitmapManager) {
		getArtist().draw(canvas, bitmapManager);
	}

	protected PaintFlagsDrawFilter getSmoothFilter() {
		if (smoothFilter == null) {
			// The smooth filter turns on anti-aliasing and bitmap filtering for paints drawn while
			// it is set on a canvas; the sharp filter clears both flags.
			smoothFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
		return smoothFilter;
	}

	protected PaintFlagsDrawFilter getSharpFilter() {
		if (sharpFilter == null) {
			sharpFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG, 0);
		}
		return sharpFilter;
	}

	/**
	 * Objects are visited from last to first. The result is the shared dirtyRect, overwritten by
	 * the next update or computeBounds.
	 */
	public synchronized RectF update(long delta) {
		RectF bounds;
		if (dirty) {
			dirty = false;
			bounds = computeBounds();
		} else {
			bounds = getDirtyRect();
			bounds.setEmpty();
		}
		// update each AndroidGameObject
		size = objects.size();
		for (int i = size - 1; i >= 0; i--) {
			RectF rf = objects.get(i).update(delta, this);
			if (rf != null) {
				bounds.union(rf);
			}
		}
		// grow the redraw area by the margin
		if (!bounds.isEmpty()) {
			// With margin 1, a rect (10,10,20,20) becomes (9,9,21,21); an empty rect stays empty
			// so nothing is redrawn.
			bounds.set(bounds.left - margin, bounds.top - margin, bounds.right + margin, bounds.bottom + margin);
		}
		return bounds;
	}

	public RectF getDirtyRect() {
		if (dirtyRect == null) {
			dirtyRect = new RectF();
		}
		return dirtyRect;
	}

	/**
	 * Starts from the holder's own rect and adds each object rounded outward to whole pixels: left
	 * 3.7 and right 10.2 give 3 and 11. The width and height fields are used directly, so a zero
	 * size adds no holder area.
	 */
	public RectF computeBounds() {
		RectF bounds = getDirtyRect();
		bounds.set(x, y, x + width, y + height);
		ArrayList<AndroidGameObject> objects = getObjects();
		int size = objects.size();
		for (int i = 0; i < size; i++) {
			AndroidGameObject ago = objects.get(i);
			RectF objectRect = ago.bounds;
			bounds.union((int) objectRect.left, (int) objectRect.top, (int) Math.ceil(objectRect.right),
					(int) Math.ceil(objectRect.bottom));
		}
		return bounds;
	}

	/**
	 * An empty holder tests its own rect, edges included, through getWidth and getHeight, which
	 * turn a zero size into 100. Otherwise only the objects count, not the space between them.
	 */
	public boolean contains(int x, int y) {
		if (size == 0) {
			return x >= this.x && x <= (this.x + getWidth()) && y >= this.y && y <= (this.y + getHeight());
		}
		for (int i = 0; i < size; i++) {
			if (objects.get(i).contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	public boolean intersects(AndroidGameObject object) {
		if (size > 0) {
			for (int i = size - 1; i >= 0; i--) {
				AndroidGameObject held = getObjects().get(i);
				if (RectF.intersects(held.bounds, object.bounds)) {
					return true;
				}
			}
		} else {
			// Without objects, only the four corners of the object are tested against the holder
			// rect.
			if (contains((int) object.bounds.left, (int) object.bounds.top)) {
				return true;
			}
			if (contains((int) object.bounds.right, (int) object.bounds.top)) {
				return true;
			}
			if (contains((int) object.bounds.left, (int) object.bounds.bottom)) {
				return true;
			}
			if (contains((int) object.bounds.right, (int) object.bounds.bottom)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches from the end, so the object added last wins where several overlap.
	 */
	public AndroidGameObject findObjectAt(int x, int y) {
		for (int i = size - 1; i >= 0; i--) {
			if (getObjects().get(i).contains(x, y)) {
				return getObjects().get(i);
			}
		}
		return null;
	}

	public AndroidGameObject findIntersecting(AndroidGameObject object) {
		for (int i = size - 1; i >= 0; i--) {
			if (RectF.intersects(getObjects().get(i).bounds, object.bounds)) {
				return getObjects().get(i);
			}
		}
		return null;
	}

	public int refreshSize() {
		size = objects.size();
		return size;
	}

	@Override
	public boolean hasNext() {
		return index < size;
	}

	public AndroidGameObject nextObject() {
		return objects.get(index++);
	}

	/**
	 * Returns itself with the cursor reset, so only one iteration can run at a time.
	 */
	@Override
	public Iterator<AndroidGameObject> iterator() {
		this.index = 0;
		return this;
	}

	public void deactivateAll() {
		for (AndroidGameObject object : getObjects()) {
			object.setActive(false);
		}
	}

	public synchronized void setWidth(int newWidth) {
		for (AndroidGameObject ago : objects) {
			// Listeners get the old and new values before the field changes; each object's right
			// edge becomes its left plus the new width.
			ago.getChangeListener().onWidthChanged(width, newWidth);
		}
		width = newWidth;
	}

	public synchronized void setHeight(int newHeight) {
		for (AndroidGameObject ago : objects) {
			ago.getChangeListener().onHeightChanged(height, newHeight);
		}
		height = newHeight;
	}

	public int getHeight() {
		// A zero size is replaced by 100 and stored.
		if (height == 0) {
			height = 100;
		}
		return height;
	}

	public ArrayList<AndroidGameObject> getObjects() {
		return objects;
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	public int getWidth() {
		if (width == 0) {
			width = 100;
		}
		return width;
	}

	public void markDirty() {
		dirty = true;
		size = objects.size();
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public Integer getId() {
		return id;
	}

	public synchronized void setX(int newX) {
		// Each object is moved so its left edge equals newX, whatever its offset from the old x.
		for (AndroidGameObject ago : objects) {
			ago.getChangeListener().onXChanged(x, newX);
		}
		this.x = newX;
	}

	public synchronized void setY(int newY) {
		for (AndroidGameObject ago : objects) {
			ago.getChangeListener().onYChanged(y, newY);
		}
		this.y = newY;
	}

	@Override
	public void remove() {
	}

	public synchronized void clearObjects() {
		objects.clear();
		markDirty();
	}
}
