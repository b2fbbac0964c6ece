/*
 * Plays 30 whole rounds against the computer seats with a fixed, simple strategy for you, and
 * checks every computer play as it happens. Each step first inspects the state. At round end it
 * checks that the stored totals sum to zero and starts the next round. On your bid it passes, and
 * on your turn it passes if it may, otherwise playing your first card. Every other step is a game
 * step run by checkedStep, which judges any computer play with the game's own classifyCardType and
 * isValidPlay.
 */
package com.fennenix.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RoundsTest {

    @After
    public void close() {
        Table.closeAll();
    }

    @Test
    public void computerSeatsOnlyMakeLegalPlaysOverWholeRounds() {
        Table t = new Table();
        int rounds = 0;
        int checked = 0;
        // The cap of 500000 steps stops a stuck game from looping forever; the round count
        // asserted after the loop then fails.
        for (int step = 0; rounds < 30 && step < 500000; step++) {
            if (t.roundOver()) {
                rounds++;
                android.content.SharedPreferences p = Table.preferences();
                assertEquals("the totals are zero-sum", 0,
                        p.getInt("player1_score", 0) + p.getInt("player2_score", 0) + p.getInt("player3_score", 0));
                t.button(R.id.newround).performClick();
            } else if (t.yourBid()) {
                t.button(R.id.jiaofen_bujiao).performClick();
            } else if (t.yourPlay()) {
                if (t.button(R.id.button_buchu).isClickable()) {
                    t.button(R.id.button_buchu).performClick();
                } else {
                    // A lead may not be passed, so you play card 0 alone, a single, which any
                    // leader may play.
                    t.tap(t.seat(0).cards[0]);
                    t.button(R.id.button_chupai).performClick();
                }
            } else {
                checked += checkedStep(t);
            }
        }
        assertEquals(30, rounds);
        // More than 30 checked plays over 30 rounds shows the checks actually ran, not just the
        // loop.
        assertTrue(checked > 30);
    }

    /**
     * Card values of a group, in the group's own order, for messages and comparisons.
     */
    static int[] vals(CardAnchor a) {
        int[] v = new int[a.getCardCount()];
        for (int i = 0; i < v.length; i++) v[i] = a.cards[i].getValue();
        return v;
    }

    /** One game action; a computer play in it must be legal by the game's own rules. */
    private static int checkedStep(Table t) {
        // Snapshots taken before the step: both computer hand sizes, the trick's seat, type and
        // size, and a copy of the trick cards, since the step may change or clear the play area
        // that holds them.
        int[] before = {t.seat(1).getCardCount(), t.seat(2).getCardCount()};
        int last = GameMode.lastPlaySeat;
        int type = GameMode.trickType;
        int size = GameMode.trickCardCount;
        Card[] trick = last < 0 ? new Card[0] : java.util.Arrays.copyOf(t.seat(last + 3).cards, t.seat(last + 3).getCardCount());
        int[][] hands = {vals(t.seat(1)), vals(t.seat(2))};
        // The product is 0 while any of the three hands is empty, as during the deal or at round
        // end, and no plays are checked then.
        boolean revealing = t.seat(0).getCardCount() * before[0] * before[1] == 0;
        // A redeal replaces groups, so a changed reference also skips the checks.
        CardAnchor[] deal = t.game.groups;
        t.game.dispatchAuto();
        for (int s = 1; !revealing && deal == t.game.groups && s <= 2; s++) {
            // Only a seat whose hand shrank has played; at most one seat is checked, since the
            // method returns after it.
            if (t.seat(s).getCardCount() >= before[s - 1]) continue;
            CardAnchor played = t.seat(s + 3);
            // The cards that left the hand must be exactly the cards now in that seat's play area.
            assertEquals(before[s - 1] - t.seat(s).getCardCount(), played.getCardCount());
            String move = "seat " + s + " played " + java.util.Arrays.toString(vals(played)) + " from "
                    + java.util.Arrays.toString(hands[s - 1]);
            assertTrue(move + ": no play type", t.game.classifyCardType(played) != 0);
            // When the seat follows someone else's trick, the state before the step is put back,
            // refilling the trick cards if the play cleared that area. isValidPlay then judges the
            // play against the trick it answered. Afterwards the state after the step is restored,
            // so the game goes on unchanged.
            if (last != s) {
                int[] after = {GameMode.lastPlaySeat, GameMode.trickType, GameMode.trickCardCount};
                CardAnchor trickPile = t.seat(last + 3);
                boolean refill = trickPile.getCardCount() == 0;
                if (refill) for (Card c : trick) trickPile.onCardSelected(c);
                GameMode.lastPlaySeat = last;
                GameMode.trickType = type;
                GameMode.trickCardCount = size;
                assertTrue(move + " over " + java.util.Arrays.toString(vals(trickPile)), t.game.isValidPlay(s));
                if (refill) trickPile.clear();
                GameMode.lastPlaySeat = after[0];
                GameMode.trickType = after[1];
                GameMode.trickCardCount = after[2];
            }
            // The card-count label for seat 1 or 2 must match its hand after the play.
            int label = s == 1 ? R.id.player2_cardnum : R.id.player3_cardnum;
            assertEquals(Integer.toString(t.seat(s).getCardCount()),
                    ((android.widget.TextView) t.activity.findViewById(label)).getText().toString());
            return 1;
        }
        return 0;
    }
}
