package com.telvorix.androidgamesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Loads the game's bitmaps once per id and keeps them for the current screen size. A new size
 * drops them, so they load again scaled for it.
 */
public abstract class AndroidBitmapManager {

	private final Context context;
	private Bitmap[] bitmaps;
	private int width, height;

	public AndroidBitmapManager(Context context) {
		this.context = context;
	}

	protected abstract Bitmap loadBitmap(int id);

	protected abstract int getBitmapCount();

	public synchronized Bitmap getBitmap(int id) {
		if (bitmaps == null) {
			bitmaps = new Bitmap[getBitmapCount()];
		}
		if (bitmaps[id] == null) {
			bitmaps[id] = loadBitmap(id);
		}
		return bitmaps[id];
	}

	public synchronized void setWidth(int width) {
		if (width != this.width) {
			this.width = width;
			bitmaps = null;
		}
	}

	public synchronized void setHeight(int height) {
		if (height != this.height) {
			this.height = height;
			bitmaps = null;
		}
	}

	protected int getScreenWidth() {
		return width;
	}

	protected int getScreenHeight() {
		return height;
	}

	public Context getContext() {
		return context;
	}

	public Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Brings a loaded bitmap to ARGB_8888, the form the game draws in.
	 */
	public Bitmap prepareBitmap(Bitmap bitmap) {
		if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		return bitmap;
	}

	public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
