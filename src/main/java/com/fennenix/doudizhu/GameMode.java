package com.fennenix.doudizhu;

import android.os.Bundle;

/**
 * Base class of a game mode.  It holds the card groups and forwards
 * user actions to its dispatcher while the game is not paused.
 */
public abstract class GameMode {
    /**
     * One shared instance: create() builds it once, and later calls only reconfigure it.
     */
    private static GameMode instance;
    private int modeId;
    protected boolean paused;
    protected int playerTurn;
    protected int score = 0;
    /** Auto move level, read from the preferences. */
    protected int autoMoveLevel;
    /** Flag for whether auto move is done. */
    protected boolean autoMoveDone;
    protected boolean started = false;
    protected boolean ended;
    public boolean dirty = false;
    protected int scale = 1;
    /** Pointer to view. */
    protected TuolajiView view;
    /** Dispatcher for this game mode's events and actions. */
    protected PendingAction dispatcher;
    /** Remaining cards listener. */
    protected RemainingCards cardListener;
    /** Card rule set. */
    protected Deck ruleSet;
    /** Card groups of this game mode. */
    protected CardAnchor[] groups;
    int step = 0;
    int seatBeforeLandlord = -1;
    int seatAfterLandlord = -1;
    boolean busy = false;
    /** Plays the landlord made this round; one alone means the farmers sprang him. */
    int landlordPlayCount;
    /** Spring: the round ended with one side never, or only once, getting to play. */
    boolean isSpring;

    /**
     * These statics are shared by every GameMode and are not reset by create().
     */
    static int multiplier = 1;

    static int bombsPlayed = 0;

    static int firstBidder = 0;

    static int trickType = 0;

    static int trickCardCount;

    static int landlordSeat = -1;

    static int highestBidder = -1;

    static int lastPlaySeat = -1;

    static boolean firstTurn = true;

    static int bidLevel;

    static int roundNumber;

    static int[] totalScores = new int[] { 0, 0, 0 };

    static boolean bidOpening = true;

    static int winCount = 0;

    static int lossCount = 0;

    /*********************************************/

    /** Creates a game mode for users to play. */
    public static GameMode create(int id, Bundle icicle, TuolajiView main) {
        // Only id 3 builds a game. For any other id, create() returns the existing instance, or
        // null if none exists yet.
        if (id == 3 && instance == null) { //doudizhu
            instance = new DoudizhuGame();
        }
        if (instance != null) {
            instance.setModeId(id);
            instance.setView(main);
            // Each call installs a new dispatcher, so a pending action held by the previous one is
            // no longer reached through this mode.
            instance.setDispatcher(new PendingAction(instance));
            // A mode left paused by an earlier game screen would drop the new deal's first action.
            instance.setPaused(false);
            instance.loadAutoMoveLevel();
            // onLoad runs last, with the view, dispatcher and auto move level already set.
            instance.onLoad(icicle);
        }
        return instance;
    }

    public abstract void onLoad(Bundle icicle);
    public void dispatchCancel() { dispatcher.clear(); }

    public int getState() { return 0; }

    public void dispatchSelect(int layer) {
        // While paused, user actions are dropped, not queued.
        if (!paused) {
            dispatcher.requestPass(layer);
            view.updateElapsed();
        }
    }

    public void dispatchPlay(int layer, CardAnchor group) {
        if (!paused) {
            dispatcher.requestPlay(layer, group);
            view.updateElapsed();
        }
    }

    public void dispatchCard(int layer, CardAnchor group, Card card) {
        if (!paused) {
            dispatcher.set(layer, group, card);
            view.updateElapsed();
        }
    }

    public void layout(int width, int height) { }

    public abstract void onSizeChanged(int w, int h);

    public CardAnchor[] getGroups() { return groups; }

    public String getString(int resId) {
        return view.context.getResources().getString(resId);
    }

    public int getModeId() { return modeId; }

/*********************************************/

    public abstract void onSelect(int layer);
    public abstract void onPlay(int layer, CardAnchor group);
    public abstract void onCardPlayed(int layer, CardAnchor group, Card card);

    /*********************************************/

    public void dispatchAuto() {
        // Runs the pending action only if one exists and the game is not paused.
        if (!paused && dispatcher.isPending()) dispatcher.dispatch();
    }

/*********************************************/

    /** Reads the auto move level and resets its done flag.
    */
    public void loadAutoMoveLevel() {
        /* Load auto move level */
        autoMoveLevel = view.getPreferences().getInt("AutoMoveLevel", 2);
        autoMoveDone = false;
    }

    public void setDispatcher(PendingAction dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setPaused(boolean value) { paused = value; }

    public void setModeId(int id) { modeId = id; }

    public void setView(TuolajiView main) { view = main; }

    protected void refreshView() { view.onTimerTick(); }
}
