/*
 * Draws one game object's bitmap stretched into its rect, rotated about the rect's center when the
 * angle is nonzero. An outlined object also gets a translucent black fill over its rect. Both
 * paints are transient and built lazily, so after deserialization they are rebuilt on first use.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BaseObjectArtist implements Artist {

  protected final GameObject gameObject;
  private transient Paint boundsPaint;
  private transient Paint bitmapPaint;

  public BaseObjectArtist(GameObject gameObject) {
	this.gameObject = gameObject;
  }

  @Override
  public void draw(Canvas canvas, AndroidBitmapManager resources) {
	final Bitmap bitmap = resources.getBitmap(gameObject.getBitmapId());
	final float angle = gameObject.getAngle();
	// A zero angle skips save, rotate and restore and draws with a null paint; a rotated sprite
	// uses an antialiased, filtering paint to smooth the resampled edges.
	if (angle != 0) {
	  canvas.save();
	  canvas.rotate(angle, gameObject.getRect().centerX(), gameObject.getRect().centerY());
	  drawSprite(canvas, bitmap, getBitmapPaint());
	  canvas.restore();
	} else {
	  drawSprite(canvas, bitmap, null);
	}
  }

  protected void drawSprite(Canvas canvas, Bitmap bitmap, Paint paint) {
	// A null source rect draws the whole bitmap, scaled to the object's rect.
	canvas.drawBitmap(bitmap, null, gameObject.getRect(), paint);
	if (gameObject.isOutlined()) {
	  canvas.drawRect(gameObject.getRect(), getBoundsPaint());
	}
  }

  private Paint getBitmapPaint() {
	if (bitmapPaint == null) {
	  bitmapPaint = new Paint();
	  bitmapPaint.setAntiAlias(true);
	  bitmapPaint.setFilterBitmap(true);
	}
	return bitmapPaint;
  }

  private Paint getBoundsPaint() {
	if (boundsPaint == null) {
	  boundsPaint = new Paint();
	  boundsPaint.setColor(Color.BLACK);
	  // Alpha 100 of 255 lets the sprite show through the black fill drawn over it.
	  boundsPaint.setAlpha(100);
	}
	return boundsPaint;
  }
}
