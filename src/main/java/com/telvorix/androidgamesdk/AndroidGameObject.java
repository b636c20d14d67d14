/*
 * A movable, drawable game object whose bounds rect is its position and size. moveTo stores a
 * target and sets per-axis velocities toward it. The updater strategy, a LinearUpdater by default,
 * is called each tick and may return a changed rect. Direct moves through setPosition record the
 * old and new footprint in a dirty rect, and update merges that rect with the updater's rect into
 * one reused rect for the holder. A nonzero angle switches hit testing and dirty areas from the
 * bounds to a rotated polygon.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.Serializable;

/**
 * class defines a movable object images
 * 
 */
public abstract class AndroidGameObject implements GameObject, Serializable, Cloneable {

	//bounds
	public SerializableRectF bounds;

    /**
     * Not serialized, so after deserialization stop does nothing until setAction is called again.
     */
    private transient AndroidActionRunner actionRunner;
	private boolean active;
	// positioning
	private float x, y;
	private float rotation, angle;
	/**
	 * drag holds the angle speed; getAngleSpeed reads it and setAngleSpeed writes it.
	 */
	private float drag, speed, velocityX, velocityY;
	// image information
	private int zOrder, padding;
	/**
	 * Rebuilt lazily by getExtraBounds and cacheRect, since they are not serialized.
	 */
	private transient RectF dirtyRect, cachedRect;

	// strategies
	private Artist artist;
	private ChangeListener changeListener;
	private ObjectUpdater updater;

