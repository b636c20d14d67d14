/*
 * Shows its text upper-cased, with each space turned into a line break. On every setText it
 * rebuilds a vertical gradient sized to the resulting number of lines.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that has gradient text
 * 
 *
 */
public class LogoGradientFontTextView extends FontTextView {

	public LogoGradientFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogoGradientFontTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public LogoGradientFontTextView(Context context) {
		super(context);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// toUpperCase() uses the default locale. Every space becomes a newline, so "gin rummy" is
		// shown as GIN above RUMMY.
		String capText = text.toString().toUpperCase().replace(" ", "\n");
		super.setText(capText, type);
		// Lines are counted from the stored text after super.setText; split drops trailing empty
		// strings.
		String[] lines = getText().toString().split("\n");
		int numberOfLines = lines.length;
		
		// Gradient height is the text size times the line count. Stops are 0.10, 1/n, and 0.80 for
		// three lines or 0.90 otherwise, so two lines give 0.10, 0.5 and 0.90.
		LinearGradient normalGradient = new LinearGradient(0, 0, 0, getPaint().getTextSize() * numberOfLines,
    			new int[] { Color.parseColor("#ffbc4c"),
 				   Color.parseColor("#ffd99a"), 
 				   Color.parseColor("#ffbc4c") },
    			new float[]{0.10f, 1.0f / numberOfLines, (numberOfLines == 3 ? 0.80f : 0.90f)}, Shader.TileMode.CLAMP);
    	getPaint().setShader(normalGradient);
    }
}
