package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.telvorix.androidgamesdk.GameLayout;
import com.telvorix.androidgamesdk.views.AndroidGameView;
import com.telvorix.ginrummyandroid.GinRummyBitmapManager;

@SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
public class GinRummyView extends AndroidGameView {

    public GinRummyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public GameLayout createLayout(int parentWidth, int parentHeight) {
        GameLayout layout = new GameLayout();
        layout.parentHeight = parentHeight;
        layout.parentWidth = parentWidth;

        GinRummyBitmapManager bitmapMgr = GinRummyBitmapManager.getInstance();
        bitmapMgr.setParentHeight(parentHeight);
        bitmapMgr.setParentWidth(parentWidth);
        final Bitmap cardBackBitmap = bitmapMgr.getCardBitmap(54);

        layout.cardHeight = cardBackBitmap.getHeight();
        layout.cardWidth = cardBackBitmap.getWidth();

        return layout;
    }


}
