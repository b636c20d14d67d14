/*
 * Takes the shown discard whenever that card becomes part of a meld in the enlarged hand, without
 * comparing deadwood. It discards the first deadwood card that has no later partner of the same
 * rank or an adjacent rank in the same suit. shouldKnock is not overridden, so the base version's
 * false keeps this opponent from knocking.
 */
package com.telvorix.ginrummyandroid.ai;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.Card;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyHand;
import com.telvorix.ginrummyandroid.RummyHand;

class AI_DonAiGinRummyOpponent extends AiGinRummyOpponent {

    public AI_DonAiGinRummyOpponent(GinRummyGame game) {
        super(game);
        setPlayerName("Don");
        setLevel("1");
        setIcon(R.drawable.avatar_don);
        setStyle(R.string.Don_Style);
    }

    @Override
    protected int chooseDiscardIndex() {
        // These are the unmelded cards of the current hand.
        Card[] discards = new RummyHand(hand).getDeadwoodCards(hand.refreshSize());
        if (discards.length == 0) {
            //No deadwood: pick a card whose removal still leaves zero deadwood
            for (AndroidGameObject g : hand.objects) {
                int index = hand.objects.indexOf(g);
                if (handWithout(index).bestDeadwood() == 0) {
                    return index;
                }
            }
        }

        // Partners are only checked forward (j > i), so each card is compared only with later
        // deadwood cards, and a same-suit gap of two does not protect a card. Example: with
        // deadwood [5 of hearts, 6 of hearts, king of clubs], the 5 is skipped because the 6
        // follows it, and the 6 is returned because nothing after it is a partner.
        for (int i = 0; i < discards.length; i++) {
            int rank = discards[i].rank;
            int suit = discards[i].suit;
            boolean shouldAdd = true;
            for (int j = i + 1; j < discards.length; j++) {
                int otherRank = discards[j].rank;
                int otherSuit = discards[j].suit;
                if (rank == otherRank) {
                    shouldAdd = false;
                }

                if (suit == otherSuit) {
                    if (Math.abs(rank - otherRank) == 1) {
                        shouldAdd = false;
                    }
                }
            }

            if (shouldAdd) {
                for (AndroidGameObject g : hand.objects) {
                    AndroidCard c = (AndroidCard) g;
                    if (c.matches(discards[i])) {
                        return hand.objects.indexOf(c);
                    }
                }
            }
        }

        // This is the fallback slot when neither search above returned.
        return 0;
    }

    @Override
    protected int pickIndex(AndroidGameObject card) {

        AndroidCard c = (AndroidCard) card;
        GinRummyHand ginRummyHand = hand.copy();
        // The offered card is added to a copy, and any melded card that matches it counts as a
        // take.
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
    public int getLargeAvatar() {
        return R.drawable.avatar_don_large;
    }

}
