/*
 * Tracks which of the 54 cards of a single deck are still unseen, keeping them in a fixed slot
 * layout ordered by value, with four slots per rank. removeCard nulls a slot as a card leaves
 * play. Each query copies the set, removes the cards held by a given CardAnchor and searches the
 * copy, so a query never changes cards. The rank-block searches depend on that fixed layout, and
 * the eight landlord and bestKey ints start at -1 and are not read by this class.
 */
package com.fennenix.doudizhu;

public class RemainingCards {
    Card[] cards;
    GameMode mode;

    public int landlordLeadSingle;
    public int landlordLeadPair;
    public int landlordPassSingle;
    public int landlordPassPair;
    public int bestKeyG;
    public int bestKeyH;
    public int bestKeyI;
    public int bestKeyJ;

    public RemainingCards(GameMode mod) {
        mode=mod;
        // The layout is threes at 0–3, fours at 4–7 and so on up to kings at 40–43, then aces at
        // 44–47, twos at 48–51, the small joker at 52 and the big joker at 53. Removal only nulls
        // a slot, so each index keeps its rank.
        cards= new Card[54];
        cards[0]= new Card(3,0);
        cards[1]= new Card(3,1);
        cards[2]= new Card(3,2);
        cards[3]= new Card(3,3);
        cards[4]= new Card(4,0);
        cards[5]= new Card(4,1);
        cards[6]= new Card(4,2);
        cards[7]= new Card(4,3);
        cards[8]= new Card(5,0);
        cards[9]= new Card(5,1);
        cards[10]= new Card(5,2);
        cards[11]= new Card(5,3);
        cards[12]= new Card(6,0);
        cards[13]= new Card(6,1);
        cards[14]= new Card(6,2);
        cards[15]= new Card(6,3);
        cards[16]= new Card(7,0);
        cards[17]= new Card(7,1);
        cards[18]= new Card(7,2);
        cards[19]= new Card(7,3);
        cards[20]= new Card(8,0);
        cards[21]= new Card(8,1);
        cards[22]= new Card(8,2);
        cards[23]= new Card(8,3);
        cards[24]= new Card(9,0);
        cards[25]= new Card(9,1);
        cards[26]= new Card(9,2);
        cards[27]= new Card(9,3);
        cards[28]= new Card(10,0);
        cards[29]= new Card(10,1);
        cards[30]= new Card(10,2);
        cards[31]= new Card(10,3);
        cards[32]= new Card(11,0);
        cards[33]= new Card(11,1);
        cards[34]= new Card(11,2);
        cards[35]= new Card(11,3);
        cards[36]= new Card(12,0);
        cards[37]= new Card(12,1);
        cards[38]= new Card(12,2);
        cards[39]= new Card(12,3);
        cards[40]= new Card(13,0);
        cards[41]= new Card(13,1);
        cards[42]= new Card(13,2);
        cards[43]= new Card(13,3);
        cards[44]= new Card(1,0);
        cards[45]= new Card(1,1);
        cards[46]= new Card(1,2);
        cards[47]= new Card(1,3);
        cards[48]= new Card(2,0);
        cards[49]= new Card(2,1);
        cards[50]= new Card(2,2);
        cards[51]= new Card(2,3);
        cards[52]= new Card(17,4);
        cards[53]= new Card(18,4);
        landlordLeadSingle=-1;
        landlordLeadPair=-1;
        landlordPassSingle=-1;
        landlordPassPair=-1;
        bestKeyG=-1;
        bestKeyH=-1;
        bestKeyI=-1;
        bestKeyJ=-1;
    }

    /**
     * Copies each slot as a new Card with the same rank and suit. Null slots stay null at the same
     * index, and scale and selection are not carried over.
     */
    private Card[] copyCards() {
        Card[] tmpCards=new Card[cards.length];
        for(int i=0;i<cards.length;i++){
            if(cards[i]!=null){
                tmpCards[i]=new Card(cards[i].getRank(),cards[i].getSuit());
            }
        }
        return tmpCards;
    }

    public Card[] cardsAfterPlay(CardAnchor ca) {
        // Removal matches by rank only and takes the first live slot, so the anchor's three of
        // suit 2 may null slot 0 instead. The count left per rank is still correct.
        Card[] tmpCards = copyCards();
        for (int j = 0; j < ca.getCardCount(); ++j) {
            removeFirstMatch(ca.cards[j],tmpCards);
        }
        // A first pass counts the live slots, then a second compacts them, so the result is in
        // ascending value order.
        int leftNum = 0;
        for(int i=0;i<tmpCards.length;i++){
            if(tmpCards[i]!=null){
                ++leftNum;
            }
        }
        Card[] cs = new Card[leftNum];
        int csSize=0;
        for(int i=0;i<tmpCards.length;i++){
            if(tmpCards[i]!=null){
                cs[csSize]=tmpCards[i];
                ++csSize;
            }
        }
        return cs;
    }

    public boolean hasRocket(CardAnchor ca) {
        boolean hasB = false;
        boolean hasS = false;
        Card[] tmpCards = copyCards();
        for (int j = 0; j < ca.getCardCount(); ++j) {
            removeFirstMatch(ca.cards[j],tmpCards);
        }
        // Scans down from slot 53, so the big joker is seen before the small joker at 52 triggers
        // the break. The result is true only when both jokers remain.
        int i = tmpCards.length - 1;
        while (i >= 0) {
            if (tmpCards[i] != null) {
                if (tmpCards[i].getRank() == 18) {
                    hasB = true;
                }
                if (tmpCards[i].getRank() == 17) {
                    hasS = true;
                    break;
                }
            }
            --i;
        }
        return hasB&hasS;
    }

