/*
 * Sends the user on from the splash screen once its interstitial ad is closed or fails to show.
 * Both callbacks clear the activity's ad reference and open NavigationActivity on a first launch,
 * writing isFirstLaunch false to the preferences. Otherwise they open MainActivity. They then
 * finish the splash activity 100 ms later on the main looper. SplashScreenActivity also calls
 * onAdDismissedFullScreenContent directly when no ad was loaded.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class SplashNavigationCallback extends FullScreenContentCallback {
    /**
     * Read once in SplashScreenActivity.onCreate, so it keeps the value from when the splash
     * screen was created.
     */
    final boolean isFirstLaunch;
    final SharedPreferences preferences;
    final SplashScreenActivity activity;

    SplashNavigationCallback(SplashScreenActivity activity, boolean isFirstLaunch, SharedPreferences preferences) {
        this.activity = activity;
        this.isFirstLaunch = isFirstLaunch;
        this.preferences = preferences;
    }

    private void finishDelayed() {
        activity.finish();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The interstitial is done once these callbacks run, so the activity drops its reference
        // to it.
        activity.interstitialAd = null;
        if (isFirstLaunch) {
            activity.startActivity(new Intent(activity, NavigationActivity.class));
            SharedPreferences.Editor editor = preferences.edit();
            // Stored under the key the splash screen reads with a default of true, so every later
            // launch takes the MainActivity branch.
            editor.putBoolean("isFirstLaunch", false);
            editor.apply();
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        // The splash activity finishes only after the next activity has been started.
        new Handler(Looper.getMainLooper()).postDelayed(() -> finishDelayed(), 100);
    }

    private void finishDelayedAfterAd() {
        activity.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        activity.interstitialAd = null;
        if (isFirstLaunch) {
            activity.startActivity(new Intent(activity, NavigationActivity.class));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstLaunch", false);
            editor.apply();
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> finishDelayedAfterAd(), 100);
    }
}
