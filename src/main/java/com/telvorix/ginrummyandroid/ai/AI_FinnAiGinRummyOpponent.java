/*
 * Extends the Mercedes opponent, so it keeps that class's pickIndex and replaces discard scoring,
 * knock limits and the large avatar. Discard scoring starts each deadwood card at minus its rank
 * and adds partner bonuses. Each bonus shrinks by 5 for every card in knownCards that would
 * complete the set or run, which can turn it negative. Knocking uses the same tightening limits as
 * Carter.
 */
package com.telvorix.ginrummyandroid.ai;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.Card;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.RummyHand;

public class AI_FinnAiGinRummyOpponent extends AI_MercedesAiGinRummyOpponent {

    public AI_FinnAiGinRummyOpponent(GinRummyGame game) {
        super(game);
        setPlayerName("Finn");
        setStyle(R.string.Finn_Style);
        setIcon(R.drawable.avatar5);
        setLevel("6");
    }

    @Override
    protected int chooseDiscardIndex() {

        Card[] discards = new RummyHand(hand).getDeadwoodCards(hand.refreshSize());

        int[] values = new int[discards.length];

        for (int i = 0; i < discards.length; i++) {
            int rank = discards[i].rank;
            int suit = discards[i].suit;
            values[i] -= rank;
            for (int j = i + 1; j < discards.length; j++) {
                int otherRank = discards[j].rank;
                int otherSuit = discards[j].suit;
                if (rank == otherRank) {
                    // The set bonus of 10 drops by 5 for each known card of that rank: with two
                    // known it is 0, and with three it is -5.
                    values[i] += 10 - countRank(rank) * 5;
                    values[j] += 10 - countRank(rank) * 5;
                }

                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 1) {
                        int sum = 0;
                        // A run pair is extended by the card below the lower one and the card
                        // above the higher one, and the branch finds them by which card of the
                        // pair is lower. Example: a 6 and a 7 of one suit check the 5 and the 8;
                        // if one of them is known, the bonus is 10-5 = 5.
                        if (rank - otherRank == -1) {
                            sum += countCard(rank - 1, suit);
                            sum += countCard(rank + 2, suit);
                        } else {
                            sum += countCard(rank + 1, suit);
                            sum += countCard(rank - 2, suit);
                        }
                        values[i] += 10 - sum * 5;
                        values[j] += 10 - sum * 5;
                    }
                }

                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 2) {
                        int sum = 0;
                        // For a pair two apart only the middle card fills the gap, so one known
                        // middle card cuts the bonus of 5 to 0.
                        if (rank - otherRank == -2) {
                            sum += countCard(rank + 1, suit);
                        } else {
                            sum += countCard(rank - 1, suit);
                        }
                        values[i] += 5 - sum * 5;
                        values[j] += 5 - sum * 5;
                    }
                }
            }
        }

        int lowest = 0;
        for (int i = 1; i < values.length; i++) {
            // Ties keep the earlier card.
            if (values[i] < values[lowest]) {
                lowest = i;
            }
        }

        // Returns the first hand card that matches the lowest-scored deadwood card; with no
        // deadwood, it returns a card whose removal keeps zero deadwood, and otherwise 0.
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

        // The limit starts at 10 and drops to 7, 5, 2 and 1 once more than 5, 10, 15 and 20 cards
        // are known.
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

        // Zero deadwood returns false, so a gin hand is discarded through discardCard rather than
        // knocked.
        return (handWithout.bestDeadwood() <= limit && handWithout.bestDeadwood() > 0);
    }

    @Override
    public int getLargeAvatar() {
        return R.drawable.avatar5l;
    }

}
