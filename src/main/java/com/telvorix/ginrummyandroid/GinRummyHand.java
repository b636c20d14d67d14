package com.telvorix.ginrummyandroid;

import android.graphics.Canvas;

import com.telvorix.androidgamesdk.AndroidBitmapManager;
import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidGameObjectHolder;
import com.telvorix.androidgamesdk.BaseGameArtist;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Manages a hand of Gin Rummy cards.
 */
public class GinRummyHand extends AndroidGameObjectHolder {

	/** The radius. */
	private double radius = 500;

	/**
	 * The Class Point.
	 */
	protected class Point {

		/** The coordinates. */
		double x, y;

		/**
		 * Instantiates a new point.
		 *
		 * @param x
		 *            the x
		 * @param y
		 *            the y
		 */
		public Point(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}

	/** The slot points. */
	private transient ArrayList<Point> slotPoints;
	
	/** The slot points in wide mode. */
	private transient ArrayList<Point> wideSlotPoints;

	/** The mirrored, opponent hand. */
	protected boolean mirrored;
	
	/** The fanned. */
	protected boolean fanned;

	/**
	 * Instantiates a new gin rummy hand.
	 *
	 * @param id
	 *            the holder id
	 */
	public GinRummyHand(final int id) {
		super(id);
		setArtist(new GinRummyHandArtist(this));
		fanned = true;
	}

	/**
	 * Adds a card to {@link GinRummyHand}
	 * and rearranges
	 *
	 * @param object
	 *            the object
	 * @return the android game object
	 */
	public synchronized AndroidGameObject addCard(AndroidGameObject object) {
		// Once the hand holds ten or more cards, a new card goes to the front instead of the end.
		if(objects.size() > 9){
			objects.add(0, object);
		}else{
			objects.add(object);
		}
		layoutCards();
		markDirty();
		return object;
	}

	/* (non-Javadoc)
	 * @see com.telvorix.androidgamesdk.AndroidGameObjectHolder#addObject(com.telvorix.androidgamesdk.AndroidGameObject, com.telvorix.androidgamesdk.AndroidGameObject)
	 */
	@Override
	public synchronized AndroidGameObject addObject(AndroidGameObject object, AndroidGameObject pos) {
		if(pos == null)
			return addCard(object);
		// The card goes right after pos. If pos is not in the hand, indexOf gives -1, so it goes
		// to the front.
		int index = objects.indexOf(pos) + 1;
		objects.add(index, object);
		placeCard(object, index);
		layoutCards();
		markDirty();
		return null;
	}

	@Override
	public AndroidGameObject removeObject(AndroidGameObject object) {
		// The remaining cards are laid out again, so they close the gap.
		object = super.removeObject(object);
		layoutCards();
		return object;
	}

	/**
	 * Places every card at the slot for its index.
	 */
	private void layoutCards() {
		for (int i = 0; i < objects.size(); i++) {
			AndroidGameObject card = objects.get(i);
			placeCard(card, i);
		}
	}

	/**
	 * Sort all the cards in hand
	 * also used to spread out cards
	 * 
	 * @param type
	 *            the type
	 */
	public void sortBy(final int type) {
		// Each bubble sort is stable, so the last key sorted is the primary one. Type 2 orders by
		// rank and then suit, type 4 by suit and then rank. The odd types reverse before and
		// after, which turns the descending order into ascending. Any type not listed only lays
		// out again.
		switch (type) {
		case 0:
			sortByGroup();
			break;
		case 1:
			reverseCards();
			sortByGroup();
			reverseCards();
			break;
		case 2:
			sortBySuit();
			sortByRank();
			break;
		case 3:
			reverseCards();
			sortBySuit();
			sortByRank();
			reverseCards();
			break;
		case 4:
			sortByRank();
			sortBySuit();
			break;
		case 5:
			reverseCards();
			sortByRank();
			sortBySuit();
			reverseCards();
			break;
		case 7:
			spreadCards();
			// This returns early because a layout after spreading would undo the offsets just
			// applied.
			return;
		case 8:
			shuffleCards();
			break;
		}
		layoutCards();
	}

	/**
	 * Shuffle cards.
	 */
	private void shuffleCards() {
		Collections.shuffle(objects);
	}

	/**
	 * Reverses the order of the cards in hand.
	 */
	private void reverseCards() {
		Collections.reverse(objects);
	}

