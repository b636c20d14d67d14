/*
 * Builds the end-of-hand summary. It reads the current game and hand indices from the game and
 * works out each side's best deadwood from a new RummyHand over each hand. It then picks the
 * winning side's score record and uses its opponentScore code (1, 2 or 3) to choose the result
 * text, bonus and layoff line. Finally it fills the text views and appends one score-table row per
 * hand played so far. Both buttons dismiss the dialog and queue an action id on the game.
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

public class EndOfHandDialog extends BaseEndOfHandDialog {

    public EndOfHandDialog(Context context, final GinRummyGame game) {
        super(context, R.layout.end_of_hand_dialog);

        // The same number is queued by the OK button below.
        setId(1018);

        setButton(R.id.btnOK, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EndOfHandDialog.this.dismiss();
                game.queueActionId(1018);
            }
        });
        setButton(R.id.btnExamineHand, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EndOfHandDialog.this.dismiss();
                game.queueActionId(1020);
            }
        });

        // Both indices are zero-based: they index the nested score lists directly, and the hand is
        // shown as handNumber + 1.
        final int gameNumber = game.getGameIndex();
        final int handNumber = game.getRoundIndex();

        GinRummyScore score;

        ArrayList<ArrayList<GinRummyScore>> playerScores;
        ArrayList<ArrayList<GinRummyScore>> opponentScores;

        // Starts from the player's record for this hand; when its ownScore is not positive, the
        // else branch swaps in the opponent's record at the same indices for the switch to read.
        score = game.getPlayerScores().get(gameNumber).get(handNumber);

        int deadwoodOfWinner, deadwoodOfLoser;
        int layoff;
        String winner;
        String loser;

        GinRummyHand gameCards = game.getPlayerHand();

        // Deadwood is recomputed from each hand with bestDeadwood rather than read from the score
        // record, and both values feed the deadwood lines below.
        RummyHand playersHand = new RummyHand(gameCards);
        int playersDeadwood = playersHand.bestDeadwood();

        gameCards = game.getOpponent().getHand();
        RummyHand opponentHand = new RummyHand(gameCards);
        int opponentDeadwood = opponentHand.bestDeadwood();

        playerScores = game.getPlayerScores();
        opponentScores = game.getOpponentScores();

        // A positive ownScore makes the player the winner; zero or a negative value falls to the
        // else branch, which names the opponent as winner.
        if (score.ownScore > 0) {
            winner = game.getUserName();
            loser = game.getOpponent().getName();

            // layoff stays 0 unless opponentScore is 2 or 3, which keeps the layoff line empty for
            // every other code.
            layoff = 0;

            // For code 2 the loser's deadwood is backed out of the winner's points: with player
            // deadwood 5, opponent deadwood 20 and ownScore 10, deadwoodOfLoser is 10 and layoff
            // is 10 - 5 = 5.
            if (score.opponentScore == 2) {
                deadwoodOfWinner = playersDeadwood;
                deadwoodOfLoser = opponentDeadwood - score.ownScore;
                layoff = deadwoodOfLoser - deadwoodOfWinner;
            } else if (score.opponentScore == 3) {
                deadwoodOfWinner = playersDeadwood;
                deadwoodOfLoser = opponentDeadwood - (score.ownScore - 25);
                layoff = deadwoodOfWinner - deadwoodOfLoser;
            }
        } else {
            winner = game.getOpponent().getName();
            loser = game.getUserName();
            // From here on the switch and scoreEarned read the opponent's numbers.
            score = opponentScores.get(gameNumber).get(handNumber);

            layoff = 0;

            // Same arithmetic as the player branch, with the two deadwood values swapped.
            if (score.opponentScore == 2) {
                deadwoodOfWinner = opponentDeadwood;
                deadwoodOfLoser = playersDeadwood - score.ownScore;
                layoff = deadwoodOfLoser - deadwoodOfWinner;
            } else if (score.opponentScore == 3) {
                deadwoodOfWinner = opponentDeadwood;
                deadwoodOfLoser = playersDeadwood - (score.ownScore - 25);
                layoff = deadwoodOfWinner - deadwoodOfLoser;
            }


        }
        // These defaults mean a code outside 1 to 3 leaves the result, bonus and layoff text blank
        // and shows 0 points earned.
        String handResult = "";
        int scoreEarned = 0;
        String scoreBonus = "";
        String layoffInfo = "";
        switch (score.opponentScore) {
            case 1:
                handResult = context.getString(R.string.got_gin, winner);
                // The 25 bonus is split out of ownScore: a recorded 40 shows as 15 earned plus a
                // 25 gin bonus.
                scoreEarned = score.ownScore - 25;
                scoreBonus = "+ " + context.getString(R.string.gin_bonus, 25);
                break;
            case 2:
                handResult = context.getString(R.string.winner_knocked, winner);
                scoreEarned = score.ownScore;
                // The layoff line ends in its own line-break markup because it is prepended to the
                // score line. It credits the loser after a knock and the winner in code 3.
                if (layoff != 0)
                    layoffInfo = context.getString(R.string.layoff_points, loser, layoff) + "<br />";
                break;
            case 3:
                handResult = context.getString(R.string.underknock_result, winner, loser);
                scoreEarned = score.ownScore - 25;
                scoreBonus = "+ " + context.getString(R.string.underknock_bonus, 25);
                if (layoff != 0)
                    layoffInfo = context.getString(R.string.layoff_points, winner, layoff) + "<br />";
                break;
            default:
                break;
        }
        String scoreDataText = layoffInfo + context.getString(R.string.score_bonus_info, scoreEarned,
                scoreBonus, winner);
        String handNumberText = context.getString(R.string.hand_number, handNumber + 1);
        String playerDeadwoodText = context.getString(R.string.player_deadwood,
                game.getUserName(), playersDeadwood);
        String opponentDeadwoodText = context.getString(R.string.player_deadwood,
                game.getOpponent().getName(),
                opponentDeadwood);

        setHtmlText(R.id.txtHandNumber, handNumberText);
        setHtmlText(R.id.txtHandResult, handResult);
        setHtmlText(R.id.txtPlayersDeadwood, playerDeadwoodText);
        setHtmlText(R.id.txtOpponentsDeadwood, opponentDeadwoodText);
        setHtmlText(R.id.txtHandScoreData, scoreDataText);

        setHtmlText(R.id.tableplayername, game.getUserName());
        setHtmlText(R.id.tableopponentname, game.getOpponent().getName());
        // Totals come from the game's running scores, not from summing the rows below.
        setHtmlText(R.id.playertotal, Integer.toString(game.getPlayerGameScore()));
        setHtmlText(R.id.opponenttotal, Integer.toString(game.getOpponentGameScore()));


        // Adds rows for hands 1 through roundIndex + 1. Both score lists must hold an entry at
        // every index up to getRoundIndex() for this game, or ArrayList.get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i <= game.getRoundIndex(); ++i) {
            addScoreRow(i + 1, playerScores.get(gameNumber).get(i).ownScore,
                    opponentScores.get(gameNumber).get(i).ownScore, R.layout.score_table_row);
        }
    }
}
