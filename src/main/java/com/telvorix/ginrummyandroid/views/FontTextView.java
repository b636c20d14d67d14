/*
 * Applies the typeface loaded from the fonts/GinCustomized.otf asset at the end of every
 * constructor, after SoftwareTextView's software-layer setup has run.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * TextView that uses the game's custom font from the assets
 *
 */
public class FontTextView extends SoftwareTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    public FontTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    private void applyTypeface(final Context context) {
        // Skipped in the layout editor, where isInEditMode() is true, so previews keep the default
        // typeface.
        if (!isInEditMode()) {
            try {
                // A new Typeface is created from the application's assets for each view. Any
                // exception, such as a missing asset, is swallowed and the view keeps its current
                // typeface.
                setTypeface(Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/GinCustomized.otf"));
            } catch (Exception e) {
            }
        }
    }
}
