/*
 * Shows the running score card for the current game: a hand label, both names and totals, one row
 * per hand so far, and the opponent's hand passed to onHandEnded. Its OK button only dismisses, no
 * action is queued, and the dialog id is -1.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.view.View;

import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyBitmapManager;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyScore;

import java.util.ArrayList;

public class ScoreCardDialog extends BaseEndOfHandDialog {
    public ScoreCardDialog(Context context, final GinRummyGame game) {
        super(context, R.layout.score_card_dialog);

        setId(-1);

        setButton(R.id.btnOK, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreCardDialog.this.dismiss();
            }
        });

        // With a null game the dialog keeps only its OK button and the layout's default text.
        if (game == null) return;

        int handNumber;

        ArrayList<ArrayList<GinRummyScore>> playerScores;
        ArrayList<ArrayList<GinRummyScore>> opponentScores;

        handNumber = game.getRoundIndex();

        playerScores = game.getPlayerScores();
        opponentScores = game.getOpponentScores();

        // The label is built inline rather than from the hand_number string that EndOfHandDialog
        // uses, and the index is shown one-based.
        String handNumberText = "Hand: " + Integer.toString(handNumber + 1);
        setHtmlText(R.id.txtHandNumber, handNumberText);

        setHtmlText(R.id.tableplayername, game.getUserName());
        setHtmlText(R.id.tableopponentname, game.getOpponent().getName());
        setHtmlText(R.id.playertotal, Integer.toString(game.getPlayerGameScore()));
        setHtmlText(R.id.opponenttotal, Integer.toString(game.getOpponentGameScore()));


        // Rows for hands 1 through roundIndex + 1; each score list must have an entry at every one
        // of those indices.
        for (int i = 0; i <= game.getRoundIndex(); ++i) {
            addScoreRow(i + 1, playerScores.get(game.getGameIndex()).get(i).ownScore,
                    opponentScores.get(game.getGameIndex()).get(i).ownScore, R.layout.score_table_row);
        }

        // Passes the opponent's hand and the shared bitmap manager to the base class's
        // onHandEnded, after the table is filled.
        onHandEnded(game.getOpponent().getHand(), GinRummyBitmapManager.getInstance());
    }
}
