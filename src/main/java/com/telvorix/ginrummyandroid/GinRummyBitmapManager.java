/*
 * Loads and sizes the game's sprite bitmaps through one shared instance, which init must create
 * before getInstance returns anything but null. loadBitmap maps a sprite id to a drawable resource
 * and converts it with the base manager's helpers. It then scales the result: sprite 0 from the
 * screen size, the wood background to the full screen, and every other sprite to the size of
 * sprite 0. getCardResource supplies the 52 card faces in a fixed order.
 */
package com.telvorix.ginrummyandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.telvorix.androidgamesdk.AndroidBitmapManager;
import com.telvorix.ginrummy.R;

/**
 * The Class GinRummyBitmapManager.
 */
public class GinRummyBitmapManager extends AndroidBitmapManager {

	/**
	 * Instantiates a new gin rummy bitmap manager.
	 *
	 * @param context the context
	 */
	private GinRummyBitmapManager(Context context) {
		super(context);
	}

	/** The instance. */
	private static GinRummyBitmapManager instance;

	/**
	 * Inits the GinRummyBitmapManager singleton
	 *
	 * @param context the context
	 */
	public static void init(Context context) {
		// A second init throws instead of replacing the instance, so the context passed first
		// stays in use.
		if (instance != null)
			throw new UnsupportedOperationException("Double init");

		instance = new GinRummyBitmapManager(context);
	}