	/**
	 * Spread cards out, allows cards to be selected
	 */
	private void spreadCards() {
		// Sorting puts equal frames next to each other. The layout first places every card at its
		// slot, so the translations below start from the slots.
		sortByGroup();
		layoutCards();
		final int cardCount = refreshSize();
		if (cardCount > 2) {
			// The direction comes from the first two cards, so the shift follows the way the hand
			// runs on screen.
			float leftX  = objects.get(0).getRect().left;
			float rightX = objects.get(1).getRect().left;
			
			boolean backwards = true;
			if(leftX < rightX )
				backwards = false;
			
			int currentValue = -1;
			// This starts at -2, so the first group gets offset -1. With an 80 px wide card, the
			// groups shift by -16, 0, +16 px, and so on.
			int currentOffset = -2;
			boolean shiftUp = false;

			for (int i = 0; i < cardCount; i++) {
				final AndroidCard ac = (AndroidCard) objects.get(i);
				final int value = ac.getFrame();
				if (value != currentValue) {
					currentOffset++;
					shiftUp = shiftUp ? false : true;
					currentValue = value;
				}
				float x = currentOffset * (ac.bounds.width() * 0.20f);
				
				if (backwards)
					x = -x;
				
				// Groups alternate between a quarter card height up and down, so neighbouring
				// groups stay apart.
				if (shiftUp) {
					ac.translate(x, -ac.bounds.height() / 4f);
				} else {
					ac.translate(x, +ac.bounds.height() / 4f);
				}
			}
		}
	}

	/**
	 * Sort by group, by rank, then suit
	 */
	private void sortByGroup() {
		// First sort descending by rank, then by frame. The frame sort is
		// stable, so cards with equal frames keep the order of the first pass.
		for (int i = 1; i < refreshSize(); i++) {
			for (int j = 0; j < refreshSize() - i; j++) {
				int v0 = ((AndroidCard)objects.get(j)).getRank();
				int v1 = ((AndroidCard)objects.get(j + 1)).getRank();
				if (v0 < v1)
					Collections.swap(objects, j, j + 1);
			}
		}
		
		RummyHand rg = new RummyHand(this);
		rg.syncMeldState(this);

		for (int i = 1; i < refreshSize(); i++) {
			for (int j = 0; j < refreshSize() - i; j++) {
				int v0 = ((AndroidCard) objects.get(j)).getFrame();
				int v1 = ((AndroidCard) objects.get(j + 1)).getFrame();
				if (v0 < v1)
					Collections.swap(objects, j, j + 1);
			}
		}
	}

	/**
	 * Sort by suit
	 */
	private void sortBySuit() {
		for (int i = 1; i < refreshSize(); i++) {
			for (int j = 0; j < refreshSize() - i; j++) {
				int v1 = suitOrder(((AndroidCard) objects.get(j)).getSuit());
				int v2 = suitOrder(((AndroidCard) objects.get(j + 1))
						.getSuit());
				if (v1 < v2)
					swapCards(j, j + 1);
			}
		}
	}

	/**
	 * Helper to sort by suit
	 * @param val the suit
	 * @return the sort order of the suit
	 */
	private int suitOrder(final int val) {
		// Padding values outside 0 to 3 throw.
		switch (val) {
		case 0: return 1; // clubs
		case 1: return 0; // diamonds
		case 2: return 2; // hearts
		case 3: return 3; // spades
		default:
			throw new UnsupportedOperationException(Integer.toString(val));
		}
	}

	/**
	 * Sort by rank.
	 */
	private void sortByRank() {
		for (int i = 1; i < refreshSize(); i++) {
			for (int j = 0; j < refreshSize() - i; j++) {
				int v0 = ((AndroidCard)objects.get(j)).getRank();
				int v1 = ((AndroidCard)objects.get(j + 1)).getRank();
				if (v0 < v1)
					swapCards(j, j + 1);
			}
		}
	}

	/**
	 * Swap cards, both positions need to be within the hand
	 *
	 * @param fromPosition the from position
	 * @param toPosition the to position
	 * @return true, if successful
	 */
	public synchronized boolean swapCards(final int fromPosition, final int toPosition) {
		// The indexes are checked against size, not the current card count, and negative indexes
		// are not rejected here. Every swap lays out the whole hand again.
		if (fromPosition == toPosition || fromPosition > size - 1 || toPosition > size - 1)
			return false;
		Collections.swap(objects, fromPosition, toPosition);
		layoutCards();
		return true;
	}

	/**
	 * Places card within the held bounds of {@link GinRummyHand}.
	 *
	 * @param card the card
	 * @param index the index
	 */
	private void placeCard(final AndroidGameObject card, final int index) {
		int modifier = 0;
		ArrayList<Point> sp;
		// With 11 cards the 56-point ring is used, and the mirrored hand shifts one slot back.
		if (objects.size() == 11) {
			if(mirrored) modifier = -1;
			sp = getWideSlotPoints();
		} else {
			sp = getSlotPoints();
		}
		final int starting = sp.size() / 2;
		// Card 5 sits at the middle slot, and cards 0 to 9 take the slots from middle - 5 to
		// middle + 4.
		final Point p = sp.get(starting + modifier + index - 5);
		card.centerOn((float) p.x, (float) p.y);
		positionCard(card, index);
	}

	/**
	 * Position card.
	 *
	 * @param card the card
	 * @param i the i
	 */
	protected void positionCard(AndroidGameObject card, int i){
		if(fanned){
			if(objects.size() == 11){
				// Card 0 gets -75 degrees, card 5 gets 0 and card 10 gets +75.
				card.setRotation((i - 5) * 15);
			}else{
				if(i < 5){
					card.setRotation((i - 5) * 15);
				}else{
					card.setRotation((i - 5) * 15);
				}
			}
		}
	}
	
