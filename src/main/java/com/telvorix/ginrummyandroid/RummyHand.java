package com.telvorix.ginrummyandroid;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Set melds are numbered from bit 1 and run melds from bit 16, so a groupBits value above 8 means
 * a run. Bit 64 is also OR'd in for runs of five or more cards.
 */
public class RummyHand {
	private Card[] cards = null;
	private int nextMeldBit = 1;

	/**
	 * This leaves cards null, so cards must be assigned before any other method is called.
	 */
	public RummyHand(){}


	public RummyHand(GinRummyHand gHand){
		cards = new Card[gHand.objects.size()];
		for(int i = 0; i < cards.length; i++){
			cards[i] = ((AndroidCard) gHand.objects.get(i)).toCard();
		}
	}


	public int bestDeadwood(){
		return scoreWithOptionalDiscard(true);
	}

	public int deadwood(){
		return scoreWithOptionalDiscard(false);
	}

	/**
	 * A 20 card hand is treated as two 10 card hands. The first half is scored normally, and the
	 * second half may lay its deadwood off on the first half's melds. The result is the second
	 * half's deadwood after layoffs minus the first half's deadwood. Any other size returns 11.
	 */
	public int scoreSplit(){
		if(cards.length != 20)
			return 11;
		RummyHand hand1 = new RummyHand();
		RummyHand hand2 = new RummyHand();
		hand1.cards = new Card[10];
		hand2.cards = new Card[10];
		for(int i = 0; i < 10; i++)
		{
			hand1.cards[i] = cards[i];
			hand2.cards[i] = cards[i+10];

		}
		int hand1Deadwood = hand1.scoreWithOptionalDiscard(false);
		hand2.assignMelds();
		// These are the same Card objects as in hand2.cards and this.cards. The groupBits and
		// secondaryGroup written below therefore feed both the sum at the end and layOff.
		Card[] deadwoodCards = hand2.getDeadwoodCards(hand2.cards.length);

		for(int i = 0; i < deadwoodCards.length; i++){
			Card card = deadwoodCards[i];
			card.groupBits = hand1.findCompatibleGroup(card);
			if(card.groupBits != 0){
				//-2 marks a card that can be laid off
				card.secondaryGroup = -2;
				// Only run groups grow at their ends, so same-suit deadwood one rank away joins
				// the same run.
				if(card.groupBits > 8){
					//check for adjacent cards to last card placed in run
					for(int j = 0; j < deadwoodCards.length; j++){
						if(card.suit == deadwoodCards[j].suit &&
								(Math.abs(card.rank - deadwoodCards[j].rank) == 1)){
							deadwoodCards[j].groupBits = card.groupBits;
							deadwoodCards[j].secondaryGroup = -2;

						}

					}
				}
			}
		}
		//scan again for extra run points
		for(int i = 0; i < deadwoodCards.length; i++) {
			// This pass reaches one more rank out from each run. It leaves secondaryGroup alone,
			// so these cards lower the score without being flagged for layOff.
			if(deadwoodCards[i].groupBits > 8) {
				for (int j = 0; j < deadwoodCards.length; j++) {
					if (deadwoodCards[i].suit == deadwoodCards[j].suit &&
							(Math.abs(deadwoodCards[i].rank - deadwoodCards[j].rank) == 1)) {
						deadwoodCards[j].groupBits = deadwoodCards[i].groupBits;
					}
				}
			}
		}
		return hand2.sumUnmeldedPoints(hand2.cards.length)-hand1Deadwood;

	}

	/**
	 * Returns the lowest meld bit whose current members plus card still form a legal set or run,
	 * or 0 if none does. An empty group never qualifies, because one card is not a legal meld.
	 */
	private int findCompatibleGroup(Card card) {

		for(int group = 1; group <= 64; group = group * 2) {
			ArrayList<Card> cardsInGroup = new ArrayList<Card>();
			for(int i = 0; i < cards.length; i++) {
				if(cards[i].groupBits == group) {
					cardsInGroup.add(cards[i]);
				}
			}
			//try the card in this group
			cardsInGroup.add(card);
			//the group stays legal with the card added
			if(groupPenalty(cardsInGroup) == 0){
				return group;
			}
		}
		return 0;
	}


