// Stand-in for the ad service's banner view: a load fills when a network is available and then
// shows a plain "Ad" placeholder; otherwise it fails with a network error.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.StandIns;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The outcome is posted to the main thread and goes to the listener set at that time. */
    public void loadAd(AdRequest request) {
        // No ad size or ad unit id is needed here, unlike the ad service, which requires both
        // before loadAd.
        boolean filled = StandIns.online(getContext());
        StandIns.post(() -> {
            if (filled && getChildCount() == 0) {
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setTextColor(Color.DKGRAY);
                placeholder.setBackgroundColor(Color.LTGRAY);
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setPadding(0, 24, 0, 24);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(LoadAdError.networkError());
            }
        });
    }
}
