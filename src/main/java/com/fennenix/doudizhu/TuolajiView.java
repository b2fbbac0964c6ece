/*
 * Renders the card table as an Android View and turns key, touch and button input into actions on
 * a GameMode, whose card piles it draws. The constructor starts a RedrawThread on a worker thread
 * unless Tuolaji.gameMode is 2; pauseThread and resumeThread stop and restart that thread.
 * checkTimeout asks it for a redraw once the idle gap since the last updateElapsed reaches
 * RedrawThread.getDelay(). Host code must inject the widgets through the setters, then call
 * setStatusText and startGame before size changes, key events or draws reach m_gameMode and
 * m_cardPiles. onClick holds the play, pass and bid rules and shares their results with GameMode
 * through its static fields.
 */
package com.fennenix.doudizhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.media.SoundManager;

/**
 * 斗地主视图
 *
 * 功能：管理渲染、输入、线程控制、状态机
 *
 */
public class TuolajiView extends View implements View.OnClickListener {

    /**
     * The four view states. In STATE_READY onDraw paints the card piles; the other three paint
     * only the background. m_state changes only through setState.
     */
    private static final int STATE_READY = 1;
    private static final int STATE_WIN = 4;
    private static final int STATE_TIMEOUT = 6;
    private static final int STATE_LOSE = 7;

    /**
     * Runnable run by m_gameThread. It stays null when Tuolaji.gameMode was 2 at construction,
     * which is why setState and resumeThread test it before use.
     */
    private RedrawThread m_handRefresh;
    /**
     * Taken from m_gameMode.getGroups() in startGame. Index 0 is the player's hand (cast to
     * HandGroup in onClick), 3 receives cards the player plays, 4 is cleared after each play or
     * pass, and index h + 3 is the play pile of seat h.
     */
    private CardAnchor[] m_cardPiles;
    /**
     * Set to null by pauseThread so resumeThread knows to build a new Thread; a Java Thread cannot
     * be started twice.
     */
    private Thread m_gameThread;
    public GameMode m_gameMode;

    public boolean m_animating = true;
    /** Set while the game deals; read by nothing yet. */
    public boolean inputEnabled = true;
    /**
     * A Handler created with no Looper argument binds to the looper of the thread that constructs
     * this view, so its messages run there.
     */
    public UiHandler m_uiHandler = new UiHandler();

    /**
     * Milliseconds from m_startAt up to the last updateElapsed call. checkTimeout measures the
     * idle gap against it.
     */
    private int m_elapsedTime = 0;
    /**
     * Uptime base for m_elapsedTime. resumeThread moves it forward so that time spent paused is
     * not counted.
     */
    private long m_startAt;
    /**
     * While true checkTimeout does nothing; startGame clears it.
     */
    public boolean m_paused;
    /**
     * Set by pauseThread and cleared by resumeThread and startGame. While set, onTouchEvent
     * returns false and consumes nothing.
     */
    private boolean m_eventLock;
    public Context context;
    private int m_state;
    public CardRenderer m_cardRenderer;
    /**
     * Records an ACTION_DOWN seen in STATE_WIN, so that only an ACTION_UP that follows a down on
     * that screen writes the preference.
     */
    private boolean m_touched;
    /**
     * Injected by setStatusText. setState and startGame dereference it, so it must be set before
     * either runs.
     */
    private TextView m_statusText;

    private ImageView m_imageView_Shengli;
    private ImageView m_imageView_Zhupai;
    private RelativeLayout m_reLayout_buttons;
    private RelativeLayout m_reLayout_jiaofen;
    private RelativeLayout m_reLayout_player1;
    private RelativeLayout m_reLayout_player2;
    private RelativeLayout m_reLayout_player3;
    private Button m_button_testCard;
    private Button m_button_Chupai;
    private Button m_button_Buchu;
    private Button m_button_buJiao;
    private Button m_button_1fen;
    private Button m_button_2fen;
    private Button m_button_3fen;
    private ImageView m_imageView_Shibai;
    private ImageView m_imageView_Player1_zhuang;
    private ImageView m_imageView_Player2_zhuang;
    private ImageView m_imageView_Player3_zhuang;
    private LinearLayout m_linearLayout_roundover;
    private LinearLayout m_linearLayout_right_info;
    private LinearLayout m_linearLayout_left_info;
    private Button m_button_newround;

    private ImageView m_imageview_Player1_face;

    private TextView m_textView_moshi;
    private TextView m_textView_dijiju;
    private TextView m_textView_Player1_score;
    private TextView m_textView_Player2_score;
    private TextView m_textView_Player3_score;
    private TextView m_textView_Player2_card_num;
    private TextView m_textView_Player3_card_num;
    private TextView m_textView_difen;

