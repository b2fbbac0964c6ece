package com.fennenix.doudizhu;

/**
 * A CardPile contains a list of Cards of up to 12.
 */

class CardPile {
    public int count = 0;
    public Card cards[] = new Card[12];

    @Override
    public String toString() {
        String s; int i;
        s = "";
        for (i = 0; i < count; i ++) {
            // Lists the first count ranks, each followed by "/", e.g. "3/7/". A count above 12
            // overruns the array.
            s += Integer.toString(cards[i].getRank());
            s += "/";
        }
        return s;
    }
}
