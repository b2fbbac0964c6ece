/*
 * Application-wide holder for the Wi-Fi Direct manager, channel and latest peer list, shared by
 * Entry and Tuolaji.
 */
package com.fennenix.doudizhu;

import android.app.Application;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.ArrayList;
import java.util.List;

public class Erdayi_App extends Application {

    WifiP2pManager manager = null;
    WifiP2pManager.Channel channel = null;

    boolean connecting = false;
    String deviceName = null;
    String deviceAddress = null;
    WifiP2pDevice thisDevice = null;
    boolean discovering = false;
    List<WifiP2pDevice> peers = new ArrayList<>();

    private boolean running = false;

    /**
     * Scans every peer without stopping, so it returns the last AVAILABLE one: for A available, B
     * connected, C available it returns C; null when none match or the list is empty.
     */
    public WifiP2pDevice getAvailablePeer() {
        WifiP2pDevice availablePeer = null;
        for (WifiP2pDevice device : peers) {
            if (device.status == WifiP2pDevice.AVAILABLE) {
                availablePeer = device;
            }
        }

        return availablePeer;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
