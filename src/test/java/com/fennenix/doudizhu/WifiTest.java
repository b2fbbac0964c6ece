/*
 * Checks the start screen's Wi-Fi Direct pairing against the fake radio of
 * ShadowWifiP2pManagerDevice. Each test taps host or join, feeds in peers or connection state
 * through real system broadcasts, and then reads back what the app asked the radio to do and which
 * screen it opened. The fake answers every call through a post to the main looper, so each step is
 * followed by idling that looper before anything is asserted. Host mode shows as gameMode 1 and
 * join mode as 2.
 */
package com.fennenix.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWifiP2pManagerDevice.class)
public class WifiTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh start screen. The
     * shadow's static state is cleared between tests by its resetter.
     */
    private final Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
    private final Application app = RuntimeEnvironment.getApplication();

    private void idle() {
        // Runs everything posted to the main looper, which is where the fake radio answers
        // listeners and where broadcasts are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WifiP2pDevice peer(String address, int status) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceAddress = address;
        device.status = status;
        return device;
    }

    private void broadcast(String action, NetworkInfo.DetailedState state) {
        Intent intent = new Intent(action);
        if (state != null) {
            intent.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                    state, 13, 0, true, state == NetworkInfo.DetailedState.CONNECTED
                            ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(intent);
        idle();
    }

    /** The connection info that the device reports once connected. */
    private void connectedAs(boolean groupFormed, boolean owner) {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = groupFormed;
        info.isGroupOwner = owner;
        Erdayi_App erdayi = (Erdayi_App) app;
        // Stored on the shadow so that a connection-info request made on this channel is answered
        // with this info.
        shadowOf(erdayi.manager).setConnectionInfo(erdayi.channel, info);
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, NetworkInfo.DetailedState.CONNECTED);
    }

    @Test
    public void hostDiscoversAndConnectsToAnAvailablePeerAsGroupOwner() {
        entry.clickAdvertise(null);
        idle();
        assertEquals(1, Tuolaji.gameMode);
        assertTrue(ShadowWifiP2pManagerDevice.discovering);
        assertTrue(entry.progressDialog.isShowing());

        // Peer aa:bb is already CONNECTED and cc:dd is AVAILABLE, so the app is expected to pick
        // cc:dd only.
        ShadowWifiP2pManagerDevice.peers.add(peer("aa:bb", WifiP2pDevice.CONNECTED));
        ShadowWifiP2pManagerDevice.peers.add(peer("cc:dd", WifiP2pDevice.AVAILABLE));
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION, null);
        assertEquals("cc:dd", ShadowWifiP2pManagerDevice.connection.deviceAddress);
        assertEquals(WpsInfo.PBC, ShadowWifiP2pManagerDevice.connection.wps.setup);
        // 15 is the top of the 0 to 15 range for WifiP2pConfig.groupOwnerIntent, the strongest
        // wish to become group owner.
        assertEquals(15, ShadowWifiP2pManagerDevice.connection.groupOwnerIntent);

        // Cancelling the wait is expected both to stop discovery and to drop the pending
        // connection.
        entry.progressDialog.cancel();
        idle();
        assertFalse(ShadowWifiP2pManagerDevice.discovering);
        assertNull(ShadowWifiP2pManagerDevice.connection);
    }

    @Test
    public void joinOpensTheGameScreenOnceInAGroupItDoesNotOwn() {
        entry.clickDiscover(null);
        idle();
        assertEquals(2, Tuolaji.gameMode);
        assertTrue(ShadowWifiP2pManagerDevice.discovering);
        assertTrue(entry.progressDialog.isShowing());

        connectedAs(true, false);
        assertFalse(entry.progressDialog.isShowing());
        Intent game = shadowOf(entry).getNextStartedActivity();
        Tuolaji tuolaji = Robolectric.buildActivity(Tuolaji.class, game).setup().get();
        assertEquals(2, Tuolaji.gameMode);
        assertEquals(View.GONE, tuolaji.findViewById(R.id.left_info).getVisibility());
    }

    @Test
    public void joinCancelStopsDiscovery() {
        entry.clickDiscover(null);
        idle();
        entry.progressDialog.cancel();
        idle();
        assertFalse(ShadowWifiP2pManagerDevice.discovering);
    }

    @Test
    public void aHostReachingTheGameScreenPlaysInHostModeAndLeavingTearsTheConnectionDown() {
        entry.clickAdvertise(null);
        idle();
        ShadowWifiP2pManagerDevice.peers.add(peer("cc:dd", WifiP2pDevice.AVAILABLE));
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION, null);
        // Even when the host does not end up owning the group, it is expected to open the game and
        // keep host mode 1.
        connectedAs(true, false);
        Intent game = shadowOf(entry).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<Tuolaji> tuolaji =
                Robolectric.buildActivity(Tuolaji.class, game).setup();
        assertEquals(1, Tuolaji.gameMode);
        // Destroying the game screen is expected to clear the connection and reset gameMode to
        // MODE_NONE.
        tuolaji.pause().stop().destroy();
        idle();
        assertNull(ShadowWifiP2pManagerDevice.connection);
        assertEquals(Entry.MODE_NONE, Tuolaji.gameMode);
    }

    @Test
    public void withoutAnAvailablePeerTheHostDoesNotConnect() {
        entry.clickAdvertise(null);
        idle();
        // An INVITED peer does not count as available, so no connect is expected.
        ShadowWifiP2pManagerDevice.peers.add(peer("aa:bb", WifiP2pDevice.INVITED));
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION, null);
        assertNull(ShadowWifiP2pManagerDevice.connection);
    }

    @Test
    public void theGameDoesNotOpenForAGroupOwnerOrWithoutAGroup() {
        entry.clickDiscover(null);
        idle();
        // Being group owner, lacking a formed group, and a disconnect are each expected neither to
        // start the game nor to close the wait dialog.
        connectedAs(true, true);
        connectedAs(false, false);
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, NetworkInfo.DetailedState.DISCONNECTED);
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.progressDialog.isShowing());
    }

    @Test
    public void aBroadcastWithoutAManagerIsOnlyLogged() {
        // With a null manager and channel, the receiver is expected to take both broadcasts
        // without starting anything.
        WifiDirectReceiver receiver = new WifiDirectReceiver(null, null, entry);
        receiver.onReceive(app, new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
        receiver.onReceive(app, new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        idle();
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
