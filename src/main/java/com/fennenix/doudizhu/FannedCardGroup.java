/*
 * Keeps cards sorted and positions them in a vertical column, with hidden cards packed at the top
 * and visible ones spaced below. Cards enter through onCardSelected, which inserts by sortKey;
 * each insert and each popCard then recomputes splitIndex and lays out every card again through
 * layoutCard. hasCards counts how many top cards form a run allowed by the spareCount and
 * pendingCount rules, clamped by slotOffset. draw paints the empty frame, highlights or faces
 * depending on layer.
 */
package com.fennenix.doudizhu;

import android.graphics.Canvas;

/** A card group laid out as a vertical fan. */
class FannedCardGroup extends CardAnchor {
    protected int rowHeight;

    // The setup of the arrangement
    protected boolean overlapping;

    // The state of the layout.
    protected int cardSpacing;
    /**
     * First index of the last two suit runs once 50 or more cards are held, otherwise 0; it keeps
     * its old value if fewer than three runs exist.
     */
    protected int splitIndex;

    public FannedCardGroup () {
        // The default setup of the group.
        setTripleCount(1);
        setQuadCount(1);
        setVisible(false); // invisible
        setSortOrder(1);
        setBaseSlot(1);
        setSlotOffset(1);
        setLayer(1);
        // Reads Card.cardHeight, so a CardRenderer must size cards before any group is built; at
        // height 190 the spacing is 63.
        cardSpacing = defaultSpacing();
        overlapping = false;
        rowHeight = Card.cardHeight; // default to the card height
    }

    /**
     * Example with suits A A B B C C: scanning down from index 5, the third distinct suit shows up
     * at index 1, so splitIndex becomes 2, the first card of the last two runs.
     */
    private void updateSplitIndex() {
        if (cardCount < 50) { 
            splitIndex = 0; // The group does not need to be split.
        } else { 
            int split = cardCount - 1;
            int currentSuit = -1;
            int n = 0;

            // Search backwards for the start of the third suit run from the end.
            while (split >= 0) {
                if (cards[split].getSuit() != currentSuit) {
                    currentSuit = cards[split].getSuit();
                    n++;
                }
                if (n > 2) { split++; splitIndex = split; break; }
                split--;
            }
        }
        // Relayout all the cards
        for (int i = 0; i < cardCount; i++) {
            layoutCard(i);
        }
    }

    @Override
    public void onCardSelected(Card card) {
        // Keeps cards ascending by sortKey. A new card goes before the first strictly greater key,
        // so equal keys keep arrival order. Example: keys 2,5,9 plus a 5 gives i=2, the 9 moves to
        // slot 3, and the result is 2,5,5,9.
        int k = cardCount;
        cardCount++;
        if (cardCount == 1) { 
            cards[k] = card; 
        }
        else {
            // Insert the card at its sorted position.
            int i;
            for (i = 0; i < cardCount - 1; i++) {
                if (cards[i].sortKey(settings) > card.sortKey(settings)) {
                    for (int j = cardCount - 1; j > i; j--) {
                        cards[j] = cards[j - 1];
                        cards[j - 1] = null;
                    }
                    cards[i] = card;
                    break;
                }
            }
            // No greater key was found, so the card takes the new last slot.
            if (i == cardCount - 1) cards[cardCount - 1] = card;
        }
        updateSplitIndex();
    }

    @Override
    public void draw(CardRenderer rdr, Canvas canvas) {
        // An empty group shows only its frame; layer 2 draws highlights, layer 1 draws faces and
        // other layers draw nothing.
        if (cardCount == 0) {
            rdr.drawSelectionFrame(canvas, scaleX, scaleY, dirty);
        } else {
            switch (layer) {
            case 2:
                for (int i = 0; i < cardCount; i++) 
                    rdr.drawHighlight(canvas, cards[i], getLevel());
                break;
            case 1:
                for (int i = 0; i < cardCount; i++) {
                    rdr.drawCard(canvas, cards[i]);
                }
                break;
            }
        }
    }