	/**
	 * Both getters rerun assignMelds, which reorders cards and rewrites groupBits. The returned
	 * arrays share Card objects with the hand.
	 */
	public Card[] getMeldedCards(int count) {
		assignMelds();
		int meldedCount = 0;
		for (int i = 0; i < cards.length; i++) {
			if (cards[i].groupBits != 0) {
				meldedCount++;
			}
		}
		Card[] meld = new Card[meldedCount];
		int index = 0;
		for (int i = 0; i < cards.length; i++) {
			if (cards[i].groupBits != 0) {
				meld[index] = cards[i];
				index++;
			}
		}
		return meld;
	}
	public Card[] getDeadwoodCards(int count) {
		assignMelds();
		int deadwoodCount = 0;
		for (int i = 0; i < cards.length; i++) {
			if (cards[i].groupBits == 0) {
				deadwoodCount++;
			}
		}
		Card[] deadwood = new Card[deadwoodCount];
		int index = 0;
		for (int i = 0; i < cards.length; i++) {
			if (cards[i].groupBits == 0) {
				deadwood[index] = cards[i];
				index++;
			}
		}
		return deadwood;
	}


	private int scoreDeadwood(int count){
		assignMelds();
		return sumUnmeldedPoints(count);
	}

	/**
	 * Marks every possible set and run, then tries the group choices per card to find the lowest
	 * score. Finally, any group that is not a legal meld is dropped.
	 */
	private void assignMelds(){

		markSets(cards.length);
		markRuns(cards.length);

		for(int i = 0; i < cards.length; i++){
			// secondaryGroup keeps the overlapping marks left by markSets and markRuns.
			cards[i].secondaryGroup = cards[i].groupBits;
		}

		boolean swapMade = true;
		while(swapMade){
			swapMade = false;
			for(int i = 0; i < cards.length-1; i++){
				// Sorting by groupCount ascending moves cards with more than one group to the high
				// indexes, which become the high bits of t. Their choice then changes only rarely
				// as t counts down, so the skip test below drops most repeats even though it
				// compares only with the previous t.
				if(cards[i].groupCount() > cards[i+1].groupCount()) {
					Card t = cards[i];
					cards[i] = cards[i+1];
					cards[i+1] = t;
					swapMade = true;
				}
			}
		}

		//mask with a bit for every card
		int allCardsMask = 1;
		// Ends as 2^(n+1)-1, one bit more than there are cards. For example, 10 cards give 2047.
		int p = 2;
		for(int i = 0; i < cards.length; i++){
			allCardsMask +=p;
			p = p * 2;
		}

		//mask of the cards that belong to more than one group
		int multiGroupMask = 0;
		p = 1;
		for(int i = 0; i < cards.length; i++){
			if(cards[i].groupCount() > 1) {
				multiGroupMask += p;
			}
			p = p * 2;
		}


		//try each group choice for the cards; skip a choice that matches the
		//previous one on all cards with more than one group
		int lastTest = allCardsMask;
		// No hand under 100 cards can score 1000, so the first scored choice always sets minTest.
		int min = 1000;
		int minTest =0;
		boolean firstChoice = true;
		// Bit k of t picks the group for card k. t runs from 2^(n+1)-1 down to 2^n-1, so the low n
		// bits take every value: for 10 cards, 2047 down to 1023.
		for(int t = allCardsMask; t >= allCardsMask/2 ; t--)
		{
			// The first t is always scored. firstChoice stays false after that.
			if(firstChoice || ((t&multiGroupMask) != (lastTest&multiGroupMask)))
			{
				//assign tertiary groups to wild cards
				int p2 = 1;
				for(int k = 0; k < cards.length; k++){
					if((t&p2) == 0){
						cards[k].tertiaryGroup = cards[k].bitAt(0);
					}
					else
						cards[k].tertiaryGroup = cards[k].bitAt(1);
					p2 = p2 *2;
				}
				int test = 0;
				for(int i = 1; i <= 64; i = i * 2) {
					ArrayList<Card> cardsInGroup = new ArrayList<Card>();
					for(int k = 0; k < cards.length; k++) {
						if(cards[k].tertiaryGroup == i) {
							cardsInGroup.add(cards[k]);
						}
					}
					// An illegal group costs the same as leaving its cards as deadwood.
					test += groupPenalty(cardsInGroup);
				}
				//add deadwood points to test
				for(int k = 0; k < cards.length; k++){
					if(cards[k].tertiaryGroup == 0){
						if(cards[k].rank > 10)
							test += 10;
						else
							test += cards[k].rank;
					}
				}
				// Strict < keeps the highest t among equal scores.
				if(test < min) {
					min = test;
					minTest = t;
					firstChoice = false;
				}
				else{
					firstChoice = false;
				}
			}
			lastTest = t;
		}

		 //marked wild cards with the smallest deadwood score.
		int p2 = 1;
		for(int k = 0; k < cards.length; k++){
			if((minTest&p2) == 0){
				cards[k].tertiaryGroup = cards[k].bitAt(0);
			}
			else
				cards[k].tertiaryGroup = cards[k].bitAt(1);
			p2 = p2 *2;
		}

		for(int i = 0; i < cards.length; i++) {
			cards[i].groupBits = cards[i].tertiaryGroup;
		}

		for(int i = 1; i <= 64; i = i * 2) {
			ArrayList<Card> cardsInGroup = new ArrayList<Card>();
			for(int k = 0; k < cards.length; k++) {
				if(cards[k].tertiaryGroup == i) {
					cardsInGroup.add(cards[k]);
				}
			}
			//remove wild cards if non legal group
			if(groupPenalty(cardsInGroup) != 0){
				for(Card c : cardsInGroup){
					c.groupBits = 0;
				}
			}
		}


	}

