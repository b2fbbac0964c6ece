/*
 * Holds one card's rank and suit plus its display state (scale and selection), and maps ranks to a
 * playing order through getValue. Ranks 3 to 13 keep their number, ace and two are lifted above
 * the king, and the jokers' ranks 17 and 18 pass through unchanged.
 */
package com.fennenix.doudizhu;

class Card {
    public static final String[] RANK_LABELS = new String[]{
            "A","2","3","4","5","6","7","8","9","10","J","Q","K"
    };
    private float scaleX;
    private float scaleY;
    private int suit;
    private int rank;
    private boolean selected;
    public static int cardWidth;
    public static int cardHeight;
    public static int overlapWidth;
    public static int smallHeight;
    public static int smallWidth;
    public static int miniHeight;
    public static int miniWidth;

    public Card(int rn, int st) {
        rank = rn;
        suit = st;
        scaleX = 1.0f;
        scaleY = 1.0f;
        selected = false;
    }

    public int sortKey(GameMode mode) {
        // The mode argument is ignored, and suit breaks ties within a value. For example, ace of
        // suit 2 gives 14*4+2=58 and king of suit 3 gives 13*4+3=55, so every ace sorts above
        // every king.
        return getValue() * 4 + getSuit();
    }

    /**
     * No rank maps to 15, so a two (16) never sits next to an ace (14) in value.
     */
    public int getValue() {
        // Convert 1 as 14 and 2 as 16
        if(rank==1) {
            return 14;
        } else if (rank==2) {
            return 16;
        }
        return rank;
    }

    public int getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }

    public void setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
    }

    /**
     * Only rank is compared, so suit does not matter, and the two jokers (17 and 18) never match
     * each other.
     */
    public boolean containsRankOf(Card cd) {
        return getRank() == cd.getRank();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean sel) {
        selected = sel;
    }
}