    @Override
    public int hasCards() {
        boolean allow;
        boolean spareRule;
        boolean pairRule;
        int n = 1;
        int kNd = getVisibleCount();
        // slotOffset 1, the constructor default, makes every call return 0.
        if (kNd == 0 || slotOffset == 1) return 0;
        if (kNd > 1) {
            // Walking down from the top, each pair (k-1, k) that passes both rules adds one to n.
            // The walk stops at the first failure or after kNd-1 checks, so n runs from 1 to kNd.
            // Example: kNd=3 with every pair passing takes n to 2 and then 3, and the loop ends
            // when cardCount-k reaches 3.
            int k = cardCount - 1;
            do {
                // spareCount picks the rank rule: 2 allows either direction, 3 needs the lower
                // card one rank above the top card, and 4 needs the reverse.
                switch (spareCount) {
                case 1: spareRule = true; break;
                case 2: 
                    spareRule = isSequential(k, k - 1, selected) || isSequential(k - 1, k,selected); 
                    break;
                case 3: spareRule = isSequential(k - 1, k, selected); break;
                case 4: spareRule = isSequential(k, k - 1, selected); break;
                default: spareRule = true;
                }

                // pendingCount picks the suit rule: 2 opposite colour, 3 different suit, 4 same
                // colour, 5 same suit.
                switch (pendingCount) {
                case 1: pairRule = true; break;
                case 2: pairRule = isOppositeColor(k - 1, k); break;
                case 3: pairRule = hasDifferentSuit(k - 1, k); break;
                case 4: pairRule = !isOppositeColor(k - 1, k); break;
                case 5: pairRule = hasSameSuit(k - 1, k); break;
                default: pairRule = true;
                }

                // Record the n
                allow = spareRule && pairRule;
                if (allow) { n++; }
                k--;
            } while (allow && cardCount - k < kNd);
        }
        // slotOffset 2 caps the answer at 1, and 5 caps it at the settings state plus one.
        switch (slotOffset) {
        case 2: return Math.min(1, n);
        case 5: return Math.min(settings.getState() + 1, n);
        default: return n;
        }
    }
    protected int defaultSpacing () { return Card.cardHeight / 3; }

    /**
     * True when card i's rank is exactly one above card j's; with ace2, an Ace at i also counts as
     * one above a King at j.
     */
    public boolean isSequential(int i, int j, boolean ace2) {
        Card c1 = cards[i];
        Card c2 = cards[j];
        int upper = c1.getRank();
        int lower = c2.getRank();
        if (lower + 1 == upper) return true;
        else return (ace2 && lower == 13 && upper == 1);
    }

    @Override
    public Card popCard() {
        Card c = super.popCard();
        updateSplitIndex();
        return c;
    }

    public boolean hasDifferentSuit(int i, int j) {
        return (cards[i].getSuit() != cards[j].getSuit());
    }

    @Override
    public void clearLayout () {
        // Re-adds each taken card through onCardSelected, so the group ends up sorted and laid
        // out.
        Card[] buffer = takeCards();
        for (int i = 0; i < buffer.length; i++) {
            onCardSelected(buffer[i]);
        }
    }

    public boolean isOppositeColor(int i, int j) {
        Card c1 = cards[i];
        Card c2 = cards[j];

        int s1 = c1.getSuit();
        int s2 = c2.getSuit();

        // Suits 0 and 2 form one colour and 1 and 3 the other; suit 4 is in neither set, so it is
        // never opposite.
        return ((s1 == 0 || s1 == 2) && (s2 == 3 || s2 == 1)) ||
                ((s1 == 3 || s1 == 1) && (s2 == 0 || s2 == 2));
    }

    public boolean hasSameSuit(int i, int j) { 
        return (cards[i].getSuit() == cards[j].getSuit());
    }

    // Layout the card.
    @Override
    protected void layoutCard (int k) {
        // Example with scaleY 100, hiddenCount 2 and spacing 63. Without overlapping, hidden cards
        // sit at 100 and 103 and visible ones start at 106 in steps of 63. With overlapping,
        // hidden cards stack at 100 and visible ones start at 103.
        int y;
        if (k < hiddenCount) {
            if (overlapping) cards[k].setScale(scaleX, scaleY);
            else cards[k].setScale(scaleX, scaleY + k * 3);
        } else {
            int totalOverlapping = 3;
            if (!overlapping) totalOverlapping = 3 * hiddenCount;
            y = (int) scaleY + totalOverlapping + (k - hiddenCount) * cardSpacing;
            cards[k].setScale(scaleX, y);
        }
    }
}
