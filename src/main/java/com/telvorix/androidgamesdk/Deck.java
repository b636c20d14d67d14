/*
 * Holder that stacks every added object at its own x and y with zero rotation and draws through
 * DeckArtist. bounds is a transient integer rect built lazily from position and size. Each
 * position or size setter clears it, so the next getBounds rebuilds it from current values.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Rect;

public class Deck extends AndroidGameObjectHolder {
    protected boolean simpleDraw;
    boolean showCount;
    private transient Rect bounds;

    public Deck(int id) {
        super(id);
        setArtist(new DeckArtist(this));
    }

    @Override
    public AndroidGameObject addObject(AndroidGameObject newObject, AndroidGameObject atTop) {
        // A null object adds nothing and returns null. Any other object is passed on with a null
        // second argument, whatever atTop was.
        if (newObject != null) {
            newObject.moveTo((float) this.x, (float) this.y);
            newObject.setRotation(0.0f);
            return super.addObject(newObject, null);
        }
        return null;
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        this.bounds = null;
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        this.bounds = null;
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        this.bounds = null;
    }

    @Override
    public void setY(int y) {
        super.setY(y);
        this.bounds = null;
    }

    public Rect getBounds() {
        if (this.bounds == null) {
            this.bounds = new Rect(this.x, this.y, this.x + getWidth(), this.y + getHeight());
        }
        return this.bounds;
    }
}
