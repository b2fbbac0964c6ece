/*
 * Checks the game's rules directly, on one fresh Table per test. It covers hand analysis into
 * HandGroups, the numbered play types of classifyCardType, and whether isValidPlay accepts a play
 * over a trick. It also covers how a computer seat leads, follows and bids, and the size of a
 * two-copy deck. Each helper writes the GameMode static fields and the card groups itself before
 * calling the code under test, so results don't depend on the running game, except that follow
 * waits for the deal. Tables are closed after every test.
 */
package com.fennenix.doudizhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on: hand analysis, play types, beating a trick, bidding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RulesTest {

    @After
    public void close() {
        Table.closeAll();
    }

    private Table t;

    @Before
    public void open() {
        t = new Table();
    }

    /** Analyses cards in a play area (level 3), as classifyCardType does, or in a hand. */
    private HandGroups analyze(int level, int... values) {
        HandGroups result = new HandGroups();
        t.pile(level, values).analyze(result, t.game.cardListener);
        return result;
    }

    @Test
    public void analysisFindsRunsRocketAndBombs() {
        // 3 to 8 is one six-card straight and the 12 a single, so the hand counts as two groups.
        HandGroups straight = analyze(3, 3, 4, 5, 6, 7, 8, 12);
        assertEquals(1, straight.straightCount);
        assertEquals(6, straight.straights[0].count);
        assertEquals(1, straight.singleCount);
        assertEquals(2, straight.handSize);

        // Three pairs in a row form one pair run, which leaves no loose pairs.
        HandGroups pairRun = analyze(3, 5, 5, 6, 6, 7, 7);
        assertEquals(1, pairRun.doubleStraightCount);
        assertEquals(3, pairRun.doubleStraights[0].count);
        assertEquals(0, pairRun.pairCount);

        // The triples of 8 and 9 join into a two-triple plane, leaving the 4 as a single.
        HandGroups plane = analyze(3, 8, 8, 8, 9, 9, 9, 4);
        assertEquals(1, plane.tripleStraightCount);
        assertEquals(2, plane.tripleStraights[0].count);
        assertEquals(0, plane.tripleCount);
        assertEquals(1, plane.singleCount);

        // 17 and 18 are taken as the rocket, leaving the 3 as the only single: two groups.
        HandGroups rocket = analyze(3, 3, 17, 18);
        assertTrue(rocket.hasRocket);
        assertEquals(17, rocket.rocketCards[0].getValue());
        assertEquals(18, rocket.rocketCards[1].getValue());
        assertEquals(1, rocket.singleCount);
        assertEquals(2, rocket.handSize);

        // Four sixes count as a bomb only, not also as a triple or a pair.
        HandGroups bomb = analyze(3, 6, 6, 6, 6, 9);
        assertEquals(1, bomb.quadCount);
        assertEquals(0, bomb.tripleCount);
        assertEquals(0, bomb.pairCount);
        assertEquals(1, bomb.singleCount);
    }

    @Test
    public void analysisSplitsWhatNothingOutstandingBeatsFromTheRest() {
        // Outstanding: the small joker is the highest single, a pair of twos the highest pair,
        // three aces the highest triple.
        HandGroups hand = analyze(1, 3, 5, 5, 5, 7, 7, 7, 9, 9, 9, 11, 11, 11, 13, 13, 16, 16, 18);
        assertEquals(1, hand.bigSingleCount);
        assertEquals(18, hand.bigSingles[0].getValue());
        assertEquals(1, hand.smallSingleCount);
        assertEquals(3, hand.smallSingles[0].getValue());
        assertEquals(1, hand.smallSingleTotal);
        assertEquals(1, hand.bigPairCount);
        assertEquals(16, hand.bigPairs[0].getValue());
        assertEquals(1, hand.smallPairCount);
        assertEquals(13, hand.smallPairs[0].getValue());
        assertEquals(0, hand.maxTripleCount);
        // With the aces outstanding, the triples of 5, 7, 9 and 11 are all spare and none is the
        // highest, while the 3 is the one small single.
        assertEquals(4, hand.spareTripleCount);
        assertEquals(1, hand.spareCardCount);
        assertTrue(hand.hasSmallJoker);
        assertFalse(hand.hasBigJoker);
        assertEquals(2, hand.controlCount);
        assertEquals(3, hand.reserve);
    }

    @Test
    public void everyPlayTypeIsClassified() {
        // Hand i must have type i + 1, from 1 for a single to 17 for a three-triple plane with
        // three pairs. Type 13 is the bomb and 14 the rocket, while a 3 with a 5 and a four-card
        // run have no type, 0.
        int[][] hands = {
                {5}, {5, 5}, {5, 5, 5}, {3, 4, 5, 6, 7}, {3, 3, 4, 4, 5, 5}, {5, 5, 5, 6, 6, 6},
                {5, 5, 5, 9}, {5, 5, 5, 9, 9}, {5, 5, 5, 5, 8, 9}, {5, 5, 5, 5, 8, 8, 9, 9},
                {5, 5, 5, 6, 6, 6, 8, 9}, {5, 5, 5, 6, 6, 6, 8, 8, 9, 9}, {7, 7, 7, 7}, {17, 18},
                {5, 5, 5, 6, 6, 6, 7, 7, 7}, {5, 5, 5, 6, 6, 6, 7, 7, 7, 9, 11, 13},
                {5, 5, 5, 6, 6, 6, 7, 7, 7, 9, 9, 11, 11, 13, 13}, {3, 5}, {3, 4, 5, 6}};
        int[] types = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 0, 0};
        for (int i = 0; i < hands.length; i++) {
            assertEquals("hand " + i, types[i], t.game.classifyCardType(t.pile(3, hands[i])));
        }
    }

    /** Puts the trick in seat 1's play area, as seat 1's play, and yours in seat 0's. */
    private boolean beats(int[] yours, int[] trick) {
        // groups[4] is seat 1's play area and groups[3] yours; the toast is reset so a refusal's
        // message is the only one.
        t.game.groups[4] = t.pile(4, trick);
        t.game.groups[3] = t.pile(3, yours);
        GameMode.lastPlaySeat = 1;
        GameMode.trickType = t.game.classifyCardType(t.game.groups[4]);
        GameMode.trickCardCount = trick.length;
        ShadowToast.reset();
        return t.game.isValidPlay(0);
    }

    @Test
    public void aPlayMustBeatTheTrickWithTheSameTypeAndLength() {
        assertTrue(beats(new int[] {9}, new int[] {8}));
        assertFalse(beats(new int[] {8}, new int[] {8}));
        assertEquals("压不了", ShadowToast.getTextOfLatestToast());
        assertTrue(beats(new int[] {4, 5, 6, 7, 8}, new int[] {3, 4, 5, 6, 7}));
        assertFalse(beats(new int[] {4, 5, 6, 7, 8, 9}, new int[] {3, 4, 5, 6, 7}));
        assertEquals("长度不同", ShadowToast.getTextOfLatestToast());
        assertFalse(beats(new int[] {9, 9}, new int[] {8}));
        assertEquals("牌型不同", ShadowToast.getTextOfLatestToast());
        // The triple decides: three tens beat three nines, though the carried pair of threes is
        // lower than the pair of 14s.
        assertTrue(beats(new int[] {10, 10, 10, 3, 3}, new int[] {9, 9, 9, 14, 14}));
        assertFalse(beats(new int[] {3, 4}, new int[] {8}));
        assertEquals("牌型错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bombsAndTheRocketBeatOtherTypesAndNothingBeatsTheRocket() {
        // A bomb beats a pair of twos, and the accepted bomb then becomes the trick type, 13.
        assertTrue(beats(new int[] {3, 3, 3, 3}, new int[] {16, 16}));
        assertEquals(13, GameMode.trickType);
        assertTrue(beats(new int[] {9, 9, 9, 9}, new int[] {8, 8, 8, 8}));
        assertFalse(beats(new int[] {7, 7, 7, 7}, new int[] {8, 8, 8, 8}));
        assertTrue(beats(new int[] {17, 18}, new int[] {16, 16, 16, 16}));
        assertFalse(beats(new int[] {16, 16, 16, 16}, new int[] {17, 18}));
        assertEquals("压不了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLeaderMayPlayAnyTypeWhichSetsTheTrick() {
        // Your own last play means you lead, so the pair run is accepted with no trick to beat and
        // sets the trick to type 5 and 6 cards.
        t.game.groups[3] = t.pile(3, 3, 3, 4, 4, 5, 5);
        GameMode.lastPlaySeat = 0;
        assertTrue(t.game.isValidPlay(0));
        assertEquals(5, GameMode.trickType);
        assertEquals(6, GameMode.trickCardCount);
        assertNull(ShadowToast.getLatestToast());
    }

    /** Seat 1, the landlord, leads from this hand, no card played yet and 17 with each farmer. */
    private int[] lead(int... hand) {
        return follow(new int[0], hand);
    }

    /** As lead, but seat 1 follows your trick; an empty trick is a lead. */
    private int[] follow(int[] trick, int... hand) {
        // Waits until the deal is done and your bid is due, then gives the game a fresh
        // RemainingCards so cards tracked in an earlier call don't carry over.
        t.runUntil(t::yourBid);
        t.game.cardListener = new RemainingCards(t.game);
        Table.give(t.seat(1), hand);
        Table.give(t.seat(3), trick);
        t.seat(4).clear();
        GameMode.landlordSeat = 1;
        // Seat 1 having played last makes it a lead; otherwise your cards in seat 3 are the trick,
        // typed by classifyCardType.
        GameMode.lastPlaySeat = trick.length == 0 ? 1 : 0;
        GameMode.trickType = trick.length == 0 ? 0 : t.game.classifyCardType(t.seat(3));
        GameMode.trickCardCount = trick.length;
        t.game.seatBeforeLandlord = 0;
        t.game.seatAfterLandlord = 2;
        t.game.playTurn(t.seat(1));
        // Seat 4, seat 1's play area, was emptied beforehand, so what it holds now is exactly seat
        // 1's play, and empty means a pass.
        return RoundsTest.vals(t.seat(4));
    }

    @Test
    public void aComputerLeadIsAlwaysAPlayType() {
        // The whole hand counts as one group, but a plane with a pair and a single is no type.
        int[] played = lead(9, 9, 9, 10, 10, 10, 14, 14, 16);
        assertTrue(java.util.Arrays.toString(played), t.game.classifyCardType(t.seat(4)) != 0);
        // A spare triple with nothing to carry is led alone, not beside the next choice.
        played = lead(6, 7, 8, 9, 10, 11, 12, 13, 13, 13, 16, 16, 16);
        assertTrue(java.util.Arrays.toString(played), t.game.classifyCardType(t.seat(4)) != 0);
        // Four with two, against an outstanding rocket, is the whole lead.
        played = lead(3, 5, 5, 5, 5, 7, 7, 7, 9, 9, 11, 11, 13, 13, 13);
        assertTrue(java.util.Arrays.toString(played), t.game.classifyCardType(t.seat(4)) != 0);
    }

    @Test
    public void aSpareTripleLedBesideASmallStraightKeepsItsBigPair() {
        // The 5s are led alone, which keeps the pair of 14s and the triple of 16s in hand.
        int[] played = lead(5, 5, 5, 6, 7, 8, 9, 10, 14, 14, 16, 16, 16);
        assertArrayEquals(java.util.Arrays.toString(played), new int[] {5, 5, 5}, played);
    }

    @Test
    public void theLandlordsLeadsAndPassesAreRecordedForTheFarmers() {
        // His led single counts, though his play area was empty when he led.
        int[] played = lead(3, 9, 9, 9, 12, 12, 16);
        assertArrayEquals(java.util.Arrays.toString(played), new int[] {3}, played);
        assertEquals(3, t.game.cardListener.landlordLeadSingle);
        // A single he cannot beat sets the first pass mark.
        assertArrayEquals(new int[0], follow(new int[] {16}, 3, 5, 7));
        assertEquals(16, t.game.cardListener.landlordPassSingle);
    }

    @Test
    public void aLongerPlaneFollowsATwoTriplePlaneWithItsTopTwoTriples() {
        // The triples 7, 8 and 9 could all answer, but seat 1 plays only 8 and 9, the trick's
        // length, keeping the 7s and the 3.
        int[] played = follow(new int[] {5, 5, 5, 6, 6, 6}, 3, 7, 7, 7, 8, 8, 8, 9, 9, 9);
        assertArrayEquals(java.util.Arrays.toString(played), new int[] {8, 8, 8, 9, 9, 9}, played);
    }

    @Test
    public void aDeckOfTwoCopiesHoldsEveryCardTwice() {
        // Two copies of 54 cards make 108: each of the 13 ranks appears 4 × 2 = 8 times and each
        // joker twice.
        Deck deck = new Deck(2, 5);
        assertEquals(108, deck.cardsLeft());
        int[] counts = new int[19];
        for (Card card : deck.cards) counts[card.getValue()]++;
        for (int v : new int[] {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16}) assertEquals(8, counts[v]);
        assertEquals(2, counts[17]);
        assertEquals(2, counts[18]);
    }

    /** Seat 1's bid, with the bidding at level; 0 is a pass. */
    private int bid(int level, int... hand) {
        // Sets the bidding to level with seat 0 as first bidder, then lets seat 1 act. A bid shows
        // as a changed level, so an unchanged level is reported as 0, a pass.
        GameMode.bidLevel = level;
        GameMode.firstBidder = 0;
        GameMode.bidOpening = false;
        Table.give(t.seat(1), hand);
        t.game.onPlay(11, t.seat(1));
        return GameMode.bidLevel == level ? 0 : GameMode.bidLevel;
    }

    @Test
    public void computerBidsCountTwosJokersAndBombs() {
        // The 16 low cards hold no twos or jokers, so the added cards alone set the bid: a 14 gets
        // 0, two twos or a two with a joker get 1, three twos or two twos with a joker get 2, and
        // a two with both jokers gets 3. Adding 3, 3 makes four threes, a bomb, which with three
        // twos also gets 3.
        int[] low = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 3, 4, 5, 6, 7};
        assertEquals(0, bid(0, concat(low, 14)));
        assertEquals(1, bid(0, concat(low, 16, 16)));
        assertEquals(1, bid(0, concat(low, 16, 18)));
        assertEquals(2, bid(0, concat(low, 16, 16, 16)));
        assertEquals(2, bid(0, concat(low, 16, 16, 17)));
        assertEquals(3, bid(0, concat(low, 16, 17, 18)));
        assertEquals(3, bid(0, concat(low, 3, 3, 16, 16, 16)));
        // A bid must top the current one, or it is a pass.
        assertEquals(0, bid(1, concat(low, 16, 16)));
        assertEquals(2, bid(1, concat(low, 16, 16, 16)));
    }

    private static int[] concat(int[] a, int... b) {
        // copyOf pads the array with zeros to the full length, and arraycopy then writes b over
        // that tail.
        int[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
