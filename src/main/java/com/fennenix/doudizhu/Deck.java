/*
 * Builds an array of cards from a deck count and a suit count, shuffles it, and deals from the
 * end. The field remaining serves both as the number of cards still undealt and as the index just
 * past the next card drawCard returns.
 */
package com.fennenix.doudizhu;

import java.util.Random;

public class Deck {
    private int remaining;
    public Card[] cards;

    public Deck(int deckNum, int suitCount) {
        // A suit count of 5 means four suits plus two jokers per deck. With 2 or 1 suits the deck
        // count is scaled so each deck still has 52 cards, for example 2 suits gives 2*13*2=52.
        if(suitCount==5) {
            fillDeck(deckNum,4,true);
        } else{
            if (suitCount==2){
                deckNum =deckNum*2;
            }else if(suitCount==1){
                deckNum=deckNum*4;
            }
            fillDeck(deckNum,suitCount,false);
        }
    }

    private void fillDeck(int cardNum,int suitCount,boolean useJokers){
        // The cards are laid out as deck k, suit i, rank j at k*suitCount*13+i*13+j, with jokers
        // appended in pairs after them. One deck with jokers gives 52+2=54 slots, with the small
        // joker at 52 and the big joker at 53.
        remaining = cardNum*13*suitCount;
        if (useJokers){ remaining =remaining+2*cardNum;}
        cards = new Card[remaining];
        for(int k=0;k<cardNum;k++){
            for(int i=0;i<suitCount;i++){
                for(int j=0;j<13;j++){
                    cards[k*(suitCount*13)+i*13+j] = new Card(j+1,i);
                }
            }
        }
        if(useJokers){
            for(int k=0;k<cardNum;k++){
                cards[cardNum*13*suitCount+2*k]=new Card(17,4);
                cards[cardNum*13*suitCount+2*k+1]=new Card(18,4);
            }
        }
        shuffle();
        shuffle();
        shuffle();
    }

    public Card drawCard() {
        if (remaining > 0) {
            // The pre-decrement returns the last undealt slot. Dealt cards stay in the array above
            // remaining, and shuffle only permutes indices below remaining, so they are never
            // dealt again.
            return cards[--remaining];
        }
        return null;
    }

    public void shuffle() {
        // Runs a Fisher–Yates pass over indices 0 to remaining-1, swapping each position with a
        // random one at or below it. Each call makes a new Random.
        int shuffleTime=remaining-1;
        Random r = new Random();
        while (shuffleTime>0) {
            int i = r.nextInt(shuffleTime+1);
            Card tmp = cards[i];
            cards[i] = cards[shuffleTime];
            cards[shuffleTime] = tmp;
            --shuffleTime;
        }
    }

    public int cardsLeft() {
        return remaining;
    }
}
