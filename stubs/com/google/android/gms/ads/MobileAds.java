// Stand-in for the ad service's entry point: start-up has nothing to do, so it only reports done.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import standin.StandIns;

public class MobileAds {

    private MobileAds() {
    }

    /** Reports completion later on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandIns.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
