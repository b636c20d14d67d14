/*
 * A TextView that passes itself to SoftwareViewUtils.useSoftwareLayer in each constructor, after
 * TextView's own setup. FontTextView and its gradient subclasses extend it, so that call has
 * already run before they set a typeface or shaders.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that uses a software layer
 *
 */
public class SoftwareTextView extends TextView {

	public SoftwareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SoftwareViewUtils.useSoftwareLayer(SoftwareTextView.this);
    }

	public SoftwareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SoftwareViewUtils.useSoftwareLayer(SoftwareTextView.this);
    }

	public SoftwareTextView(Context context) {
        super(context);
        SoftwareViewUtils.useSoftwareLayer(SoftwareTextView.this);
	}

}
