package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.content.Intent;

import androidx.annotation.NonNull;

import z1.b_2;
import z1.k_2;

/**
 * Content callback for the themes button; both outcomes clear the ad and open ThemesActivity.
 */
class ThemesAdCallback extends k_2
{
    final MainActivity mainActivity;

    @Override
    public void c(@NonNull b_2 adError)
    {
        // The screen still opens when the ad fails to show.
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, ThemesActivity.class));
    }

    @Override
    public void b() {
        // The shown ad is single-use, so the field is cleared before moving on.
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, ThemesActivity.class));
    }

    ThemesAdCallback(MainActivity mainActivity)
    {
        super();
        this.mainActivity = mainActivity;
    }
}
