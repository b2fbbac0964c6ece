/*
 * Stand-in for the ad SDK (no ad network is reachable here): only the members that
 * app.media.InterstitialAdManager calls.
 */
package com.google.android.gms.ads;

/** Why an ad could not be loaded. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
