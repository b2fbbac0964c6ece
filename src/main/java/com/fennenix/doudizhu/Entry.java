/*
 * Start screen that offers single-device play, hosting, or joining over Wi-Fi Direct. Host and
 * join set Tuolaji.gameMode, then setupWifiDirect keeps the P2P manager and channel in Erdayi_App,
 * registers a WifiDirectReceiver that is handed this activity as peer-list and connection-info
 * listener, and starts discovery. A hosting device connects to a discovered peer in
 * onPeersAvailable. When a group forms, onConnectionInfoAvailable opens the game on the device
 * that is not group owner. onPause stops discovery and unregisters the receiver, also when the
 * activity finishes after opening the game.
 */
package com.fennenix.doudizhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Entry extends Activity implements WifiP2pManager.PeerListListener, WifiP2pManager.ConnectionInfoListener {
    /**
     * Mode for play without a connection. Host and join use the literals 1 and 2 instead, and
     * Tuolaji checks this constant before tearing down the link.
     */
    public static final int MODE_NONE = 0x00;



    /**
     * Filled once in onCreate with four Wi-Fi P2P actions and reused by each registerReceiver call
     * in setupWifiDirect.
     */
    private final IntentFilter intentFilter = new IntentFilter();

    /**
     * Cleared by stopDiscovery, so a second call, such as onPause after a cancel, does not
     * unregister it again; unregisterReceiver throws for a receiver that is not registered.
     */
    private WifiDirectReceiver receiver;
    ProgressDialog progressDialog = null;
    private Erdayi_App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.entry);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
    }

    /**
     * Host button. A dialog left from an earlier press is dismissed before the reference is
     * replaced. Cancelling with the back key stops discovery and also removes any group or pending
     * connection, because only the hosting side calls connect.
     */
    public void clickAdvertise(View v) {
        // host a game
        Tuolaji.gameMode = 1;
        setupWifiDirect();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "按返回键取消", "正在建立游戏服务器,等待其他手机玩家加入...\n如果长时间不能建立连接，请重启WIFI后再试。",
                true, true, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopDiscovery();
                        resetConnection();
                    }
                });
    }



    /**
     * Join button. gameMode 2 makes onPeersAvailable ignore peers, so this device waits for the
     * host to connect; cancelling only stops discovery.
     */
    public void clickDiscover(View v) {
        // join a hosted game
        Tuolaji.gameMode = 2;
        setupWifiDirect();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "按返回键取消", "正在连接作为游戏服务器的手机...\n如果长时间不能建立连接，请重启WIFI后再试。",
                true, true, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopDiscovery();
                    }
                });

    }

    public void clickStart(View v) {
        Tuolaji.gameMode = MODE_NONE;
        openGameScreen();
    }

    /**
     * finish() keeps the back key in the game from returning to this screen, and the onPause it
     * triggers stops discovery.
     */
    private void openGameScreen() {
        Intent intent = new Intent(this, Tuolaji.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each call re-initializes the channel and registers a new receiver; a discovery failure is
     * only logged and the dialog stays up.
     */
    private void setupWifiDirect() {
        app = (Erdayi_App) getApplication();

        app.manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        app.channel = app.manager.initialize(this, getMainLooper(), null);

        receiver = new WifiDirectReceiver(app.manager, app.channel, this);
        registerReceiver(receiver, intentFilter);

        app.manager.discoverPeers(app.channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                Log.d("p2plog", "发现失败 : " + reason);

            }
        });
    }

    public void stopDiscovery() {
        Erdayi_App app = (Erdayi_App) getApplication();
        WifiP2pManager manager = app.manager;
        // manager stays null until host or join is pressed, for example when onPause runs after
        // only single-device play.
        if (manager != null) {
            manager.stopPeerDiscovery(app.channel, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int reason) {
                    Log.d("p2plog", "stopPeerDiscovery失败: " + reason);
                }
            });
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        stopDiscovery();
    }

    // Peer discovery.
    @Override
    public void onPeersAvailable(WifiP2pDeviceList peerList) {
        Log.d("Nsd", "onPeersAvailable");


        // Only the hosting device starts connections; otherwise peers are ignored and app.peers
        // keeps its previous contents.
        if (Tuolaji.gameMode != 1) {
            return;
        }

        app.peers.clear();
        app.peers.addAll(peerList.getDeviceList());

        WifiP2pDevice peer1 = app.getAvailablePeer();

        if (peer1 == null) {
            return;
        } else {
            Log.d("Nsd", "onPeersAvailable : exist available peer : " + peer1.deviceName);
        }

        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = peer1.deviceAddress;
        config.wps.setup = WpsInfo.PBC;
        // Group owner intent runs from 0 to 15, so 15 asks as strongly as possible for the host to
        // own the group.
        config.groupOwnerIntent = 15;//这个值大，谁就愿意成为老大

        app.manager.connect(app.channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode) {
                Log.d("p2plog", "p2p连接失败." + errorCode);
            }
        });
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        Log.d("Nsd", "onConnectionInfoAvailable : wifip2pinfo : " + info.groupOwnerAddress);

        // Continues only when a group has formed and this device is not its owner; in every other
        // case the dialog stays and nothing opens.
        if (info.groupFormed && info.isGroupOwner
                || !info.groupFormed) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        openGameScreen();
    }

    public void resetConnection() {
        final Erdayi_App app = (Erdayi_App) getApplication();

        // removeGroup ends a formed group and cancelConnect aborts an unfinished negotiation,
        // covering whichever stage the cancel came in; failures are only logged.
        app.manager.removeGroup(app.channel, new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                Log.d("p2plog", "removegroup失败: " + reason);
            }
        });
        app.manager.cancelConnect(app.channel, new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                Log.d("p2plog", "取消连接失败: " + reason);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d("Nsd", "chatserver_tearDown");
        super.onDestroy();
    }


}
