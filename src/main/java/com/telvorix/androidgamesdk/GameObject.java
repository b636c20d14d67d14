package com.telvorix.androidgamesdk;

import android.graphics.RectF;

/**
 * A drawable, updatable object with a rect, rotation toward a target angle, velocity, and a
 * target x/y to stop at.
 */
public interface GameObject extends Updates {
  int getBitmapId();

  float getAngle();

  float getTargetAngle();

  void setAngle(float angle);

  float getAngleSpeed();

  SerializableRectF getRect();

  RectF getExtraBounds();

  boolean isOutlined();

  void stop();

  float getVelocityX();

  void setVelocityX(float vx);

  float getVelocityY();

  void setVelocityY(float vy);

  float getTargetX();

  float getTargetY();
}
