/*
 * Opens ThemesActivity once the interstitial ad shown from MainActivity closes or fails to show.
 * In both cases it first clears MainActivity's interstitialAd field, so that ad object is never
 * shown twice; MainActivity.onResume then loads a fresh one.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class ThemesAdCallback extends FullScreenContentCallback
{
    final MainActivity mainActivity;

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
    {
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, ThemesActivity.class));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, ThemesActivity.class));
    }

    ThemesAdCallback(MainActivity mainActivity)
    {
        super();
        this.mainActivity = mainActivity;
    }
}