	/**
	 * Gets the single instance of GinRummyBitmapManager.
	 *
	 * @return single instance of GinRummyBitmapManager
	 */
	public static final GinRummyBitmapManager getInstance() {
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.telvorix.androidgamesdk.AndroidBitmapManager#loadBitmap(int)
	 */
	@Override
	protected Bitmap loadBitmap(final int spriteid) {
		// The local constants are the non-card sprite ids; ids without a case of their own are
		// treated as card faces.
		int resId = spriteid;

		final int WOOD = 53;
		final int BLANKCARD = 54;
		final int KNOCKPILE = 56;
		final int EMPTYSPACE = 55;
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// how the bitmap is resized after loading, 0 keeps its size
		int transform = BLANKCARD;
		switch (resId) {
		// Card ids, and any other id with no case of its own, go through getCardResource.
		default:
			// Only sprite 0 skips the final resize, because every other card-sized sprite takes
			// its size from it.
			if (resId == 0) {
				transform = 0;
			}
			resId = getCardResource(spriteid);
			break;
		case WOOD:
			resId = R.drawable.wood;
			transform = WOOD;
			break;
		case BLANKCARD:
			resId = R.drawable.blankcard;
			break;
		case EMPTYSPACE:
			resId = R.drawable.emptyspace;
			config = Bitmap.Config.ARGB_8888;
			break;
		case KNOCKPILE:
			resId = R.drawable.knockpile;
			config = Bitmap.Config.ARGB_8888;
			break;
		}
		if (resId == -1) {
			resId = R.drawable.icon;
		}
		Bitmap bmp = ((BitmapDrawable) getContext().getResources().getDrawable(resId))
				.getBitmap();

		// The wood background skips prepareBitmap and is redrawn as RGB_565, with no alpha
		// channel; every other sprite uses the config chosen above.
		if (spriteid == WOOD) {
			bmp = drawableToBitmap(new BitmapDrawable(bmp), Bitmap.Config.RGB_565);
		} else {
			bmp = prepareBitmap(bmp);
			bmp = drawableToBitmap(new BitmapDrawable(getContext().getResources(), bmp), config);
		}

		if (spriteid == 0) {
			// The scale averages the width and height ratios against a 320 by 480 screen. On a 480
			// by 800 screen it is (1.5 + 1.667) / 2 ≈ 1.583, which turns the 51 by 69 base into an
			// 81 by 109 card.
			float scale = (getScreenWidth() / 320f + getScreenHeight() / 480f) / 2f;
			bmp = scaleBitmap(bmp, Math.round(51 * scale), Math.round(69 * scale));
		}

		if (transform != 0) {
			switch (transform) {
			case WOOD:
				bmp = scaleBitmap(bmp, getScreenWidth(), getScreenHeight());
				break;
			case BLANKCARD:
				// Both sizes are read from getBitmap(0), so the blank card, empty space, knock
				// pile and card faces all end up at the scaled size of sprite 0.
				bmp = scaleBitmap(bmp, getBitmap(0).getWidth(), getBitmap(0).getHeight());
				break;
			default:
				break;
			}
		}
		return bmp;
	}

	/* (non-Javadoc)
	 * @see com.telvorix.androidgamesdk.AndroidBitmapManager#getBitmapCount()
	 */
	@Override
	protected int getBitmapCount() {
		return 60;
	}

	/**
	 * Gets the card resource.
	 *
	 * @param face the face
	 * @return the card resource
	 */
	public int getCardResource(final int face) {
		// Faces run in four blocks of 13, one per suffix cl, dl, hl and sl, with face = block * 13
		// + number - 1. For example, 27 = 2 * 13 + 1 gives card2hl.
		switch (face) {
		case 0:
			return R.drawable.card1cl;
		case 1:
			return R.drawable.card2cl;
		case 2:
			return R.drawable.card3cl;
		case 3:
			return R.drawable.card4cl;
		case 4:
			return R.drawable.card5cl;
		case 5:
			return R.drawable.card6cl;
		case 6:
			return R.drawable.card7cl;
		case 7:
			return R.drawable.card8cl;
		case 8:
			return R.drawable.card9cl;
		case 9:
			return R.drawable.card10cl;
		case 10:
			return R.drawable.card11cl;
		case 11:
			return R.drawable.card12cl;
		case 12:
			return R.drawable.card13cl;
		case 13:
			return R.drawable.card1dl;
		case 14:
			return R.drawable.card2dl;
		case 15:
			return R.drawable.card3dl;
		case 16:
			return R.drawable.card4dl;
		case 17:
			return R.drawable.card5dl;
		case 18:
			return R.drawable.card6dl;
		case 19:
			return R.drawable.card7dl;
		case 20:
			return R.drawable.card8dl;
		case 21:
			return R.drawable.card9dl;
		case 22:
			return R.drawable.card10dl;
		case 23:
			return R.drawable.card11dl;
		case 24:
			return R.drawable.card12dl;
		case 25:
			return R.drawable.card13dl;
		case 26:
			return R.drawable.card1hl;
		case 27:
			return R.drawable.card2hl;
		case 28:
			return R.drawable.card3hl;
		case 29:
			return R.drawable.card4hl;
		case 30:
			return R.drawable.card5hl;
		case 31:
			return R.drawable.card6hl;
		case 32:
			return R.drawable.card7hl;
		case 33:
			return R.drawable.card8hl;
		case 34:
			return R.drawable.card9hl;
		case 35:
			return R.drawable.card10hl;
		case 36:
			return R.drawable.card11hl;
		case 37:
			return R.drawable.card12hl;
		case 38:
			return R.drawable.card13hl;
		case 39:
			return R.drawable.card1sl;
		case 40:
			return R.drawable.card2sl;
		case 41:
			return R.drawable.card3sl;
		case 42:
			return R.drawable.card4sl;
		case 43:
			return R.drawable.card5sl;
		case 44:
			return R.drawable.card6sl;
		case 45:
			return R.drawable.card7sl;
		case 46:
			return R.drawable.card8sl;
		case 47:
			return R.drawable.card9sl;
		case 48:
			return R.drawable.card10sl;
		case 49:
			return R.drawable.card11sl;
		case 50:
			return R.drawable.card12sl;
		case 51:
			return R.drawable.card13sl;
		// Any face outside 0 to 51, negatives included, falls back to card10cl.
		default:
			return R.drawable.card10cl;

		}
	}
}
