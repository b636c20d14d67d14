/*
 * Paints a deck either through a plain group artist when simpleDraw is set, or as a stack. The
 * stack has three layers: cards that are not at the deck's top-left corner, then one back-card
 * bitmap over the deck bounds when the deck is not empty, then the card count if showCount is set.
 * Later layers cover earlier ones, so the order of these calls fixes what is visible.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class DeckArtist implements Artist {

    private final Deck deck;
    private final Artist groupArtist;
    private transient Paint countPaint;

    public DeckArtist(Deck deck) {
        this.deck = deck;
        this.groupArtist = new BaseGameArtist(deck);
    }

    @Override
    public void draw(Canvas canvas, AndroidBitmapManager resources) {
        final Deck deck = this.deck;
        if (deck.simpleDraw) {
            drawGroup(canvas, resources);
        } else {
            drawCards(canvas, resources, deck);
            drawBackCard(canvas, resources, deck);
            drawCount(canvas, deck);
        }
    }

    protected void drawGroup(Canvas canvas, AndroidBitmapManager resources) {
        groupArtist.draw(canvas, resources);
    }

    protected void drawCards(Canvas canvas, AndroidBitmapManager resources, Deck deck) {
        // Walks from the last index to the first, so index 0 is drawn last and ends on top.
        for (int i = deck.size - 1; i >= 0; i--) {
            AndroidGameObject gameObject = deck.getObjects().get(i);
            // A card exactly at the deck origin would be hidden under the back card, so only cards
            // offset from it, such as ones moving in or out, are drawn.
            if (gameObject.bounds.top != deck.y || gameObject.bounds.left != deck.x) {
                gameObject.getArtist().draw(canvas, resources);
            }
        }
    }

    protected void drawCount(Canvas canvas, Deck deck) {
        if (deck.showCount) {
            // Text align is centered, so x marks the horizontal center, while y is the text
            // baseline.
            canvas.drawText(
                    Integer.toString(deck.size),
                    deck.x + deck.getWidth() / 2,
                    deck.y + deck.getHeight() / 2,
                    getCountPaint());
        }
    }

    protected void drawBackCard(Canvas canvas, AndroidBitmapManager resources, Deck deck) {
        if (deck.size > 0) {
            canvas.drawBitmap(resources.getBitmap(54), null, deck.getBounds(), null);
        }
    }

    public Paint getCountPaint() {
        if (countPaint == null) {
            // The paint is built once, so the text size follows the deck width at the first call;
            // later width changes do not resize it.
            final float textSize = deck.getWidth() / 2;
            countPaint = new Paint();
            countPaint.setColor(Color.WHITE);
            countPaint.setTextSize(textSize);
            countPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
            countPaint.setTypeface(Typeface.create("Arial", Typeface.BOLD_ITALIC));
            countPaint.setTextAlign(Paint.Align.CENTER);
        }
        return countPaint;
    }
}
