/*
 * Shows the microphone permission screen. It marks the permission as enabled when it is already
 * granted, asks for RECORD_AUDIO when the enable button is pressed, and after a grant moves on to
 * KeyboardSetting the first time and to MainActivity afterwards. The "keyboardSetupDone" flag in
 * the "MyPREFERENCES" file is read once in onCreate and decides both that target and whether the
 * banner ad is loaded.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ViewIds;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

public class PermissionActivity extends AppCompatActivity
{

    /**
     * A copy of the stored flag taken in onCreate; the write in onRequestPermissionsResult does
     * not change it for this instance.
     */
    boolean setupDone;
    SharedPreferences prefs;
    private TextView descriptionText;
    private Button enableButton;
    private ImageView checkIcon;
    /**
     * Set to true by checkMicPermission or by a grant result, and never set back to false;
     * onEnableClicked uses it to choose between a toast and a new request.
     */
    private boolean permissionGranted = false;

    private AdView adView;

    private void loadAdBanner()
    {
        Bundle extras = new Bundle();
        // The "collapsible" extra, passed through AdMobAdapter, asks for a collapsible banner
        // anchored at the bottom.
        extras.putString("collapsible", "bottom");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // On load the banner becomes visible and fades in from alpha 0 to 1 over 500 ms;
                // on failure GONE removes it from the layout.
                adView.setVisibility(View.VISIBLE);

                adView.setAlpha(0f);
                adView.animate()
                        .alpha(1f)
                        .setDuration(500)
                        .start();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                adView.setVisibility(View.GONE);
            }
        });
    }

    private void checkMicPermission()
    {
        // This only switches the UI to the enabled state. When the permission is not granted, the
        // icon and button keep their layout defaults.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
        {
            permissionGranted = true;
            checkIcon.setVisibility(View.VISIBLE);
            enableButton.setText(StringIds.permissionEnabled);
        }
    }

    private void onAdsReady(InitializationStatus initializationStatus)
    {
        loadAdBanner();
    }

    private void onEnableClicked(View view)
    {
        if (permissionGranted)
            Toast.makeText(PermissionActivity.this, "Microphone permission is already enabled", Toast.LENGTH_SHORT).show();
        else
            requestMicPermission();
    }

    private void onCloseClicked(View view)
    {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        ContextSetup.apply(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPermission);

        prefs = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        setupDone = prefs.getBoolean("keyboardSetupDone", false);

        adView = findViewById(ViewIds.adView);

        // Ads are initialized, and the banner loaded, only after setup has been completed once, so
        // the first pass through this screen shows no banner.
        if (setupDone)
        {
            MobileAds.initialize(this, initializationStatus -> onAdsReady(initializationStatus));
        }

        descriptionText = findViewById(ViewIds.descriptionText);

        // setJustificationMode exists only from API 26 (O); older versions keep the default
        // alignment.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            descriptionText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        checkIcon = findViewById(ViewIds.checkIcon);
        enableButton = findViewById(ViewIds.enableButton);

        checkMicPermission();

        enableButton.setOnClickListener(view -> onEnableClicked(view));

        findViewById(ViewIds.closeButton).setOnClickListener(view -> onCloseClicked(view));
    }

    private void requestMicPermission()
    {
        // 1001 is the request code that onRequestPermissionsResult checks; the system delivers the
        // answer asynchronously.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001)
        {
            // An empty grantResults array, which the system returns when the request is
            // interrupted, is treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                permissionGranted = true;
                checkIcon.setVisibility(View.VISIBLE);
                enableButton.setText(StringIds.permissionEnabled);

                // The first grant leads to KeyboardSetting and stores the flag, so later grants go
                // to MainActivity; the screen closes either way. A denial only shows a toast and
                // keeps this screen open.
                if (!setupDone)
                {
                    startActivity(new Intent(this, KeyboardSetting.class));
                    prefs.edit().putBoolean("keyboardSetupDone", true).apply();
                }
                else
                {
                    startActivity(new Intent(this, MainActivity.class));
                }

                finish();
            }
            else
            {
                Toast.makeText(this, "Microphone permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
