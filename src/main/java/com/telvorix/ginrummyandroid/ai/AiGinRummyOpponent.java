/*
 * Drives a computer player from game callbacks: the game reports each shown discard and asks for
 * discards, and tick turns the pending request into a draw or a discard or knock after a pause.
 * knownCards and discards are shared with subclasses, which read knownCards through countRank and
 * countCard to discount partner bonuses. The default discard and pick strategies both judge
 * candidates by RummyHand.bestDeadwood on copies of the hand. The live hand changes only through
 * game calls and swapCards.
 */
package com.telvorix.ginrummyandroid.ai;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyHand;
import com.telvorix.ginrummyandroid.RummyHand;

import java.util.ArrayList;
import java.util.Random;

/**
 * Turns run through a small action state. handleEvent sets 2 (draw), requestDiscard sets 1
 * (discard), onStop sets 0, and state 3 follows a discard. Because tick is final, subclasses change
 * play only through chooseDiscardIndex, pickIndex and shouldKnock.
 */
public abstract class AiGinRummyOpponent extends GinRummyOpponent {

    /**
     * Used only for the occasional card swap in state 3.
     */
    private final Random random = new Random();
    /**
     * Holds cards this player discarded without knocking or declined from the discard pile;
     * onResume clears it.
     */
    protected final ArrayList<AndroidCard> knownCards;
    /**
     * Holds every card reported through handleEvent, in order; the last entry is treated as the
     * card on offer.
     */
    protected final ArrayList<AndroidCard> discards;
    private int actionState;
    private int delay;
    /**
     * Holds the card most recently taken from the discard pile, so the discard step can avoid
     * throwing it straight back.
     */
    private AndroidCard lastDiscard;
    private int style;

    public AiGinRummyOpponent(GinRummyGame game) {
        super(game);
        // The pause is passed to sleep before a discard; draws wait half as long.
        setDelay(750);
        knownCards = new ArrayList<>();
        discards = new ArrayList<>();
    }

