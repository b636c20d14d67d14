package com.telvorix.ginrummyandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telvorix.androidgamesdk.AndroidBitmapManager;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidGameObjectHolder;

/**
 * Manages opponents {@link GinRummyHand}, cards are facedown
 * until they are revealed
 *
 */
public class OpponentGinRummyHand extends GinRummyHand {
	
	/** If cards should be revealed */
	private boolean revealed;
	
	/**
	 * Instantiates a new opponent gin rummy hand.
	 *
	 * @param id
	 *            the holder id
	 */
	public OpponentGinRummyHand(final int id) {
		super(id);
		setArtist(new OpponentRummyHandArtist(this));
		// setRevealed is final because it runs inside the constructor.
		setRevealed(false);
		// This must be set before the first card is placed, because the slot points are cached on
		// first use.
		mirrored = true;
	}

	/**
	 * Position card.
	 *
	 * @param card the card
	 * @param i the i
	 */
	@Override
	protected void positionCard(AndroidGameObject card, int i){
		// Hidden cards get no fan rotation from here, but any angle they already had stays.
		if(revealed){
			super.positionCard(card, i);
		}
	}

	/**
	 * Sets the revealed.
	 *
	 * @param revealed the new revealed
	 */
	public final void setRevealed(boolean revealed){
		this.revealed = revealed;
	}
	
	/**
	 * The artist for {@link OpponentGinRummyHand}
	 */
	public class OpponentRummyHandArtist extends GinRummyHandArtist {
		
		/**
		 * Instantiates a new opponent rummy hand artist.
		 *
		 * @param gameObjectHolder
		 *            the game object holder
		 */
		public OpponentRummyHandArtist(AndroidGameObjectHolder gameObjectHolder) {
			super(gameObjectHolder);
		}

		/* (non-Javadoc)
		 * @see com.telvorix.ginrummyandroid.GinRummyHand.GinRummyHandArtist#drawObjects(android.graphics.Canvas, com.telvorix.androidgamesdk.AndroidBitmapManager)
		 */
		@Override
		protected void drawObjects(Canvas canvas, AndroidBitmapManager bmpMgr) {
			if(revealed){
				super.drawObjects(canvas, bmpMgr);
			}else{
				// card back for every hidden card
				final Bitmap cardbackground = bmpMgr.getBitmap(54);
				final int size = objects.size();
				for(int i = 0; i < size; i++){
					AndroidGameObject next = objects.get(i);
					if(next.getAngle() != 0){
						canvas.save();
						// This pivot is the card center only while the card back bitmap matches
						// the bounds size.
						canvas.rotate(next.getAngle(), next.bounds.left + cardbackground.getWidth() / 2f, next.bounds.top + cardbackground.getHeight() / 2f);
						canvas.drawBitmap(cardbackground, null, next.bounds, null);
						canvas.restore();
					}else{
						canvas.drawBitmap(cardbackground, null, next.bounds, null);
					}
				}
			}
		}
	}
}
