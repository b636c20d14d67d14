package com.telvorix.androidgamesdk.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvorix.androidgamesdk.AndroidGame;

/**
 * Game view drawn through a SurfaceHolder. Drawing happens synchronously inside invalidateRect
 * rather than in a normal View draw pass.
 */
public abstract class AndroidGameSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, GameView {
    
	protected AndroidGame game;
	private boolean surfaceReady;
	private Rect dirtyRect;

	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (game != null){
			return game.onTouchEvent(event);
		} else {
            return false;
		}
		
	}

    @Override
    protected void onSizeChanged(final int width, final int height,
            int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Log.d("Diagnostics", "onSizeChanged " + width + "X" + height);
        // With no game attached the new size is not kept; setAndroidGame lays the game out later
        // from getWidth and getHeight.
        if(game != null) {
            game.setLayout(createLayout(width, height));
        }
    }

    /**
     * retrieve the games instance currently attached.
     */
	public final AndroidGame getAndroidGame() {
		return game;
	}
	
	/**
     * Set the current game created by the application
     * 
     * @param game
     *            new application game
     */
	@Override
	public final void setAndroidGame(AndroidGame game) {
		this.game = game;
		// A width of 0 means the view has not been sized yet, so layout is left to onSizeChanged.
		if (game != null && getWidth() > 0){
			game.setLayout(createLayout(getWidth(), getHeight()));
		}
	}

	/**
     * Set the surface view's format.
     * 
     * @param format
     *            pixel format
     */
	public void setFormat(int format) {
	    SurfaceHolder surfaceHolder = getHolder();
	    // Synchronizes on the holder so the format change does not overlap other code locking the
	    // same object.
	    synchronized (surfaceHolder) {
	        surfaceHolder.setFormat(format);
	    }
	}
	
	/**
     * Flags a region of this view to be
     * updated by calling the {@link AndroidGame#draw(Canvas)} method.
     * 
     * @param left
     *            the left border of the rectangle to invalidate
     * @param top
     *            the top border of the rectangle to invalidate
     * @param right
     *            the right border of the rectangle to invalidate
     * @param bottom
     *            the bottom border of the rectangle to invalidate
     */
    @Override
    public void invalidateRect(int left, int top, int right, int bottom){
        SurfaceHolder surfaceHolder = getHolder();
        // While the surface is invalid the request is dropped, not queued.
        if (surfaceHolder.getSurface().isValid()) {
            // One Rect is reused for every redraw to avoid an allocation per call.
            Rect rect = getDirtyRect();
            rect.set(left, top, right, bottom);
            // Only the dirty region is locked. lockCanvas may enlarge rect to the area that must
            // actually be redrawn.
            Canvas canvas = surfaceHolder.lockCanvas(rect);
            // A surface torn down since the check above gives no canvas, and nothing is drawn.
            if (canvas == null) {
                return;
            }
            if (game != null && game.isStarted()) {
            	game.draw(canvas);
            }
            // The canvas is posted even when the game did not draw, so the lock is always
            // released.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private Rect getDirtyRect() {
		if (dirtyRect == null){
    		dirtyRect = new Rect();
    	}
		return dirtyRect;    	
	}
    
	/**
     * @return true if the surface view has been created.
     */
	@Override
	public boolean isReady() {
        return surfaceReady;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }


	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	// Ready only while the surface reports itself valid.
    	surfaceReady = holder.getSurface().isValid();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
    
    /**
     * Standard constructor for a view class.
     * 
     */
    protected AndroidGameSurfaceView() {
    	super(null);
    	
    }

}
