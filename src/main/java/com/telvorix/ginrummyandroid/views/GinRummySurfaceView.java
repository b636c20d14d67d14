/*
 * Sizes a GameLayout to the parent's width and height and pushes the same size into the shared
 * GinRummyBitmapManager singleton. It then takes the card width and height from the bitmap at
 * index 54. No constructor is declared, so only the implicit no-argument one exists.
 */
package com.telvorix.ginrummyandroid.views;

import android.graphics.Bitmap;

import com.telvorix.androidgamesdk.GameLayout;
import com.telvorix.androidgamesdk.views.AndroidGameSurfaceView;
import com.telvorix.ginrummyandroid.GinRummyBitmapManager;

@SuppressWarnings("UnusedDeclaration")
public class GinRummySurfaceView extends AndroidGameSurfaceView {

    @Override
    public GameLayout createLayout(int parentWidth, int parentHeight) {
        GameLayout layout = new GameLayout();
        layout.height = parentHeight;
        layout.width = parentWidth;

        GinRummyBitmapManager bitmapMgr = GinRummyBitmapManager.getInstance();
        // The size is set before getBitmap is called, so the bitmap is requested only after the
        // manager holds the new dimensions.
        bitmapMgr.setHeight(parentHeight);
        bitmapMgr.setWidth(parentWidth);
        final Bitmap cardBackBitmap = bitmapMgr.getBitmap(54);

        layout.cardHeight = cardBackBitmap.getHeight();
        layout.cardWidth = cardBackBitmap.getWidth();

        return layout;
    }

}
