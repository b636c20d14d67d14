/*
 * Keeps the tournament dialog's buttons, id and layout but overrides showOutcome to fill the same
 * three text views with the losing messages, naming the opponent.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;

import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;

/**
 * Dialog that tells user they lost the tournament
 * 
 *
 */
public class EndOfTournamentLostDialog extends EndOfTournamentDialog {

	public EndOfTournamentLostDialog(final Context context, final GinRummyGame game) {
		super(context, game);
	}

	/**
	 * Called from the superclass constructor, so it uses only its argument and getContext().
	 */
	@Override
	protected void showOutcome(final GinRummyGame game) {
        final String opponentName = game.getOpponent().getName();

		setHtmlText(R.id.txtGameOutcome, getContext().getString(
				R.string.beat_you, opponentName ));
		setHtmlText(R.id.txtCongratulations,
				getContext().getString(R.string.good_try));
		setHtmlText(R.id.txtTournamentOutcome,
				getContext().getString(R.string.you_lost_the_tournament));
	}
}
