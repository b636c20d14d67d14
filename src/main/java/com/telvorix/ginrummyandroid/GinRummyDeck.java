package com.telvorix.ginrummyandroid;

import android.graphics.Canvas;

import com.telvorix.androidgamesdk.AndroidBitmapManager;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidGameObjectHolder;
import com.telvorix.androidgamesdk.BaseGameArtist;

import java.util.Collections;

/**
 * The Class GinRummyDeck.
 */
public class GinRummyDeck extends AndroidGameObjectHolder {

	/** Whether the cards are shown face up. */
	protected boolean faceUp;

	/**
	 * Instantiates a new gin rummy deck.
	 *
	 * @param id
	 *            the holder id
	 */
	public GinRummyDeck(int id) {
		super(id);
		setArtist(new DeckArtist(this));
	}

	/* (non-Javadoc)
	 * @see com.telvorix.androidgamesdk.AndroidGameObjectHolder#addObject(com.telvorix.androidgamesdk.AndroidGameObject, com.telvorix.androidgamesdk.AndroidGameObject)
	 */
	@Override
	public AndroidGameObject addObject(AndroidGameObject object,
			AndroidGameObject pos) {
		// The pos argument is ignored. Every card joins the end of the deck at the deck position
		// with no rotation, and a null card is not added.
		if (object != null) {
			object.moveTo(x, y);
			object.setRotation(0.0f);
			return super.addObject(object, null);
		}
		return null;
	}

	/**
	 * Shuffle.
	 */
	public void shuffle() {
		Collections.shuffle(objects);
	}

	/**
	 * Deal a card to the given {@link GinRummyHand}.
	 *
	 * @param player
	 *            the {@link GinRummyHand} to deal a card to
	 */
	public synchronized void dealTo(GinRummyHand player) {
		// The last object is the top card. On an empty deck the index is -1, which the list
		// rejects.
		player.addCard(objects.remove(objects.size() - 1));
		markDirty();
	}

	/* (non-Javadoc)
	 * @see com.telvorix.androidgamesdk.AndroidGameObjectHolder#findObjectAt(int, int)
	 */
	@Override
	public AndroidGameObject findObjectAt(int x, int y) {
		if(faceUp)
			return super.findObjectAt(x, y);
		// When face down, only the top card can be hit.
		final int oSize = refreshSize();
		if (oSize > 0) {
			final AndroidGameObject top = objects.get(oSize - 1);
			if (top.contains(x, y)) {
				return top;
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Sets whether the cards are shown face up.
	 *
	 * @param faceUp
	 *            true to show the cards face up
	 */
	public void setFaceUp(boolean faceUp) {
		this.faceUp = faceUp;
	}

	/**
	 * The Class DeckArtist.
	 */
	public class DeckArtist extends BaseGameArtist {

		/**
		 * Instantiates a new deck artist.
		 *
		 * @param gameObjectHolder
		 *            the game object holder
		 */
		public DeckArtist(AndroidGameObjectHolder gameObjectHolder) {
			super(gameObjectHolder);
		}

		/* (non-Javadoc)
		 * @see com.telvorix.androidgamesdk.BaseGameArtist#drawObjects(android.graphics.Canvas, com.telvorix.androidgamesdk.AndroidBitmapManager)
		 */
		@Override
		protected void drawObjects(Canvas canvas, AndroidBitmapManager bmpMgr) {
			// When face down, one card back stands for the whole deck, whatever its size.
			if (faceUp) {
				super.drawObjects(canvas, bmpMgr);
			} else if (objects.size() > 0) {
				// only the card back is drawn for a face down deck
				canvas.drawBitmap(bmpMgr.getBitmap(54), x,
						y, null);
			}
		}

	}
}
