/*
 * Builds the end-of-game summary for the plain layout. It describes the last hand the same way as
 * the bonus dialog: winner, kind of win, deadwood and layoff points. It shows only the raw game
 * totals, fills the game-bonus cells with "-" and names the winner of the final hand as the match
 * winner. It then lists every hand's scores in the table.
 */
package com.telvorix.ginrummyandroid.views;

import android.content.Context;
import android.view.View;

import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyHand;
import com.telvorix.ginrummyandroid.GinRummyScore;
import com.telvorix.ginrummyandroid.RummyHand;

import java.util.ArrayList;

public class EndOfGameDialog extends BaseEndOfHandDialog {

    public EndOfGameDialog(Context context, final GinRummyGame game) {
        super(context, R.layout.end_of_match_dialog);
        final int okAction;
        // OK queues 1014, or 1018 when the match type is 2, and the dialog id is set to the same
        // value.
        if (game.getMatchType() != 2) {
            okAction = 1014;
        } else {
            okAction = 1018;
        }
        setId(okAction);
        setButton(R.id.btnOK, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                game.queueActionId(okAction);
            }
        });

        setButton(R.id.btnExamineHand, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                game.queueActionId(1020);
            }
        });

        setButton(R.id.btnHome, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // In match type 2 home would queue 1018 like OK, although the button is hidden in
                // that mode.
                if (game.getMatchType() != 2) {
                    game.queueActionId(1015);
                } else {
                    game.queueActionId(1018);
                }
            }
        });
        if (game.getMatchType() == 2) {
            setViewVisibility(R.id.btnHome, View.GONE);
        }
        String layoffInfo = "";
        String resultMessage = "";
        final ArrayList<ArrayList<GinRummyScore>> scores = game.getPlayerScores();
        final int gameIndex = game.getGameIndex();
        final int handIndex = game.getRoundIndex();
        GinRummyScore handScore = scores.get(gameIndex).get(handIndex);

        //figure out who won the hand.
        String winner, loser;
        final GinRummyHand myHand = game.getPlayerHand();
        final int myDeadwood = new RummyHand(myHand).bestDeadwood();

        final GinRummyHand computerHand = game.getOpponent().getHand();
        final int computerDeadwood = new RummyHand(computerHand).bestDeadwood();
        final ArrayList<ArrayList<GinRummyScore>> computerScores = game.getOpponentScores();

        int layoffPoints = 0;
        // A positive ownScore in the user's entry marks the user as the hand's winner; otherwise
        // handScore is switched to the opponent's entry below.
        if (handScore.ownScore > 0) {
            winner = game.getUserName();
            loser = game.getOpponent().getPlayerName();
            switch (handScore.opponentScore) {
                case 2:
                    // Knock won by the user: e.g. computer deadwood 30, own deadwood 5, ownScore
                    // 15 gives 10.
                    layoffPoints = computerDeadwood - (myDeadwood + handScore.ownScore);
                    break;
                case 3:
                    // Underknock won by the user: ownScore minus the 25 bonus is subtracted from
                    // the computer's deadwood, e.g. 30 gives 5, 9 − 5 = 4, and own deadwood 10 − 4
                    // = 6.
                    layoffPoints = myDeadwood - (computerDeadwood - (handScore.ownScore
                            - 25));
                    break;
                default:
                    layoffPoints = 0;
                    break;
            }
        } else {
            winner = game.getOpponent().getPlayerName();
            loser = game.getUserName();
            handScore = computerScores.get(gameIndex).get(handIndex);
            switch (handScore.opponentScore) {
                case 2:
                    // Mirror of the user-won formulas, for a hand the opponent won.
                    layoffPoints = myDeadwood - (computerDeadwood + handScore.ownScore);
                    break;
                case 3:
                    layoffPoints = computerDeadwood - (myDeadwood - (handScore.ownScore
                            - 25));
                    break;
                default:
                    layoffPoints = 0;
                    break;
            }
        }
        String scoreInfo = "";
        String scoreBonus = "";
        int winPoints = 0;
        // Codes 1, 3 and 2 select gin, underknock and knock; any other value leaves the message
        // empty and winPoints at 0.
        switch (handScore.opponentScore) {
            case 1:
                resultMessage = context.getString(R.string.got_gin, winner);
                // Gin and underknock scores include the 25 bonus, which is split out for display.
                winPoints = handScore.ownScore - 25;
                scoreBonus += "+ " + context.getString(R.string.gin_bonus, 25);
                break;
            case 3:
                resultMessage = context.getString(R.string.underknock_result, winner, loser);
                winPoints = handScore.ownScore - 25;
                scoreBonus += "+ " + context.getString(R.string.underknock_bonus, 25);
                if (layoffPoints != 0) {
                    layoffInfo = context.getString(R.string.layoff_points, winner, layoffPoints) + "<br />";
                }
                break;
            case 2:
                resultMessage = context.getString(R.string.winner_knocked, winner);
                winPoints = handScore.ownScore;
                // For a knock the layoff points are attributed to the loser.
                if (layoffPoints != 0) {
                    layoffInfo = context.getString(R.string.layoff_points, loser, layoffPoints) + "<br />";
                }
                break;
        }
        scoreInfo += layoffInfo + context.getString(R.string.score_bonus_info, winPoints, scoreBonus, winner);

        String myDeadwoodString = context.getString(R.string.player_deadwood, game.getUserName(), myDeadwood);
        String computerDeadwoodString = context.getString(R.string.player_deadwood, game.getOpponent().getPlayerName(), computerDeadwood);

        setHtmlText(R.id.txtHandNumber, context.getString(R.string.hand_number, handIndex + 1));
        setHtmlText(R.id.txtHandResult, resultMessage);
        setHtmlText(R.id.txtPlayersDeadwood, myDeadwoodString);
        setHtmlText(R.id.txtOpponentsDeadwood, computerDeadwoodString);
        setHtmlText(R.id.txtHandScoreData, scoreInfo);
        setHtmlText(R.id.tableplayername, game.getUserName());
        setHtmlText(R.id.tableopponentname, game.getOpponent().getPlayerName());
        setHtmlText(R.id.playertotal, Integer.toString(game.getPlayerGameScore()));
        setHtmlText(R.id.opponenttotal, Integer.toString(game.getOpponentGameScore()));
        // This layout has no game bonus, so both cells always show "-".
        setHtmlText(R.id.playergamebonus, "-");
        setHtmlText(R.id.opponentgamebonus, "-");
        // The match winner shown is the winner of the final hand, not the side with the higher
        // total.
        setHtmlText(R.id.TextMatchResult, context.getString(R.string.has_won_the_match, winner));
        // One row per hand through the current round, using the plain table-row layout.
        for (int i = 0; i <= game.getRoundIndex(); ++i) {
            addScoreRow(i + 1, scores.get(gameIndex).get(i).ownScore, computerScores.get(gameIndex).get(i).ownScore, R.layout.score_table_row);
        }
    }
}
