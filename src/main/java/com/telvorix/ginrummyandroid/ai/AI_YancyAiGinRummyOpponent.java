/*
 * Keeps deadwood cards that could form runs more readily than those that could form sets, and
 * never knocks, since shouldKnock returns false. Scoring has the same shape as Mercedes's but with
 * the weights moved: sets 5, runs 15, gaps 8, each cut by the matching cards in knownCards.
 * pickIndex takes the shown discard whenever it lands in a meld.
 */
package com.telvorix.ginrummyandroid.ai;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.Card;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyHand;
import com.telvorix.ginrummyandroid.RummyHand;

public class AI_YancyAiGinRummyOpponent extends AiGinRummyOpponent {

    public AI_YancyAiGinRummyOpponent(GinRummyGame game) {
        super(game);
        setPlayerName("Yancy");
        setStyle(R.string.Yancy_Style);
        setIcon(R.drawable.avatar2);
        setLevel("3");
    }

    @Override
    protected int pickIndex(AndroidGameObject card) {

        AndroidCard c = (AndroidCard) card;
        GinRummyHand ginRummyHand = hand.copy();
        ginRummyHand.objects.add(card);
        RummyHand newHand = new RummyHand(ginRummyHand);
        // Any melded card in the enlarged copy that matches the offered card means a take;
        // deadwood is not compared.
        Card[] melds = newHand.getMeldedCards(newHand.size());

        for (int i = 0; i < melds.length; i++) {
            if (c.matches(melds[i])) {
                return chooseDiscardIndex();
            }
        }

        return -1;
    }

    @Override
    protected int chooseDiscardIndex() {

        Card[] discards = new RummyHand(hand).getDeadwoodCards(hand.refreshSize());

        int[] values = new int[discards.length];

        for (int i = 0; i < discards.length; i++) {
            int rank = discards[i].rank;
            int suit = discards[i].suit;
            // Starting at minus the rank makes higher cards the preferred discards.
            values[i] -= rank;
            for (int j = i + 1; j < discards.length; j++) {
                int otherRank = discards[j].rank;
                int otherSuit = discards[j].suit;
                if (rank == otherRank) {
                    // The set bonus of 5 loses 2.5 per known card of that rank, truncated: 1 known
                    // gives 5-2 = 3, and 2 known give 0.
                    values[i] += 5 - ((countRank(rank) * 5) / 2);
                    values[j] += 5 - ((countRank(rank) * 5) / 2);
                }

                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 1) {
                        int sum = 0;
                        // The run bonus is 15, or 15-7 = 8 with one known extender and 0 with two.
                        // Example: if the 4 and 5 of a suit are the only deadwood and the 3 of
                        // that suit is known, they score -4+8 = 4 and -5+8 = 3, so the 5 is
                        // discarded.
                        if (rank - otherRank == -1) {
                            sum += countCard(rank - 1, suit);
                            sum += countCard(rank + 2, suit);
                        } else {
                            sum += countCard(rank + 1, suit);
                            sum += countCard(rank - 2, suit);
                        }
                        values[i] += 15 - ((sum * 15) / 2);
                        values[j] += 15 - ((sum * 15) / 2);
                    }
                }

                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 2) {
                        int sum = 0;
                        // One known middle card halves the gap bonus of 8 to 4.
                        if (rank - otherRank == -2) {
                            sum += countCard(rank + 1, suit);
                        } else {
                            sum += countCard(rank - 1, suit);
                        }
                        values[i] += 8 - ((sum * 8) / 2);
                        values[j] += 8 - ((sum * 8) / 2);
                    }
                }
            }
        }

        // Ties keep the earlier card.
        int lowest = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] < values[lowest]) {
                lowest = i;
            }
        }

        // Returns the first hand card that matches the lowest-scored candidate, or with no
        // deadwood a card whose removal keeps zero deadwood, and otherwise 0.
        if (discards.length > 0) {
            for (AndroidGameObject g : hand.objects) {
                AndroidCard c = (AndroidCard) g;
                if (c.matches(discards[lowest])) {
                    return hand.objects.indexOf(c);
                }
            }
        } else {
            for (AndroidGameObject g : hand.objects) {
                int index = hand.objects.indexOf(g);
                if (handWithout(index).bestDeadwood() == 0) {
                    return index;
                }
            }
        }

        return 0;
    }

    @Override
    protected boolean shouldKnock(int index) {
        // Because this returns false, tick sends every discard of this opponent through
        // game.discardCard and records it in knownCards.
        return false;
    }

    @Override
    public int getLargeAvatar() {
        return R.drawable.avatar2l;
    }

}