	//compute an integer score for this group
	private int groupPenalty(ArrayList<Card> cards) {
		// A legal run or set costs 0. Anything else, including fewer than three cards, costs its
		// points, with ranks above 10 counted as 10.
		int ret = 0;
		int size = cards.size();
		if(isRun(cards))
			return 0;
		if(isSet(cards))
			return 0;
		for(int i = size-1; i >= 0; i--){
			int r = cards.get(i).rank;
			if (r > 10) {
				ret += 10;
			}
			else
				ret += r;
		}
		return ret;
	}

	/**
	 * Any three or more equal ranks pass. There is no upper size.
	 */
	private boolean isSet(ArrayList<Card> cards){
		if(cards.size()<3)
			return false;
		int rank = cards.get(0).rank;
		for(Card c : cards){
			if(c.rank != rank)
				return false;
		}

		return true;
	}

	/**
	 * Ranks must be consecutive after sorting, for example 4, 5, 6. Adjacency is rank+1 only, so
	 * there is no wrap-around.
	 */
	private boolean isRun(ArrayList<Card> cards){
		if(cards.size()<3)
			return false;
		int[] ranks = new int[cards.size()];
		int suit = cards.get(0).suit;
		int i = 0;
		for(Card c : cards){
			ranks[i] = c.rank;
			i++;
			if(c.suit != suit)
				return false;
		}

		java.util.Arrays.sort(ranks);
		for(int q = 1; q < ranks.length; q++){
			if(ranks[q-1] != ranks[q]-1)
				return false;
		}
		return true;

	}

