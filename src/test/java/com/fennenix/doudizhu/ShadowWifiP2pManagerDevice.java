/*
 * Keeps the fake radio's state in static fields that tests set and read directly: whether
 * discovery is running, the config being connected, and the peers to report. Each call changes
 * that state at once but answers its listener only through a post to the main looper. A test
 * therefore sees the new state immediately, and sees the callback only after it idles the looper.
 * The resetter clears all of this together with the parent shadow's state, and Robolectric runs it
 * between tests.
 */
package com.fennenix.doudizhu;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * Stand-in for the Wi-Fi Direct device, which this machine lacks. Robolectric's own shadow throws
 * on discoverPeers and requestPeers (an internal lock is null) and has no stopPeerDiscovery or
 * cancelConnect; this one adds those calls, and keeps the config of the connection under way
 * until the group is removed or the connection cancelled. The peers "in range" are the ones a
 * test puts in {@link #peers}; every call succeeds on the main looper's next turn.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pManagerDevice extends ShadowWifiP2pManager {
    static final List<WifiP2pDevice> peers = new ArrayList<>();
    static boolean discovering;
    /**
     * Null while no connection is in progress. WifiTest reads its deviceAddress, wps setup and
     * groupOwnerIntent to check what the app asked for.
     */
    static WifiP2pConfig connection;

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        discovering = true;
        succeed(listener);
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        discovering = false;
        succeed(listener);
    }

    @Implementation
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        connection = config;
        succeed(listener);
    }

    @Implementation
    protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        connection = null;
        succeed(listener);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        connection = null;
        succeed(listener);
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        WifiP2pDeviceList list = new WifiP2pDeviceList();
        // The list is built before the post, so the reply is a snapshot of peers at call time.
        // Peers added afterwards appear only in the reply to the next requestPeers call.
        for (WifiP2pDevice device : peers) list.update(device);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPeersAvailable(list));
    }

    private static void succeed(WifiP2pManager.ActionListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    @Resetter
    public static void reset() {
        // Clears the inherited shadow's state as well as this class's own.
        ShadowWifiP2pManager.reset();
        peers.clear();
        discovering = false;
        connection = null;
    }
}