	/**
	 * Sets whether the cards are fanned.
	 * @param fanning true to fan the cards
	 */
	public void setFanned(boolean fanning){
		fanned = fanning;
		// positionCard only rotates while fanned, so unfanning has to clear the angles here.
		if(!fanning){
			for(AndroidGameObject card : objects){
				card.setRotation(0);
			}
		}
		layoutCards();
	}

	/**
	 * Circle points.
	 *
	 * @param center
	 *            the center
	 * @param radius
	 *            the radius
	 * @param numberOfPoints
	 *            the number of points
	 * @return the arraylist
	 */
	private ArrayList<Point> circlePoints(final Point center,
			final double radius, final int numberOfPoints) {

		if (radius == 0)
			throw new IllegalArgumentException("radius must be > 0");

		double step = 2 * Math.PI / numberOfPoints;
		ArrayList<Point> points = new ArrayList<Point>(numberOfPoints);
		for (int i = 0; i < numberOfPoints; i++) {
			final double a = i * step;
			
			boolean draw; // if we should draw the card
			// Only one half of the circle is kept. On screen, y grows downward, so the player's
			// hand arcs above the center and the mirrored hand arcs below it.
			if(mirrored){
				draw = (radius * Math.sin(a) > 0);
			}else{
				draw = (radius * Math.sin(a) < 0);
			}
			
			if(draw){
				final double tx = radius * Math.cos(a) + center.x;
				final double ty = radius * Math.sin(a) + center.y;
				points.add(new Point(tx, ty));
			}
		}
		return points;
	}

	/* (non-Javadoc)
	 * @see com.telvorix.androidgamesdk.AndroidGameObjectHolder#setX(int)
	 */
	@Override
	public void setX(int x){
		this.x = x; 
		slotPoints = wideSlotPoints = null;
		layoutCards();
	}
	
	/* (non-Javadoc)
	 * @see com.telvorix.androidgamesdk.AndroidGameObjectHolder#setY(int)
	 */
	@Override
	public void setY(int y){
		this.y = y;
		slotPoints = wideSlotPoints = null;
		layoutCards();
	}

	/**
	 * Sets the radius.
	 *
	 * @param radius the new radius
	 */
	public void setRadius(double radius) {
		this.radius = radius;
		slotPoints = wideSlotPoints = null;
	}

	/**
	 * Duplicates current hand.
	 *
	 * @return the gin rummy hand
	 */
	public GinRummyHand copy(){
		GinRummyHand hand = new GinRummyHand(-1);
		// The copy holds the same card objects, not duplicates.
		hand.objects.addAll(objects);
		return hand;
	}

	/**
	 * Gets the slot points.
	 *
	 * @return the slot points
	 */
	public ArrayList<Point> getSlotPoints() {
		// since points are being circle, and we only need half
		// we waste a little memory, but then all point calculations
		// are side effect free, so only need to be done once
		if (slotPoints == null) {
			// This is built from the x, y and radius current at first use. setX, setY and
			// setRadius drop it, so it is rebuilt for the new place and size.
			final Point center = new Point(x, y);
			slotPoints = circlePoints(center, radius, 54);
		}
		return slotPoints;
	}
	
	/**
	 * Gets the slot points used when the hand holds 11 cards.
	 *
	 * @return the wide slot points
	 */
	public ArrayList<Point> getWideSlotPoints(){
		if(wideSlotPoints == null){
			// This is cached in the same way as the slot points.
			final Point center = new Point(x, y);
			wideSlotPoints = circlePoints(center, radius, 56);
		}
		return wideSlotPoints;
	}

	/**
	 * The Class GinRummyHandArtist.
	 */
	public class GinRummyHandArtist extends BaseGameArtist {

		/**
		 * Instantiates a new gin rummy hand artist.
		 *
		 * @param gameObjectHolder
		 *            the game object holder
		 */
		public GinRummyHandArtist(AndroidGameObjectHolder gameObjectHolder) {
			super(gameObjectHolder);
		}

		/* (non-Javadoc)
		 * @see com.telvorix.androidgamesdk.BaseGameArtist#drawObjects(android.graphics.Canvas, com.telvorix.androidgamesdk.AndroidBitmapManager)
		 */
		@Override
		protected void drawObjects(Canvas canvas, AndroidBitmapManager bmpMgr) {
			if(fanned){
				// The smoothing filter is applied only while the rotated cards are drawn, then the
				// sharp filter is set back.
				canvas.setDrawFilter(getSmoothFilter());
				super.drawObjects(canvas, bmpMgr);
				canvas.setDrawFilter(getSharpFilter());
			}else{
				super.drawObjects(canvas, bmpMgr);
			}
		}
	}
	
	/**
	 * Returns the deadwood of this hand,
	 * or 0 if it holds fewer than 10 cards
	 * @return the deadwood
	 */
	public synchronized int getScore() {
		// Deadwood is counted only with ten or more cards.
		if (refreshSize() > 9) {
			return new RummyHand(this).deadwood();
		}
		return 0;
	}
}
