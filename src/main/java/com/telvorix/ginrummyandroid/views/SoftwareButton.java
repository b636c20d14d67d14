/*
 * A Button that hands itself to SoftwareViewUtils.useSoftwareLayer in each of its three
 * constructors, right after the Button constructor returns.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SoftwareButton extends Button {

	public SoftwareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // SoftwareButton.this is the same object as this.
        SoftwareViewUtils.useSoftwareLayer(SoftwareButton.this);
	}

	public SoftwareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        SoftwareViewUtils.useSoftwareLayer(SoftwareButton.this);
	}

	public SoftwareButton(Context context) {
		super(context);
        SoftwareViewUtils.useSoftwareLayer(SoftwareButton.this);
	}
}
