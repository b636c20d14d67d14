/*
 * Moves a game object by velocity times timeStep, stopping it at its target x or y once passed,
 * and turns its angle toward the target angle by angleSpeed times timeStep. It returns the area to
 * repaint: the rotated bounds before and after the step plus any extra bounds. It returns null
 * when neither position nor angle changed. One Polygon is reused across calls.
 */
package com.telvorix.androidgamesdk;

import android.graphics.RectF;

public class LinearUpdater extends ObjectUpdater {
  private transient Polygon polygon;

  public LinearUpdater() {
  }

  public LinearUpdater(GameObject gameObject) {
	super(gameObject);
  }

  @Override
  public RectF update(long timeStep, AndroidGameObjectHolder holder) {
	final RectF result = getCachedRect();
	result.setEmpty();
	boolean updated = false;
	final float vx = gameObject.getVelocityX();
	final float vy = gameObject.getVelocityY();
	if (vx != 0 || vy != 0) {
	  final float stepX = vx * timeStep;
	  final float stepY = vy * timeStep;
	  final SerializableRectF rect = gameObject.getRect();
	  // The bounds before moving are included so the area the object leaves is repainted.
	  result.union(buildPolygon(gameObject.getAngle(), rect).computeBounds());
	  rect.offset(stepX, stepY);
	  if (vx != 0) {
		final float targetX = gameObject.getTargetX();
		// The product is positive once the edge has passed targetX in the direction of travel. The
		// object then stops exactly at targetX. Example: vx 2, targetX 100, left 103 gives 6.
		if (((rect.left - targetX) * vx) > 0) {
		  gameObject.setVelocityX(0);
		  rect.offsetTo(targetX, rect.top);
		}
	  }
	  if (vy != 0) {
		final float targetY = gameObject.getTargetY();
		// Same rule as for x, using top and vy.
		if (((rect.top - targetY) * vy) > 0) {
		  gameObject.setVelocityY(0);
		  rect.offsetTo(rect.left, targetY);
		}
	  }
	  updated = true;
	}
	final float targetAngle = gameObject.getTargetAngle();
	final float angle = gameObject.getAngle();
	final float diff = targetAngle - angle;
	// The int cast treats differences under one degree as done; for example, 0.7 becomes 0 and no
	// turn happens.
	if ((int) Math.abs(diff) > 0) {
	  // Uses the position already moved this call but the angle from before the turn.
	  result.union(buildPolygon(angle, gameObject.getRect()).computeBounds());
	  final float step = gameObject.getAngleSpeed() * timeStep;
	  if (targetAngle > angle) {
		gameObject.setAngle(angle + step);
	  } else if (angle > targetAngle) {
		gameObject.setAngle(angle - step);
	  }
	  // Guards against overshoot. Example: angle 10, target 12, speed 0.5 and timeStep 5 give a
	  // step of 2.5, which exceeds 2, so the angle is set to 12.
	  if (Math.abs(diff) < step) {
		gameObject.setAngle(targetAngle);
	  }
	  updated = true;
	}
	if (updated) {
	  // Both velocities are zero and the angle is within one degree of target, so the object's
	  // stop is called.
	  if ((gameObject.getVelocityX() == 0) && (gameObject.getVelocityY() == 0) &&
		  Math.abs(gameObject.getTargetAngle() - gameObject.getAngle()) < 1.0f) {
		stopMotion();
	  }
	}
	if (updated) {
	  result.union(buildPolygon(gameObject.getAngle(), gameObject.getRect()).computeBounds());
	  final RectF extraBounds = gameObject.getExtraBounds();
	  if (extraBounds != null) {
		result.union(extraBounds);
	  }
	}
	return updated ? result : null;
  }

  protected Polygon buildPolygon(float angle, SerializableRectF rect) {
	if (polygon == null) {
	  polygon = new Polygon(rect, angle);
	  return polygon;
	} else {
	  return polygon.reconfigure(rect, angle);
	}
  }

  private void stopMotion() {
	gameObject.stop();
  }
}
