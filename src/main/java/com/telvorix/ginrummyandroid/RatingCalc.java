package com.telvorix.ginrummyandroid;

import java.util.ArrayList;

/**
 * The purpose of the RatingCalc class is to implement
 * an elo class rating calculation. The ELO algorithm works by comparing the actual rating with
 * the expected rating. In one on one gaming situation, a player with rating of 1000 playing a player
 * with rating 1200 would have an expected score of 1 / (10 ^ (200/400) + 1) = 1/(10^(1/2) + 1) =
 * 1/(sqrt(10) + 1) = 1 / (3.16...+1) = 1/4.16 = 0.24. A player with a facing rating of 800 would be expected
 * to score 1 / (10 ^ (-200/400) + 1) = 1/(10^(-1/2) + 1) = 1/(sqrt(10)^-1 + 1) = 1/(.316+1)=1/1.316= 0.76.
 * 
 *         Here it is adapted for several opponents.
 */
public class RatingCalc {

	/**
	 * Divisor of the scale. The bigger this number, the less a match will
	 * impact your rating.
	 */
	private final int scaleDivisor = 50;
	/**
	 * This is the scaling factor that represents each point of difference
	 */
	private float scale;

	/**
	 * the rating of player we want to calculate
	 */
	private float rating;

	/**
	 * the actual score
	 */
	private float actualScore;

	/**
	 * list of opponent ratings
	 */
	private final ArrayList<Integer> opponentRatings = new ArrayList<Integer>();

	/**
	 * Instantiates a new rating calc.
	 */
	public RatingCalc() {
		updateScale();
	}

	/**
	 * Update scale.
	 */
	private void updateScale() {
		scale = 800f / (float) scaleDivisor;
	}

	/**
	 * Compute the rating
	 * 
	 * @return new rating
	 */
	public int computeRating() {
		// The scale is 800 / 50 = 16 unless setScale stored another.
		float e = 0;

		// sum of the expected scores against each opponent
		for (Integer rating : opponentRatings) {
			// For example, rating 1000 against 1200 gives 0.24, and against 800 gives 0.76.
			final float e0 = (float) (1.0 / (Math.pow(10.0,
					((rating - this.rating) / 400f)) + 1.0));
			e += e0;
		}

		// how far you were ahead or behind your expectations
		float k = scale * (actualScore - e);
		float extra = 0;
		final int nPlayers = opponentRatings.size();
		// With 4 opponents the threshold is 20, so k = 26 becomes 26 + 6 = 32. Losses are never
		// boosted.
		if (nPlayers > 3) {
			final double threshold = 10 * Math.sqrt(nPlayers);
			// a change above the threshold is added once more
			if (k > threshold)
				extra = (float) (k - threshold);
		}

		// add the change to your old rating for your new rating
		final float newRating = this.rating + k + extra;

		// return it rounded
		return (int) (newRating + 0.5f);
	}

	/**
	 * Adds another opponent to the calc
	 *
	 * @param rating
	 *            rating of the opponent
	 */
	public void addOpponent(int rating) {
		opponentRatings.add(rating);
	}

	/**
	 * Sets the rating you want to calculate
	 *
	 * @param rating
	 *            the new rating
	 */
	public void setRating(int rating) {
		this.rating = rating;
	}

	/**
	 * Sets the scale.
	 *
	 * @param scale
	 *            the new scale
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Sets the actual score
	 *
	 * @param actualScore
	 *            the new actual score
	 */
	public void setActualScore(float actualScore) {
		this.actualScore = actualScore;
	}

}
