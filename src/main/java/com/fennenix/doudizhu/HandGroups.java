/*
 * Holds the result of analysing a hand as public array-and-count pairs, one pair for each kind of
 * group, along with joker flags and summary totals. The class never fills these fields itself;
 * callers set them directly. Card arrays store groups flattened: pair i sits at 2i and 2i+1,
 * triple i at 3i to 3i+2, and quad i at 4i to 4i+3, and toString reads them that way.
 * remainingHandSize and hasSurplus derive a rough count of loose plays from the counts.
 */
package com.fennenix.doudizhu;

class HandGroups {
    /**
     * singleCount gives the number of used leading slots of singles.
     */
    public Card[] singles;
    public int singleCount;
    /**
     * pairCount counts pairs, not cards, so the used length is 2*pairCount.
     */
    public Card[] pairs;
    public int pairCount;
    /**
     * The used length is 3*tripleCount.
     */
    public Card[] triples;
    public int tripleCount;
    /**
     * The used length is 4*quadCount.
     */
    public Card[] quads;
    public int quadCount;
    public CardPile straights[];
    public int straightCount;
    public CardPairs doubleStraights[];
    public int doubleStraightCount;
    public TripleCardPile tripleStraights[];
    public int tripleStraightCount;
    public CardPile[] straightCandidates;
    public int straightCandidateCount;

    public boolean hasRocket;
    public boolean hasBigJoker;
    public int bombCount=0;

    public int bigSingleCount=0;
    public int maxBombCount=0;
    public int bigPairCount=0;
    public int maxTripleCount=0;
    public int maxQuadCount=0;
    public int maxStraightCount=0;
    public int bigDoubleStraightCount=0;
    public int maxTripleStraightCount=0;
    public int maxStraightGroupCount=0;

    /**
     * These arrays are fixed at 40 slots and the straight arrays below at 20, so the matching
     * counts must stay within those limits. bigPairs and maxTriples are flattened like pairs and
     * triples.
     */
    public Card[] bigSingles=new Card[20*2];
    public Card[] bigPairs=new Card[20*2];
    public Card[] maxTriples=new Card[20*2];
    public Card[] maxQuads=new Card[20*2];
    public Card[] rocketCards=new Card[20*2];
    public CardPile[] maxStraights=new CardPile[20];
    public CardPairs[] bigDoubleStraights=new CardPairs[20];

    public int smallSingleCount=0;
    public int smallPairCount=0;
    public int spareTripleCount=0;
    public int smallQuadCount=0;
    public int smallStraightCount=0;

    /**
     * The small and spare arrays have the same fixed 40-slot capacity as the big ones.
     */
    public Card[] smallSingles=new Card[20*2];
    public Card[] smallPairs=new Card[20*2];
    public Card[] spareTriples=new Card[20*2];
    public Card[] smallQuads=new Card[20*2];
    public Card[] spareCards=new Card[20*2];
    public int spareCardCount=0;
    public int smallDoubleStraightCount=0;
    /** Low spare singles (below 16). */
    public int smallSingleTotal=0;
    public CardPile smallStraights[]=new CardPile[20];
    public CardPairs smallDoubleStraights[]=new CardPairs[20];

    public boolean hasSmallJoker;

    public boolean useSingleKickers;
    public boolean usePairKickers;
    public int maxLength;
    public int minLength;
    /** The jokers this hand holds, or null. */
    public Card smallJoker;
    public Card bigJoker;

    public int reserve;

    /** Cards analysed. */
    public int totalCards;
    /** Twos held (value 16). */
    public int controlCount;
    /** Fewest plays that empty the hand, the rocket counting as one. */
    public int handSize;

    public HandGroups() {}

    public int remainingHandSize() {
        // Adds singles and pairs, then subtracts big singles, big pairs and one per triple,
        // clamping the result at zero. For example, 5 singles, 3 pairs, 2 big singles, 1 big pair
        // and 2 triples give 5+3-2-1-2=3.
        int count = singleCount + pairCount - bigSingleCount - bigPairCount - tripleCount;
        if (count < 0) count = 0;
        return count;
    }

