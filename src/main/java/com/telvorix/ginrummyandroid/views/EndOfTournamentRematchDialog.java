/*
 * Extends the lost-tournament dialog with a Rematch button that queues action 1016 and then
 * dismisses, and swaps in the rematch layout.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.view.View;

import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;

/**
 * Dialog that tells user they lost the tournament and offers a rematch
 * 
 *
 */
public class EndOfTournamentRematchDialog extends EndOfTournamentLostDialog {

	public EndOfTournamentRematchDialog(final Context context, final GinRummyGame game) {
		super(context, game);
		// Replaces the 1017 id set by the EndOfTournamentDialog constructor, which has already run
		// and wired the inherited New Tournament and Home buttons.
		setId(1016);
		setButton(R.id.btnRematch, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				game.queueActionId(1016);
				EndOfTournamentRematchDialog.this.dismiss();
			}
		});
	}

	@Override
	protected int getDefaultId() {
		return R.layout.rematch_dialog;
	}
}