    private TextView m_textView_win_lost;
    private TextView m_textView_gameover_param;
    private TextView m_textView_gameover_player1;
    private TextView m_textView_gameover_player2;
    private TextView m_textView_gameover_player3;
    private TextView m_textView_gameover_win_lost;

    public TuolajiView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // In a layout editor preview no renderer is built, and onSizeChanged and onDraw make the
        // same check before they touch it.
        if (!isInEditMode()) {
            m_cardRenderer = new CardRenderer(context);
        }
        // The mode is read once from the static Tuolaji.gameMode. With mode 2 no redraw thread
        // starts here, and resumeThread will not start one later either.
        int mode = Tuolaji.gameMode;
        m_state = STATE_READY;
        if (mode != 2) {
            m_handRefresh = new RedrawThread(this);
            m_gameThread = new Thread(m_handRefresh);
            m_gameThread.start();
        }

        // Stored for later casts: showExitDialog needs an Activity, and getPreferences and
        // onTimerTick need a Tuolaji.
        this.context = context;
        m_touched = false;
    }

    /*
     * callback when we receive a key event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed to show the exit dialog. Any other key first runs dispatchAuto and then
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        m_gameMode.dispatchAuto();
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * callback when the view is resized
     */
    @Override
    protected void onSizeChanged(final int newWidth, final int newHeight,
                                 final int oldWidth, final int oldHeight) {
        // The renderer is sized before the game mode lays out. Both calls are skipped in edit
        // mode. m_gameMode must already exist, so startGame must run before the first size change;
        // startGame itself lays out when the renderer already has a width above 1.
        if (!isInEditMode()) {
            m_cardRenderer.setSize(newWidth, newHeight);
        }
        if (!isInEditMode()) {
            m_gameMode.layout(newWidth, newHeight);
        }
    }

    /**
     * Handles touches: on the first-run screen a tap is remembered in the
     * preferences, otherwise a press selects a card in the player's hand.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // While paused the touch is refused, so the whole gesture passes to other handlers.
        if (m_eventLock) {
            return false;
        }
        // On this screen every action returns true, which keeps the rest of the gesture coming
        // here. The preference is written only on an ACTION_UP that follows an ACTION_DOWN on this
        // same screen; then the view returns to STATE_READY.
        if (m_state == STATE_WIN) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && m_touched) {
                // Mode 0 is Context.MODE_PRIVATE. commit writes the value synchronously before
                // setState runs.
                final SharedPreferences preferences = context
                        .getSharedPreferences("KKAAPreferences", 0);
                final SharedPreferences.Editor editor = preferences.edit();

                editor.putBoolean("PlayedBefore", true);
                editor.commit();
                m_touched = false;
                setState(STATE_READY);
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                m_touched = true;
            }
            return true;
        }

        // Outside STATE_WIN only ACTION_DOWN is handled. selectCardAt always returns true, so a
        // down is consumed even when no card changes; move and up return false.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            return selectCardAt(motionEvent.getX(), motionEvent.getY());
        }

        return false;
    }

    /**
     * Switches the view state, hiding the status text when leaving a
     * screen that showed it.
     */
    private void setState(int state) {
        // The switch looks at the old state, before the assignment below. Leaving STATE_WIN always
        // hides the status text. Leaving STATE_TIMEOUT or STATE_LOSE hides it unless the new state
        // is STATE_LOSE, so LOSE to LOSE keeps it shown while TIMEOUT to READY hides it.
        switch (m_state) {
            case STATE_READY:
            default:
                break;
            case STATE_WIN:
                m_statusText.setVisibility(TextView.INVISIBLE);
                break;
            case STATE_TIMEOUT:
            case STATE_LOSE:
                if (state != STATE_LOSE) {
                    m_statusText.setVisibility(TextView.INVISIBLE);
                }
                break;
        }

        m_state = state;

        // Only READY, WIN and LOSE pass 2 to the redraw runnable; TIMEOUT leaves it unchanged.
        if (m_state == STATE_READY ||
                m_state == STATE_WIN ||
                m_state == STATE_LOSE) {
            if (m_handRefresh != null) {
                m_handRefresh.setState(2);
            }
        }

    }

    /**
     * context must be an Activity. Cancel only dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.ts_is_exit);
        builder.setNegativeButton(R.string.tc_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.tc_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
        // show() returns at once; the choice is handled later in the button listeners.
        builder.show();
    }

    /**
     * Draws the card piles in the ready state and the background on the
     * other screens.
     */
    @Override
    public void onDraw(final Canvas canvas) {

        // Same two passes as drawTable. Every pile is drawn first, then each CardGridLayout pile
        // is drawn again through drawByLayout, so that second pass paints over all the piles.
        int pileIndex;
        if (m_state == STATE_READY) {
            if (!isInEditMode()) {
                for (pileIndex = 0; pileIndex < m_cardPiles.length; pileIndex++) {
                    m_cardPiles[pileIndex].draw(m_cardRenderer, canvas);
                }
                for (pileIndex = 0; pileIndex < m_cardPiles.length; pileIndex++) {
                    final CardAnchor cardGroup = m_cardPiles[pileIndex];
                    if (cardGroup instanceof CardGridLayout) {
                        ((CardGridLayout) cardGroup).drawByLayout(m_cardRenderer, canvas);
                    }
                }

            }
        }

        // These screens paint only the background; no piles are drawn.
        if (m_state == STATE_WIN || m_state == STATE_TIMEOUT || m_state == STATE_LOSE) {
            m_cardRenderer.drawBackground(canvas);

        }
    }

    /**
     * Fills the hand (pile 0) with a fixed 11-card set in which values 8, 9 and 10 each appear
     * twice. It then rebuilds the layout, redraws, and runs analyze into a new HandGroups that is
     * logged only when m_gameMode.dirty is set.
     */
    private void dealTestHand() {
        m_cardPiles[0].clear();
        m_cardPiles[0].onCardSelected(new Card(3, 1));
        m_cardPiles[0].onCardSelected(new Card(4, 1));
        m_cardPiles[0].onCardSelected(new Card(5, 1));
        m_cardPiles[0].onCardSelected(new Card(6, 1));
        m_cardPiles[0].onCardSelected(new Card(7, 1));
        m_cardPiles[0].onCardSelected(new Card(8, 1));
        m_cardPiles[0].onCardSelected(new Card(8, 1));
        m_cardPiles[0].onCardSelected(new Card(9, 1));
        m_cardPiles[0].onCardSelected(new Card(9, 1));
        m_cardPiles[0].onCardSelected(new Card(10, 1));
        m_cardPiles[0].onCardSelected(new Card(10, 1));
        m_cardPiles[0].clearLayout();
        invalidate();
        final HandGroups handGroups = new HandGroups();
        m_cardPiles[0].analyze(handGroups, m_gameMode.cardListener);
        if (m_gameMode.dirty) {
            Log.d("CardDebug", m_cardPiles[0].toString());
            Log.d("CardDebug", handGroups.toString());
        }
    }

    public void onTimerTick() {

        // The ad shows on even sums only. For example, winCount 2 + lossCount 4 shows it, while
        // 2 + 3 skips. context must be a Tuolaji.
        if ((GameMode.winCount + GameMode.lossCount) % 2 == 0) {
            ((Tuolaji) context).adManager.showInterstitial();
        }
    }

    /**
     * The ready-state drawing of onDraw with no state check, for callers that hold their own
     * canvas. m_cardPiles must already be set by startGame.
     */
    public void drawTable(final Canvas canvas) {
        if (!isInEditMode()) {
            for (int i = 0; i < m_cardPiles.length; i++) {
                m_cardPiles[i].draw(m_cardRenderer, canvas);
            }
            for (int i = 0; i < m_cardPiles.length; i++) {
                final CardAnchor cardGroup = m_cardPiles[i];
                if (cardGroup instanceof CardGridLayout) {
                    ((CardGridLayout) cardGroup).drawByLayout(m_cardRenderer, canvas);
                }
            }

        }
    }

    public CardRenderer getRenderer() {
        return m_cardRenderer;
    }

    public SharedPreferences getPreferences() {
        // Throws ClassCastException when the context is not a Tuolaji.
        return ((Tuolaji) context).getPreferences();
    }

    /**
     * Resets the overlays, rebuilds the game and restarts the idle timer. The left info panel
     * shows only when Tuolaji.gameMode is 0. Focus is requested so that key events, including
     * back, reach onKeyDown.
     */
    public void startGame(int gModel) {
        m_linearLayout_roundover.setVisibility(View.GONE);
        m_imageView_Shengli.setVisibility(View.GONE);
        m_imageView_Shibai.setVisibility(View.GONE);
        m_linearLayout_right_info.setVisibility(View.VISIBLE);
        if (Tuolaji.gameMode == 0) {
            m_linearLayout_left_info.setVisibility(View.VISIBLE);
        } else {
            m_linearLayout_left_info.setVisibility(View.GONE);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // setState runs before m_gameMode is replaced; it only touches the status text and the
        // redraw runnable.
        setState(STATE_READY);
        // Hidden here as well because setState hides it only when leaving WIN, TIMEOUT or LOSE.
        m_statusText.setVisibility(TextView.INVISIBLE);
        // A fresh GameMode is built for the model id, and the piles are always taken from it, so
        // both are replaced together.
        m_gameMode = GameMode.create(gModel, null, this);
        m_cardPiles = m_gameMode.getGroups();
        // A width above 1 means onSizeChanged has already sized the renderer. Otherwise layout
        // waits for the first onSizeChanged.
        if (m_cardRenderer.getWidth() > 1) {
            m_gameMode.layout(m_cardRenderer.getWidth(), m_cardRenderer.getHeight());
            updateElapsed();
        }
        m_startAt = SystemClock.uptimeMillis();
        // Two uptime reads a moment apart, so m_elapsedTime starts at 0 or a few milliseconds.
        m_elapsedTime = (int) (SystemClock.uptimeMillis() - m_startAt);
        m_paused = false;
        m_eventLock = false;
    }

    public void updateElapsed() {
        // Uses the same monitor as checkTimeout, so m_startAt and m_elapsedTime are read and
        // written as a pair.
        synchronized (this) {
            m_elapsedTime = (int) (SystemClock.uptimeMillis() - m_startAt);
        }
    }

    public Button getButton_1fen() {
        return m_button_1fen;
    }

    public Button getButton_2fen() {
        return m_button_2fen;
    }

    public Button getButton_3fen() {
        return m_button_3fen;
    }

    public Button getButton_buchu() {
        return m_button_Buchu;
    }

    public Button getButton_bujiao() {
        return m_button_buJiao;
    }

    public Button getButton_chupai() {
        return m_button_Chupai;
    }

    public Button getButton_test() {
        return m_button_testCard;
    }

    public ImageView getImageView_Player1_face() {
        return m_imageview_Player1_face;
    }

    public ImageView getImageView_Player1_zhuang() {
        return m_imageView_Player1_zhuang;
    }

    public ImageView getImageView_Player2_zhuang() {
        return m_imageView_Player2_zhuang;
    }

    public ImageView getImageView_Player3_zhuang() {
        return m_imageView_Player3_zhuang;
    }

    public ImageView getImageView_Shengli() {
        return m_imageView_Shengli;
    }

    public ImageView getImageView_Shibai() {
        return m_imageView_Shibai;
    }

    public ImageView getImageView_Zhupai() {
        return m_imageView_Zhupai;
    }

    public LinearLayout getLinearLayout_left_info() {
        return m_linearLayout_left_info;
    }

    public LinearLayout getLinearLayout_right_info() {
        return m_linearLayout_right_info;
    }

    /**
     * Returns null when the view was built with Tuolaji.gameMode 2.
     */
    public RedrawThread getRefreshHandler() {
        return m_handRefresh;
    }

    public RelativeLayout getRelativeLayout_buttons() {
        return m_reLayout_buttons;
    }


    public RelativeLayout getRelativeLayout_jiaofen() {
        return m_reLayout_jiaofen;
    }

    public RelativeLayout getRelativeLayout_player1() {
        return m_reLayout_player1;
    }

    public RelativeLayout getRelativeLayout_player2() {
        return m_reLayout_player2;
    }

    public RelativeLayout getRelativeLayout_player3() {
        return m_reLayout_player3;
    }

    public TextView getTextView_difen() {
        return m_textView_difen;
    }

    public TextView getTextView_dijiju() {
        return m_textView_dijiju;
    }

    public TextView getTextView_gameover_param() {
        return m_textView_gameover_param;
    }

    public TextView getTextView_gameover_player1() {
        return m_textView_gameover_player1;
    }

    public TextView getTextView_gameover_player2() {
        return m_textView_gameover_player2;
    }

    public TextView getTextView_gameover_player3() {
        return m_textView_gameover_player3;
    }

    public TextView getTextView_gameover_win_lost() {
        return m_textView_gameover_win_lost;
    }

    public TextView getTextView_moshi() {
        return m_textView_moshi;
    }

    public TextView getTextView_player1_score() {
        return m_textView_Player1_score;
    }

    public TextView getTextView_player2_card_num() {
        return m_textView_Player2_card_num;
    }


    public TextView getTextView_player2_score() {
        return m_textView_Player2_score;
    }

    public TextView getTextView_player3_card_num() {
        return m_textView_Player3_card_num;
    }

    public TextView getTextView_player3_score() {
        return m_textView_Player3_score;
    }

    public TextView getTextView_win_lost() {
        return m_textView_win_lost;
    }

    public Button getmButton_newround() {
        return m_button_newround;
    }


    public LinearLayout getmLinearLayout_roundover() {
        return m_linearLayout_roundover;
    }

    /**
     * Must be called before startGame or setState, which both dereference it.
     */
    public void setStatusText(final TextView statusText) {
        m_statusText = statusText;
    }

    public void checkTimeout() {
        // The paused flag is read outside the lock; only the time comparison and the reset are
        // synchronized.
        if (!m_paused) {
            synchronized (this) {
                // The idle check fires when the time since the last updateElapsed reaches
                // RedrawThread.getDelay(). For example, with startAt 1000, elapsed 500, now 1700
                // and a delay of 200, the gap is 200 and a redraw is requested. Every click calls
                // dropRedraw and updateElapsed, which restarts this window.
                if ((int) (SystemClock.uptimeMillis() - m_startAt) - m_elapsedTime >=
                        RedrawThread.getDelay()) {
                    m_handRefresh
                            .requestRedraw();
                    updateElapsed();
                }
            }
        }
    }

    /**
     * Selection works only when the mode id is 3 and the round has not ended. The view is redrawn
     * only when toggleCardAt reports a change, and true is returned in every case.
     */
    public boolean selectCardAt(final float touchX, final float touchY) {
        if (m_gameMode.getModeId() == 3 &&
                !m_gameMode.ended) {
            final boolean result = m_cardPiles[0].toggleCardAt(
                    touchX, touchY);
            if (result) {
                invalidate();
            }
        }
        return true;
    }

    public void pauseThread() {
        // The lock is set first, so touches stop before the thread is told to stop.
        m_eventLock = true;
        if (m_gameThread != null) {
            m_handRefresh.setRunning(false);
            m_gameMode.setPaused(true);
            try {
                // Waits at most one second for the redraw loop to finish. An interruption is
                // swallowed and shutdown carries on.
                m_gameThread.join(1000L);
            } catch (InterruptedException ie) {
            }

            // Dropping the reference makes resumeThread create a new Thread around the same
            // runnable.
            m_gameThread = null;
            // The TIMEOUT and LOSE screens survive a pause; any other state, WIN included, returns
            // to STATE_READY.
            if ((m_state != STATE_TIMEOUT) && (m_state != STATE_LOSE)) {
                setState(STATE_READY);
            }
        }
    }

    public void resumeThread() {
        // Rebases the clock so that elapsed time continues where it stopped. For example, with
        // m_elapsedTime 5000 and a resume at uptime 20000, m_startAt becomes 15000.
        m_startAt = (SystemClock.uptimeMillis() - m_elapsedTime);
        if (m_handRefresh != null) {
            m_handRefresh.setRunning(true);
        }
        // A thread is created only outside mode 2 and only after pauseThread has cleared the old
        // one, so repeated resumes never start two threads.
        if ((Tuolaji.gameMode != 2) &&
                (m_gameThread == null)) {

            m_gameThread = new Thread(m_handRefresh);
            m_gameThread.start();
        }

        m_gameMode.setPaused(false);

        // Input is unlocked last, after the game mode has been unpaused.
        m_eventLock = false;
    }

    /*
     *  button on Click functions     
     */
    @Override
    public void onClick(View v) {
        // Any button click drops a pending redraw and restarts the idle timer used by checkTimeout.
        getRefreshHandler().dropRedraw();
        updateElapsed();

        switch (v.getId()) {
            case R.id.jiaofen_test:        //Test button
                dealTestHand();
                break;

            case R.id.button_chupai:    //Chupai button, handle play card

                Card eCard;

                // The count is taken before any card moves. The loop moves exactly that many cards
                // from the hand to pile 3 with takeSelected, and the invalid branch uses the same
                // count to move them back.
                int selected = ((HandGroup) m_cardPiles[0]).countSelected();

                if (selected > 0) {
                    for (int i = 0; i < selected; ++i) {
                        eCard = ((HandGroup) m_cardPiles[0]).takeSelected();
                        m_cardPiles[3].onCardSelected(eCard);
                    }
                    // Validation runs on pile 3 after the move, which is why a rejected play has
                    // to undo it.
                    boolean canPlay = ((DoudizhuGame) m_gameMode).isValidPlay(0);    //valid play

                    // lastPlaySeat still holds the previous player here, because it is set to 0
                    // further down. The sound argument is therefore 1 when player 0 also made the
                    // last play and 2 otherwise.
                    if (canPlay) {
                        ((DoudizhuGame) m_gameMode).playCardSound(m_cardPiles[3],
                                GameMode.lastPlaySeat == 0 ? 1 : 2);    //play card with sound effect

                        // The two type codes are exclusive, so one play adds at most one to
                        // bombsPlayed.
                        if (((DoudizhuGame) m_gameMode).classifyCardType(m_cardPiles[3]) == 13) {
                            GameMode.bombsPlayed++;
                        }
                        if (((DoudizhuGame) m_gameMode).classifyCardType(m_cardPiles[3]) == 14) {
                            GameMode.bombsPlayed++;
                        }
                        //remove the played cards
                        for (int i = 0; i < m_cardPiles[3].getCardCount(); i++) {
                            m_gameMode.cardListener.removeCard(m_cardPiles[3].cards[i]);
                        }

                        // The last single or pair value is only recorded on player 0's turn when
                        // landlordSeat is 0.
                        if (GameMode.landlordSeat == 0) {
                            m_gameMode.landlordPlayCount += 1;
                        }
                        // This test also runs before lastPlaySeat is overwritten, so it sees the
                        // previous player.
                        if (GameMode.lastPlaySeat == 0 && GameMode.landlordSeat == 0) {
                            if (m_cardPiles[3].getCardCount() == 1) m_gameMode.cardListener.landlordLeadSingle = m_cardPiles[3].
                                    cards[0].getValue();
                            if (m_cardPiles[3].getCardCount() == 2) m_gameMode.cardListener.landlordLeadPair = m_cardPiles[3].cards[0].
                                    getValue();
                        }

                        // From here on isNextTurn, and later plays, see seat 0 as the last player.
                        GameMode.lastPlaySeat = 0;
                        getRelativeLayout_buttons().setVisibility(View.GONE);
                        m_cardPiles[0].clearLayout();
                        //clear seat of play card

                        m_cardPiles[4].clear();
                        m_cardPiles[4].
                                setLayer(1);
                        invalidate();

                        // When the round ends, isSpring is set if landlordPlayCount is exactly 1,
                        // or if both the seatBeforeLandlord pile and the seatAfterLandlord pile
                        // still hold all 17 cards.
                        if (((DoudizhuGame) m_gameMode).isRoundFinished(m_cardPiles[0])) {

                            if (m_gameMode.landlordPlayCount == 1)
                                m_gameMode.isSpring = true;
                            if (m_cardPiles[m_gameMode.seatBeforeLandlord].getCardCount() == 17 &&
                                    m_cardPiles[m_gameMode.seatAfterLandlord].
                                    getCardCount() == 17)
                                m_gameMode.isSpring = true;
                            // A finished round dispatches 8 and stops. Otherwise, when isNextTurn
                            // holds, 9 is dispatched unless the mode is 2; in any other case mode
                            // 1 returns and the other modes hand pile 1 to dispatchPlay(6).
                            m_gameMode.dispatchSelect(8);
                            //ended
                        } else if (((DoudizhuGame) m_gameMode).isNextTurn(m_cardPiles[0])) {


                            if (Tuolaji.gameMode != 2) {
                                m_gameMode.dispatchSelect(9);
                            }
                        } else {
                            if (Tuolaji.gameMode == 1) {
                                return;
                            }
                            m_gameMode.dispatchPlay(6, m_cardPiles[1]);
                        }
                    } else {
                        //invalid play: return the cards to the hand
                        for (int i = 0; i < selected; ++i) {
                            // popCard is called as many times as cards were moved, which empties
                            // pile 3 back into the hand; clearLayout then rebuilds the hand's
                            // layout.
                            eCard = m_cardPiles[3].popCard();
                            m_cardPiles[0].onCardSelected(eCard);
                        }
                        m_cardPiles[0].clearLayout();

                        invalidate();
                    }
                }
                break;
            case R.id.button_buchu:        //buchu, pass this turn

                // Plays a sound and clears any selection in the hand without moving cards.
                SoundManager.playRandomOne();    //click buchu voice

                ((DoudizhuGame) m_gameMode).clearSelection(m_cardPiles[0]);    //clear the selection

                // The pass-limit bookkeeping below runs only when player 0 is the landlord.
                if (GameMode.landlordSeat == 0) {
                    int player = GameMode.lastPlaySeat;
                    int seat = (3 - player) % 3;

                    // The scan picks the latest seat after the current player whose play pile
                    // (index h + 3) holds cards. With lastPlaySeat 1, seat is 2 and only i = 1
                    // runs, giving h = 2. With lastPlaySeat 2, seat is 1, and with lastPlaySeat 0,
                    // seat is 0; in both cases the loop body never runs and player keeps its value.
                    for (int i = seat; --i > 0; ) {
                        int h = (GameMode.lastPlaySeat + i) % 3;    //judge if m_cardPile[i] get cards

                        if (m_cardPiles[h + 3].getCardCount() > 0) player = h;
                    }
                    // groups[player + 3] and groups[1 + player + 2] are the same index. The limit
                    // only moves down, so landlordPassSingle ends up as the lowest single value seen
                    // when a pass is made.
                    if (m_gameMode.groups[player + 3].getCardCount() == 1) {    //single card play

                        if (m_gameMode.cardListener.landlordPassSingle == -1 || m_gameMode.cardListener.landlordPassSingle > m_gameMode.groups[
                                1 + player + 2].cards[0].getValue())
                            m_gameMode.cardListener.landlordPassSingle = m_gameMode.groups[
                                    1 + player + 2].cards[0].getValue();
                    }
                    if (m_gameMode.groups[player + 3].getCardCount() == 2) {    //Duizi play

                        if (m_gameMode.cardListener.landlordPassPair == -1 || m_gameMode.cardListener.landlordPassPair > m_gameMode.groups[
                                1 + player + 2].cards[0].getValue())
                            m_gameMode.cardListener.landlordPassPair = m_gameMode.groups[
                                    1 + player + 2].cards[0].getValue();
                    }
                }
                getRelativeLayout_buttons().setVisibility(View.GONE);

                // The player's play pile gets layer 6, and pile 4 is emptied and set to layer 1,
                // as after a play.
                m_cardPiles[3].setLayer(6);
                m_cardPiles[4].clear();

                m_cardPiles[4].setLayer(1);
                //clear the area of take cards

                invalidate();

                // The same next-turn dispatch as after a valid play, including the early return in
                // mode 1.
                if (((DoudizhuGame) m_gameMode).isNextTurn(m_cardPiles[0])) {

                    if (Tuolaji.gameMode != 2) {
                        m_gameMode.dispatchSelect(9);
                    }

                } else {

                    if (Tuolaji.gameMode == 1) {
                        return;
                    }
                    m_gameMode.dispatchPlay(6, m_cardPiles[1]);
                }
                break;
            case R.id.jiaofen_bujiao:     //decline to bid
            {
                // Declining leaves bidLevel and highestBidder untouched and hands pile 1 to
                // dispatchPlay(11).
                SoundManager.play(R.raw.jz_bujiao);
                m_cardPiles[3].setLayer(7);
                getRelativeLayout_jiaofen().setVisibility(View.GONE);
                m_gameMode.dispatchPlay(11, m_cardPiles[1]);
                this.invalidate();
            }
            break;
            case R.id.fen_3:     //bid 3 and become the landlord
            {
                SoundManager.play(R.raw.jz_qiang3);

                // Bidding 3 sets the landlord at once through setLandlord on the hand, with no
                // dispatch to the other seats. Unlike bids 1 and 2 it does not set highestBidder.
                GameMode.bidLevel = 3;
                getTextView_difen().setText(String.format(m_gameMode.getString(R.string.ts_difen), GameMode.bidLevel));
                m_cardPiles[3].setLayer(10);
                getRelativeLayout_jiaofen().setVisibility(View.GONE);
                GameMode.lastPlaySeat = 0;
                ((DoudizhuGame) m_gameMode).setLandlord(m_cardPiles[0]);

                this.invalidate();
            }
            break;
            case R.id.fen_1: {
                // A bid of 1 is ignored once bidLevel is 1 or more. The return leaves the bid
                // panel visible and nothing is dispatched.
                if (GameMode.bidLevel >= 1) return;

                SoundManager.play(R.raw.jz_qiang1);
                m_cardPiles[3].setLayer(8);
                GameMode.bidLevel = 1;
                getTextView_difen().setText(String.format(m_gameMode.getString(R.string.ts_difen), GameMode.bidLevel));
                // Seat 0 becomes the highest bidder, and play passes on through dispatchPlay(11)
                // with pile 1.
                GameMode.highestBidder = 0;
                getRelativeLayout_jiaofen().setVisibility(View.GONE);
                GameMode.lastPlaySeat = 0;
                m_gameMode.dispatchPlay(11, m_cardPiles[1]);
                this.invalidate();
            }
            break;
            case R.id.fen_2: {
                // Ignored when bidLevel is already 2 or 3; from 0 or 1 it raises the bid to 2 and
                // records seat 0 as the highest bidder.
                if (GameMode.bidLevel >= 2) return;

                SoundManager.play(R.raw.jz_qiang2);
                m_cardPiles[3].setLayer(9);
                GameMode.bidLevel = 2;
                getTextView_difen().setText(String.format(m_gameMode.getString(R.string.ts_difen), GameMode.bidLevel));
                GameMode.highestBidder = 0;
                getRelativeLayout_jiaofen().setVisibility(View.GONE);
                GameMode.lastPlaySeat = 0;
                m_gameMode.dispatchPlay(11, m_cardPiles[1]);
                this.invalidate();
            }
            break;

            case R.id.newround:    //new game
                // Rebuilds the game with model 3, which also replaces m_cardPiles and resets the
                // overlays.
                startGame(3);
                break;
        }
    }

    public class UiHandler extends Handler

    {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // Codes 1 and 2 both advance the game with dispatchAuto and redraw; code 2 also logs
            // the message when dirty is set. Any other code is ignored.
            if (msg.what == 1) {
                m_gameMode.dispatchAuto();
                invalidate();
            }
            if (msg.what == 2) {
                if (m_gameMode.dirty) {
                    Log.d("CardDebug", msg.toString());
                }
                m_gameMode.dispatchAuto();
                invalidate();
            }
        }
    }

    /**
     * Each button setter also registers this view as the click listener, so the button's id is
     * then handled by onClick. The setters for the other widget types only store the reference.
     */
    public void setButton_1fen(Button button) {
        m_button_1fen = button;
        button.setOnClickListener(this);
    }

    public void setButton_2fen(Button button) {
        m_button_2fen = button;
        button.setOnClickListener(this);
    }

    public void setButton_3fen(Button button) {
        m_button_3fen = button;
        button.setOnClickListener(this);
    }

    public void setButton_buchu(Button button) {
        m_button_Buchu = button;
        button.setOnClickListener(this);
    }

    public void setButton_bujiao(Button button) {
        m_button_buJiao = button;
        button.setOnClickListener(this);
    }

    public void setButton_chupai(Button button) {
        m_button_Chupai = button;
        button.setOnClickListener(this);
    }

    public void setButton_test(Button button) {
        m_button_testCard = button;
        button.setOnClickListener(this);
    }

    public void setImageView_Player1_face(ImageView view) {
        m_imageview_Player1_face = view;
    }

    public void setImageView_Player1_zhuang(ImageView view) {
        m_imageView_Player1_zhuang = view;
    }

    public void setImageView_Player2_zhuang(ImageView view) {
        m_imageView_Player2_zhuang = view;
    }

    public void setImageView_Player3_zhuang(ImageView view) {
        m_imageView_Player3_zhuang = view;
    }

    public void setImageView_Shengli(ImageView view) {
        m_imageView_Shengli = view;
    }

    public void setImageView_Shibai(ImageView view) {
        m_imageView_Shibai = view;
    }

    public void setImageView_Zhupai(ImageView view) {
        m_imageView_Zhupai = view;
    }

    public void setLinearLayout_left_info(LinearLayout layout) {
        m_linearLayout_left_info = layout;
    }

    public void setLinearLayout_right_info(LinearLayout layout) {
        m_linearLayout_right_info = layout;
    }

    public void setRelativeLayout_buttons(RelativeLayout layout) {
        m_reLayout_buttons = layout;
    }

    public void setRelativeLayout_jiaofen(RelativeLayout layout) {
        m_reLayout_jiaofen = layout;
    }

    public void setRelativeLayout_player1(RelativeLayout layout) {
        m_reLayout_player1 = layout;
    }

    public void setRelativeLayout_player2(RelativeLayout layout) {
        m_reLayout_player2 = layout;
    }

    public void setRelativeLayout_player3(RelativeLayout layout) {
        m_reLayout_player3 = layout;
    }

    public void setTextView_difen(TextView view) {
        m_textView_difen = view;
    }

    public void setTextView_dijiju(TextView view) {
        m_textView_dijiju = view;
    }

    public void setTextView_gameover_param(TextView view) {
        m_textView_gameover_param = view;
    }

    public void setTextView_gameover_player1(TextView view) {
        m_textView_gameover_player1 = view;
    }

    public void setTextView_gameover_player2(TextView view) {
        m_textView_gameover_player2 = view;
    }

    public void setTextView_gameover_player3(TextView view) {
        m_textView_gameover_player3 = view;
    }

    public void setTextView_gameover_win_lost(TextView view) {
        m_textView_gameover_win_lost = view;
    }

    public void setTextView_moshi(TextView view) {
        m_textView_moshi = view;
    }

    public void setTextView_player1_score(TextView view) {
        m_textView_Player1_score = view;
    }

    public void setTextView_player2_card_num(TextView view) {
        m_textView_Player2_card_num = view;
    }

    public void setTextView_player2_score(TextView view) {
        m_textView_Player2_score = view;
    }

    public void setTextView_player3_card_num(TextView view) {
        m_textView_Player3_card_num = view;
    }

    public void setTextView_player3_score(TextView view) {
        m_textView_Player3_score = view;
    }

    public void setTextView_win_lost(TextView view) {
        m_textView_win_lost = view;
    }

    /**
     * Registers this view as listener too; its id leads onClick to start a new game.
     */
    public void setmButton_newround(Button button) {
        m_button_newround = button;
        button.setOnClickListener(this);
    }

    /**
     * startGame hides this layout, so it must be injected before the first startGame.
     */
    public void setmLinearLayout_roundover(LinearLayout layout) {
        m_linearLayout_roundover = layout;
    }
}
