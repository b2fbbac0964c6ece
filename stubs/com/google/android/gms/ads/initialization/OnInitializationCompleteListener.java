/*
 * Stand-in for the ad SDK (no ad network is reachable here): only the members that
 * app.media.InterstitialAdManager calls.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
