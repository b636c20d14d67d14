/*
 * Builds the end-of-match summary for the bonus layout. It first describes the last hand: who won,
 * how, each side's deadwood and any layoff points. It then totals the game with box bonuses, a
 * 100-point game bonus and an optional 100-point shutout bonus, and lists every hand's scores. The
 * kind of win is read from the opponentScore field of the winner's score entry: 1 gin, 2 knock, 3
 * underknock. The buttons dismiss the dialog and queue action ids on the game.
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

public class EndOfGameBonusDialog extends BaseEndOfHandDialog {

    public EndOfGameBonusDialog(Context context, final GinRummyGame game) {
        super(context, R.layout.end_of_match_bonus);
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
                game.queueActionId(1015);
            }
        });
        // The home button is hidden in match type 2.
        if (game.getMatchType() == 2) {
            setViewVisibility(R.id.btnHome, View.GONE);
        }
        String layoffInfo = "";
        String resultMessage = "";
        final ArrayList<ArrayList<GinRummyScore>> scores = game.getPlayerScores();
        final int gameIndex = game.getGameIndex();
        final int handIndex = game.getRoundIndex();


        final GinRummyHand myHand = game.getPlayerHand();
        final GinRummyHand computerHand = game.getOpponent().getHand();
        GinRummyScore handScore = scores.get(gameIndex).get(handIndex);
        final ArrayList<ArrayList<GinRummyScore>> computerScores = game.getOpponentScores();

        //figure out who won the hand.
        String winner, loser;
        // Deadwood for each side is the best arrangement RummyHand finds for that hand.
        final int myDeadwood = new RummyHand(myHand).bestDeadwood();
        final int computerDeadwood = new RummyHand(computerHand).bestDeadwood();

        int layoffPoints = 0;
        // A positive ownScore in the user's entry means the user won the hand; otherwise the
        // opponent won and handScore is switched to the opponent's entry, so the code below always
        // reads the winner's entry.
        if (handScore.ownScore > 0) {
            winner = game.getUserName();
            loser = game.getOpponent().getPlayerName();
            switch (handScore.opponentScore) {
                case 2:
                    // Knock won by the user: e.g. computer deadwood 30, own deadwood 5, ownScore
                    // 15 gives 30 − (5 + 15) = 10.
                    layoffPoints = computerDeadwood - (myDeadwood + handScore.ownScore);
                    break;
                case 3:
                    // Underknock won by the user: the 25 bonus is removed from ownScore first,
                    // e.g. ownScore 30 gives 5, computer deadwood 9 gives 9 − 5 = 4, and own
                    // deadwood 10 gives 10 − 4 = 6.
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
                    // Same formulas as above with the two sides swapped, for a hand the opponent
                    // won.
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
        // Any other code leaves the result message empty and winPoints at 0.
        switch (handScore.opponentScore) {
            case 1:
                resultMessage = context.getString(R.string.got_gin, winner);
                // The gin ownScore includes the 25 bonus, so the base is shown separately, e.g. 40
                // is shown as 15 + 25.
                winPoints = handScore.ownScore - 25;
                scoreBonus += "+ " + context.getString(R.string.gin_bonus, 25);
                break;
            case 3:
                resultMessage = context.getString(R.string.underknock_result, winner, loser);
                winPoints = handScore.ownScore - 25;
                scoreBonus += "+ " + context.getString(R.string.underknock_bonus, 25);
                if (layoffPoints != 0) {
                    // Underknock layoff points are credited to the winner, knock layoff points to
                    // the loser.
                    layoffInfo = context.getString(R.string.layoff_points, winner, layoffPoints) + "<br />";
                }
                break;
            case 2:
                resultMessage = context.getString(R.string.winner_knocked, winner);
                winPoints = handScore.ownScore;
                if (layoffPoints != 0) {
                    layoffInfo = context.getString(R.string.layoff_points, loser, layoffPoints) + "<br />";
                }
                break;
        }
        scoreInfo += layoffInfo + context.getString(R.string.score_bonus_info, winPoints, scoreBonus, winner);
        //figure game bonus
        final int myBoxBonus = game.getRoundBonus(scores);
        final int computerBoxBonus = game.getRoundBonus(computerScores);

        String myBoxBonusString;
        if (myBoxBonus == 0) {
            myBoxBonusString = "-";
        } else {
            myBoxBonusString = Integer.toString(myBoxBonus);
        }
        String computerBoxBonusString;
        if (computerBoxBonus == 0) {
            computerBoxBonusString = "-";
        } else {
            computerBoxBonusString = Integer.toString(computerBoxBonus);
        }
        //figure total score.
        int myGameScore = game.getPlayerGameScore();
        int computerGameScore = game.getOpponentGameScore();
        String matchWinner, myGameBonusString, computerGameBonusString;
        // The higher game score gets 100 added, and the 100 appears in that side's game bonus
        // cell. A tie gives the 100 to the opponent.
        if (myGameScore > computerGameScore) {
            myGameScore += 100;
            winPoints = 100;
            myGameBonusString = Integer.toString(winPoints);
            computerGameBonusString = "-";
        } else {
            computerGameScore += 100;
            winPoints = 100;
            myGameBonusString = "-";
            computerGameBonusString = Integer.toString(winPoints);
        }
        // Match score is the game score plus the 100 game bonus if won, plus the box bonus, e.g.
        // 120 + 100 + 60 = 280.
        int myMatchScore = myGameScore + myBoxBonus;
        int computerMatchScore = computerGameScore + computerBoxBonus;
        // A tie in match score also goes to the opponent.
        if (myMatchScore > computerMatchScore) {
            matchWinner = game.getUserName();
        } else {
            matchWinner = game.getOpponent().getPlayerName();
        }
        // A shutout is a match total of zero on either side; if both were zero only the first
        // branch below would apply.
        boolean isShutout = myMatchScore == 0 || computerMatchScore == 0;
        if (isShutout) {
            // The shutout row is made visible only here; otherwise it keeps the layout's default
            // visibility.
            setViewVisibility(R.id.rowshutoutbonus, View.VISIBLE);
            int bonus = 100;
            if (myMatchScore == 0) {
                // The shutout bonus is added after matchWinner has been chosen, so it changes the
                // shown total but not the winner.
                computerMatchScore += bonus;
                setHtmlText(R.id.playershutoutbonus, "-");
                setHtmlText(R.id.opponentshutoutbonus, Integer.toString(bonus));
            } else if (computerMatchScore == 0) {
                myMatchScore += bonus;
                setHtmlText(R.id.playershutoutbonus, Integer.toString(bonus));
                setHtmlText(R.id.opponentshutoutbonus, "-");
            }
        }

        String myDeadwoodString = context.getString(R.string.player_deadwood, game.getUserName(), myDeadwood);
        String computerDeadwoodString = context.getString(R.string.player_deadwood, game.getOpponent().getPlayerName(), computerDeadwood);

        setHtmlText(R.id.txtHandNumber, context.getString(R.string.hand_number, handIndex + 1));
        setHtmlText(R.id.txtHandResult, resultMessage);
        setHtmlText(R.id.txtPlayersDeadwood, myDeadwoodString);
        setHtmlText(R.id.txtOpponentsDeadwood, computerDeadwoodString);
        setHtmlText(R.id.txtHandScoreData, scoreInfo);
        setHtmlText(R.id.tableplayername, game.getUserName());
        setHtmlText(R.id.tableopponentname, game.getOpponent().getPlayerName());
        // These cells show the game's raw totals, without the game bonus that was added to the
        // local copies.
        setHtmlText(R.id.playertotal, Integer.toString(game.getPlayerGameScore()));
        setHtmlText(R.id.opponenttotal, Integer.toString(game.getOpponentGameScore()));
        setHtmlText(R.id.playerboxbonus, myBoxBonusString);
        setHtmlText(R.id.opponentboxbonus, computerBoxBonusString);
        setHtmlText(R.id.playergamebonus, myGameBonusString);
        setHtmlText(R.id.opponentgamebonus, computerGameBonusString);
        setHtmlText(R.id.playermatchtotal, Integer.toString(myMatchScore));
        setHtmlText(R.id.opponentmatchtotal, Integer.toString(computerMatchScore));

        setHtmlText(R.id.TextMatchResult, context.getString(R.string.has_won_the_match, matchWinner));

        // One row per hand, from the first through the current round, using each side's ownScore
        // for that hand.
        for (int i = 0; i <= game.getRoundIndex(); ++i) {
            addScoreRow(i + 1, scores.get(gameIndex).get(i).ownScore, computerScores.get(gameIndex).get(i).ownScore, R.layout.score_match_row);
        }
    }
}
