/*
 * A single-button dialog whose text is the you_beat_player message naming the current opponent. OK
 * queues action 1013 on the game and then dismisses. The dialog id matches that action, and
 * getDefaultId supplies the tournament-round layout.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.view.View;

import com.telvorix.androidgamesdk.activities.CustomDialog;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;

public class EndOfTournamentRoundDialog extends CustomDialog {
    public EndOfTournamentRoundDialog(Context context, final GinRummyGame game) {
        super(context, R.style.CustomDialog);
        setId(1013);

        setButton(R.id.btnOK, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.queueActionId(1013);
                EndOfTournamentRoundDialog.this.dismiss();
            }
        });

        setHtmlText(R.id.txtWinInfo,
                context.getString(R.string.you_beat_player, game.getOpponent().getName()));
    }

    @Override
    protected int getDefaultId() {
        return R.layout.end_of_round_tournament_dialog;
    }
}
