package com.fennenix.doudizhu;

import android.graphics.Canvas;

/**
 * CardGridLayout draws the Tuolaji cards at specific locations based on
 * a set of predefined layout rules.
 */

class CardGridLayout extends CardAnchor {
    private int cardSpacing = Card.cardHeight * 22 / 80;
    private int layoutMode;

    /** Properly layout all cards of this group.
     */
    private void layoutAll() {
        for (int i = 0; i < cardCount; i ++) layoutCard(i);
    }

    /** Adds the card unselected and lays out all cards again.
     */
    @Override
    public void onCardSelected(Card card) {
        // Cards join unselected. Positions in modes 2 and 3 depend on cardCount, so every card is
        // laid out again, not just the new one.
        card.setSelected(false);
        cards[cardCount++] = card;
        layoutAll();
    }

    /** Draws the cards as mini cards.
     */
    @Override
    public void draw(CardRenderer renderer, Canvas canvas) {
        int i;
        if (cardCount != 0) {
            for (i = 0; i < cardCount; i ++) {
                renderer.drawMiniCard(canvas, cards[i]);
            }
        }
    }

    /** Draws the label that belongs to layers 6 to 10. */
    public void drawByLayout(CardRenderer renderer, Canvas canvas) {
        // Only layers 6 to 10 draw a label, and layoutMode is passed through to the renderer;
        // other layers draw nothing here.
        if (layer == 6) {
            renderer.drawPassLabel(canvas, scaleX, scaleY, layoutMode);
        }
        if (layer == 7) {
            renderer.drawBidLabel(canvas, scaleX, scaleY, layoutMode);
        }
        if (layer == 8) {
            renderer.drawTopLabel(canvas, scaleX, scaleY, layoutMode);
        }
        if (layer == 9) {
            renderer.drawMidLabel(canvas, scaleX, scaleY, layoutMode);
        }
        if (layer == 10) {
            renderer.drawBottomLabel(canvas, scaleX, scaleY, layoutMode);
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

        switch (layoutMode)
        {
            case 1: // Rows of ten starting at the anchor
                /* 0,1,2,3,4,5,6,7,8,9 | 10,11,12 */
                x = (int)scaleX - Card.miniWidth/2 + ((i+10) % 10)*cardSpacing;
                y = (i < 10? scaleY: (scaleY + Card.miniHeight*2/5));
                break;
            case 2: // Rows of ten ending at the anchor
                /* 0,1,2,3,4,5,6,7,8,9 | 10,11,12,13 */
                if (i < 10) {
                    if (cardCount >= 10) {
                        // The first row is right-aligned: its last card is centred on the anchor.
                        // With 4 cards, card 0 starts 3 spacings left of that.
                        x = (int)scaleX - Card.miniWidth/2 - cardSpacing*9;
                    } else {
                        x = (int)scaleX - Card.miniWidth/2 - (cardCount-1)*cardSpacing;
                    }
                    y = scaleY;
                } else {
                    // The second row holds cardCount-10 cards. cardCount-11 is that count minus
                    // one, which aligns its last card the same way.
                    x = (int)scaleX - Card.miniWidth/2 - (cardCount-11)*cardSpacing;
                    y = scaleY + Card.miniHeight*2/5;
                }
                x += ((i+10) % 10)*cardSpacing;
                break;
            case 3: // One row centred on the anchor
                // Centres a single row of cardCount cards on the anchor.
                x = (int)scaleX - ((cardCount-1)*cardSpacing + Card.miniWidth)/2 + cardSpacing*i;
                y = scaleY;
                break;
            default:
                // An unknown layout mode puts every card at the origin.
                x = y = 0;
        }
        cards[i].setScale(x, y);
    }
}
