package com.fennenix.doudizhu;

import android.graphics.Canvas;

/**
 * CardRowLayout draws the Tuolaji cards at specific locations based on
 * a set of predefined layout rules.
 */

class CardRowLayout extends FannedCardGroup {
    private int cardSpacing2 = Card.cardHeight * 22 / 64;
    private int layoutMode;

    /** Draws the cards: scaled at layer 1, highlighted at layer 2.
     */
    @Override
    public void draw(CardRenderer renderer, Canvas canvas) {
        int i;
        switch (layer) {
            case 1: if (cardCount != 0) {
                for (i = 0; i < cardCount; i++) {
                    renderer.drawScaledCard(canvas, cards[i]);
                }
            } break;
            case 2: if (cardCount != 0) {
                for (i = 0; i < cardCount; i++) {
                    renderer.drawHighlight(canvas, cards[i], getLevel());
                }
            } break;
        }
    }

    /** Sets the layout rule.
     */
    public void setLayoutMode(int mode) { layoutMode = mode; }

    /** Layout.
     */
    @Override
    protected void layoutCard(int i) {
        float x, y;
        int cardSpacing10, dy10;

        // Row spacing is 1.1 card widths; column steps are 0.6 card heights, so stacked cards
        // overlap.
        cardSpacing10 = (int)(Card.smallWidth*1.1);
        dy10 = (int)(Card.smallHeight*0.6);
        switch (layoutMode)
        {
            case 2: // Columns of eight, second column to the left: 0,...,7 | 8,...,15
                if (i < 8) {
                    x = scaleX - Card.smallWidth/2;
                    // The first column holds at most eight cards and is centred vertically on
                    // scaleY; 5 cards with a 40-pixel step start at scaleY-80.
                    y = (int)scaleY - ((cardCount > 8? 8: cardCount) - 1)*dy10/2;
                } else {
                    // The second column sits one card width plus a 5-pixel gap left of the first.
                    x = scaleX - Card.smallWidth - 5 - Card.smallWidth/2;
                    // The second column holds cardCount-8 cards; cardCount-9 is that count minus
                    // one, so it is centred the same way.
                    y = (int)scaleY - (cardCount - 9)*dy10/2;
                }
                // i % 8 restarts the vertical step at the top of the second column.
                y += (i % 8)*dy10;
                break;
            case 1: // Columns of eight, second column to the right: 0,...,7 | 8,...,15
                if (i < 8) {
                    x = scaleX - Card.smallWidth/2;
                    y = (int)scaleY - ((cardCount > 8? 8: cardCount) - 1)*dy10/2;
                } else {
                    x = scaleX + Card.smallWidth + 5 - Card.smallWidth/2;
                    y = (int)scaleY - (cardCount - 9)*dy10/2;
                }
                y += (i % 8)*dy10;
                break;
            case 3: // Horizontal card layout, centred
                x = (int)scaleX;
                y = scaleY;
                // Centres the row: its width is (cardCount-1) spacings plus one card.
                x += (i * cardSpacing10) - ((cardCount-1) * cardSpacing10 + Card.smallWidth) / 2;
                break;
            default:
                // An unknown layout mode puts every card at the origin.
                x = y = 0;
        }
        cards[i].setScale(x, y);
    }
}
