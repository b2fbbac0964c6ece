/*
 * Drives whole game screens through the Table helper under Robolectric in a landscape
 * configuration. It checks the deal, bidding, selecting and playing cards, passing, round scoring,
 * the end of the match, the back key, pausing, and a second screen opened after the first is gone.
 * Saved preferences and GameMode's static fields carry state between screens, so each test seeds
 * preferences before it builds a Table, and all tables are closed after each test. Seats 0 to 2
 * are the hands, seats 3 to 5 the matching play areas, and seat 6 holds the 3 bottom cards.
 */
package com.fennenix.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;


import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameTest {

    @After
    public void close() {
        // Closes every Table the test opened, so no screen from one test is still open in the
        // next.
        Table.closeAll();
    }


    private static String text(Table t, int id) {
        return ((TextView) t.activity.findViewById(id)).getText().toString();
    }

    /**
     * A full deal leaves 17 cards in each of the three hands; anything less means dealing is still
     * under way.
     */
    private static boolean dealt(Table t) {
        return t.seat(0).getCardCount() == 17 && t.seat(1).getCardCount() == 17 && t.seat(2).getCardCount() == 17;
    }

    @Test
    public void dealShowsBottomCardsHandsAndLabels() {
        // The stored counter gives round 10 of 15, and 3 wins with 1 loss give 3 / (3 + 1) = 75%.
        // Each stored total appears on its seat's label, while the bid label reads 0 because
        // nobody has bid yet.
        Table.preferences().edit().putInt("dijiju", 10).putInt("total_win", 3).putInt("total_lost", 1)
                .putInt("player1_score", 6).putInt("player2_score", -4).putInt("player3_score", -2).commit();
        Table t = new Table();
        t.runUntil(t::yourBid);
        assertTrue(dealt(t));
        assertEquals(3, t.seat(6).getCardCount());
        assertEquals("17", text(t, R.id.player2_cardnum));
        assertEquals("17", text(t, R.id.player3_cardnum));
        assertEquals("底分: 0", text(t, R.id.text_intro));
        assertEquals("第10局/共15局", text(t, R.id.jiaofen_dijiju));
        assertEquals("翻倍模式", text(t, R.id.play_mode));
        assertEquals("胜: 3 负: 1 胜率: 75%", text(t, R.id.text_win_lost));
        assertEquals("总分: 6", text(t, R.id.player1_score));
        assertEquals("总分: -4", text(t, R.id.player2_score));
        assertEquals("总分: -2", text(t, R.id.player3_score));
    }

    @Test
    public void youBidThreeAndTakeTheBottomCards() {
        Table t = new Table();
        t.runUntil(t::yourBid);
        // Bidding the top value of 3 ends the bidding at once: you become landlord and take the
        // bottom cards, 17 + 3 = 20.
        t.button(R.id.fen_3).performClick();
        assertFalse(t.yourBid());
        assertEquals("底分: 3", text(t, R.id.text_intro));
        assertEquals(20, t.seat(0).getCardCount());
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.player1_zhuang).getVisibility());
        t.runUntil(t::yourPlay);
        // As landlord you lead the first trick, and a leader has no trick to pass on.
        assertFalse("you lead, so you cannot pass", t.button(R.id.button_buchu).isClickable());
    }

    @Test
    public void aComputerBidGreysTheLowerBidsAndTheTopBidMakesItLandlord() {
        // A stored first bidder of 0 makes you bid first, so the computer in seat 1 bids after
        // your 1.
        Table.preferences().edit().putInt("shoujiao", 0).commit();
        Table t = new Table();
        t.runUntil(t::yourBid);
        t.button(R.id.fen_1).performClick();
        assertEquals("底分: 1", text(t, R.id.text_intro));
        // Seat 1 bids next, with both jokers and a two: the top bid.
        Table.give(t.seat(1), 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 3, 4, 16, 17, 18);
        // Runs one game step, seat 1's turn to bid. Its bid of 3 tops yours, so the bottom cards
        // go to seat 1 (17 + 3 = 20) and the landlord marker moves from you to it.
        t.game.dispatchAuto();
        assertFalse(t.button(R.id.fen_1).isClickable());
        assertFalse(t.button(R.id.fen_2).isClickable());
        assertFalse(t.button(R.id.fen_3).isClickable());
        assertEquals("底分: 3", text(t, R.id.text_intro));
        assertEquals(20, t.seat(1).getCardCount());
        assertEquals("20", text(t, R.id.player2_cardnum));
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.player2_zhuang).getVisibility());
        assertEquals(View.GONE, t.activity.findViewById(R.id.player1_zhuang).getVisibility());
    }

    @Test
    public void nobodyBidsSoTheDealIsRedoneAndTheFirstBidMovesOn() {
        // You bid first, and the two computer hands given below hold no twos or jokers, so with
        // your pass nobody bids.
        Table.preferences().edit().putInt("shoujiao", 0).commit();
        Table t = new Table();
        t.runUntil(t::yourBid);
        Table.give(t.seat(1), 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 3, 4, 5, 6, 7, 8);
        Table.give(t.seat(2), 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 9, 10, 11, 12, 13, 14);
        t.button(R.id.jiaofen_bujiao).performClick();
        // A redeal replaces the groups array, so comparing references tells when the new deal has
        // begun.
        CardAnchor[] first = t.game.groups;
        t.runUntil(() -> t.game.groups != first);
        assertEquals("无人叫分,流局.重新发牌,首叫权轮换到下一玩家.", ShadowToast.getTextOfLatestToast());
        // The stored first bidder moves from 0 to 1 and the static value follows, so seat 1 opens
        // the next bidding.
        assertEquals(1, Table.preferences().getInt("shoujiao", 0));
        assertEquals(1, GameMode.firstBidder);
        t.runUntil(() -> dealt(t));
    }

    @Test
    public void youSelectAndPlayCardsOrGetThemBack() {
        Table t = new Table();
        // Makes you landlord with these six cards and your lead; the hand is held sorted, so card
        // 0 is the 3.
        t.leadAsLandlord(3, 5, 9, 9, 12, 16);
        Card three = t.seat(0).cards[0];
        float y = three.getScaleY();
        // Selecting moves the card by 20 on its scaleY, and selecting it again restores the value.
        t.tap(three);
        assertTrue(three.isSelected());
        assertEquals(y - 20, three.getScaleY(), 0);
        t.tap(three);
        assertFalse(three.isSelected());
        assertEquals(y, three.getScaleY(), 0);

        // Cards 0 and 1 are the 3 and the 5, which form no play type, so the play is refused and
        // nothing leaves your hand.
        t.play(0, 1);
        assertEquals("牌型错误", ShadowToast.getTextOfLatestToast());
        assertEquals(6, t.seat(0).getCardCount());
        assertEquals(0, t.seat(3).getCardCount());

        // Cards 2 and 3 are the pair of nines: they move to your play area, your turn ends and you
        // become the last to have played.
        t.play(2, 3);
        assertEquals(4, t.seat(0).getCardCount());
        assertEquals(2, t.seat(3).getCardCount());
        assertEquals(9, t.seat(3).cards[0].getValue());
        assertFalse(t.yourPlay());
        assertEquals(0, GameMode.lastPlaySeat);
    }

    @Test
    public void bothComputersPassYourRocketSoYouLeadAgain() {
        Table t = new Table();
        // The rocket is cards 2 and 3; neither computer can beat it, so both pass with all 17
        // cards and the lead comes back to you.
        t.leadAsLandlord(3, 4, 17, 18);
        t.play(2, 3);
        t.runUntil(t::yourPlay);
        assertEquals(17, t.seat(1).getCardCount());
        assertEquals(17, t.seat(2).getCardCount());
        assertEquals(0, GameMode.lastPlaySeat);
        assertFalse(t.button(R.id.button_buchu).isClickable());
        assertEquals(1, t.seat(3).layer);

        // Following a computer's lead, you may pass.
        t.play(0);
        // The round may end on this card, or the computers may pass back to you, so the pass
        // checks run only when a computer played last.
        t.runUntil(() -> t.yourPlay() || t.roundOver());
        if (GameMode.lastPlaySeat != 0) {
            assertTrue(t.button(R.id.button_buchu).isClickable());
            t.button(R.id.button_buchu).performClick();
            assertEquals(6, t.seat(3).layer);
            assertFalse(t.yourPlay());
        }
    }

    @Test
    public void yourPassAsLandlordOnASingleIsRecordedForTheFarmers() {
        Table t = new Table();
        t.leadAsLandlord(3, 4, 5);
        // Seat 2's play area holds a single 12, and making seat 2 the last player turns it into
        // the trick you pass on as landlord.
        Table.give(t.seat(5), 12);
        GameMode.lastPlaySeat = 2;
        t.button(R.id.button_buchu).performClick();
        assertEquals(12, t.game.cardListener.landlordPassSingle);
    }

    @Test
    public void roundEndScoresSavesTotalsAndStartsTheNextRound() {
        Table t = new Table();
        // A bomb of four sevens is your whole hand, so your one play ends the round.
        t.leadAsLandlord(7, 7, 7, 7);
        t.play(0, 1, 2, 3);
        t.runUntil(t::roundOver);
        // Bid 3, mode 1, spring (the farmers never played), one bomb: 3 * 1 * 2 * 2 = 12.
        assertEquals("本局你胜了", text(t, R.id.tv_gameover_win_lost));
        assertEquals("叫分: 3 炸弹: 1 春天 倍数: 1", text(t, R.id.tv_gameover_param));
        assertEquals("你(地主) 胜 +24分 总分: 24", text(t, R.id.tv_gameover_player1));
        assertEquals("下家(农民) 负 -12分 总分: -12", text(t, R.id.tv_gameover_player2));
        assertEquals("上家(农民) 负 -12分 总分: -12", text(t, R.id.tv_gameover_player3));
        // The landlord's +24 is 12 from each farmer, so the three totals sum to zero; the stored
        // round counter moves to 2 and your win count to 1.
        assertEquals(24, Table.preferences().getInt("player1_score", 0));
        assertEquals(-12, Table.preferences().getInt("player2_score", 0));
        assertEquals(2, Table.preferences().getInt("dijiju", 0));
        assertEquals(1, Table.preferences().getInt("total_win", 0));

        // The next round hides the round-over panel and shows the saved counter, win rate and
        // total before dealing again.
        t.button(R.id.newround).performClick();
        assertFalse(t.shown(R.id.linearLayout_roundover));
        assertEquals("第2局/共15局", text(t, R.id.jiaofen_dijiju));
        assertEquals("胜: 1 负: 0 胜率: 100%", text(t, R.id.text_win_lost));
        assertEquals("总分: 24", text(t, R.id.player1_score));
        t.runUntil(() -> dealt(t));
    }

    @Test
    public void afterTheFifteenthRoundTheMatchPictureShowsAndTotalsRestart() {
        // The stored counter makes this round 15 of 15, with seats 1 and 2 starting at 40 and -40.
        Table.preferences().edit().putInt("dijiju", 15).putInt("player2_score", 40).putInt("player3_score", -40).commit();
        Table t = new Table();
        t.leadAsLandlord(9);
        t.play(0);
        // You win 3 * 2 (mode 2 from round 10 on) * 2 (spring) twice over, yet seat 1 ends higher.
        t.runUntil(() -> t.shown(R.id.gameover_Shibai));
        // Final totals are 24 for you, 40 - 12 = 28 for seat 1 and -40 - 12 = -52 for seat 2. The
        // gameover_Shibai view shows in place of the next-round button, the counter restarts at 1
        // and the totals at 0.
        assertFalse(t.shown(R.id.newround));
        assertEquals(1, Table.preferences().getInt("dijiju", 0));
        assertEquals(0, Table.preferences().getInt("player2_score", -1));
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        Table t = new Table();
        // The back key opens a confirmation dialog; the negative button keeps the activity open
        // and the positive one finishes it.
        t.view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so the work the click posted runs before the activity's state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(t.activity.isFinishing());
        t.view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(t.activity.isFinishing());
    }

    @Test
    public void pausingStopsTheRedrawThreadAndResumingRestartsIt() throws InterruptedException {
        Table t = new Table();
        // While the controller is paused, no cards are dealt though the clock moves 2 s; after
        // resume, 4 s more must deal at least one card.
        t.controller.pause();
        int dealtBefore = t.seat(0).getCardCount() + t.seat(1).getCardCount() + t.seat(2).getCardCount();
        runClock(2000);
        assertEquals(dealtBefore, t.seat(0).getCardCount() + t.seat(1).getCardCount() + t.seat(2).getCardCount());
        t.controller.resume();
        runClock(4000);
        assertTrue(t.seat(0).getCardCount() + t.seat(1).getCardCount() + t.seat(2).getCardCount() > dealtBefore);
    }

    @Test
    public void aGameScreenOpenedAfterOneWasLeftDealsAgain() {
        // Runs the first screen through pause, stop and destroy before opening a second one, which
        // must still reach the bidding with a full deal.
        new Table().controller.pause().stop().destroy();
        Table t = new Table();
        t.runUntil(t::yourBid);
        assertTrue(dealt(t));
    }

    /** Moves the app clock while the redraw thread runs in real time. */
    private static void runClock(int millis) throws InterruptedException {
        // Each 10 ms step of the looper clock is paired with a 3 ms real sleep, so 2000 ms of
        // clock gives the thread about 600 ms of real time.
        for (int t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(3);
        }
    }

    @Test
    public void testButtonDealsTheFixedTestHandWhenTheModeIsDirty() {
        Table first = new Table();
        // The flag is set through the first table before the second opens, and cleared in finally
        // so later tests never start with it.
        first.game.dirty = true;
        try {
            Table t = new Table();
            assertEquals(View.VISIBLE, t.button(R.id.jiaofen_test).getVisibility());
            ShadowLog.clear();
            // The test button deals a fixed 11-card hand, checked card by card in sorted order,
            // and writes at least two CardDebug log lines.
            t.button(R.id.jiaofen_test).performClick();
            assertEquals(11, t.seat(0).getCardCount());
            int[] values = {3, 4, 5, 6, 7, 8, 8, 9, 9, 10, 10};
            for (int i = 0; i < 11; i++) assertEquals(values[i], t.seat(0).cards[i].getValue());
            assertTrue(ShadowLog.getLogsForTag("CardDebug").size() >= 2);
        } finally {
            first.game.dirty = false;
        }
    }
}
