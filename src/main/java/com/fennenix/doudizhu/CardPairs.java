/*
 * Keeps pairs in a flat 24-slot array, pair i at slots 2i and 2i+1; toString prints every rank
 * slash-terminated, e.g. 3/3/5/5/.
 */
package com.fennenix.doudizhu;

/* Holds cards stored as consecutive pairs. */
class CardPairs {
	public int count;
	public Card[] cards;
	public CardPairs () {
		count = 0;
		cards = new Card[24];
	}
	@Override
	public String toString() {
		String r = "";
		for (int i = 0; i < count; i++) {
			r += Integer.toString(cards[i * 2].getRank()) + "/";
			r += Integer.toString(cards[i * 2 + 1].getRank()) + "/";
		}
		return r;
	}
}
