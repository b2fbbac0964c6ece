/*
 * Stand-in for the ad SDK (no ad network is reachable here): only the members that
 * app.media.InterstitialAdManager calls.
 */
package com.google.android.gms.ads;

/** Why an ad could not be shown. */
public class AdError {
    private final String message;

    /**
     * Message only; the SDK's constructor also takes code and domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