    public boolean hasBigJoker(CardAnchor ca) {
        Card[] tmpCards = copyCards();
        for (int j = 0; j < ca.getCardCount(); ++j) {
            removeFirstMatch(ca.cards[j],tmpCards);
        }
        for(int i=tmpCards.length-1;i>0;--i){
            if (tmpCards[i] != null) {
                // getValue returns a joker's rank unchanged, so 18 matches only the big joker.
                if (tmpCards[i].getValue() == 18) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSmallJoker(CardAnchor ca) {
        Card[] tmpCards = copyCards();
        for (int j = 0; j < ca.getCardCount(); ++j) {
            removeFirstMatch(ca.cards[j],tmpCards);
        }
        for(int i=tmpCards.length-1;i>0;--i){
            if (tmpCards[i] != null) {
                if (tmpCards[i].getValue() == 17) {
                    return true;
                }
            }
        }
        return false;
    }

    public Card findHighestCard(CardAnchor ca) {
        Card[] tmpCards = copyCards();
        for(int i=0;i<ca.getCardCount();++i){
            removeFirstMatch(ca.cards[i],tmpCards);
        }
        // Returns the live card with the highest index, which is the highest value because of the
        // slot layout. Slot 0 is checked separately, and the method returns null when every card
        // is gone.
        for (int i = tmpCards.length - 1; i > 0; --i) {
            if (tmpCards[i] != null) {
                return tmpCards[i];
            }
        }
        if(tmpCards[0] != null) return tmpCards[0];
        return null;
    }

    public Card findPairGroup(CardAnchor ca) {
        Card[] tmpCards = copyCards();
        for(int i=0;i<ca.getCardCount();++i){
            removeFirstMatch(ca.cards[i],tmpCards);
        }
        Card baseCard=null;
        // walk the ranks from highest to lowest, four slots per rank
        for(int i=tmpCards.length-3;i>0;i-=4){
            int cardCount=0;
            for(int j=0;j<4;++j) {
                if (tmpCards[i-j] != null) {
                    ++cardCount;
                    baseCard=tmpCards[i-j];
                }
            }
            if (cardCount>=2){
                return baseCard;
            }
        }
        return null;
    }

    public Card findTripleGroup(CardAnchor ca) {
        Card[] tmpCards = copyCards();
        for(int i=0;i<ca.getCardCount();++i){
            removeFirstMatch(ca.cards[i],tmpCards);
        }
        Card baseCard=null;
        // Uses the same block walk as findPairGroup but needs at least three live cards in a rank.
        for(int i=tmpCards.length-3;i>0;i-=4){
            int cardCount=0;
            for(int j=0;j<4;++j) {
                if (tmpCards[i-j] != null) {
                    ++cardCount;
                    baseCard=tmpCards[i-j];
                }
            }
            if (cardCount>=3){
                return baseCard;
            }
        }
        return null;
    }

    public Card findBombGroup(CardAnchor ca) {
        Card[] tmpCards = copyCards();
        for(int i=0;i<ca.getCardCount();++i){
            removeFirstMatch(ca.cards[i],tmpCards);
        }
        Card baseCard=null;
        // Needs all four cards of a rank; the jokers are outside the walked blocks, so a rocket is
        // never returned here.
        for(int i=tmpCards.length-3;i>0;i-=4){
            int cardCount=0;
            for(int j=0;j<4;++j) {
                if (tmpCards[i-j] != null) {
                    ++cardCount;
                    baseCard=tmpCards[i-j];
                }
            }
            if (cardCount>=4){
                return baseCard;
            }
        }
        return null;
    }

    public int countBombs(CardAnchor ca) {
        Card[] tmpCards = copyCards();
        for(int i=0;i<ca.getCardCount();++i){
            removeFirstMatch(ca.cards[i],tmpCards);
        }
        int bombCount=0;
        // Counts the ranks whose four slots are all still live, giving 0 to 13 bombs; the two
        // jokers are not counted.
        for(int i=tmpCards.length-3;i>0;i-=4){
            int cardCount=0;
            for(int j=0;j<4;++j) {
                if (tmpCards[i-j] != null) {
                    ++cardCount;
                }
            }
            if (cardCount>=4){
                ++bombCount;
            }
        }
        return bombCount;
    }

    public void removeCard(Card card) {
        // Removes by rank from the live set. A rank with no live card left is ignored, so removing
        // five threes nulls only four slots.
        removeFirstMatch(card,cards);
    }

    public void removeFirstMatch(Card card,Card[] list){
        // card is dereferenced for its rank, so it must not be null. If nothing matches, list is
        // left unchanged.
        for(int i=0;i<list.length;i++){
            if(list[i]!=null && list[i].getRank()==card.getRank()){
                list[i]=null;
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Lists the ranks of the live slots in slot order, each followed by a slash.
        String s = "";
        s = s + "剩下的牌:";
        for(int i=0;i<cards.length;i++){
            if(cards[i]!=null){
                s = s + Integer.toString(cards[i].getRank())+"/";
            }
        }
        return s;
    }


}
