// Stand-in for the ad service's full-screen ad: a load fills when a network is available and fails
// with a network error otherwise; show() displays nothing and reports the ad dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import standin.StandIns;

public class InterstitialAd {

    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    /** The outcome is posted to the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        boolean filled = StandIns.online(context);
        StandIns.post(() -> {
            if (filled) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(LoadAdError.networkError());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Posts the dismissal to the callback set at this time; without one nothing happens. */
    public void show(Activity activity) {
        // Each call reports a dismissal again, unlike the ad service, which shows an ad only once.
        FullScreenContentCallback current = callback;
        if (current != null) {
            StandIns.post(current::onAdDismissedFullScreenContent);
        }
    }
}
