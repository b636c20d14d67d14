/*
 * Does the same layout sizing as GinRummySurfaceView, on the AndroidGameView base. The layout
 * takes the parent's size, the shared bitmap manager is given that size, and the card dimensions
 * are copied from the bitmap at index 54.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.telvorix.androidgamesdk.GameLayout;
import com.telvorix.androidgamesdk.views.AndroidGameView;
import com.telvorix.ginrummyandroid.GinRummyBitmapManager;

@SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
public class GinRummyView extends AndroidGameView {

    // The only constructor is the two-argument form that LayoutInflater calls when inflating the
    // view from XML.
    public GinRummyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public GameLayout createLayout(int parentWidth, int parentHeight) {
        GameLayout layout = new GameLayout();
        layout.height = parentHeight;
        layout.width = parentWidth;

        // Both view classes write to this one singleton, so the createLayout that ran last decides
        // its stored size.
        GinRummyBitmapManager bitmapMgr = GinRummyBitmapManager.getInstance();
        bitmapMgr.setHeight(parentHeight);
        bitmapMgr.setWidth(parentWidth);
        final Bitmap cardBackBitmap = bitmapMgr.getBitmap(54);

        layout.cardHeight = cardBackBitmap.getHeight();
        layout.cardWidth = cardBackBitmap.getWidth();

        return layout;
    }


}
