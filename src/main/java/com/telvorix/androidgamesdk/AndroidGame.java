/*
 * Holds the game model: holders of game objects, a queue of pooled touch events, a queue of
 * actions, and the screen size. The first setLayout call runs initGame and marks the game started.
 * From then on the game thread calls update each tick. Update turns queued touch events into
 * actions through the touch handler, runs due actions through onAction, advances every holder, and
 * leaves the area to redraw in getBounds. draw paints background, underlay, holders and foreground
 * in that order. Listener lists, layout, bitmap manager and user interface are transient and must
 * be supplied again after deserialization.
 */
package com.telvorix.androidgamesdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.telvorix.androidgamesdk.listeners.ListenerBundle;
import com.telvorix.androidgamesdk.listeners.MessageListener;
import com.telvorix.androidgamesdk.listeners.SettingsChangeListener;
import com.telvorix.androidgamesdk.listeners.SoundListener;
import com.telvorix.androidgamesdk.listeners.ViewUpdateListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public abstract class AndroidGame implements Serializable {

	private boolean started = false;
	// children
	protected ArrayList<AndroidGameObjectHolder> holders = new ArrayList<AndroidGameObjectHolder>();
	/**
	 * Filled by onTouchEvent and drained by processTouchEvents; both lock this list.
	 */
	private final PooledLinkedList<AndroidTouchEvent> touchEvents = new PooledLinkedList<AndroidTouchEvent>();
	/**
	 * FIFO of pending actions; every access locks this list so queueing and draining can happen on
	 * different threads.
	 */
	private final LinkedList<AndroidGameAction> actions = new LinkedList<AndroidGameAction>();
	// data
	private int width, height;
	/**
	 * Time of the previous tick in milliseconds; update moves it to the current time, and the game
	 * thread's startThread seeds it so the first delta stays small.
	 */
	protected long lastTime;
	/**
	 * setState copies the old state into previousState before storing the new one.
	 */
	protected int state, previousState;
	// components
	private transient AndroidGameThread gameThread;
	private transient GameLayout layout;
	private transient AndroidBitmapManager bitmapManager;
	// listeners
	private transient ArrayList<ViewUpdateListener> updateListeners;
	private transient ArrayList<MessageListener> messageListeners;
	private transient ArrayList<SettingsChangeListener> settingsListeners;
	private transient ArrayList<ViewUpdateListener> viewListeners;
	private transient ArrayList<SoundListener> soundListeners;
	// strategies
	private TouchHandler touchHandler;
	private transient UserInterface userInterface;

	/**
	 * Area to redraw after a tick; rebuilt lazily by getBounds at the current size because it is
	 * not serialized.
	 */
	private transient RectF bounds;
	/**
	 * When set, the next update starts from the whole screen instead of an empty rect.
	 */
	private boolean boundsDirty;

	public AndroidGame() {
		super();
		
		// The touch handler is not transient, so it is serialized with the game; this default is
		// replaced through setTouchHandler.
		touchHandler = new NullTouchHandler();
	}

	protected abstract AndroidBitmapManager createBitmapManager();

	protected abstract void onAction(AndroidGameAction action);

	protected abstract void initGame();

	protected abstract void onLayoutChanged(GameLayout layout);

	protected abstract void onUserInterfaceSet(UserInterface userInterface);

	protected abstract void drawUnderlay(Canvas canvas);

	protected abstract void drawForeground(Canvas canvas);

	protected void drawBackground(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}

	protected abstract HashMap<Integer, MapPoint> createPointMapForLayout(GameLayout layout);

	protected abstract HashMap<Integer, MapPoint> createDefaultPointMap(GameLayout layout);

	/**
	 * The lists are created here on first use because they are transient and null after
	 * construction or deserialization. Null entries in the bundle are skipped. A non-null user
	 * interface goes through setUserInterface so onUserInterfaceSet fires.
	 */
	public void addListeners(ListenerBundle bundle) {
		if (updateListeners == null) {
			updateListeners = new ArrayList<ViewUpdateListener>();
		}
		if (messageListeners == null) {
			messageListeners = new ArrayList<MessageListener>();
		}
		if (settingsListeners == null) {
			settingsListeners = new ArrayList<SettingsChangeListener>();
		}
		if (soundListeners == null) {
			soundListeners = new ArrayList<SoundListener>();
		}
		if (viewListeners == null) {
			viewListeners = new ArrayList<ViewUpdateListener>();
		}
		// add listeners to list
		if (bundle.updateListener != null) {
			updateListeners.add(bundle.updateListener);
		}
		if (bundle.messageListener != null) {
			messageListeners.add(bundle.messageListener);
		}
		if (bundle.settingsChangeListener != null) {
			settingsListeners.add(bundle.settingsChangeListener);
		}
		if (bundle.soundListener != null) {
			soundListeners.add(bundle.soundListener);
		}
		if (bundle.viewUpdateListener != null) {
			viewListeners.add(bundle.viewUpdateListener);
		}
		if (bundle.userInterface != null) {
			setUserInterface(bundle.userInterface);
		}
	}

	/**
	 * updates anything handled by the model. This should be called once every
	 * user frame, or tick.
	 */
	public final void update() {
		// nothing is updated until the game has been started
		if (!started) {
			return;
		}
		// states
		switch (getState()) {
		// State 0 skips touches, actions and object updates, and the bounds keep whatever the last
		// tick left in them.
		case 0:
			return;
		// In state 2 the whole screen is marked for redraw each tick and lastTime keeps up with
		// the clock, so leaving this state does not produce one large delta or shorten pending
		// delays by the time spent here.
		case 2:
			getBounds().set(0, 0, width, height);
			lastTime = System.currentTimeMillis();
			return;
		default:
			break;
		}
		// Bounds are reset on each tick: the full screen if something invalidated them, otherwise
		// empty so only what the objects report below gets redrawn.
		if (boundsDirty) {
			getBounds().set(0, 0, width, height);
			boundsDirty = false;
		} else {
			getBounds().setEmpty();
		}
		// handle all of the touch events
		processTouchEvents();
		// handle queued actions
		synchronized (actions) {
			AndroidGameAction action = actions.poll();
			while (action != null) {
				// Only the head is checked, so a waiting action goes back to the front and holds
				// back every later one until it is due. For example, a delay of 100 with 16 ms
				// since lastTime leaves 84 for the next tick.
				if (action.delay > 0) {
					// we use the length of time waited on the last tick
					action.delay -= System.currentTimeMillis() - lastTime;
					actions.addFirst(action);
					break;
				}
				onAction(action);
				action = actions.poll();
			}
		}
		// Delta is the time since the previous tick, and lastTime ends equal to the current time.
		long delta = System.currentTimeMillis() - lastTime;
		lastTime += delta;
		updateObjects(delta);
	}

	public final void queueActionId(int id) {
		queueAction(new AndroidGameAction(id));
	}

	/**
	 * adds actions to a linked list which is checked and executed each update.
	 * <p>
	 * This gives the game a chance to execute actions synchronously.
	 */
	public final void queueAction(AndroidGameAction action) {
		// Null is dropped here, which lets processTouchEvents pass the touch handler's result
		// straight through.
		if (action == null) {
			return;
		}
		addAction(action, false);
	}

	/**
	 * @param single
	 *            pass true if you would like to check the queue and make sure
	 *            an action with this id is not already in the queue.
	 */
	public final void addAction(AndroidGameAction action, boolean single) {
		synchronized (actions) {
			// Ids are compared with equals, so distinct Integer objects with the same value count
			// as duplicates; queued actions with a null id never match.
			if (single) {
				for (int i = 0, len = actions.size(); i < len; i++) {
					AndroidGameAction compare = actions.get(i);
					if (compare != null && compare.id != null && compare.id.equals(action.id)) {
						return;
					}
				}
			}
			actions.add(action);
		}
	}

	/**
	 * Removes only the first queued action with this id and reports whether one was found; actions
	 * with a null id are never matched.
	 */
	public final boolean cancelAction(Integer id) {
		synchronized (actions) {
			AndroidGameAction cancel = null;
			for (int i = 0, len = actions.size(); i < len; i++) {
				AndroidGameAction action = actions.get(i);
				if (action != null && action.id != null && action.id.equals(id)) {
					cancel = action;
					break;
				}
			}
			if (cancel != null) {
				actions.remove(cancel);
				return true;
			}
		}
		return false;
	}

	public final void processTouchEvents() {
		synchronized (touchEvents) {
			AndroidTouchEvent touchEvent = touchEvents.poll();
			while (touchEvent != null) {
				// Each event becomes at most one action and then goes back to the pool, so it must
				// not be kept after this loop.
				queueAction(touchHandler.handleTouch(this, touchEvent, layout));
				AndroidTouchEvent.recycle(touchEvent);
				touchEvent = touchEvents.poll();
			}
		}
	}

	/**
	 * Each holder returns the area it changed; all are unioned into the shared bounds that the
	 * game thread later invalidates.
	 */
	public void updateObjects(long delta) {
		RectF bounds = getBounds();
		final int len = holders.size();
		for (int i = 0; i < len; i++) {
			bounds.union(holders.get(i).update(delta));
		}
	}

	public synchronized void draw(Canvas canvas) {
		drawBackground(canvas);
		drawUnderlay(canvas);
		final int len = holders.size();
		final AndroidBitmapManager bitmapManager = getBitmapManager();
		for (int i = 0; i < len; i++) {
			holders.get(i).draw(canvas, bitmapManager);
		}
		drawForeground(canvas);
		// While in state 2 the finished frame is covered with a translucent black layer.
		if (state == 2) {
			canvas.drawColor(Color.argb(100, 0, 0, 0));
		}
	}

	protected final synchronized void startGame() {
		initGame();
	}

	public boolean onTouchEvent(MotionEvent e) {
		synchronized (touchEvents) {
			// Only the action code and coordinates are copied into a pooled event, so the queued
			// event does not depend on the MotionEvent after dispatch.
			AndroidTouchEvent t = AndroidTouchEvent.obtain(e.getAction(), e.getX(), e.getY());
			return touchEvents.add(t);
		}
	}

	/**
	 * clears the pending touch events and ends the game thread.
	 */
	public void reset() {
		synchronized (touchEvents) {
			touchEvents.clear();
		}
		if (gameThread != null) {
			gameThread.endThread();
		}
	}

	public void invalidateBounds() {
		boundsDirty = true;
	}

	/**
	 * A resumed game redraws the whole screen on its next tick.
	 */
	public void onResume() {
		invalidateBounds();
	}

	//
	// ************************************************************************************************
	// Getters & Setters
	// ************************************************************************************************
	//

	/**
	 * The first call starts the game. Later calls compare the size of the
	 * newly set layout with the last one and notify the game when the screen
	 * changed size.
	 * 
	 * @param layout
	 *            {@link GameLayout}
	 */
	public final void setLayout(GameLayout layout) {
		this.layout = layout;
		int height = layout.height;
		int width = layout.width;
		Log.d("MyApp", "Height " + Integer.toString(height));
		// we check if the width and height of the layout are the same as the
		// last time layout was called
		boolean sizeChanged = width != this.width || height != this.height;
		// The size comparison above must happen before these setters overwrite width and height.
		// On the first call the game is started instead of being told about a change.
		setHeight(height);
		setWidth(width);
		if (!started) {
			startGame();
			started = true;
		} else if (sizeChanged) {
			onLayoutChanged(layout);
		}
		// After any layout call the next tick redraws the whole screen, and every holder is placed
		// again from the point map.
		boundsDirty = true;
		mapObjectsToLayout(layout);
	}

	protected final void mapObjectsToLayout(GameLayout layout) {
		// map the points with their coordinates
		HashMap<Integer, MapPoint> map = layout.hasCustomPoints() ? createPointMapForLayout(layout) : createDefaultPointMap(layout);
		// Holders whose id has no entry in the map keep their current position.
		for (AndroidGameObjectHolder agoh : holders) {
			MapPoint mapPoint = map.get(agoh.getId());
			if (mapPoint != null) {
				mapPoint.applyTo(agoh);
			}
		}
	}

	protected void setWidth(int width) {
		this.width = width;
		// getBitmapManager creates the manager on first use, so the size is forwarded even if
		// nothing asked for the manager before.
		if (getBitmapManager() != null) {
			getBitmapManager().setWidth(width);
		}
	}

	protected void setHeight(int height) {
		this.height = height;
		if (getBitmapManager() != null) {
			getBitmapManager().setHeight(height);
		}
	}

	protected void setState(int state) {
		previousState = this.state;
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public ArrayList<AndroidGameObjectHolder> getHolders() {
		return holders;
	}

	/**
	 * Created lazily at the current size, since the field is transient.
	 */
	public RectF getBounds() {
		if (bounds == null) {
			bounds = new RectF(0, 0, width, height);
		}
		return bounds;
	}

	protected AndroidBitmapManager getBitmapManager() {
		if (bitmapManager == null) {
			bitmapManager = createBitmapManager();
		}
		return bitmapManager;
	}

	public void setTouchHandler(TouchHandler touchHandler) {
		this.touchHandler = touchHandler;
	}

	/**
	 * Unlike invalidateBounds, this also sets the rect to the full screen right away, not only on
	 * the next update.
	 */
	public void resetBounds() {
		boundsDirty = true;
		this.getBounds().set(0, 0, width, height);
	}

	public UserInterface getUserInterface() {
		return userInterface;
	}

	public final void setUserInterface(UserInterface userInterface) {
		this.userInterface = userInterface;
		onUserInterfaceSet(userInterface);
	}

	protected void setSoundsEnabled(boolean soundsEnabled) {
		// soundListeners is iterated without a null check, so addListeners must have run first.
		for (SoundListener soundListener : soundListeners) {
			soundListener.onSoundSettingChanged(soundsEnabled);
		}
	}

	protected void notifyViewUpdate(int updateId, String arg) {
		if (viewListeners != null) {
			for (ViewUpdateListener viewUpdateListener : viewListeners) {
				viewUpdateListener.onViewUpdate(updateId, arg);
			}
		}
	}

	protected void sendUiMessage(int messageId) {
		if (userInterface != null) {
			userInterface.showMessage(messageId);
		}
	}

	protected void notifyMessage(int messageId, DialogData dialogData) {
		if (messageListeners != null) {
			for (MessageListener messageListener : messageListeners) {
				messageListener.onMessage(messageId, dialogData);
			}
		}
	}

	public boolean isStarted() {
		return started;
	}
}
