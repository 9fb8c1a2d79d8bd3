/*
 * Opens the KeyboardSetting screen once the interstitial ad shown from MainActivity closes or
 * fails to show. In both cases it first clears MainActivity's interstitialAd field, so that ad
 * object is never shown twice; MainActivity.onResume then loads a fresh one.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class KeyboardSettingAdCallback extends FullScreenContentCallback
{
    /**
     * The activity that owns the shared ad field and starts the next screen; it is set once in the
     * constructor.
     */
    final MainActivity mainActivity;

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
    {
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, KeyboardSetting.class));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, KeyboardSetting.class));
    }

    KeyboardSettingAdCallback(MainActivity mainActivity)
    {
        super();
        this.mainActivity = mainActivity;
    }
}
