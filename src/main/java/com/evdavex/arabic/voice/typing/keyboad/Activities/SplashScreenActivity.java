/*
 * A splash screen that first checks for a Wi-Fi, cellular or Ethernet network and shows a
 * reload-or-exit dialog if there is none. With a network it starts several asynchronous jobs
 * without waiting for any of them: it initializes ads and loads a banner and an interstitial,
 * checks for an immediate in-app update, and makes sure the Arabic and English translation models
 * are downloaded. When the interstitial load ends, whether it succeeds or fails, the start text
 * and splash image are made visible. Tapping start shows the loaded ad and leaves navigation to
 * SplashNavigationCallback, or navigates at once if there is no ad. The first-launch flag is read
 * from "MyPREFERENCES" in onCreate, and the callback clears it.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import models.ModelDownloadConditions;
import models.ModelManager;

import translation.ModelIdentifier;
import translation.TranslationClient;
import translation.TranslateRequest;

import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.developer.kalert.KAlertDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class SplashScreenActivity extends Activity {

    private AdView adView;
    /**
     * Package-private so SplashNavigationCallback can clear it. Null means there is no ad to show,
     * and onStartClicked then navigates straight away.
     */
    InterstitialAd interstitialAd;
    ImageView splashImage;
    private TextView startText;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Created in onCreate before initializeAppFlow runs, because checkForUpdates uses it right
     * away.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Starts an update only when one is available and the immediate type is allowed. In every
     * other case it does nothing. An exception thrown while starting the flow is logged and not
     * rethrown.
     */
    private void startUpdateFlow(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlow(info, this, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
            } catch (Exception e) {
                Log.e("Update", "Error starting update flow: " + e.getMessage());
            }
        }
    }

    private static void logUpdateCheckFailure(Exception e) {
        Log.e("Update", "Failed to check for updates: " + e.getMessage());
    }

    /**
     * Runs when the Mobile Ads SDK finishes initializing, so both ad requests are made only after
     * that point.
     */
    private void onAdsInitialized(InitializationStatus initializationStatus) {
        loadBannerAd();
        loadInterstitialAd();
    }

    private static void onLanguagePackDownloaded(Void unused) {
        Log.d("Languages", "language pack downloaded successfully");
    }

    private static void onLanguagePackFailed(Exception e) {
        Log.d("Languages", "Failed to download");
        e.printStackTrace();
    }

    /**
     * Called only from the delayed post in onStartClicked, and that post is made only after
     * interstitialAd was found to be non-null.
     */
    private void showInterstitialAd() {
        interstitialAd.show(this);
    }

    private void onStartClicked(boolean isFirstLaunch, SharedPreferences preferences, View v) {
        // Only the first tap moves on; another would show the ad or open the next screen again.
        v.setOnClickListener(null);
        if (interstitialAd == null) {
            // No ad was loaded: move on right away
            new SplashNavigationCallback(this, isFirstLaunch, preferences).onAdDismissedFullScreenContent();
            return;
        }
        // The callback is attached before show is called, so a dismissal and a failure to show
        // both lead to the next screen.
        interstitialAd.setFullScreenContentCallback(new SplashNavigationCallback(this, isFirstLaunch, preferences));
        // The ad appears 500 ms after the tap, not at once.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showInterstitialAd(), 500);
    }

    private void onExitClicked(KAlertDialog dialog) {
        dialog.dismissWithAnimation();
        finish();
    }

    /**
     * Runs the whole flow again, including the network check, so the dialog comes back if there is
     * still no connection.
     */
    private void onReloadClicked(KAlertDialog dialog) {
        dialog.dismissWithAnimation();
        initializeAppFlow();
    }

    private void showNoInternetDialog() {
        new KAlertDialog(this, 1)
                .setTitleText("No Internet")
                .setContentText("Please check your connection and try again.")
                .setConfirmText("Reload")
                .setCancelText("Exit")
                .showCancelButton(true)
                .setConfirmClickListener(dialog -> onReloadClicked(dialog))
                .setCancelClickListener(dialog -> onExitClicked(dialog))
                .show();
    }

    /**
     * The body is empty, so the back button does nothing on the splash screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * When the banner loads, the shimmer placeholder is stopped and hidden and the banner is
     * shown. The other callbacks are empty, so if the load fails the shimmer keeps running and the
     * banner stays as it was.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdClicked() {}
        });
    }

    /**
     * Asks ModelManager whether the model for langCode is already on the device. If the check
     * succeeds, onLanguagePackChecked downloads the model when it is missing. If the check fails,
     * it is only logged.
     */
    private void checkLanguagePack(String langCode) {
        ModelManager.getInstance()
                .isModelDownloaded(new ModelIdentifier.Builder(langCode).build())
                .addOnSuccessListener(installed -> onLanguagePackChecked(langCode, installed))
                .addOnFailureListener(e -> onLanguagePackCheckFailed(e));
    }

    private void checkForUpdates() {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> startUpdateFlow(appUpdateInfo))
                .addOnFailureListener(e -> logUpdateCheckFailure(e));
    }

    /**
     * Shared by onCreate and the Reload button. The ad setup, the update check and the two
     * language checks each run asynchronously, with no set order between them.
     */
    private void initializeAppFlow() {
        if (isNetworkAvailable(this)) {
            MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));

            checkForUpdates();
            // Arabic is checked first, then English. Each check goes through download only if its
            // model is missing.
            checkLanguagePack("ar");
            checkLanguagePack("en");

        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Builds a translator for langCode to English and asks it to download its model only if
     * needed, using download conditions built with no options set. Both outcomes are only logged.
     */
    private void downloadLanguagePack(String langCode) {
        TranslateRequest modelRequest =
                new TranslateRequest.Builder()
                        .setSource(langCode)
                        .setTarget("en")
                        .build();

        TranslationClient.getTranslator(modelRequest)
                .downloadModelIfNeeded(new ModelDownloadConditions.Builder().build())
                .addOnSuccessListener(unused -> onLanguagePackDownloaded(unused))
                .addOnFailureListener(e -> onLanguagePackFailed(e));
    }

    /**
     * Both outcomes reveal the start text and splash image, so the user can go on even when no ad
     * loads. The field ends up null on failure and holds the ad on success.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getResources().getString(StringIds.interstitialAdUnitId),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // With the field null, onStartClicked skips the ad and navigates directly.
                        interstitialAd = null;
                        startText.setVisibility(View.VISIBLE);
                        splashImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                        startText.setVisibility(View.VISIBLE);
                        splashImage.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Tests only the transport type of the active network, not whether it actually reaches the
     * internet. A Wi-Fi link with no internet access still returns true.
     */
    private boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            // Null capabilities, for example when there is no usable active network, give false.
            // So does a network with any other transport.
            return capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        return false;
    }

    /**
     * If installed is false, the model download for that same langCode starts. If it is true, the
     * result is only logged.
     */
    private void onLanguagePackChecked(String langCode, Boolean installed) {
        if (installed) {
            Log.d("Languages", "pack already downloaded");
        } else {
            downloadLanguagePack(langCode);
        }
    }

    private static void onLanguagePackCheckFailed(Exception e) {
        Log.d("Languages", "Failed to check");
        e.printStackTrace();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySplashScreen);

        adView = findViewById(ViewIds.adView);
        startText = findViewById(ViewIds.startText);
        splashImage = findViewById(ViewIds.splashImage);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadBannerAd();
                loadInterstitialAd();
            }
        });

        // Must be set before initializeAppFlow on the next line, because checkForUpdates uses
        // appUpdateManager.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        initializeAppFlow();

        shimmerLayout = findViewById(ViewIds.shimmerLayout);
        shimmerLayout.startShimmer();

        SharedPreferences prefs = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        // The default of true makes a fresh install count as a first launch until
        // SplashNavigationCallback writes false.
        boolean isFirstLaunch = prefs.getBoolean("isFirstLaunch", true);

        // The lambda captures the flag and preferences read here. The start text becomes visible
        // only after the interstitial load ends.
        startText.setOnClickListener(v -> onStartClicked(isFirstLaunch, prefs, v));
    }
}
