/*
 * Takes the shown discard when it becomes part of a meld, and scores deadwood cards with set-heavy
 * weights that are discounted by the cards in knownCards. It knocks under a limit that shrinks
 * more slowly than Carter's or Finn's. Finn extends this class and inherits its pickIndex. The
 * discounts use integer division, so halves are truncated toward zero.
 */
package com.telvorix.ginrummyandroid.ai;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.Card;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyHand;
import com.telvorix.ginrummyandroid.RummyHand;

public class AI_MercedesAiGinRummyOpponent extends AiGinRummyOpponent {

    public AI_MercedesAiGinRummyOpponent(GinRummyGame game) {
        super(game);
        setPlayerName("Mercedes");
        setStyle(R.string.Mercedes_Style);
        setIcon(R.drawable.avatar3);
        setLevel("4");
    }

    @Override
    protected int pickIndex(AndroidGameObject card) {
        AndroidCard c = (AndroidCard) card;
        GinRummyHand ginRummyHand = hand.copy();
        // The offered card is added to a copy of the hand; any melded card that matches it counts
        // as a take, with no check on deadwood.
        ginRummyHand.objects.add(card);

        RummyHand newHand = new RummyHand(ginRummyHand);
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
                    // The set bonus of 15 loses 7.5 per known card of that rank, truncated: 0
                    // known gives 15, 1 gives 15-7 = 8, 2 gives 0, and 3 gives 15-22 = -7.
                    values[i] += 15 - ((countRank(rank) * 15) / 2);
                    values[j] += 15 - ((countRank(rank) * 15) / 2);
                }

                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 1) {
                        int sum = 0;
                        // The run bonus of 5 is cut by the known cards that would extend the pair:
                        // the card below the lower one and the card above the higher one. A sum of
                        // 1 gives 5-2 = 3, and a sum of 2 gives 0.
                        if (rank - otherRank == -1) {
                            sum += countCard(rank - 1, suit);
                            sum += countCard(rank + 2, suit);
                        } else {
                            sum += countCard(rank + 1, suit);
                            sum += countCard(rank - 2, suit);
                        }
                        values[i] += 5 - ((sum * 5) / 2);
                        values[j] += 5 - ((sum * 5) / 2);
                    }
                }

                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 2) {
                        int sum = 0;
                        if (rank - otherRank == -2) {
                            sum += countCard(rank + 1, suit);
                        } else {
                            sum += countCard(rank - 1, suit);
                        }
                        // (sum*2)/2 equals sum, so each known middle card takes 1 from the gap
                        // bonus of 2.
                        values[i] += 2 - ((sum * 2) / 2);
                        values[j] += 2 - ((sum * 2) / 2);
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

        // Returns the first hand card that matches the lowest-scored candidate; with no deadwood,
        // it searches for a card whose removal keeps zero deadwood, and falls back to 0.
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
        RummyHand handWithout = handWithout(index);

        // The limit is 10 with up to 5 known cards, then 8, 7, 6 and 5 once more than 5, 10, 15
        // and 20 are known. Late in a hand it still knocks on 5 deadwood, where Carter and Finn
        // need 1.
        int limit = 10;

        if (knownCards.size() > 5) {
            limit = 8;
        }
        if (knownCards.size() > 10) {
            limit = 7;
        }
        if (knownCards.size() > 15) {
            limit = 6;
        }
        if (knownCards.size() > 20) {
            limit = 5;
        }

        // Zero deadwood returns false, so the card is discarded instead of knocked.
        return (handWithout.bestDeadwood() <= limit && handWithout.bestDeadwood() > 0);
    }

    @Override
    public int getLargeAvatar() {
        return R.drawable.avatar3l;
    }

}
