/*
 * Paints its text with a vertical linear gradient and switches to a second gradient plus a black
 * glow while a touch is down. Both gradients are built once, after FontTextView has set the
 * typeface. The state field tracks which one is on the paint, so the shader is swapped only when
 * the state changes.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Text view that has gradient text and drop shadows
 *
 */
public class GradientFontTextView extends FontTextView {
    private LinearGradient normalGradient;
    private LinearGradient pressedGradient;
    /**
     * 0 means normal and 1 pressed; the default 0 matches the normal gradient that initGradients
     * installs.
     */
    private int state;

    public GradientFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGradients();
    }

    public GradientFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGradients();
    }

    public GradientFontTextView(Context context) {
        super(context);
        initGradients();
    }

    private void initGradients() {
        // Three colour stops at 0, 0.5 and 1 with CLAMP, so the gradient spans one text-size
        // height from the top and repeats its edge colours beyond it. The text size is read only
        // here, so later size changes do not resize either gradient.
        normalGradient = new LinearGradient(0, 0, 0, getPaint().getTextSize(),
                new int[]{Color.parseColor("#fce7c3"),
                        Color.parseColor("#fce7c3"),
                        Color.parseColor("#e2bc7d")},
                new float[]{0, .5f, 1}, Shader.TileMode.CLAMP);

        pressedGradient = new LinearGradient(0, 0, 0, getPaint().getTextSize(),
                new int[]{Color.parseColor("#ffbd4b"),
                        Color.parseColor("#ffbd4b"),
                        Color.parseColor("#fbd74f")},
                new float[]{0, .5f, 1}, Shader.TileMode.CLAMP);
        getPaint().setShader(normalGradient);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN shows the pressed look; every other action, including MOVE, UP and
        // CANCEL, returns to normal. The event still goes to TextView, whose result is returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setState(1);
        } else {
            setState(0);
        }
        return super.onTouchEvent(event);
    }

    private void setState(final int newState) {
        if (state != newState) {
            state = newState;
            setShader(state);
        }
    }

    private void setShader(int state) {
        if (state == 1) {
            getPaint().setShader(pressedGradient);
            // Glow radius 15 with zero offset; the normal state clears it again.
            getPaint().setShadowLayer(15.0f, 0.0f, 0.0f, Color.BLACK);
        } else {
            getPaint().setShader(normalGradient);
            getPaint().clearShadowLayer();
        }
    }
}
