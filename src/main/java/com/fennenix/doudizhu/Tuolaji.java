/*
 * Runs the card game screen. onCreate loads sounds and preferences, inflates the layout, hands
 * each button, text, image and panel to TuolajiView through its setters, then starts the game.
 * gameMode, set by Entry before launching this activity, decides whether onDestroy tears down the
 * Wi-Fi Direct connection kept in Erdayi_App; onDestroy also frees bitmaps and resets the mode.
 * onPause and onResume pause and resume the view's thread.
 */
package com.fennenix.doudizhu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.InterstitialAdManager;
import app.media.SoundManager;

public class Tuolaji extends Activity {

    /**
     * Shared with Entry: 0 (Entry.MODE_NONE) for play without a connection, 1 when this device
     * hosts, 2 when it joined. Being static, it outlives this activity until onDestroy resets it.
     */
    public static int gameMode = 0;

    public InterstitialAdManager adManager;

    /**
     * No-argument overload beside Activity's getPreferences(int); returns the "KKAAPreferences"
     * store opened in onCreate, and null before that.
     */
    public SharedPreferences getPreferences() {
        return this.preferences;
    }

    private TuolajiView gameView;
    private View rootView;
    private SharedPreferences preferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adManager = new InterstitialAdManager(this);

        // Window features must be requested before setContentView, and FLAG_KEEP_SCREEN_ON stops
        // the screen from turning off during play.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //全屏不黑屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SoundManager.load(this);

        preferences = getSharedPreferences("KKAAPreferences",
                MODE_PRIVATE);

        setContentView(R.layout.tuolaji);

        // Views are looked up only after setContentView, since findViewById returns null until the
        // layout is inflated.
        rootView = this.findViewById(R.id.tuolaji_layout);

        gameView = (TuolajiView) findViewById(R.id.game_view);

        gameView.setStatusText((TextView) findViewById(R.id.status_text));
        gameView.setButton_bujiao((Button) findViewById(R.id.jiaofen_bujiao));

        ((Button) findViewById(R.id.jiaofen_test)).setOnClickListener(gameView);
        gameView.setButton_buchu((Button) findViewById(R.id.button_buchu));
        gameView.setButton_test((Button) findViewById(R.id.jiaofen_test));
        gameView.setButton_1fen((Button) findViewById(R.id.fen_1));
        gameView.setButton_2fen((Button) findViewById(R.id.fen_2));
        gameView.setButton_3fen((Button) findViewById(R.id.fen_3));
        gameView.setButton_chupai((Button) findViewById(R.id.button_chupai));

        gameView.setTextView_player3_card_num((TextView) findViewById(R.id.player3_cardnum));
        gameView.setTextView_player2_card_num((TextView) findViewById(R.id.player2_cardnum));
        gameView.setTextView_player1_score((TextView) findViewById(R.id.player1_score));
        gameView.setTextView_player2_score((TextView) findViewById(R.id.player2_score));
        gameView.setTextView_player3_score((TextView) findViewById(R.id.player3_score));
        gameView.setTextView_difen((TextView) findViewById(R.id.text_intro));
        gameView.setTextView_win_lost((TextView) findViewById(R.id.text_win_lost));
        gameView.setTextView_dijiju((TextView) findViewById(R.id.jiaofen_dijiju));
        gameView.setTextView_moshi((TextView) findViewById(R.id.play_mode));

        // 局结束面板设置
        gameView.setTextView_gameover_param((TextView) findViewById(R.id.tv_gameover_param));
        gameView.setTextView_gameover_player1((TextView) findViewById(R.id.tv_gameover_player1));
        gameView.setTextView_gameover_player2((TextView) findViewById(R.id.tv_gameover_player2));
        gameView.setTextView_gameover_player3((TextView) findViewById(R.id.tv_gameover_player3));

        gameView.setTextView_gameover_win_lost((TextView) findViewById(R.id.tv_gameover_win_lost));

        gameView.setImageView_Player1_face((ImageView) findViewById(R.id.player1_face));
        gameView.setImageView_Player1_zhuang((ImageView) findViewById(R.id.player1_zhuang));
        gameView.setImageView_Player2_zhuang((ImageView) findViewById(R.id.player2_zhuang));
        gameView.setImageView_Player3_zhuang((ImageView) findViewById(R.id.player3_zhuang));

        gameView.setImageView_Shengli((ImageView) findViewById(R.id.gameover_Shengli));
        gameView.setImageView_Shibai((ImageView) findViewById(R.id.gameover_Shibai));

        gameView.setRelativeLayout_jiaofen((RelativeLayout) findViewById(R.id.jiaofen_ly));
        gameView.setRelativeLayout_buttons((RelativeLayout) findViewById(R.id.tools));
        gameView.setLinearLayout_right_info((LinearLayout) findViewById(R.id.right_info));
        gameView.setRelativeLayout_player1((RelativeLayout) findViewById(R.id.player1));
        gameView.setRelativeLayout_player2((RelativeLayout) findViewById(R.id.player2));
        gameView.setRelativeLayout_player3((RelativeLayout) findViewById(R.id.player3));

        gameView.setmLinearLayout_roundover((LinearLayout) findViewById(R.id.linearLayout_roundover));

        gameView.setLinearLayout_left_info((LinearLayout) findViewById(R.id.left_info));
        gameView.setmButton_newround((Button) findViewById(R.id.newround));

        // 开始游戏
        gameView.startGame(3);
    }

    @Override
    protected void onDestroy() {
        // Clearing the background drops the root view's reference to its drawable, so that
        // together with the recycled bitmaps it is left for the System.gc() request below.
        rootView.setBackground(null);
        gameView.getRenderer().recycleBitmaps();

        System.gc();

        // Only networked games tear down the P2P link; in MODE_NONE play app.manager may never
        // have been set up by Entry, so resetConnection could find it null.
        if (gameMode != Entry.MODE_NONE) {
            resetConnection();
        }

        // Reset here because the static value outlives this activity.
        gameMode = Entry.MODE_NONE;

        adManager.onActivityEvent(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeThread in onResume, so the view's thread is paused whenever the
        // activity leaves the foreground.
        gameView.pauseThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resumeThread();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Same teardown as Entry.resetConnection, but failures are ignored without logging. Needs
     * app.manager to be set; Entry's host and join handlers set it up right after giving gameMode
     * the nonzero value that guards this call in onDestroy.
     */
    public void resetConnection() {
        final Erdayi_App app = (Erdayi_App) getApplication();

        app.manager.removeGroup(app.channel, new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
            }
        });
        app.manager.cancelConnect(app.channel, new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
            }
        });
    }
}
