package com.fennenix.doudizhu;

import android.graphics.Canvas;

/**
 * Draws the hand cards as a fanned stack, and keeps track of which
 * cards are currently selected.  Every card added to the group is
 * passed on to the game mode.
 */

class HandGroup extends FannedCardGroup {
    /** Adds the card and passes it on to the game mode as event 2.
     */
    @Override
    public void onCardSelected(Card card) {
        super.onCardSelected(card);
        // The card reaches the game mode as event 2 only after the superclass call returns.
        settings.dispatchCard(2, this, card);
    }

    /** Draws the hand cards (only at layer #1).
     */
    @Override
    public void draw(CardRenderer renderer, Canvas canvas) {
        if (layer == 1) {
            for (int i = 0; i < cardCount; i ++) {
                renderer.drawCard(canvas, cards[i]);
            }
        }
    }

    /** Returns the number of selected cards.
     */
    public int countSelected() {
        int cnt = 0;
        for (int i = 0; i < cardCount; i ++) {
            if (cards[i].isSelected()) cnt ++;
        }
        return cnt;
    }

    /** Removes the first selected card from the hand group and returns it.
     */
    public Card takeSelected() {
        return takeSelected(null);
    }

    /** Removes the first selected card from the hand group and returns it,
     *  reporting it to the given listener if there is one.
     */
    public Card takeSelected(RemainingCards remaining) {
        Card c;
        for (int i = 0; i < cardCount; i ++) {
            if (cards[i].isSelected()) {
                c = cards[i];
                for (int j = i; j < cardCount-1; j ++) {
                    cards[j] = cards[j+1];
                }
                // Shifting left and nulling the freed last slot keeps cards[0..cardCount-1] packed
                // in order, with no stale reference past the end.
                cards[-- cardCount] = null;
                if (remaining != null) remaining.removeCard(c);
                return c;
            }
        }
        // No selected card: returns null and leaves the hand and listener untouched.
        return null;
    }

    /** Layout the cards in the hand stack.
     */
    @Override
    protected void layoutCard(int i) {
        float x, y;
        int maxDistance;

        maxDistance = Card.cardHeight * 30 / 64;
        /* Layer 2: a single card centred on the anchor */
        if (layer == 2) {
            x = scaleX - Card.smallWidth/2;
            y = scaleY;
        } else {
            /* Fanned effect */
            if (splitIndex * 2 < cardCount) {
                // Spacing is sized for the longer row. Cards before splitIndex form the upper row,
                // the rest the lower row.
                cardSpacing = (int)((scaleX*2 - Card.cardWidth) / (cardCount-splitIndex-1));
            } else {
                cardSpacing = (int)((scaleX*2 - Card.cardWidth) / (splitIndex-1));
            }
            // Spacing is capped at 30/64 of the card height, so small hands stay together instead
            // of filling the width; with cardHeight 128 the cap is 60.
            if (cardSpacing > maxDistance) cardSpacing = maxDistance;

            if (i < splitIndex) {
                // A row is (n-1)*spacing plus one card wide, so it starts half that left of
                // scaleX; 5 cards, spacing 40, width 80 start at scaleX-120.
                x = (int)scaleX - ((splitIndex-1)*cardSpacing + Card.cardWidth) / 2 + cardSpacing*i;
                y = scaleY - (int)(Card.cardHeight*0.52);
            } else {
                x = (int)scaleX - ((cardCount-splitIndex-1)*cardSpacing + Card.cardWidth) / 2 + cardSpacing*(i-splitIndex);
                y = scaleY;
            }
        }
        cards[i].setScale(x, y);
    }
}
