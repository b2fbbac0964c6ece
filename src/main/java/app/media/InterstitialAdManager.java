/*
 * Loads and shows full-screen interstitial ads for one activity. The constructor starts SDK
 * initialization and asks for the first ad. A successful load parks the ad in a field.
 * showInterstitial shows that ad if one is ready; otherwise it only starts a new load. Dismissal
 * or a failed show clears the field again.
 */
package app.media;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {

    /**
     * Used for initialization, for every load request and for every show call.
     */
    private Activity activity;
    /**
     * Null until a load succeeds, and null again after a failed load, a dismissal or a failed
     * show.
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
        initializeAds();
    }

    public void onActivityEvent(Activity activity) {

    }

    /**
     * When no ad is ready, nothing is shown and only a load is requested. The ad can appear on a
     * later call, once the load callback has filled the field.
     */
    private void showLoadedAd() {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            loadAd();
        }
    }

    public void initializeAds() {
        // The completion listener is empty, and loadAd runs right after it without waiting for
        // initialization to finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        loadAd();
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Each successful load overwrites this field, so when several loads
                        // overlap, the one that finishes last is kept.
                        interstitialAd = ad;
                        Log.i("AdMob", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // No reload starts here; the next showInterstitial call finds null
                                // and begins one.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("AdMob", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    public void showInterstitial() {
        showLoadedAd();
    }
}
