/*
 * Shows the tournament-won message with New Tournament and Home buttons that queue actions on the
 * game, and fills three outcome text views through showOutcome. The constructor calls addButtons,
 * which calls showOutcome, so subclass overrides of showOutcome run while this constructor is
 * still executing.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.view.View;

import com.telvorix.androidgamesdk.activities.CustomDialog;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;

/**
 * Dialog that tells user they won tournament
 *
 */
public class EndOfTournamentDialog extends CustomDialog {

    public EndOfTournamentDialog(final Context context, final GinRummyGame game) {
        super(context, R.style.CustomDialog);
        setId(1017);
        // showOutcome runs from here, before any subclass constructor body, so an override must
        // not rely on fields the subclass sets itself.
        addButtons(game);
    }

    private void addButtons(final GinRummyGame game) {
        setButton(R.id.btnNewTournament, null, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                game.queueActionId(1017);
                EndOfTournamentDialog.this.dismiss();
            }
        });
        setButton(R.id.btnHome, null, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only queues the action; unlike the other button, this listener does not dismiss
                // the dialog.
                game.queueActionId(1015);
            }
        });
        showOutcome(game);
    }

    protected void showOutcome(final GinRummyGame game) {
        setHtmlText(R.id.txtGameOutcome, getContext().getString(
                R.string.you_beat_player, game.getOpponent().getName()));
        setHtmlText(R.id.txtCongratulations, getContext().getString(
                R.string.congratulations));
        setHtmlText(R.id.txtTournamentOutcome, getContext().getString(
                R.string.you_won_the_tournament));
    }

    /**
     * Supplies the layout resource; EndOfTournamentRematchDialog overrides it with the rematch
     * layout.
     */
    @Override
    protected int getDefaultId() {
        return R.layout.end_of_tournament_dialog;
    }
}
