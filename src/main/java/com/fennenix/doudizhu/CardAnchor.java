/*
 * Holds one player's or table area's cards in a fixed array kept in ascending value order, and
 * analyses them into playable groups written into a HandGroups result. Subclasses made by create
 * supply drawing, per-card layout and selection handling; the base class handles touch
 * hit-testing, popping and clearing. analyzeHand runs a fixed pipeline: rocket detection,
 * classification by runs of equal value, straight and chain extraction, repeated trim and split
 * passes each followed by a rebuild of the cards left outside the kept straights and chains,
 * overlap removal, hand state, move counting, a strength split against RemainingCards and kicker
 * leaning. Most analysis helpers read cards[0] and assume equal values sit next to each other, so
 * they need a non-empty, ascending array.
 */
package com.fennenix.doudizhu;

import android.graphics.Canvas;
import android.util.Log;

/**
 * Subclasses must implement draw, layoutCard and onCardSelected; setScale calls layoutCard once
 * for every held card, so layoutCard must work from scaleX, scaleY and the card's index alone.
 */
abstract class CardAnchor {
    protected int baseSlot;
    protected int layer;

    protected boolean visible;
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected int slotOffset;
    /**
     * Capacity is 104 slots; only indices below cardCount are live, and popCard and clear null the
     * slots they free.
     */
    protected Card[] cards = new Card[104];
    /**
     * Number of live entries in cards; every loop over the hand stops here, not at cards.length.
     */
    protected int cardCount = 0;
    /**
     * Subtracted from cardCount by getVisibleCount; nothing in this class changes it.
     */
    protected int hiddenCount = 0;
    protected float touchX = -1;
    protected float touchY = -1;
    protected float spacing = -1;
    /**
     * Starts at -1 until create or setLevel sets it; analyzeEnds skips its whole split once this
     * is 3 or more.
     */
    private int level = -1;
    protected GameMode settings;
    protected boolean dirty = false;
    protected int tripleCount;
    protected int quadCount;
    protected int spareCount;
    protected int sortOrder;
    protected int pendingCount;
    protected boolean selected;


    public abstract void draw(CardRenderer renderer, Canvas canvas);


    protected abstract void layoutCard(int i);

    public void clearLayout() {
    }


    public abstract void onCardSelected(Card card);

    public int getCardCount() {

        return cardCount;
    }

    // Removes the first card of the same rank from hand, shifting the rest down.
    public boolean removeCard(Card card, Card[] hand, int countbefore) {
        // The match is by getValue only, so any card of the same rank is removed, not necessarily
        // the same object. countbefore is the live length before removal, and the caller must
        // lower its own count when this returns true. For example, values [3,4,4,5] with count 4
        // and a card of value 4 become [3,4,5,null].
        for (int i = 0; i < countbefore; i++)
            if (card.getValue() == hand[i].getValue()) {
                for (int j = i; j < countbefore - 1; j++)
                    hand[j] = hand[j + 1];
                // Nulls the slot freed at the old end so the live part stays followed by nulls.
                hand[countbefore - 1] = null;
                return true;
            }
        return false;

    }

    /**
     * Returns 1 or 0 rather than the card count; takeCards uses this number as its array length.
     */
    public int hasCards() {
        return cardCount > 0 ? 1 : 0;
    }

    public int getLevel() {
        return level;
    }

    public int getVisibleCount() {
        return cardCount - hiddenCount;
    }


    /**
     * Treats the card's getScaleX and getScaleY as its left and top edge and the static Card size
     * as its extent. Bounds are strict, so a touch exactly on an edge misses, and a null card
     * never hits.
     */
    public boolean hitTest(Card card, float x, float y) {
        if (card == null) return false;
        return (x > card.getScaleX() && x < card.getScaleX() + Card.cardWidth) &&
                (y > card.getScaleY() && y < card.getScaleY() + Card.cardHeight);
    }

    /**
     * Precondition: cardCount is at least 1, otherwise the index is -1 and Java throws
     * ArrayIndexOutOfBoundsException.
     */
    public Card popCard() {
        Card card = cards[cardCount - 1];
        cards[cardCount - 1] = null;
        cardCount--;
        return card;
    }

