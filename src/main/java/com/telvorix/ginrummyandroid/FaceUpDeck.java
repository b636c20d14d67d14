/*
 * A deck that draws its cards through its own artist and stores the bitmap id used when it is
 * empty. Cards added to it have their rotation reset to zero. When the artist's faceUp flag is
 * off, it draws only the top two cards instead of the whole stack.
 */
package com.telvorix.ginrummyandroid;

import android.graphics.Canvas;

import com.telvorix.androidgamesdk.AndroidBitmapManager;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidGameObjectHolder;

public class FaceUpDeck extends GinRummyDeck{

	private int backImageId;
	
	public FaceUpDeck(int id) {
		super(id);
		setArtist(new FaceUpDeckArtist(this));
		setBackImageId(55);
	}

	@Override
	public AndroidGameObject addObject(AndroidGameObject card, AndroidGameObject after){
		if(card!=null){
			card.setRotation(0.0F);
		}
		return super.addObject(card, after);
	}

	public class FaceUpDeckArtist extends DeckArtist{

		public FaceUpDeckArtist(AndroidGameObjectHolder holder) {
			super(holder);
		}

		@Override
		protected void drawObjects(Canvas canvas, AndroidBitmapManager manager) {
			if(faceUp){
				super.drawObjects(canvas, manager);
			}else{
				int cardsInDeck = FaceUpDeck.this.refreshSize();
				// Draws according to the card count: with none, the back image appears at the
				// deck's position; with one, that card is drawn in its bounds; with two or more,
				// the second-to-top card is drawn first so the top card covers it.
				switch(cardsInDeck){
				case 0:
					canvas.drawBitmap(manager.getBitmap(backImageId), x, y, null);
					break;
				case 1:
					canvas.drawBitmap(manager.getBitmap(objects.get(cardsInDeck - 1).getBitmapId()), null, objects.get(cardsInDeck - 1).bounds, null);
					break;
				default:
					canvas.drawBitmap(manager.getBitmap(objects.get(cardsInDeck - 2).getBitmapId()), null, objects.get(cardsInDeck - 2).bounds, null);
					canvas.drawBitmap(manager.getBitmap(objects.get(cardsInDeck - 1).getBitmapId()), null, objects.get(cardsInDeck - 1).bounds, null);					
				}
			}

		}
		
	}

	public final void setBackImageId(int backImageId) {
		this.backImageId = backImageId;
	}
}