	/**
	 * Scores the deadwood of the hand. With an 11 card hand and allowDiscard set, every
	 * possible discard is tried and the best score of the remaining 10 cards is returned.
	 * The cards array is replaced while scoring and set back afterwards, so this is not thread safe.
	 * @return the deadwood score
	 */
	private int scoreWithOptionalDiscard(boolean allowDiscard){
		if(!allowDiscard || cards.length != 11){
			return scoreDeadwood(cards.length);
		}
		else{
			Card[] saveTheCards = cards;
			int min = Integer.MAX_VALUE;
			int cardToRemove = 0;
			//discard one card and try ever score
			cards = new Card[10];
			for(int k = 0; k < saveTheCards.length; k++){
				int index = 0;
				for(int m = 0; m < saveTheCards.length; m++){
					// Each trial starts from cleared cards, so no group bits carry over.
					saveTheCards[m].clear();
					if(m != k){
						cards[index] = saveTheCards[m];
						index++;
					}
				}
				int test = scoreDeadwood(cards.length);
				// With strict <, ties go to the lowest discarded index.
				if(test < min){
					cardToRemove = k;
					min = test;
				}
			}
				// The final trial left state from discarding the last card. Every card is cleared
				// and the chosen ten are rescored, so their groupBits match the returned score.
				int index = 0;
				for(int m = 0; m < saveTheCards.length; m++){
					saveTheCards[m].clear();
					if(m != cardToRemove){
						cards[index] = saveTheCards[m];
						index++;
					}
				}
				min = scoreDeadwood(cards.length);
				// The discarded card is back in the hand after this.
				cards = saveTheCards;
				return min;
			}

	}



	private int sumUnmeldedPoints(int count) {
		int sum = 0;
		for (int i = 0; i < count; i++) {
			if (cards[i].groupBits == 0) {
				if (cards[i].rank > 10) {
					sum += 10;
				} else {
					sum += cards[i].rank;
				}
			}
		}
		return sum;
	}

	private void markRuns(int total){
		// Starting at 16 keeps run bits above the set bits from markSets, which runs first.
		nextMeldBit = 16;

		for(int i = 0; i < 4; i++){
			//count suit cards
			int suitCount = 0;
			for(int m = 0; m < total; m++){
				if(cards[m].suit == i){
					suitCount++;
				}
			}

			//put ranks of cards in this suite in an array
			int index = 0;
			int[] runArray = new int[suitCount];
			for(int m = 0; m < total; m++){
				if(cards[m].suit == i){
					runArray[index] = cards[m].rank;
					index++;
				}
			}

			java.util.Arrays.sort(runArray);
			//loop through and find all runs;
			boolean inRun = false;
			int activeRunLength = 0;
			int startOfRun = 0;
			for(int j = 0; j < suitCount;j++){
				// activeRunLength counts links between consecutive ranks. A run of k cards reaches
				// k-1, so > 1 means three or more cards.
				if((j<suitCount-1)&&
						(runArray[j]+1) == runArray[j+1]){
					if(!inRun){
						inRun = true;
						startOfRun = j;
					}
					activeRunLength++;
				}
				else{
					if(inRun && activeRunLength > 1){
						inRun = false;
						// The marking loop leaves activeRunLength at -1. Stepping back revisits
						// this rank through the else branch, which resets it to 0 before the next
						// run.
						j--;

                        //special group flag is only set for a run of 5 or more
                        boolean setSpecialBit = activeRunLength > 3;

                        int useBit = 0;
                        // Walks from the run's top rank down to startOfRun, covering length+1
                        // cards, and gives all of them one new bit.
                        for(;activeRunLength >= 0; activeRunLength--)
                        {
                            for(int m = 0; m < total; m++){

                                if((cards[m].rank == runArray[startOfRun+activeRunLength]) &&
                                        (cards[m].suit == i)) {
                                    //find or assign the next run bit
                                    if(useBit == 0){

                                        useBit = nextMeldBit;
                                        nextMeldBit = nextMeldBit * 2;
                                    }
                                    //assign the meld bit
                                    cards[m].groupBits |= useBit;

                                    if (setSpecialBit) {
                                        cards[m].groupBits |= 64;
                                    }
                                }
                            }
                        }
					}
					else{
						activeRunLength = 0;
						inRun = false;
					}
				}
			}
		}
	}