    @Override
    protected final void tick() {
        switch (getAction()) {
            case 1:
                pause(delay);
                // A discard happens only once the hand holds more than 10 cards; otherwise the
                // state stays 1 and the check repeats on the next tick.
                if (hand.refreshSize() > 10) {
                    // The state moves to 3 before the hooks run, so the same discard is not
                    // attempted again on the next tick.
                    setAction(3);
                    int discardIndex = chooseDiscardIndex();
                    // If the chosen slot holds the card just taken from the discard pile, a
                    // neighbouring slot is used: indices above 5 step down and the rest step up.
                    // Example: 2 becomes 3, and 8 becomes 7.
                    if (discardIndex == hand.objects.indexOf(lastDiscard)) {
                        if (discardIndex > 5) {
                            discardIndex--;
                        } else {
                            discardIndex++;
                        }
                    }
                    AndroidCard discard = (AndroidCard) hand.objects.get(discardIndex);
                    // A card passed on to discardCard is also remembered in knownCards.
                    if (shouldKnock(discardIndex)) {
                        game.knockWithCard(discard);
                    } else {
                        knownCards.add(discard);
                        game.discardCard(discard);
                    }
                }
                break;

            case 2:

                // The state is cleared before the pause, so an event that arrives during the pause
                // sets state 2 again and is handled on a later tick.
                setAction(0);

                pause(delay / 2);

                if (discards.size() > 0) {
                    AndroidCard discard = discards.get(discards.size() - 1);
                    // Any result other than -1 means take; the index itself is not used here.
                    int pickIndex = pickIndex(discard);
                    if (pickIndex != -1) {
                        lastDiscard = discard;
                        game.drawFromDiscard();
                    } else {
                        // A declined card on offer is remembered as known.
                        knownCards.add(discard);
                        game.drawFromStock();
                    }
                } else {
                    game.drawFromStock();
                }
                break;

            case 3:
                // In unrated games with a 10-card hand, each tick has about a 1 in 200 chance of
                // swapping two cards; the state stays 3 until that happens. Rated games go
                // straight back to idle.
                if (!game.isRatedGame()) {
                    int size = hand.refreshSize();
                    if (size == 10) {
                        // Now and then swap two cards in the hand
                        if (random.nextInt() % 200 == 0) {
                            // first and second are drawn independently and may be equal.
                            int first = random.nextInt(size);
                            int second = random.nextInt(size);
                            hand.swapCards(first, second);
                            setAction(0);
                        }
                    }
                } else {
                    setAction(0);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The card memory is reset, so discounts and knock limits start fresh.
        knownCards.clear();
        discards.clear();
    }

    /**
     * By default the player never knocks; subclasses override this with deadwood limits.
     */
    protected boolean shouldKnock(int index) {
        return false;
    }

    public abstract int getLargeAvatar();

    /**
     * Returns the hand minus the card at index, for knock tests and for finding a discard that
     * keeps zero deadwood.
     */
    protected final RummyHand handWithout(int index) {
        GinRummyHand g = hand.copy();
        g.objects.remove(index);
        return new RummyHand(g);
    }

    /**
     * Removes each card in turn and keeps the first index with the lowest remaining deadwood; the
     * starting 100 means the result is 0 if no removal scores below 100.
     */
    protected int chooseDiscardIndex() {

        int bestIndex = 0;
        int deadwood = 100;
        GinRummyHand testHand = hand.copy();
        for (int i = 0; i < testHand.objects.size(); i++) {

            AndroidGameObject discard = testHand.objects.remove(i);

            int dw = new RummyHand(testHand).bestDeadwood();

            if (dw < deadwood) {
                deadwood = dw;
                bestIndex = i;
            }
            // Reinserting at the same index restores the order, so later values of i still name
            // the same cards as in hand.
            testHand.objects.add(i, discard);
        }
        return bestIndex;
    }

    /**
     * Counts known cards of this rank across all suits; a rank that no known card carries gives 0.
     */
    protected int countRank(int rank) {
        int sum = 0;
        for (AndroidCard card : knownCards) {
            if (card.getRank() == rank) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Counts known cards that match both rank and suit; subclasses use this for run extenders and
     * gap fillers.
     */
    protected int countCard(int rank, int suit) {
        int sum = 0;
        for (AndroidCard card : knownCards) {
            if (card.getRank() == rank) {
                if (card.getSuit() == suit) {
                    sum++;
                }
            }
        }
        return sum;
    }

    /**
     * An interrupted sleep is logged and ignored, so the action continues early instead of
     * stopping.
     */
    private void pause(int time) {
        try {
            sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleEvent(AndroidGameObject card) {
        // Each reported card is appended before the draw request, so tick always offers the newest
        // one.
        discards.add((AndroidCard) card);
        setAction(2);
    }

    @Override
    public void requestDiscard() {
        setAction(1);
    }

    protected int pickIndex(AndroidGameObject card) {
        // Tries the offered card in each slot and returns the slot that lowers deadwood most below
        // the current hand, or -1 when none does.
        int deadwood = new RummyHand(hand).bestDeadwood();
        GinRummyHand testHand = hand.copy();

        AndroidGameObject discard;
        int index = -1;
        for (int i = 0; i < testHand.objects.size(); i++) {
            discard = testHand.objects.get(i);
            // Replacing a slot rather than adding keeps the copy the same size, and strict
            // less-than keeps the first slot among equal gains.
            testHand.objects.set(i, card);
            int dw = new RummyHand(testHand).bestDeadwood();
            if (dw < deadwood) {
                deadwood = dw;
                index = i;
            }
            testHand.objects.set(i, discard);
        }
        return index;
    }

    private void setAction(int action) {
        actionState = action;
    }

    private int getAction() {
        return actionState;
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public void onStop() {
        // Stopping idles the state, so a pending draw or discard is dropped.
        setAction(0);
    }
}
