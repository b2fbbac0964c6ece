/*
 * Stand-in for the ad SDK (no ad network is reachable here): only the members that
 * app.media.InterstitialAdManager calls.
 */
package com.google.android.gms.ads;

/** Told when a full-screen ad shows, is dismissed or fails to show. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