    public boolean toggleCardAt(float x, float y) {
        // Scans from the last card down because later cards are drawn on top, so where cards
        // overlap the topmost one takes the touch. Only the first hit is toggled.
        for (int i = cardCount - 1; i >= 0; i--) {
            if (hitTest(cards[i], x, y)) {
                if (cards[i].isSelected()) {
                    cards[i].setSelected(false);
                    // Deselecting moves the card back down by the same 20 units that selecting
                    // raised it, so repeated taps return it to its original position.
                    cards[i].setScale(cards[i].getScaleX(), cards[i].getScaleY() + 20);
                } else {
                    cards[i].setSelected(true);
                    cards[i].setScale(cards[i].getScaleX(), cards[i].getScaleY() - 20);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Sets both the base slot and the current offset to the same starting value.
     */
    public void initSlots(int PreAllocSlot) {
        baseSlot = PreAllocSlot;
        slotOffset = PreAllocSlot;
    }

    public void setSpacing(float generation) {
        spacing = generation;
    }


    public void setQuadCount(int value) {
        quadCount = value;
    }

    public void setSortOrder(int order) {
        sortOrder = order;
    }


    public void setVisible(boolean b) {
        visible = b;
    }

    public void setLayer(int layer) {
        this.layer = layer;

    }

    @Override
    public String toString() {
        String text = "CardAnchor toString:   ";
        for (int i = 0; i < getCardCount(); i++) {
            // Builds a debug string of each card's sortKey under the current settings, each
            // followed by a slash.
            text += cards[i].sortKey(settings) + "/";
        }
        return text;
    }

    public void setBaseSlot(int SlotNumAlloc) {
        baseSlot = SlotNumAlloc;

    }

    public void setTouchX(float mTouchX) {
        touchX = mTouchX;
    }

    public void setLevel(int mLevel) {
        level = mLevel;

    }


    public void setSlotOffset(int SlotOffset) {
        slotOffset = SlotOffset;

    }

    public void setScale(float mScaleX, float mScaleY) {
        scaleX = mScaleX;
        scaleY = mScaleY;
        // Every live card is laid out again so the new scale takes effect at once, not only for
        // cards added later.
        for (int i = 0; i < cardCount; i++)
            layoutCard(i);
    }

    public void setTouchY(float mTouchY) {
        touchY = mTouchY;
    }

    /**
     * Only type codes 5, 6, 7 and 8 produce an anchor, so callers must pass one of them; the
     * chosen anchor then gets the shared GameMode and its level.
     */
    public static CardAnchor create(int type, int level, GameMode mGameMode) {
        CardAnchor op = null;

        switch (type) {

            case 8: {
                op = new FannedCardGroup();
                break;
            }
            case 6: {
                op = new CardGridLayout();
                break;
            }
            case 7: {
                op = new CardRowLayout();
                break;
            }
            case 5: {
                op = new HandGroup();
                break;
            }

        }
        op.setSettings(mGameMode);
        op.setLevel(level);
        return op;
    }

    public void setSettings(GameMode mSettings) {
        settings = mSettings;
    }

    public void setTripleCount(int value) {
        tripleCount = value;
    }


    /**
     * Walks the ascending cards counting the streak of equal values. A pair is recorded when a
     * streak reaches 2, a triple at 3 and a quad at 4, so a rank held three times shows up in both
     * pairs and triples; removeOverlapPairs and removeOverlapTriples drop those extra entries
     * later. A single is recorded only when a streak of 1 ends. For example, values 3,3,3,5 give
     * pair (3,3), triple (3,3,3) and single 5.
     */
    public void classify(Card[] cards, int cardCount, HandGroups result) {
        result.singleCount = 0;
        result.pairCount = 0;
        result.tripleCount = 0;
        result.quadCount = 0;
        // Fresh 40-slot arrays on every call, so anything left from an earlier classify on the
        // same result is discarded.
        result.singles = new Card[40];
        result.pairs = new Card[40];
        result.triples = new Card[40];
        result.quads = new Card[40];
        int streak = 1;
        // Precondition: cardCount is at least 1, since the first card seeds the streak.
        int last = cards[0].getValue();
        for (int i = 1; i < cardCount; i++) {
            int current = cards[i].getValue();
            if (current == last) {
                streak++;
                if (streak == 2) {
                    ++result.pairCount;
                    result.pairs[(result.pairCount - 1) * 2] = cards[i - 1];
                    result.pairs[(result.pairCount - 1) * 2 + 1] = cards[i];
                } else if (streak == 3) {
                    ++result.tripleCount;
                    result.triples[(result.tripleCount - 1) * 3] = cards[i - 2];
                    result.triples[(result.tripleCount - 1) * 3 + 1] = cards[i - 1];
                    result.triples[(result.tripleCount - 1) * 3 + 2] = cards[i];
                } else if (streak == 4) {
                    ++result.quadCount;
                    result.quads[(result.quadCount - 1) * 4] = cards[i - 3];
                    result.quads[(result.quadCount - 1) * 4 + 1] = cards[i - 2];
                    result.quads[(result.quadCount - 1) * 4 + 2] = cards[i - 1];
                    result.quads[(result.quadCount - 1) * 4 + 3] = cards[i];
                }
            } else {
                // A streak of 2 or more already went into pairs, triples or quads, so only a lone
                // card becomes a single here.
                if (streak == 1) {
                    result.singles[result.singleCount++] = cards[i - 1];
                }
                streak = 1;
            }
            last = current;
        }
        // The loop only records a single when the value changes, so the last card needs this
        // separate check.
        if (streak == 1) {
            result.singles[result.singleCount++] = cards[cardCount - 1];
        }
    }

    /**
     * Runs the full analysis on this anchor's own live cards.
     */
    public void analyze(HandGroups result, RemainingCards teammate) {
        analyzeHand(this.cards, this.cardCount, result, teammate);
    }

    public void analyzeHand(Card[] cards, int cardCount, HandGroups result, RemainingCards mRemaining) {
        result.totalCards = cardCount;
        // Looks at the top two cards before any grouping, so the rocket is found even though
        // classify will list both cards as singles; removeRocket takes them out again later.
        detectRocket(cards, cardCount, result);

        classify(cards, cardCount, result);

        // Straights take one card per rank and remove those ranks from singles only; pairs and
        // triples that share a straight's rank stay listed until the rebuilds.
        extractStraights(cards, cardCount, result);

        collectPairChains(result);


        collectTripleChains(result);
        // Runs while pairs and triples still come straight from classify, so counts made here
        // include ranks also used by straights.
        removeShortStraights(result);
        // Each pass changes at most one straight and returns true, and rebuildSimple then
        // reclassifies the cards outside the straights and rebuilds the chains, so the next pass
        // sees groups that match the new straights. The loops stop once no rule applies.
        while (splitStraight(result))
            rebuildSimple(result);
        while (trimStraight(result))
            rebuildSimple(result);
        while (trimStraightWithPairs(result))
            rebuildSimple(result);
        rebuildSimple(result);

        // Pair-chain filtering runs only after the straights are settled, since rebuildSimple
        // rebuilt the chains from the cards left outside them.
        removeShortPairChains(result);

        removeInvalidPairChains(result);
        // rebuildAfterStraight keeps the pair chains and reclassifies everything else, so each
        // trim is followed by groups that agree with the shortened chain.
        while (trimDoubleStraight(result))
            rebuildAfterStraight(result);

        rebuildAfterStraight(result);

        // The final rebuild also excludes triple chains, so singles, pairs, triples and quads hold
        // only cards outside every straight and chain.
        rebuildAfterSplit(result);


        // classify listed a triple's rank in pairs as well and a quad's rank in triples, so these
        // two passes leave each rank in only its largest group.
        removeOverlapPairs(result);


        removeOverlapTriples(result);

        readHandState(cards, cardCount, result);
        // The jokers held elsewhere are read from RemainingCards, not from this hand.
        result.hasBigJoker = mRemaining.hasBigJoker(this);
        result.hasSmallJoker = mRemaining.hasSmallJoker(this);

        removeRocket(result);


        // Must run after removeRocket so the rocket counts once as its own move and not as two
        // singles.
        countMoves(result);

        analyzeEnds(result, mRemaining);

        decideLeaning(result);

        applyRules(result, mRemaining);


        // Every card must end up in exactly one group.
        int check = 0;
        // Groups count 1, 2, 3 or 4 cards per entry and chains count their length times 1, 2 or 3;
        // the rocket adds 2.
        check += result.singleCount + result.pairCount * 2 + result.tripleCount *
                3 + result.quadCount * 4;
        for (int i = 0; i < result.straightCount; i++)
            check += result.straights[i].count;
        for (int i = 0; i < result.doubleStraightCount; i++)
            check += result.doubleStraights[i].count * 2;
        for (int i = 0; i < result.tripleStraightCount; i++)
            check += result.tripleStraights[i].count * 3;
        if (result.hasRocket)
            check += 2;

        // A mismatch only writes a debug log entry; the result is left as computed.
        if (check != result.totalCards) {
            Log.d("luojiang", "分析错误!!!!!!!!");
        }

    }

    /**
     * Skips repeated values and extends a run while each new value is exactly one above the last;
     * a run of 5 or more distinct values becomes a straight. The same CardPile objects go into
     * both straights and straightCandidates. For example, values 3,4,4,5,6,7,9 build 3..7 from one
     * 4, then 9 breaks the run and 3..7 is kept.
     */
    private void extractStraights(Card[] cards, int cardCount, HandGroups result) {
        result.straightCount = 0;
        result.straights = new CardPile[20];
        result.straightCandidateCount = 0;
        result.straightCandidates = new CardPile[20];
        CardPile pending = new CardPile();
        pending.count = 1;
        // Reads cards[0], so the input must hold at least one card.
        pending.cards[0] = cards[0];
        int last = cards[0].getValue();

        for (int i = 1; i < cardCount; i++) {
            int current = cards[i].getValue();
            if (current == last)
                continue;
            if (current == last + 1) {
                pending.cards[pending.count++] = cards[i];
                last = current;
            } else {
                if (pending.count >= 5) {
                    result.straights[result.straightCount++] = pending;
                    result.straightCandidates[result.straightCandidateCount++] = pending;
                }
                last = current;
                pending = new CardPile();
                pending.count = 1;
                pending.cards[0] = cards[i];
            }
        }

        if (pending.count >= 5) {
            result.straights[result.straightCount++] = pending;
            result.straightCandidates[result.straightCandidateCount++] = pending;
        }

        for (int i = 0; i < result.straightCount; i++)
            for (int j = 0; j < result.straights[i].count; j++) {
                // removeCard matches by value and only succeeds when that rank is a single, so
                // singleCount is lowered only on success.
                if (removeCard(result.straights[i].cards[j], result.singles, result.singleCount)) {
                    result.singleCount--;
                }
            }
    }

    private void detectRocket(Card[] cards, int cardCount, HandGroups result) {
        result.hasRocket = false;
        if (cardCount < 2) {
            result.hasRocket = false;
            return;
        }
        // Relies on ascending order: a rocket is recognised only when the top two cards have
        // values 17 and 18.
        if (cards[cardCount - 2].getValue() == 17 && cards[cardCount - 1].getValue() == 18) {
            result.hasRocket = true;
            result.rocketCards = new Card[2];
            result.rocketCards[0] = cards[cardCount - 2];
            result.rocketCards[1] = cards[cardCount - 1];
        }

    }


    private void removeShortStraights(HandGroups result) {
        // Walks backwards so shifting the later straights down does not skip any entry.
        for (int i = result.straightCount - 1; i >= 0; i--) {
            int consecutive = countPairsIn(result, result.straights[i].cards, result.straights[i].count);
            int singles = result.straights[i].count - consecutive;
            // A straight whose ranks are mostly also pairs adds little. For example, 3..7 with
            // pairs at 4, 5 and 6 leaves 5-3=2 single-use ranks and is dropped.
            if (singles <= 2) {
                for (int j = i; j < result.straightCount - 1; j++) {
                    result.straights[j] = result.straights[j + 1];

                }
                result.straightCount--;
            }
        }
    }

    /**
     * Counts pairs by their first card, so each pair counts once however its two cards sit.
     */
    private int countPairsIn(HandGroups result, Card[] array, int count) {
        int n = 0;
        for (int i = 0; i < result.pairCount; i++) {
            if (isInRange(result.pairs[i * 2], array, count))
                n++;
        }
        return n;
    }

    private boolean isInRange(Card card, Card[] array, int count) {
        // Inclusive range test against the first and last entries, so it needs an ascending array
        // with count of at least 1. Both sides are always evaluated, which gives the same result
        // as the short-circuit form here.
        return (card.getValue() >= array[0].getValue()) & (card.getValue() <= array[count - 1].getValue());
    }

    /**
     * Joins pairs of consecutive ranks into chains the same way extractStraights joins single
     * ranks; a chain needs at least 2 pairs and at most 4 chains are stored. For example, pairs at
     * 3,4,5,8 give the chain 3-4-5 and leave 8 alone.
     */
    private void collectPairChains(HandGroups result) {
        result.doubleStraightCount = 0;
        result.doubleStraights = new CardPairs[4];
        // With fewer than two pairs no chain is possible, and pairs[0] would not be safe to read.
        if (result.pairCount < 2)
            return;

        CardPairs pending = new CardPairs();
        pending.count = 1;
        pending.cards[0] = result.pairs[0];
        pending.cards[1] = result.pairs[1];
        int last = result.pairs[0].getValue();

        for (int i = 1; i < result.pairCount; i++) {
            int current = result.pairs[i * 2].getValue();
            if (current == last)
                continue;
            if (current == last + 1) {
                pending.cards[pending.count * 2] = result.pairs[i * 2];
                pending.cards[pending.count * 2 + 1] = result.pairs[i * 2 + 1];
                pending.count++;
                last = current;
            } else {
                if (pending.count >= 2)
                    result.doubleStraights[result.doubleStraightCount++] = pending;
                last = current;
                pending = new CardPairs();
                pending.count = 1;
                pending.cards[0] = result.pairs[i * 2];
                pending.cards[1] = result.pairs[i * 2 + 1];
            }
        }

        if (pending.count >= 2)
            result.doubleStraights[result.doubleStraightCount++] = pending;
    }


    private void removeShortPairChains(HandGroups result) {
        for (int i = result.doubleStraightCount - 1; i >= 0; i--) {
            // Only chains of exactly 2 pairs are dropped; chains of 3 or more stay.
            if (result.doubleStraights[i].count == 2) {
                for (int j = i; j < result.doubleStraightCount - 1; j++)
                    result.doubleStraights[j] = result.doubleStraights[j + 1];
                result.doubleStraightCount--;
            }
        }
    }

    private void removeInvalidPairChains(HandGroups result) {
        for (int i = result.doubleStraightCount - 1; i >= 0; i--) {
            // A chain of up to 4 pairs that spans a quad's rank is dropped so the quad stays a
            // bomb.
            if (countQuadsIn(result, result.doubleStraights[i].cards, result.doubleStraights[i].count * 2) > 0 &&
                    result.doubleStraights[i].count <= 4) {
                for (int j = i; j < result.doubleStraightCount - 1; j++)
                    result.doubleStraights[j] = result.doubleStraights[j + 1];
                result.doubleStraightCount--;
                continue;
            }
            // Drops a chain when triples inside its range make up half or more of its length. For
            // example, chain 3-4-5 with a triple at 4 gives 3 <= 2, false, and is kept; with
            // triples at 4 and 5 it gives 3 <= 4 and is dropped.
            if (result.doubleStraights[i].count <= 2 * countTriplesIn(result, result.doubleStraights[i].cards, result.doubleStraights[i].count * 2)) {
                for (int j = i; j < result.doubleStraightCount - 1; j++)
                    result.doubleStraights[j] = result.doubleStraights[j + 1];
                result.doubleStraightCount--;

            }
        }
    }

    /**
     * Same joining as collectPairChains but three cards per entry; two or more consecutive triples
     * form a chain, and at most 4 chains are stored.
     */
    private void collectTripleChains(HandGroups result) {
        result.tripleStraightCount = 0;
        result.tripleStraights = new TripleCardPile[4];
        if (result.tripleCount < 2)
            return;

        TripleCardPile pending = new TripleCardPile();
        pending.count = 1;
        pending.cards[0] = result.triples[0];
        pending.cards[1] = result.triples[1];
        pending.cards[2] = result.triples[2];
        int last = result.triples[0].getValue();

        for (int i = 1; i < result.tripleCount; i++) {
            int current = result.triples[i * 3].getValue();
            if (current == last)
                continue;
            if (current == last + 1) {
                pending.cards[pending.count * 3] = result.triples[i * 3];
                pending.cards[pending.count * 3 + 1] = result.triples[i * 3 + 1];
                pending.cards[pending.count * 3 + 2] = result.triples[i * 3 + 2];
                pending.count++;
                last = current;
            } else {
                if (pending.count >= 2)
                    result.tripleStraights[result.tripleStraightCount++] = pending;
                last = current;
                pending = new TripleCardPile();
                pending.count = 1;
                pending.cards[0] = result.triples[i * 3];
                pending.cards[1] = result.triples[i * 3 + 1];
                pending.cards[2] = result.triples[i * 3 + 2];
            }
        }

        if (pending.count >= 2)
            result.tripleStraights[result.tripleStraightCount++] = pending;
    }


    private void removeOverlapTriples(HandGroups result) {
        for (int i = result.tripleCount - 1; i >= 0; i--) {
            for (int j = result.quadCount - 1; j >= 0; j--) {
                // containsRankOf on the triple's first card is tested against each quad's first
                // card; a match removes that triple and shifts the later triples down by three
                // slots.
                if (result.triples[i * 3].containsRankOf(result.quads[j * 4])) {
                    for (int k = i; k < result.tripleCount - 1; k++) {
                        result.triples[k * 3] = result.triples[(k + 1) * 3];
                        result.triples[k * 3 + 1] = result.triples[(k + 1) * 3 + 1];
                        result.triples[k * 3 + 2] = result.triples[(k + 1) * 3 + 2];
                    }
                    result.tripleCount--;
                }
            }
        }
    }

    private void removeOverlapPairs(HandGroups result) {
        for (int i = result.pairCount - 1; i >= 0; i--) {
            for (int j = result.tripleCount - 1; j >= 0; j--) {
                // Same shifting removal for pairs, tested against each triple's first card.
                if (result.pairs[i * 2].containsRankOf(result.triples[j * 3])) {
                    for (int k = i; k < result.pairCount - 1; k++) {
                        result.pairs[k * 2] = result.pairs[(k + 1) * 2];
                        result.pairs[k * 2 + 1] = result.pairs[(k + 1) * 2 + 1];
                    }
                    result.pairCount--;
                }
            }
        }
    }

    /**
     * True when the card's value equals any current triple's rank.
     */
    private boolean containsRank(HandGroups result, Card card) {
        for (int i = 0; i < result.tripleCount; i++) {
            if (card.getValue() == result.triples[i * 3].getValue())
                return true;
        }
        return false;
    }

    private void removeRocket(HandGroups result) {
        if (result.hasRocket) {
            // The rocket cards were listed as singles by classify because their values differ;
            // both are removed by value and the count drops by 2.
            removeCard(result.rocketCards[0], result.singles, result.singleCount);
            removeCard(result.rocketCards[1], result.singles, result.singleCount);
            result.singleCount -= 2;
        }
    }

    // Each triple can carry one single or pair, so those are only counted once beyond the triples.
    private void countMoves(HandGroups result) {
        // Example: 3 singles, 1 pair, 1 triple chain and 2 triples give 4-2 = 2, then max(2-2,0)+2
        // = 2 before adding the other groups. The override below restores the plain sum when there
        // is no triple chain, or when there is at most one single and no pair.
        int extraSingles = result.singleCount + result.pairCount - result.tripleStraightCount * 2;
        if (result.tripleStraightCount <= 0 || result.singleCount <= 1 && result.pairCount <= 0)
            extraSingles = result.singleCount + result.pairCount;
        result.handSize = Math.max(extraSingles - result.tripleCount, 0) + result.tripleCount + result.quadCount +
                result.straightCount + result.doubleStraightCount + result.tripleStraightCount + (result.hasRocket ? 1 : 0);
    }

    private int countTriplesIn(HandGroups result, Card[] array, int count) {
        int n = 0;
        for (int i = 0; i < result.tripleCount; i++) {
            if (isInRange(result.triples[i * 3], array, count))
                n++;
        }
        return n;
    }

    private int countQuadsIn(HandGroups result, Card[] array, int count) {
        int n = 0;
        for (int i = 0; i < result.quadCount; i++) {
            if (isInRange(result.quads[i * 4], array, count))
                n++;
        }
        return n;
    }

    /**
     * Reads this anchor's own cards, not the array passed in. It walks down from the top and stops
     * at the first value ≤ 14, so it needs ascending order. reserve counts the cards above 14
     * plus one per quad.
     */
    private void readHandState(Card[] cards, int cardCount, HandGroups result) {
        result.controlCount = 0;
        result.smallJoker = null;
        result.bigJoker = null;
        result.reserve = 0;
        for (int i = getCardCount() - 1; i >= 0; i--) {
            int rank = this.cards[i].getValue();
            if (rank <= 14)
                break;
            // controlCount counts cards of value 16 among the top cards; values 17 and 18 are also
            // kept as the joker references.
            if (rank == 16)
                result.controlCount++;
            if (rank == 17)
                result.smallJoker = this.cards[i];
            if (rank == 18)
                result.bigJoker = this.cards[i];
            result.reserve++;
        }
        result.reserve += result.quadCount;
    }

    private void applyRules(HandGroups result, RemainingCards mRemaining) {

    }

    private boolean splitStraight(HandGroups result) {

        // Debug logging of this hand and the result when there are more than 15 straights and the
        // settings' dirty flag is set.
        if (result.straightCount > 15 && settings.dirty) {
            Log.d("luojiang", this.toString());
            Log.d("luojiang", result.toString());

        }

        for (int i = 0; i < result.straightCount; i++) {
            for (int j = 0; j < result.doubleStraightCount; j++) {
                // Splits when the pair chain lies inside the straight with at least 5-count ranks
                // of straight on each side. For example, straight 3..10 and chain 6-7 (count 2):
                // 6-3 = 3 and 10-7 = 3, both at least 3, so the split gives 3..7 and 6..10.
                if (result.doubleStraights[j].cards[0].getValue() - result.straights[i].cards[0].getValue() >= 5 - result.doubleStraights[j].count &&
                        result.straights[i].cards[result.straights[i].count - 1].getValue() - result.doubleStraights[j].cards[(result.doubleStraights[j].count - 1) * 2].getValue() >= 5 - result.doubleStraights[j].count) {
                    CardPile before = new CardPile();
                    CardPile after = new CardPile();
                    // Lengths come from values, so card index k must hold value low+k: the
                    // straight has one card per rank with no gaps.
                    before.count = result.doubleStraights[j].cards[(result.doubleStraights[j].count - 1) * 2].getValue() - result.straights[i].cards[0].getValue() + 1;
                    for (int k = 0; k < before.count; k++)
                        before.cards[k] = result.straights[i].cards[k];
                    after.count = result.straights[i].cards[result.straights[i].count - 1].getValue() - result.doubleStraights[j].cards[0].getValue() + 1;
                    int remain = 0;
                    for (int k = result.straights[i].count - after.count; k < result.straights[i].count; k++)
                        after.cards[remain++] = result.straights[i].cards[k];
                    // Shifts the later straights up one slot to make room for the second half.
                    for (int k = result.straightCount - 1; k > i; k--)
                        result.straights[k + 1] = result.straights[k];
                    result.straights[i] = before;
                    // The halves overlap on the chain's ranks, so each half uses one card of every
                    // pair, and the next rebuild removes both cards of those ranks.
                    result.straights[i + 1] = after;
                    result.straightCount++;
                    // Stops after one split so the caller rebuilds before the next check.
                    return true;
                }
            }
        }
        return false;
    }

    private boolean trimStraight(HandGroups result) {
        for (int i = 0; i < result.straightCount; i++) {
            for (int j = 0; j < result.tripleCount; j++) {
                // diffValueA is 1 when a triple sits on the straight's lowest rank and 2 on the
                // next one; dropping that many low cards gives the rank back to the triple if 5 or
                // more cards remain. For example, straight 3..9 with a triple at 4 gives
                // diffValueA 2 and leaves 5..9.
                int diffValueA = result.triples[j * 3].getValue() - result.straights[i].cards[0].getValue() + 1;
                if (diffValueA >= 1 && diffValueA <= 2 && result.straights[i].count - diffValueA >= 5) {
                    for (int k = 0; k < result.straights[i].count - diffValueA; k++)
                        result.straights[i].cards[k] = result.straights[i].cards[k + diffValueA];
                    result.straights[i].count -= diffValueA;
                    return true;
                }
                // The same check at the top: a triple on the highest or second highest rank cuts
                // that many cards off the end, nulling the freed slots.
                int diffValueB = result.straights[i].cards[result.straights[i].count - 1].getValue() - result.triples[j * 3].getValue() + 1;
                if (diffValueB >= 1 && diffValueB <= 2 && result.straights[i].count - diffValueB >= 5) {
                    for (int k = result.straights[i].count - diffValueB; k < result.straights[i].count; k++)
                        result.straights[i].cards[k] = null;
                    result.straights[i].count -= diffValueB;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean trimDoubleStraight(HandGroups result) {
        for (int i = 0; i < result.doubleStraightCount; i++) {
            for (int j = 0; j < result.tripleCount; j++) {
                int diffValueA = result.triples[j * 3].getValue() - result.doubleStraights[i].cards[0].getValue() + 1;
                // The range 1 to 1 means only a triple on the chain's lowest rank counts, and at
                // least 3 pairs must remain. For example, chain 5-6-7-8 with a triple at 5 becomes
                // 6-7-8.
                if (diffValueA >= 1 && diffValueA <= 1 && result.doubleStraights[i].count - diffValueA >= 3) {
                    for (int k = 0; k < result.doubleStraights[i].count - diffValueA; k++) {
                        result.doubleStraights[i].cards[k * 2] = result.doubleStraights[i].cards[(k + diffValueA) * 2];
                        result.doubleStraights[i].cards[k * 2 + 1] = result.doubleStraights[i].cards[(k + diffValueA) * 2 + 1];
                    }
                    result.doubleStraights[i].count -= diffValueA;
                    return true;
                }
                int diffValueB = result.doubleStraights[i].cards[(result.doubleStraights[i].count - 1) * 2].getValue() - result.triples[j * 3].getValue() + 1;
                // The same rule at the top: a triple on the chain's highest rank removes that last
                // pair when 3 or more pairs would remain.
                if (diffValueB >= 1 && diffValueB <= 1 && result.doubleStraights[i].count - diffValueB >= 3) {
                    for (int k = result.doubleStraights[i].count - diffValueB; k < result.doubleStraights[i].count; k++) {
                        result.doubleStraights[i].cards[k * 2] = null;
                        result.doubleStraights[i].cards[k * 2 + 1] = null;
                    }
                    result.doubleStraights[i].count -= diffValueB;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean trimStraightWithPairs(HandGroups result) {
        for (int i = 0; i < result.straightCount; i++) {
            for (int j = 0; j < result.doubleStraightCount; j++) {
                // First case: a chain of 3 or more pairs starting inside the straight. Its pairs
                // are tried from highest to lowest, and the straight's low end is cut so that the
                // chain keeps its lower ranks.
                if (result.doubleStraights[j].count >= 3 && isInRange(result.doubleStraights[j].cards[0], result.straights[i].cards, result.straights[i].count)) {
                    for (int k = result.doubleStraights[j].count - 1; k >= 0; k--) {
                        // A pair rank that is also a triple rank and at least 4 below the
                        // straight's top becomes the straight's new start. For example, straight
                        // 3..10 and chain 4-5-6 with a triple at 6: diff = 6-1-3+1 = 3, which
                        // leaves 6..10.
                        if (result.straights[i].cards[result.straights[i].count - 1].getValue() - result.doubleStraights[j].cards[k * 2].getValue() >= 4 && containsRank(result, result.doubleStraights[j].cards[k * 2])) {
                            int diff = result.doubleStraights[j].cards[k * 2].getValue() - 1 - result.straights[i].cards[0].getValue() + 1;
                            for (int l = 0; l < result.straights[i].count - diff; l++)
                                result.straights[i].cards[l] = result.straights[i].cards[l + diff];
                            result.straights[i].count -= diff;
                            return true;
                        }
                        // Otherwise a pair at least 2 above the chain's low rank and at least 5
                        // below the straight's top: the straight restarts just above it. For
                        // example, straight 3..11 and chain 4-5-6 give diff 4 and leave 7..11.
                        if (result.doubleStraights[j].cards[k * 2].getValue() - result.doubleStraights[j].cards[0].getValue() >= 2 &&
                                result.straights[i].cards[result.straights[i].count - 1].getValue() - result.doubleStraights[j].cards[k * 2].getValue() >= 5) {
                            int diff = result.doubleStraights[j].cards[k * 2].getValue() - result.straights[i].cards[0].getValue() + 1;
                            for (int l = 0; l < result.straights[i].count - diff; l++)
                                result.straights[i].cards[l] = result.straights[i].cards[l + diff];
                            result.straights[i].count -= diff;
                            return true;
                        }
                    }
                }
                // Second case, mirrored: a chain whose highest pair is inside the straight. Its
                // pairs are tried from lowest up, and the straight's top end is cut.
                if (result.doubleStraights[j].count >= 3 && isInRange(result.doubleStraights[j].cards[(result.doubleStraights[j].count - 1) * 2], result.straights[i].cards, result.straights[i].count)) {
                    for (int k = 0; k < result.doubleStraights[j].count; k++) {
                        if (result.doubleStraights[j].cards[(result.doubleStraights[j].count - 1) * 2].getValue() - result.doubleStraights[j].cards[k * 2].getValue() >= 2) {
                            // A triple rank at least 4 above the straight's low becomes its new
                            // end. For example, straight 3..10 and chain 7-8-9 with a triple at 7
                            // give diff 4; count 8 drops by 3, which leaves 3..7.
                            if (result.doubleStraights[j].cards[k * 2].getValue() - result.straights[i].cards[0].getValue() >= 4 && containsRank(result, result.doubleStraights[j].cards[k * 2])) {
                                int diff = result.straights[i].cards[result.straights[i].count - 1].getValue() - result.doubleStraights[j].cards[k * 2].getValue() + 1;
                                for (int l = result.straights[i].count - diff + 1; l < result.straights[i].count; l++)
                                    result.straights[i].cards[l] = null;
                                result.straights[i].count -= diff - 1;
                                return true;
                            }
                            // Otherwise the straight ends just below the pair. For example,
                            // straight 3..10 and chain 8-9-10 give diff 3, which leaves 3..7.
                            if (result.doubleStraights[j].cards[k * 2].getValue() - result.straights[i].cards[0].getValue() >= 5) {
                                int diff = result.straights[i].cards[result.straights[i].count - 1].getValue() - result.doubleStraights[j].cards[k * 2].getValue() + 1;
                                for (int l = result.straights[i].count - diff; l < result.straights[i].count; l++)
                                    result.straights[i].cards[l] = null;
                                result.straights[i].count -= diff;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    // Splits each group into ones no remaining card can beat and the rest.
    private void analyzeEnds(HandGroups result, RemainingCards mRemaining) {
        // At level 3 or above nothing is split, and all the big and small lists keep whatever
        // result already held.
        if (getLevel() >= 3)
            return;
        int maxSingleRank = 0;
        // When findHighestCard returns null, the threshold stays 0 and every single goes to
        // bigSingles.
        if (mRemaining.findHighestCard(this) != null)
            maxSingleRank = mRemaining.findHighestCard(this).getValue();
        // Entries are appended at the current counts in result, which this method does not reset.
        for (int i = 0; i < result.singleCount; i++) {
            if (result.singles[i].getValue() >= maxSingleRank) {
                result.bigSingles[result.bigSingleCount] = result.singles[i];
                result.bigSingleCount++;
                result.spareCards[result.spareCardCount] = result.singles[i];
                result.spareCardCount++;

            } else {
                result.smallSingles[result.smallSingleCount] = result.singles[i];
                result.smallSingleCount++;
                // smallSingleTotal counts only small singles below 16; decideLeaning reads it.
                if (result.singles[i].getValue() < 16)
                    result.smallSingleTotal++;
            }
        }
        int maxPairRank = 0;
        if (mRemaining.findPairGroup(this) != null)
            maxPairRank = mRemaining.findPairGroup(this).getValue();
        for (int i = 0; i < result.pairCount; i++) {

            // Pairs and triples also go into spareCards when their rank reaches the single
            // threshold, not their own threshold.
            if (result.pairs[i * 2].getValue() >= maxSingleRank) {
                result.spareCards[result.spareCardCount] = result.pairs[i * 2];
                result.spareCards[result.spareCardCount + 1] = result.pairs[i * 2 + 1];
                result.spareCardCount += 2;
            }
            if (result.pairs[i * 2].getValue() >= maxPairRank) {
                result.bigPairs[result.bigPairCount * 2] = result.pairs[i * 2];
                result.bigPairs[result.bigPairCount * 2 + 1] = result.pairs[i * 2 + 1];
                result.bigPairCount++;
            } else {
                result.smallPairs[result.smallPairCount * 2] = result.pairs[i * 2];
                result.smallPairs[result.smallPairCount * 2 + 1] = result.pairs[i * 2 + 1];
                result.smallPairCount++;
            }
        }
        int maxTripleRank = 0;
        if (mRemaining.findTripleGroup(this) != null)
            maxTripleRank = mRemaining.findTripleGroup(this).getValue();
        for (int i = 0; i < result.tripleCount; i++) {
            if (result.triples[i * 3].getValue() >= maxSingleRank) {
                result.spareCards[result.spareCardCount] = result.triples[i * 3];
                result.spareCards[result.spareCardCount + 1] = result.triples[i * 3 + 1];
                result.spareCards[result.spareCardCount + 2] = result.triples[i * 3 + 2];
                result.spareCardCount += 3;
            }
            if (result.triples[i * 3].getValue() >= maxTripleRank) {
                result.maxTriples[result.maxTripleCount * 3] = result.triples[i * 3];
                result.maxTriples[result.maxTripleCount * 3 + 1] = result.triples[i * 3 + 1];
                result.maxTriples[result.maxTripleCount * 3 + 2] = result.triples[i * 3 + 2];
                result.maxTripleCount++;
            } else {
                result.spareTriples[result.spareTripleCount * 3] = result.triples[i * 3];
                result.spareTriples[result.spareTripleCount * 3 + 1] = result.triples[i * 3 + 1];
                result.spareTriples[result.spareTripleCount * 3 + 2] = result.triples[i * 3 + 2];
                result.spareTripleCount++;
            }
        }
        int maxBombRank = 0;
        if (mRemaining.findBombGroup(this) != null)
            maxBombRank = mRemaining.findBombGroup(this).getValue();
        for (int i = 0; i < result.quadCount; i++) {
            if (result.quads[i * 4].getValue() >= maxBombRank) {
                result.maxQuads[result.maxQuadCount * 4] = result.quads[i * 4];
                result.maxQuads[result.maxQuadCount * 4 + 1] = result.quads[i * 4 + 1];
                result.maxQuads[result.maxQuadCount * 4 + 2] = result.quads[i * 4 + 2];
                result.maxQuads[result.maxQuadCount * 4 + 3] = result.quads[i * 4 + 3];
                result.maxQuadCount++;
            } else {
                result.smallQuads[result.smallQuadCount * 4] = result.quads[i * 4];
                result.smallQuads[result.smallQuadCount * 4 + 1] = result.quads[i * 4 + 1];
                result.smallQuads[result.smallQuadCount * 4 + 2] = result.quads[i * 4 + 2];
                result.smallQuads[result.smallQuadCount * 4 + 3] = result.quads[i * 4 + 3];
                result.smallQuadCount++;
            }
        }
        // extractStraights and classify both read the first entry, so cardsAfterPlay must return
        // at least one card.
        Card[] leftCards = mRemaining.cardsAfterPlay(this);
        HandGroups helper = new HandGroups();
        extractStraights(leftCards, leftCards.length, helper);
        for (int i = 0; i < result.straightCount; i++) {
            boolean isMax = true;
            for (int j = 0; j < helper.straightCount; j++) {
                // One of our straights is small when some straight in the remaining cards is at
                // least as long and ends higher. For example, ours 3..7 against 5..9 is small.
                if (result.straights[i].count <= helper.straights[j].count && result.straights[i].cards[result.straights[i].count - 1].getValue() < helper.straights[j].cards[helper.straights[j].count - 1].getValue())
                    isMax = false;
            }
            if (isMax) {
                result.maxStraights[result.maxStraightCount] = result.straights[i];
                result.maxStraightCount++;
            } else {
                result.smallStraights[result.smallStraightCount] = result.straights[i];
                result.smallStraightCount++;
            }
        }

        HandGroups leftover = new HandGroups();
        // Pair chains for the remaining cards are built from a fresh classify, and ours are
        // compared by length and top rank in the same way as straights.
        classify(leftCards, leftCards.length, leftover);
        collectPairChains(leftover);
        for (int i = 0; i < result.doubleStraightCount; i++) {
            boolean isMaxx = true;
            for (int j = 0; j < leftover.doubleStraightCount; j++) {
                if (result.doubleStraights[i].count <= leftover.doubleStraights[j].count && result.doubleStraights[i].cards[(result.doubleStraights[i].count - 1) * 2].getValue() < leftover.doubleStraights[j].cards[(leftover.doubleStraights[j].count - 1) * 2].getValue())
                    isMaxx = false;
            }

            if (isMaxx) {
                result.bigDoubleStraights[result.bigDoubleStraightCount] = result.doubleStraights[i];
                result.bigDoubleStraightCount++;
            } else {
                result.smallDoubleStraights[result.smallDoubleStraightCount] = result.doubleStraights[i];
                result.smallDoubleStraightCount++;
            }
        }
    }

    /**
     * Applies only with a triple straight or more than one spare triple. The two lowest spare
     * singles are summed against the first two spare pairs; smallPairs[0] and [2] are each pair's
     * first card. For example, singles 5+6 = 11 against pairs 3+4 = 7 sets usePairKickers.
     */
    private void decideLeaning(HandGroups result) {
        result.usePairKickers = false;
        result.useSingleKickers = false;
        if (result.tripleStraightCount > 0 || result.spareTripleCount > 1) {
            if (result.smallSingleTotal >= 2 & result.smallPairCount >= 2) {
                if (result.smallSingles[0].getValue() + result.smallSingles[1].getValue() > result.smallPairs[0].getValue() + result.smallPairs[2].getValue())
                    result.usePairKickers = true;
                else
                    result.useSingleKickers = true;
            } else {
                // When the combined test does not apply, each flag is set on its own, so neither,
                // one or both may end up true.
                if (result.smallSingleTotal >= 2)
                    result.useSingleKickers = true;
                if (result.smallPairCount >= 2) {
                    result.usePairKickers = true;
                }
            }
        }
    }

    /**
     * Straights are kept and everything else is rebuilt from the hand minus one card per straight
     * rank, including pair and triple chains. The copy has 20 slots, so this needs cardCount of 20
     * or less.
     */
    public void rebuildSimple(HandGroups result) {
        result.singleCount = 0;
        result.pairCount = 0;
        result.tripleCount = 0;
        result.quadCount = 0;
        result.doubleStraightCount = 0;
        result.tripleStraightCount = 0;
        Card[] copy = new Card[20];
        int countone = cardCount;
        for (int i = 0; i < cardCount; i++)
            copy[i] = cards[i];
        for (int i = 0; i < result.straightCount; i++) {
            for (int j = 0; j < result.straights[i].count; j++) {
                // Removal is by value, so a straight rank that is part of a pair takes out one of
                // its cards and leaves the other for classify.
                removeCard(result.straights[i].cards[j], copy, countone);
                countone--;
            }
        }
        // classify reads the first entry, so it is skipped when every card is inside a straight;
        // the counts then stay 0.
        if (countone > 0) {
            classify(copy, countone, result);
            collectPairChains(result);
            collectTripleChains(result);
        }
    }

    /**
     * Like rebuildSimple, but pair chains are kept too and their cards removed, so only triple
     * chains are rebuilt.
     */
    public void rebuildAfterStraight(HandGroups result) {
        result.singleCount = 0;
        result.pairCount = 0;
        result.tripleCount = 0;
        result.quadCount = 0;
        result.tripleStraightCount = 0;
        Card[] copy = new Card[20];
        int countone = cardCount;
        for (int i = 0; i < cardCount; i++)
            copy[i] = cards[i];
        for (int i = 0; i < result.straightCount; i++) {
            for (int j = 0; j < result.straights[i].count; j++) {
                removeCard(result.straights[i].cards[j], copy, countone);
                countone--;
            }
        }
        for (int i = 0; i < result.doubleStraightCount; i++) {
            for (int j = 0; j < result.doubleStraights[i].count; j++) {
                removeCard(result.doubleStraights[i].cards[j * 2], copy, countone);
                // The first removal shortened the live part by one, so the second search uses
                // countone-1.
                removeCard(result.doubleStraights[i].cards[j * 2 + 1], copy, countone - 1);
                countone -= 2;
            }
        }
        if (countone > 0) {
            classify(copy, countone, result);
            collectTripleChains(result);
        }
    }

    /**
     * Keeps straights and all chains, removes every card they use, and classifies only what is
     * left; no chains are rebuilt here.
     */
    public void rebuildAfterSplit(HandGroups result) {
        result.singleCount = 0;
        result.pairCount = 0;
        result.tripleCount = 0;
        result.quadCount = 0;
        Card[] copy = new Card[20];
        int countone = cardCount;
        for (int i = 0; i < cardCount; i++)
            copy[i] = cards[i];
        for (int i = 0; i < result.straightCount; i++) {
            for (int j = 0; j < result.straights[i].count; j++) {
                removeCard(result.straights[i].cards[j], copy, countone);
                countone--;
            }
        }
        for (int i = 0; i < result.doubleStraightCount; i++) {
            for (int j = 0; j < result.doubleStraights[i].count; j++) {
                removeCard(result.doubleStraights[i].cards[j * 2], copy, countone);
                removeCard(result.doubleStraights[i].cards[j * 2 + 1], copy, countone - 1);
                countone -= 2;
            }
        }
        for (int i = 0; i < result.tripleStraightCount; i++) {
            for (int j = 0; j < result.tripleStraights[i].count; j++) {
                removeCard(result.tripleStraights[i].cards[j * 3], copy, countone);
                removeCard(result.tripleStraights[i].cards[j * 3 + 1], copy, countone - 1);
                removeCard(result.tripleStraights[i].cards[j * 3 + 2], copy, countone - 2);
                countone -= 3;
            }
        }
        if (countone > 0)
            classify(copy, countone, result);
    }


    /**
     * Only the live slots are cleared; hiddenCount and the layout fields keep their values.
     */
    public void clear() {
        for (int i = 0; i < cardCount; i++) {
            cards[i] = null;
        }
        cardCount = 0;
    }

    public Card[] takeCards() {
        // The array length comes from hasCards, so it is 1 for a non-empty hand and 0 otherwise;
        // the cards are popped from the top and filled in from the last index down.
        Card[] data = new Card[this.hasCards()];
        for (int i = data.length - 1; i >= 0; i--)
            data[i] = popCard();
        return data;

    }

}
