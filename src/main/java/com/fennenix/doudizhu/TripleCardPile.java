package com.fennenix.doudizhu;

/**
 * A TripleCardPile holds up to 12 groups of three Cards; count is the
 * number of groups.
 */

class TripleCardPile {
    public int count = 0;
    public Card cards[] = new Card[36];

    @Override
    public String toString() {
        String s; int i;
        s = "";
        for (i = 0; i < count; i ++) {
            // Group i holds cards[3i..3i+2]; the output looks like "5/5/5/9/9/9/". A count above
            // 12 overruns the 36 slots.
            s += Integer.toString(cards[i*3].getRank());
            s += "/";
            s += Integer.toString(cards[i*3+1].getRank());
            s += "/";
            s += Integer.toString(cards[i*3+2].getRank());
            s += "/";
        }
        return s;
    }
}
