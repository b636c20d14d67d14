/*
 * Playing card with a rank, a suit, a bitmask of groups and two further group values. groupCount
 * counts the set bits of the mask. bitAt picks one set bit from the low seven bits by its
 * position.
 */
package com.telvorix.androidgamesdk;

public class Card {

    public int secondaryGroup;
    public int tertiaryGroup;
    public int rank;
    public int suit;
    public int groupBits;

    public Card(int rank, int suit) {
        this.rank = rank;
        this.suit = suit;
    }

    public int bitAt(int position) {
        int result = 0;
        int count = 0;
        int bit;
        // Scans bits 1 to 64 and returns the position-th set bit, counting from zero. With fewer
        // set bits it returns the highest one seen, and it returns 0 when none is set. Example:
        // mask 11 (binary 1011) gives 2 at position 1 and 8 at position 5.
        for (bit = 1; bit <= 64; bit *= 2) {
            if ((this.groupBits & bit) == bit) {
                if (count == position) {
                    result = bit;
                    break;
                }
                count++;
                result = bit;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "Rank " + Integer.toString(rank) + " Suit " + Integer.toString(suit) + " Group " + Integer.toBinaryString(groupBits) + " Group count " + Integer.toString(groupCount());
    }

    public int groupCount() {
        int count = 0;
        int value = groupBits;
        while (value != 0) {
            // Clears the lowest set bit, so the loop runs once per set bit; for example, 12 & 11 =
            // 8.
            value &= value - 1;
            count++;
        }
        return count;
    }

    public void clear() {
        groupBits = 0;
        secondaryGroup = 0;
        tertiaryGroup = 0;
    }

}