    public boolean hasSurplus() {
        // True only when the count exceeds reserve by more than 2. With a count of 3 this holds
        // for reserve 0 (3>2) but not for reserve 1 (2>2).
        return remainingHandSize() - reserve > 2;
    }

    @Override
    public String toString() {
        // Builds a text dump with Chinese section labels. The straight sections print their count
        // and then each entry as [i] followed by its own toString. The card sections print only
        // ranks separated by slashes.
        String s="";
        s=s+"顺子: ";
        s=s+Integer.toString(straightCount);
        for(int i=0;i<straightCount;i++){
            s=s+"["+Integer.toString(i)+"]";
            s=s+straights[i].toString();
        }
        s=s+"最大顺子: ";
        s=s+Integer.toString(maxStraightCount);
        for(int i=0;i<maxStraightCount;i++){
            s=s+"["+Integer.toString(i)+"]";
            s=s+maxStraights[i].toString();
        }
        s=s+"双顺: ";
        s=s+Integer.toString(doubleStraightCount);
        for(int i=0;i<doubleStraightCount;i++){
            s=s+"["+Integer.toString(i)+"]";
            s=s+doubleStraights[i].toString();
        }
        s=s+"三顺: ";
        s=s+Integer.toString(tripleStraightCount);
        for(int i=0;i<tripleStraightCount;i++){
            s=s+"["+Integer.toString(i)+"]";
            s=s+tripleStraights[i].toString();
        }
        s=s+"单牌: ";
        // getRank is printed rather than getValue, so an ace shows as 1 and a two as 2.
        for(int i=0;i<singleCount;i++){
            s=s+Integer.toString(singles[i].getRank());
            s=s+"/";
        }
        s=s+"最大单牌: ";
        for(int i=0;i<bigSingleCount;i++){
            s=s+Integer.toString(bigSingles[i].getRank());
            s=s+"/";
        }
        s=s+"对子: ";
        for(int i=0;i<pairCount;i++){
            // Each pair is read from slots 2i and 2i+1, so pairCount must be the number of pairs,
            // not the number of cards.
            s=s+Integer.toString(pairs[2*i].getRank());
            s=s+"/";
            s=s+Integer.toString(pairs[2*i+1].getRank());
            s=s+"/";
        }
        s=s+"最大对子: ";
        for(int i=0;i<bigPairCount;i++){
            s=s+Integer.toString(bigPairs[2*i].getRank());
            s=s+"/";
            s=s+Integer.toString(bigPairs[2*i+1].getRank());
            s=s+"/";
        }
        s=s+"三同: ";
        for(int i=0;i<tripleCount;i++){
            // Triples are read three slots per group; maxTriples below uses the same layout.
            s=s+Integer.toString(triples[3*i].getRank());
            s=s+"/";
            s=s+Integer.toString(triples[3*i+1].getRank());
            s=s+"/";
            s=s+Integer.toString(triples[3*i+2].getRank());
            s=s+"/";
        }
        s=s+"最大三同: ";
        for(int i=0;i<maxTripleCount;i++){
            s=s+Integer.toString(maxTriples[3*i].getRank());
            s=s+"/";
            s=s+Integer.toString(maxTriples[3*i+1].getRank());
            s=s+"/";
            s=s+Integer.toString(maxTriples[3*i+2].getRank());
            s=s+"/";
        }
        s=s+"四同: ";
        for(int i=0;i<quadCount;i++){
            // Quads are read four slots per group.
            s=s+Integer.toString(quads[4*i].getRank());
            s=s+"/";
            s=s+Integer.toString(quads[4*i+1].getRank());
            s=s+"/";
            s=s+Integer.toString(quads[4*i+2].getRank());
            s=s+"/";
            s=s+Integer.toString(quads[4*i+3].getRank());
            s=s+"/";
        }
        return s;
    }
}
