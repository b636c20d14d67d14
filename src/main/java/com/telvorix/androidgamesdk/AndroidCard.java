package com.telvorix.androidgamesdk;

public class AndroidCard extends AndroidGameObject {

	public int rank;
	public int suit;
	public int frame;

	public AndroidCard(int x, int y, int index, AndroidBitmapManager manager) {
		super(x, y, index, manager);
		initCard(index);
	}

	private void initCard(int index) {
		setIndex(index);
		setArtist(new CardArtist(this));
	}

	private void setIndex(int index) {
		if (index != -1) {
			// An index 0 to 51 gives suit = index / 13 and rank 1 to 13. For example, 27 gives
			// suit 2 and rank 2. An index of -1 sets both to -1.
			suit = index / 13;
			rank = (index % 13) + 1;
		} else {
			suit = -1;
			rank = -1;
		}
	}

	public int getRank() {
		return rank;
	}

	public int getSuit() {
		return suit;
	}	
	

	public boolean matches(Card card) {
		return (card.rank == rank && card.suit == suit);
	}

	/**
	 * @param frame
	 *            the frame to set
	 */
	public void setFrame(int frame) {
		this.frame = frame;
	}

	/**
	 * @return the frame
	 */
	public int getFrame() {
		return frame;
	}

	public Card toCard() {
		return new Card(rank, suit);
	}
}
