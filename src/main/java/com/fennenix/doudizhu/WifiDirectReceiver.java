/*
 * Handles Wi-Fi Direct broadcasts by action. A state change sets the application's running flag. A
 * peer change asks for the peer list. A connection change that reports a connected network asks
 * for connection info. Both requests use the manager and channel held by the application object
 * and deliver their results to the Entry.
 */
package com.fennenix.doudizhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class WifiDirectReceiver extends BroadcastReceiver
{
	private Entry mEntry;
	
	public WifiDirectReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, Entry act) {
		mEntry = act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Erdayi_App app = (Erdayi_App)context.getApplicationContext();
		String action = intent.getAction();
		
		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			/*监听p2p是否启动或关闭*/
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			// Any other state sets the flag to false, including the -1 default used when the extra
			// is missing.
			if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
				app.setRunning(true);		
			} else {
				app.setRunning(false);
			}
			Log.d("KKAA-p2p", "P2P state changed - " + state);
		} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
			/*请求对等设备列表*/
			if (app.manager != null) {
				app.manager.requestPeers(app.channel, mEntry);
			}
			Log.d("KKAA-p2p", "P2P peers changed");
		} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
			/*监听p2p组队逻辑*/
			Log.d("KKAA-p2p", "P2P connection changed");
			// Without a manager no request can be made, so the change is only logged.
			if (app.manager == null) {
				return;
			}
			
	       	NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
	       	if(networkInfo.isConnected()) {
				app.manager.requestConnectionInfo(app.channel, mEntry);
        	}  
		} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
			/*监听设备信息变化*/
			Log.d("KKAA-p2p", "P2P this device changed");
		}
	}

}
