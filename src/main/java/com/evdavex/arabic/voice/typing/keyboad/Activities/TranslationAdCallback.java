package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.content.Intent;

import androidx.annotation.NonNull;

import z1.b_2;
import z1.k_2;

/**
 * Content callback for the translation button; both outcomes clear the ad and open
 * TranslationActivity.
 */
class TranslationAdCallback extends k_2
{
    final MainActivity mainActivity;

    @Override
    public void c(@NonNull b_2 adError)
    {
        // Failing to show the ad does not stop the user from reaching the screen.
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, TranslationActivity.class));
    }

    @Override
    public void b()
    {
        // Clears the used ad so the next click opens directly or waits for a new load.
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, TranslationActivity.class));
    }

    TranslationAdCallback(MainActivity mainActivity)
    {
        super();
        this.mainActivity = mainActivity;
    }
}
