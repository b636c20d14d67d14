/*
 * Discards the lowest-scoring deadwood card, scoring each card by its rank and by partners that
 * could form sets or runs. It takes the shown discard only when that card lands in a meld without
 * raising deadwood. It knocks under a deadwood limit that tightens as knownCards grows. The base
 * tick calls all three hooks: pickIndex decides take or stock, chooseDiscardIndex picks the slot,
 * and shouldKnock tests that slot.
 */
package com.telvorix.ginrummyandroid.ai;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.Card;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyHand;
import com.telvorix.ginrummyandroid.RummyHand;

public class AI_CarterAiGinRummyOpponent extends AiGinRummyOpponent {

    public AI_CarterAiGinRummyOpponent(GinRummyGame game) {
        super(game);
        setPlayerName("Carter");
        setStyle(R.string.Carter_Style);
        setIcon(R.drawable.avatar4);
        setLevel("5");
    }

    @Override
    protected int pickIndex(AndroidGameObject card) {
        // This is the baseline deadwood of the hand before the offered card; the card is taken
        // only if the enlarged hand's best deadwood is no worse than this.
        int deadwood = new RummyHand(hand).bestDeadwood();
        AndroidCard c = (AndroidCard) card;
        // The offered card is tried on a copy of the hand, so the live hand is not touched here.
        GinRummyHand ginRummyHand = hand.copy();
        ginRummyHand.getObjects().add(card);

        RummyHand newHand = new RummyHand(ginRummyHand);

        if (newHand.bestDeadwood() <= deadwood) {
            Card[] melds = newHand.getMeldedCards(newHand.size());
            for (int i = 0; i < melds.length; i++) {
                // Returning chooseDiscardIndex gives a non-negative index, which tick reads only
                // as "take from the discard pile"; every other path returns -1, which means draw
                // from stock.
                if (c.matches(melds[i])) {
                    return chooseDiscardIndex();
                }
            }
        }

        return -1;
    }

    @Override
    protected int chooseDiscardIndex() {

        // Only unmelded cards are candidates, so a melded card is never scored while any deadwood
        // exists.
        Card[] discards = new RummyHand(hand).getDeadwoodCards(hand.refreshSize());

        int[] values = new int[discards.length];

        for (int i = 0; i < discards.length; i++) {
            int rank = discards[i].rank;
            int suit = discards[i].suit;
            // Each card starts at minus its rank, so higher ranks score lower and are discarded
            // first; each partner pair then raises both cards. Example: a lone 9 scores -9, while
            // a 9 with an 8 of the same suit scores -9+10 = 1 and is kept.
            values[i] -= rank;
            for (int j = i + 1; j < discards.length; j++) {
                int otherRank = discards[j].rank;
                int otherSuit = discards[j].suit;
                if (rank == otherRank) {
                    values[i] += 10;
                    values[j] += 10;
                }

                // Same rank is a possible set and adds 10; the same suit one rank apart is a
                // possible run and adds 10; the same suit two apart is a gap that one card would
                // fill and adds 5.
                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 1) {
                        values[i] += 10;
                        values[j] += 10;
                    }
                }

                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 2) {
                        values[i] += 5;
                        values[j] += 5;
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

        // Returns the first hand card that matches the chosen deadwood card; if none matches,
        // control falls through to return 0.
        if (discards.length > 0) {
            for (AndroidGameObject g : hand.objects) {
                AndroidCard c = (AndroidCard) g;
                if (c.matches(discards[lowest])) {
                    return hand.objects.indexOf(c);
                }
            }
        } else {
            // No deadwood means the hand is fully melded, so it looks for a card whose removal
            // still leaves zero deadwood.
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
        RummyHand handWithout = handWithout(index);

        // The limit steps down as more cards become known: 0 to 5 known allows 10, 6 to 10 allows
        // 7, 11 to 15 allows 5, 16 to 20 allows 2, and more than 20 allows 1.
        int limit = 10;

        if (knownCards.size() > 5) {
            limit = 7;
        }
        if (knownCards.size() > 10) {
            limit = 5;
        }
        if (knownCards.size() > 15) {
            limit = 2;
        }
        if (knownCards.size() > 20) {
            limit = 1;
        }

        // Zero deadwood returns false, so a gin hand goes through discardCard instead of
        // knockWithCard. Example: with 12 known cards, 4 deadwood after the discard knocks (limit
        // 5), but 6 does not.
        return (handWithout.bestDeadwood() <= limit && handWithout.bestDeadwood() > 0);
    }

    @Override
    public int getLargeAvatar() {
        return R.drawable.avatar4l;
    }

}
