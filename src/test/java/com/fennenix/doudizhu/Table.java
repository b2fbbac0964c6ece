/*
 * Wraps one single-player game screen for tests. The constructor reaches the screen through the
 * start screen, and every screen is remembered statically so closeAll can destroy whatever a test
 * left open. runUntil replaces the game's own pacing by calling dispatchAuto in a loop until a
 * condition holds, and the visibility checks on the bid panel, the play tools and the round-over
 * views serve as those conditions. The card helpers build Card objects from compact values and
 * write them straight into a group, bypassing the deal.
 */
package com.fennenix.doudizhu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the single-player game screen, advanced one pending game action at a time (what a
 * RedrawThread tick does) without waiting for the thread's pacing.
 */
class Table {
    private static final java.util.List<ActivityController<Tuolaji>> open = new java.util.ArrayList<>();
    final ActivityController<Tuolaji> controller;
    final Tuolaji activity;
    final TuolajiView view;
    final DoudizhuGame game;

    /** Opens the game screen as the start screen's single-player button does. */
    Table() {
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        entry.clickStart(null);
        // Builds the game screen from the intent that clickStart(null) started, so it opens with
        // whatever the start screen put in that intent.
        controller = Robolectric.buildActivity(Tuolaji.class, shadowOf(entry).getNextStartedActivity()).setup();
        open.add(controller);
        activity = controller.get();
        view = activity.findViewById(R.id.game_view);
        game = (DoudizhuGame) view.m_gameMode;
    }

    /** Leaves every game screen still open, so no redraw thread outlives its test. */
    static void closeAll() {
        for (ActivityController<Tuolaji> c : open) {
            // Screens their test already destroyed are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        open.clear();
    }

    CardAnchor seat(int i) {
        return game.groups[i];
    }

    Button button(int id) {
        return activity.findViewById(id);
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs pending game actions until the condition holds. */
    void runUntil(BooleanSupplier condition) {
        // The condition is checked before each action, so one that is already true runs none.
        // After 5000 actions the test fails instead of looping forever.
        for (int i = 0; i < 5000; i++) {
            if (condition.getAsBoolean()) return;
            game.dispatchAuto();
        }
        fail("the game did not get there");
    }

    boolean yourBid() {
        return shown(R.id.jiaofen_ly);
    }

    boolean yourPlay() {
        return shown(R.id.tools);
    }

    boolean roundOver() {
        return shown(R.id.linearLayout_roundover) || shown(R.id.gameover_Shengli) || shown(R.id.gameover_Shibai);
    }

    /** You bid 3 and so lead as landlord, holding these cards instead when your turn comes. */
    void leadAsLandlord(int... hand) {
        runUntil(this::yourBid);
        button(R.id.fen_3).performClick();
        runUntil(this::yourPlay);
        give(seat(0), hand);
    }

    /** Taps these cards of your hand, by index, and plays them. */
    void play(int... indexes) {
        Card[] chosen = new Card[indexes.length];
        // All cards are looked up before the first tap, so every index refers to the hand as it
        // stood before anything was selected.
        for (int i = 0; i < indexes.length; i++) chosen[i] = seat(0).cards[indexes[i]];
        for (Card card : chosen) tap(card);
        button(R.id.button_chupai).performClick();
    }

    /** Taps the card's middle in your hand. */
    void tap(Card card) {
        view.selectCardAt(card.getScaleX() + 2, card.getScaleY() + 2);
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("KKAAPreferences", 0);
    }

    /** Cards by value (3..14 ace, 16 two, 17 and 18 jokers), suits given in turn. */
    static Card[] cards(int... values) {
        Card[] cards = new Card[values.length];
        int[] seen = new int[19];
        for (int i = 0; i < values.length; i++) {
            int v = values[i];
            // Ace (14) is stored as 1 and two (16) as 2. Suits count up per value and wrap after
            // 4, and jokers always get suit 4. For example, cards(3, 3, 14, 17) gives (3,0),
            // (3,1), (1,0) and (17,4). Any value above 18 throws ArrayIndexOutOfBoundsException.
            cards[i] = new Card(v == 14 ? 1 : v == 16 ? 2 : v, v >= 17 ? 4 : seen[v]++ % 4);
        }
        return cards;
    }

    /** Puts these cards, in ascending order, in place of a group's cards. */
    static CardAnchor give(CardAnchor group, int... values) {
        group.clear();
        // The values are sorted before conversion, so an ace (14) lands below a two (16) even
        // though the ace is stored as 1.
        for (Card c : cards(java.util.stream.IntStream.of(values).sorted().toArray())) {
            // Writes straight into the group's card array, so more values than that array holds
            // throw ArrayIndexOutOfBoundsException.
            group.cards[group.cardCount++] = c;
        }
        group.setScale(group.scaleX, group.scaleY);
        return group;
    }

    /** A loose group of cards, as a seat's play area holds them. */
    CardAnchor pile(int level, int... values) {
        return give(CardAnchor.create(6, level, game), values);
    }
}
