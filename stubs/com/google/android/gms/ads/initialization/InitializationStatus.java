/*
 * Stand-in for the ad SDK (no ad network is reachable here): only the members that
 * app.media.InterstitialAdManager calls.
 */
package com.google.android.gms.ads.initialization;

/** The state after initialisation; it holds nothing here. */
public class InitializationStatus {
}
