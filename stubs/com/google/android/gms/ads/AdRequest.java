/*
 * Stand-in for the ad SDK (no ad network is reachable here): only the members that
 * app.media.InterstitialAdManager calls.
 */
package com.google.android.gms.ads;

/** An ad request; it carries no targeting here. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