	// collision detection
	private transient Polygon polygon;

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Shallow clone with its own bounds rectangle, cached rects, polygon, change listener and
	 * linear updater, so the copy moves independently. The artist is shared. Any exception
	 * returns null.
	 */
	public AndroidGameObject copy() {
		try {
			AndroidGameObject c = (AndroidGameObject) super.clone();
			c.bounds = new SerializableRectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
			c.dirtyRect = c.cachedRect = null;
			c.polygon = null;
			c.changeListener = null;
			if (updater instanceof LinearUpdater) {
				c.updater = new LinearUpdater(c);
			}
			c.setRotation(getRotation());
			c.angle = angle;
			c.x = x;
			c.y = y;
			return c;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Creates an image with the given properties, sized by the bitmap with the
	 * given id.
	 */
	public AndroidGameObject(int x, int y, int bitmapId, AndroidBitmapManager bitmapManager) {
		if (bitmapManager == null){
			throw new UnsupportedOperationException("AndroidBitmapManager can not be null, use alternate constructor.");
		}
		// The object takes the size of the bitmap with that id.
		init(x, y, bitmapId, bitmapManager.getBitmap(bitmapId).getWidth(), bitmapManager.getBitmap(bitmapId).getHeight());
	}

	private final void init(int x, int y, int bitmapId, int width, int height) {
		setUpdater(new LinearUpdater(this));
		setArtist(new Artist() {
			@Override
			public void draw(Canvas canvas, AndroidBitmapManager b) {
				throw new UnsupportedOperationException("Stub! Draw not implemented.");
			}
		});
		bounds = new SerializableRectF(x, y, x + width, y + height);
		// zOrder keeps the bitmap id, which getBitmapId returns.
		zOrder = bitmapId;
		this.x = x;
		this.y = y;
		float speed = 0.4f;
		float angleSpeed = 0.4f;
		// Speed and angle speed scale with width. Width 80 gives angle speed 0.2 and speed 0.52.
		// Width 0 keeps 0.4 for both.
		if (width > 0) {
			angleSpeed = width * 0.0025f;
			speed = width * 0.0065f;
		}
		// setSpeed runs moveTo here, but the target equals bounds.left and bounds.top, so the
		// velocities stay zero.
		setSpeed(speed);
		setAngleSpeed(angleSpeed);
		setPadding(1);
	}

	/**
	 * Stores the target and sets each velocity to plus or minus speed toward it. The axis with the
	 * shorter distance is then divided by the distance ratio so the path is straight: from (0,0)
	 * to (100,50) with speed 0.52, velocityX is 0.52 and velocityY is 0.26. A zero distance on one
	 * axis gives an infinite ratio and a zero velocity on that axis. When neither axis differs by
	 * a whole pixel, the velocities are left unchanged.
	 */
	public void moveTo(float targetX, float targetY) {
		x = this.y = y = targetY;
		this.x = x = targetX;
		if ((int) Math.abs(x - bounds.left) > 0 || (int) Math.abs(y - bounds.top) > 0) {

			if (this.x > bounds.left) {
				velocityX = speed;
			} else {
				velocityX = -speed;
			}
			if (this.y > bounds.top) {
				velocityY = speed;
			} else {
				velocityY = -speed;
			}

			float dy = Math.abs(this.y - bounds.top);
			float dx = Math.abs(this.x - bounds.left);
			if (dy > dx) {
				velocityX /= ratio(dy, dx);
			} else {
				velocityY /= ratio(dx, dy);
			}
		}
	}

	private float ratio(float a, float b) {
		return (a / b);
	}

	public void centerOn(float x, float y) {
		moveTo(x - bounds.width() / 2, y - bounds.height() / 2);
	}

	/**
	 * Moves the bounds at once and sets the target to the new position. The area before and after
	 * the move is added to the dirty rect so both get redrawn.
	 */
	public void setPosition(float x, float y) {
		invalidateBounds();
		bounds.offsetTo(x, y);
		this.x = this.y = y;
		this.x = x;
		invalidateBounds();
	}

	/**
	 * Unrotated objects add their bounds grown by padding and truncated to whole pixels; rotated
	 * ones add the polygon's bounds.
	 */
	private void invalidateBounds() {
		RectF dirtyRect = getExtraBounds();
		if (angle == 0) {
			int padding = getPadding();
			dirtyRect.union((int) bounds.left - padding, (int) bounds.top - padding, (int) bounds.right + padding,
					(int) bounds.bottom + padding);
		} else {
			dirtyRect.union(getPolygon().computeBounds());
		}
	}

	private int getPadding() {
		return padding;
	}

	/**
	 * Offsets the target, not the bounds, and marks the current footprint dirty; the bounds change
	 * later through the updater.
	 */
	public void translate(float xOffset, float yOffset) {
		invalidateBounds();
		moveTo(x + xOffset, y + yOffset);
		invalidateBounds();
	}

	/**
	 * Moves the object and returns the area that needs to be redrawn, or null
	 * if nothing changed.
	 */
	@Override
	public RectF update(long delta, AndroidGameObjectHolder holder) {
		RectF updateRect = updater.update(delta, holder);
		RectF ret = null;
		RectF dirtyRect = getExtraBounds();
		if (updateRect != null) {
			// The returned rect is cachedRect, reused on every call, so the caller must read it
			// before this object's next update. The dirty rect is cleared after being merged, so
			// each change is reported only once.
			ret = cacheRect(updateRect);
			if (!dirtyRect.isEmpty()) {
				ret.union(dirtyRect);
			}
		} else if (!dirtyRect.isEmpty()) {
			ret = cacheRect(dirtyRect);
		}
		dirtyRect.setEmpty();
		return ret;
	}

	public RectF cacheRect(RectF updateRect) {
		if (cachedRect == null) {
			cachedRect = new RectF(updateRect);
		} else {
			cachedRect.set(updateRect);
		}
		return cachedRect;
	}

	@Override
	public void stop() {
		if (actionRunner != null) {
			actionRunner.run();
		}
	}

	/**
	 * Uses the plain bounds when unrotated and the polygon otherwise.
	 */
	public boolean contains(int x, int y) {
		if (angle == 0) {
			return bounds.contains(x, y);
		}
		return getPolygon().contains(x, y);
	}

	/**
	 * The polygon is reconfigured on every call, so it follows the current bounds and angle.
	 */
	public Polygon getPolygon() {
		if (polygon == null) {
			polygon = new Polygon(bounds, angle);
		}
		polygon.configure(bounds, angle);
		return polygon;
	}

	@Override
	public float getAngle() {
		return angle;
	}

	public void setAction(AndroidActionRunner actionRunner) {
		this.actionRunner = actionRunner;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Reports the active flag, which setActive sets and the holder's deactivateAll clears for all
	 * its objects.
	 */
	@Override
	public boolean isOutlined() {
		return active;
	}

	//
	// ************************************************************************************************
	// Getters & Setters
	// ************************************************************************************************
	//

	public final void setSpeed(float speed) {
		this.speed = speed;
		// When bounds exist, moveTo runs again with the current target so the velocities take the
		// new speed.
		if (bounds != null) {
			this.moveTo(x, y);
		}
	}

	@Override
	public float getAngleSpeed() {
		return drag;
	}

	public final void setAngleSpeed(float angleSpeed) {
		this.drag = angleSpeed;
	}

	@Override
	public SerializableRectF getRect() {
		return bounds;
	}

	@Override
	public float getVelocityX() {
		return velocityX;
	}

	@Override
	public float getVelocityY() {
		return velocityY;
	}

	@Override
	public float getTargetX() {
		return x;
	}

	@Override
	public float getTargetY() {
		return y;
	}

	@Override
	public float getTargetAngle() {
		return getRotation();
	}

	@Override
	public void setVelocityX(float velocity) {
		this.velocityX = velocity;
	}

	@Override
	public void setVelocityY(float velocity) {
		this.velocityY = velocity;
	}

	@Override
	public void setAngle(float angle) {
		this.angle = angle;
	}

	@Override
	public int getBitmapId() {
		return zOrder;
	}

	public void setUpdater(ObjectUpdater updater) {
		this.updater = updater;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
		// A positive fractional part is refused: 90 passes and 1.5 throws. The value is stored
		// before the check.
		if(rotation - (int)rotation > 0){
			throw new UnsupportedOperationException("Bad Angle");
		}
	}
	
	@Override
	public RectF getExtraBounds() {
		if (dirtyRect == null) {
			dirtyRect = new RectF();
		}
		return dirtyRect;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	public Artist getArtist() {
		return artist;
	}

	/**
	 * Created once and used by the holder's setters. An x or y change moves the object so its left
	 * or top equals the new holder value. A width or height change keeps the left and top edges
	 * and sets the object's size to the holder's new size.
	 */
	public ChangeListener getChangeListener() {
		if (changeListener == null) {
			changeListener = new ChangeListener() {
				@Override
				public void onYChanged(int oldY, int newY) {
					setPosition(bounds.left, newY);
				}

				@Override
				public void onXChanged(int oldX, int newX) {
					setPosition(newX, bounds.top);
				}

				@Override
				public void onWidthChanged(int oldWidth, int newWidth) {
					bounds.set(bounds.left, bounds.top, bounds.left + newWidth, bounds.bottom);
				}

				@Override
				public void onHeightChanged(int oldHeight, int newHeight) {
					bounds.set(bounds.left, bounds.top, bounds.right, bounds.top + newHeight);
				}
			};
		}
		return changeListener;
	}

	public float getRotation() {
		return rotation;
	}
}
