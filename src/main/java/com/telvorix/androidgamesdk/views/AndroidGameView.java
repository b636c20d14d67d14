package com.telvorix.androidgamesdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvorix.androidgamesdk.AndroidGame;

/**
 * Game view drawn in the normal View pass. invalidateRect posts a padded invalidate instead of
 * drawing directly.
 */
public abstract class AndroidGameView extends View implements GameView {

	private AndroidGame game;
	
	public AndroidGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidGameView(Context context) {
		super(context);	
    }
    
    
    @Override
    protected void onSizeChanged(final int width, final int height,
    		final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if(game != null) {
	        game.setLayout(createLayout(width, height));
        }
    }

    @Override
	public boolean onTouchEvent(final MotionEvent event) {
        // The whole view is invalidated on every touch, before the game handles the event.
        invalidate();
        if (game != null) {
            return game.onTouchEvent(event);
        }
        // With no game attached, the default View touch handling applies.
        return super.onTouchEvent(event);
    }
	

    /**
	 * Overridden to draw this view. Calls {@link AndroidGame#draw(Canvas)} to 
	 * draw the canvas.
	 * 
	 * @param canvas
	 */
    @Override
	protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the game reports it has started.
        if (game != null && game.isStarted()) {
            game.draw(canvas);
        }
    }
    
    /**
	 * The buffer added on each side of an invalidated region, as a fraction
	 * of the region's size. Derived classes can override this. The default
	 * is 10% of the invalidated region.
	 * 
	 * @return a percent in the range 0-1.
	 * @see View#postInvalidate(int, int, int, int)
	 */
	protected float getViewBuffer() {
		return 0.1f;
	}

	/**
     * Set the current game created by the application
     * 
     * @param androidGame
     *            new application game
     */
	@Override
    public void setAndroidGame(AndroidGame androidGame) {
        this.game = androidGame;
        // A width of 0 means the view has not been sized yet, so layout is left to onSizeChanged.
        if (game != null && getWidth() > 0){
        	game.setLayout(createLayout(getWidth(), getHeight()));
        }
    }
    
    /**
     * retrieve the games instance currently attached.
     */
    public AndroidGame getAndroidGame() {
		return game;
	}
	/**
     * Flags a region of this view to be
     * updated by calling the {@link AndroidGame#draw(Canvas)} method. The
     * region is enlarged by {@link #getViewBuffer()} on each side.
     * 
     * @param left
     *            the left border of the rectangle to invalidate
     * @param top
     *            the top border of the rectangle to invalidate
     * @param right
     *            the right border of the rectangle to invalidate
     * @param bottom
     *            the bottom border of the rectangle to invalidate
     * @see #postInvalidate(int, int, int, int)
     */
    @Override
    public void invalidateRect(int left, int top, int right, int bottom){
        // A region 100 wide and 40 tall with the default 0.1 grows by 10 on the left and right and
        // by 4 on the top and bottom. The cast truncates, so sides under 10 pixels get no buffer.
        // postInvalidate may be called from any thread.
        int buffer = (int) ((bottom - top) * getViewBuffer());
        int horizontalBuffer = (int) ((right - left) * getViewBuffer());
        postInvalidate(left - horizontalBuffer, top - buffer, right
                + horizontalBuffer, bottom + buffer);
    }

    /**
     * This class is always ready.
     */
	@Override
	public boolean isReady() {
		return true;
	}

	
}
