/*
 * Deck variant drawn as an open pile. A translucent rounded rect, shifted from the top card by a
 * tenth of the width, is drawn behind the cards, and each card's bitmap is drawn at its own
 * bounds. update widens the superclass's repaint area to cover that rect. Removing a card moves
 * the pile's x and y to that card's top-left corner.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class FloatingPile extends Deck {
    private transient Paint pilePaint;
    private int offset;
    private final SerializableRectF pileRect;

    public FloatingPile(int id) {
        super(id);
        setArtist(new FloatingPileArtist(this));
        this.pileRect = new SerializableRectF(0.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        // Width 120 gives offset 12 and a margin of 60.
        this.offset = (int) ((float) width * 0.1f);
        setMargin(this.offset * 5);
    }

    protected Paint getPilePaint() {
        if (this.pilePaint == null) {
            this.pilePaint = new Paint();
            this.pilePaint.setAlpha(150);
        }
        return this.pilePaint;
    }

    @Override
    public AndroidGameObject removeObject(AndroidGameObject gameObject) {
        // The position is taken before the removal, while the card's rect still holds its place in
        // the pile.
        this.x = (int) gameObject.getRect().left;
        this.y = (int) gameObject.getRect().top;
        return super.removeObject(gameObject);
    }

    @Override
    public synchronized RectF update(long timeStep) {
        RectF result = super.update(timeStep);
        if (refreshSize() > 0) {
            // The backing rect follows the card at index 0, shifted right and down by offset.
            final SerializableRectF topRect = objects.get(0).getRect();
            pileRect.set(topRect.left, topRect.top, topRect.right, topRect.bottom);
            pileRect.offset(offset, offset);
            // Truncated to int and widened by one pixel on each side.
            result.union((int) pileRect.left - 1, (int) pileRect.top - 1, (int) pileRect.right + 1, (int) pileRect.bottom + 1);
        }
        return result;
    }

    /**
     * Inner class: size, getObjects, refreshSize and pileRect resolve to the enclosing pile.
     */
    public class FloatingPileArtist extends BaseGameArtist {

        public FloatingPileArtist(AndroidGameObjectHolder gameObjects) {
            super(gameObjects);
        }

        @Override
        protected void drawObjects(Canvas canvas, AndroidBitmapManager resources) {
            if (refreshSize() > 0) {
                canvas.drawRoundRect(pileRect, 5, 5, getPilePaint());
                // Last to first, so index 0, which pileRect follows, is drawn on top. Each card's
                // own artist is bypassed and no rotation is applied.
                for (int i = size - 1; i >= 0; i--) {
                    AndroidGameObject gameObject = getObjects().get(i);
                    canvas.drawBitmap(resources.getBitmap(gameObject.getBitmapId()), null, gameObject.bounds, null);
                }
            }
        }
    }
}