	private void markSets(int total){
		nextMeldBit = 1;
		//put the ranks in the hand in an array
		int[] setArray = new int[total];
		for(int i = 0; i < total; i++){
				setArray[i] = cards[i].rank;
		}

		java.util.Arrays.sort(setArray);

		// Sorting makes equal ranks adjacent, and four of a kind is tried before three. The modulo
		// keeps the fourth index in range at the last start position.
		for(int j = 0; j < total - 2; j++){
			if(setArray[j] == setArray[j+1] &&
					setArray[j] == setArray[j+2] &&
					setArray[j] == setArray[(j+3)%total]){
				int useBit = 0;
				for(int m = 0; m < total; m++){

					// Every card of the matched rank gets the same bit.
					if((cards[m].rank == setArray[j]) ||
							(cards[m].rank == setArray[j+1]) ||
							(cards[m].rank == setArray[j+2]) ||
							(cards[m].rank == setArray[j+3])){

						//find or assign the next meld bit
						if(useBit == 0){
							cards[m].groupBits |= nextMeldBit;
							useBit = nextMeldBit;
							nextMeldBit = nextMeldBit * 2;
						}
						else{cards[m].groupBits |= useBit;}
					}
				}
				// Together with the loop's j++, this moves past the four matched entries.
				j = j+3;
			}
			else if(setArray[j] == setArray[j+1] &&
					setArray[j] == setArray[j+2]){
				int useBit = 0;
				for(int m = 0; m < total; m++){

					if((cards[m].rank == setArray[j]) ||
							(cards[m].rank == setArray[j+1]) ||
							(cards[m].rank == setArray[j+2])){

						//find or assign the next meld bit
						if(useBit == 0){
							cards[m].groupBits |= nextMeldBit;
							useBit = nextMeldBit;
							nextMeldBit = nextMeldBit * 2;
						}
						else{ cards[m].groupBits |= useBit;}
					}
				}
				// Together with the loop's j++, this moves past the three matched entries.
				j = j+2;
			}
		}
	}

	/**
	 * Appends gHand's cards after the current ones and returns this.
	 */
	public RummyHand addCards(GinRummyHand gHand){
		int oldCount = cards.length;
		Card[] newset = new Card[gHand.refreshSize()+oldCount];
		for(int i = 0; i < oldCount; i++){
			newset[i] = cards[i];
		}
		for(int i = oldCount; i < gHand.objects.size()+oldCount; i++){
			int index = i-oldCount;
			newset[i] = ((AndroidCard) gHand.objects.get(index)).toCard();
		}
		cards = newset;
		return this;
	}

	/**
	 * Each gHand card's frame becomes the groupBits of its match after bestDeadwood. Cards with no
	 * match stay at 0.
	 */
	public void syncMeldState(GinRummyHand gHand){
		//clear ginRummy hand meld flags
		for(int i = 0; i < gHand.refreshSize(); i++){
			((AndroidCard) gHand.objects.get(i)).setFrame(0);
		}
		bestDeadwood();//turn on rummy card meld flags
		//copy the meld bits into the gin rummy hand.
		for(int i = 0; i < gHand.refreshSize(); i++){
			for(int m = 0; m < cards.length; m++){
				if(((AndroidCard) gHand.objects.get(i)).matches(cards[m])){
					((AndroidCard) gHand.objects.get(i)).setFrame(cards[m].groupBits);
				}
			}
		}
	}

	/**
	 * Only 20 card hands are handled. Of gHand's first ten cards, those matching second-half cards
	 * flagged -2 by scoreSplit are set active.
	 */
	public void layOff(GinRummyHand gHand){
		if(size() != 20)
			return;
		scoreSplit();

		for(int i = 10; i < 20; i++){
			if(cards[i].secondaryGroup == -2) {
				for(int j = 0; j < 10; j++){
					if(((AndroidCard) gHand.objects.get(j)).matches(cards[i])){
						gHand.objects.get(j).setActive(true);
					}
				}

			}
		}

	}

	public int size(){
		return cards.length;
	}
}
