/*
 * Runs the app's home screen: a toolbar with a navigation drawer, plus five buttons that open
 * keyboard setup, preferences, themes, translation and language selection. An interstitial ad is
 * loaded after the ads SDK initializes and again on every resume, and is kept in the
 * package-visible interstitialAd field. The keyboard setup, themes and translation buttons attach
 * one of the three AdCallback classes, show the ad after 500 ms, and let that callback clear the
 * field and open the screen; with no ad loaded they open the screen at once. Back presses show a
 * rating dialog, and an in-app review is requested on creation for certain origin extras.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ViewIds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.evdavex.arabic.voice.typing.keyboad.ArabicPreferenceActivity;
import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

import java.util.Objects;

public class MainActivity extends AppCompatActivity
{
    private DrawerLayout drawerLayout;

    private NavigationView navigationView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String origin = "main";

    /**
     * Counts completed in-app review flows; requestReviewIfNeeded only asks for a review while
     * this is below 1. It is an instance field, so it starts at 0 for every new MainActivity
     * instance.
     */
    int reviewCount = 0;

    /**
     * The currently loaded ad, shared with the three AdCallback classes, which set it to null once
     * it closes or fails to show. Null means no ad is ready, and the click handlers then open
     * their screen directly.
     */
    InterstitialAd interstitialAd;

    //Function to load Interstitial Ad
    private void loadInterstitialAd()
    {
        // This runs both after SDK initialization and in every onResume, so two loads can overlap
        // on first start. Whichever callback runs last decides the field, and a failed load sets
        // it to null even if an earlier load had filled it.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this, getResources().getString(StringIds.interstitialAdUnitId), adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        MainActivity.this.interstitialAd = interstitialAd;
                    }
                });
    }

    Context context;
    ImageView logoView;

    //Application Context
    @Override
    protected void attachBaseContext(Context newBase)
    {
        ContextSetup.apply(newBase);
        super.attachBaseContext(newBase);
    }

    //onCreate override method
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Set Content View
        setContentView(LayoutIds.activityMain);

        //If intent have origin then save origin into field
        if (getIntent().hasExtra("origin"))
        {
            // getStringExtra can return null here; the origin checks at the end of onCreate call
            // equalsIgnoreCase on the literal, so a null origin simply skips the review request.
            origin = getIntent().getStringExtra("origin");
        }

        //Enable Preferences
        prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
        editor = prefs.edit();

        //Set Context
        context = this;

        //Admob SDK Initialization
        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));

        //Set Toolbar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        //Set NavigationView
        navigationView = findViewById(ViewIds.navView);

        drawerLayout = findViewById(ViewIds.drawerLayout);

        // The toggle ties the toolbar's navigation icon to the drawer; opening the drawer also
        // hides the soft keyboard.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, StringIds.navigationDrawerOpen, StringIds.navigationDrawerClose)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                hideKeyboard(MainActivity.this);
            }
        };

        drawerLayout.addDrawerListener(mDrawerToggle);
        // syncState sets the icon to match the drawer's current open or closed state, once the
        // listener is registered.
        mDrawerToggle.syncState();

        // Gives each menu item view 16 px top and bottom margins (MarginLayoutParams values are
        // pixels). Menu item i is matched to child i of the NavigationView's first child, and
        // children not yet created come back null and are skipped.
        for (int i = 0; i < navigationView.getMenu().size(); i++)
        {
            View menuItemView = ((ViewGroup) navigationView.getChildAt(0)).getChildAt(i);
            if (menuItemView != null)
            {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) menuItemView.getLayoutParams();
                layoutParams.topMargin = 16;
                layoutParams.bottomMargin = 16;
                menuItemView.setLayoutParams(layoutParams);
            }
        }

        // requireNonNull throws if no action bar exists; setSupportActionBar above provides one,
        // and only the title text is turned off here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

        navigationView.setNavigationItemSelectedListener(menuItem -> onNavigationItemSelected(menuItem));

        logoView = findViewById(ViewIds.logo);

        ((LinearLayout) findViewById(ViewIds.keyboardSettingButton)).setOnClickListener(v -> onKeyboardSettingClicked(v));
        ((LinearLayout) findViewById(ViewIds.preferencesButton)).setOnClickListener(v -> onPreferencesClicked(MainActivity.this,v));
        ((LinearLayout) findViewById(ViewIds.themesButton)).setOnClickListener(v -> onThemesClicked(v));
        ((LinearLayout) findViewById(ViewIds.translationButton)).setOnClickListener(v -> onTranslationClicked(v));
        ((LinearLayout) findViewById(ViewIds.languageButton)).setOnClickListener(v -> onLanguageSelectionClicked(v));

        //Custom Back Button Dialog
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                // setCancelable(false) means the dialog closes only through its three buttons;
                // "No,Thanks" just dismisses it and leaves the activity open.
                builder
                        .setTitle("Rate This App")
                        .setMessage("Hi take a minute to rate this app and help support to improve more new features")
                        .setCancelable(false)
                        .setPositiveButton("Rate Now", (dialog, which) ->
                        {

                            final String appPackageName = getPackageName();
                            try
                            {
                                // The market URI opens the store app; if no app handles it, the
                                // ActivityNotFoundException is caught and the same store page
                                // opens in a browser.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            }
                            catch (ActivityNotFoundException anfe)
                            {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            finish();
                            // Runs after finish(); this callback is disabled first so the
                            // dispatcher's fallback back handling runs, not this dialog again.
                            setEnabled(false);
                            getOnBackPressedDispatcher().onBackPressed();
                        })
                        .setNegativeButton("No,Thanks", (dialog, which) ->
                        {

                        })
                        .setNeutralButton("Exit App", (dialog, which) ->
                        {
                            finish();
                        });

                // create alert dialog
                AlertDialog alertDialog = builder.create();
                // show it
                alertDialog.show();
            }
        });

        // The review is requested only when the caller passed one of these four origin values; the
        // default "main" and any other value skip it.
        if ("firstlaunch".equalsIgnoreCase(origin) || "normalback".equalsIgnoreCase(origin) || "languageselect".equalsIgnoreCase(origin) || "traslationback".equalsIgnoreCase(origin))
        {
            requestReviewIfNeeded();
        }
    }

    //Function to define Navigation Item
    private boolean onNavigationItemSelected(MenuItem menuItem)
    {
        // Each branch opens its screen or action and, for most items, sets a checked item; the
        // drawer is then closed and true is returned so the selection is kept.
        hideKeyboard(MainActivity.this);
        int id = menuItem.getItemId();
        if(id==ViewIds.navHome) navigationView.setCheckedItem(ViewIds.navHome);

        else if (id == ViewIds.navLanguage)
        {
            Intent intent = new Intent(MainActivity.this, LanguageSelectionActivity.class);
            startActivity(intent);
        }
        else if (id == ViewIds.navSettings)
        {
            Intent intent = new Intent(MainActivity.this, ArabicPreferenceActivity.class);
            startActivityForResult(intent, 0);
        }
        else if (id == ViewIds.navPermission)
        {
            Intent intent = new Intent(MainActivity.this, PermissionActivity.class);
            startActivity(intent);
            navigationView.setCheckedItem(ViewIds.navSettings);
        }
        else if (id == ViewIds.navShare)
        {

            try
            {
                String message = getResources().getString(StringIds.shareSubject);
                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_SUBJECT, message);
                intent.putExtra(Intent.EXTRA_TEXT, "I am using this Arabic keyboard. Hope you will also like this application" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                // The chooser lets the user pick a sharing app; any exception while building or
                // starting it shows its message in a short toast instead.
                startActivity(Intent.createChooser(intent, "choose one"));
            }
            catch (Exception e)
            {
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            navigationView.setCheckedItem(ViewIds.navShare);

        }

        else if (id == ViewIds.navRate)
        {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page off the back stack once the user leaves it, and
            // MULTIPLE_TASK with NEW_DOCUMENT opens it in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            navigationView.setCheckedItem(ViewIds.navRate);
        }
        //close navigation drawer
        drawerLayout.closeDrawers();

        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new ad is loaded on every return to this screen, because the callbacks clear the field
        // after an ad is used; the drawer selection is reset to Home.
        loadInterstitialAd();
        navigationView.setCheckedItem(ViewIds.navHome);
    }

    private void showAdThenKeyboardSetting()
    {
        // Runs 500 ms after the click. The ad may have been shown and cleared during that delay,
        // by a second click, and is then not shown again.
        if (interstitialAd != null) interstitialAd.show(this);
    }

    private void onKeyboardSettingClicked(View view)
    {
        hideKeyboard(MainActivity.this);

        // With an ad ready, the callback is attached first and the ad is shown 500 ms later, and
        // KeyboardSettingAdCallback opens the screen when the ad ends or fails. With no ad, the
        // screen opens immediately.
        if (interstitialAd != null)
        {
            interstitialAd.setFullScreenContentCallback(new KeyboardSettingAdCallback(this));
            new Handler(Looper.getMainLooper()).postDelayed(() -> showAdThenKeyboardSetting(), 500);
        }
        else
        {
            startActivity(new Intent(MainActivity.this, KeyboardSetting.class));
        }
    }

    private void onAdsInitialized(InitializationStatus initializationStatus)
    {
        loadInterstitialAd();
    }

    //Function to hide the soft keyboard
    public void hideKeyboard(Activity activity)
    {
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        // Nothing happens when no view has focus, since the window token comes from the focused
        // view; otherwise the keyboard is hidden and that view's focus is cleared as well.
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            view.clearFocus();
        }
    }

    //Function to call when on Preferences Activity
    private void onPreferencesClicked(Activity activity, View view)
    {

        hideKeyboard(MainActivity.this);

        // The only caller passes MainActivity.this as activity; request code 0 is the same one the
        // drawer's settings item uses.
        Intent intent = new Intent(activity, ArabicPreferenceActivity.class);
        startActivityForResult(intent, 0);
    }

    private void showAdThenThemes()
    {

        if (interstitialAd != null) interstitialAd.show(this);
    }

    //Function to call when on Theme Activity
    private void onThemesClicked(View view)
    {

        hideKeyboard(MainActivity.this);

        // Follows the same pattern as the keyboard setting button, with ThemesAdCallback opening
        // ThemesActivity after the ad.
        if(interstitialAd != null)
        {
            interstitialAd.setFullScreenContentCallback(new ThemesAdCallback(this));
            new Handler(Looper.getMainLooper()).postDelayed(() -> showAdThenThemes(), 500);
        }
        else
        {
            startActivity(new Intent(MainActivity.this, ThemesActivity.class));
        }
    }

    private void showAdThenTranslation()
    {

        if (interstitialAd != null) interstitialAd.show(this);
    }

    //Function to call when on Translator Activity
    private void onTranslationClicked(View view)
    {

        hideKeyboard(MainActivity.this);
        // Follows the same pattern as the keyboard setting button, with TranslationAdCallback
        // opening TranslationActivity after the ad.
        if(interstitialAd != null)
        {
            interstitialAd.setFullScreenContentCallback(new TranslationAdCallback(this));

            new Handler(Looper.getMainLooper()).postDelayed(() -> showAdThenTranslation(), 500);
        }
        else
        {
            startActivity(new Intent(MainActivity.this, TranslationActivity.class));
        }
    }

    //Function to call when on LanguageSelector Activity
    private void onLanguageSelectionClicked(View view)
    {
        hideKeyboard(MainActivity.this);
        startActivity(new Intent(MainActivity.this, LanguageSelectionActivity.class));
    }

    private void incrementReviewCount(@NonNull Task<Void> task)
    {
        // Runs when the review flow completes. The review API does not report whether a review was
        // actually left, so any completion counts.
        reviewCount++;
    }

    private void launchReviewFlow(ReviewManager manager, Task<ReviewInfo> task)
    {
        // When requestReviewFlow failed, no flow is shown; a ReviewException's error code is
        // logged and any other exception is ignored.
        if (task.isSuccessful())
        {
            ReviewInfo reviewInfo = task.getResult();
            manager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(this::incrementReviewCount);
        }
        else
        {
            Exception exception = task.getException();
            if (exception instanceof ReviewException)
            {
                ReviewException reviewException = (ReviewException) exception;
                int reviewErrorCode = reviewException.getErrorCode();
                Log.e("InAppReview","Review error code: "+reviewErrorCode);
            }
        }
    }

    private void requestReviewIfNeeded()
    {
        // A count below 1 means no flow has completed on this instance. requestReviewFlow fetches
        // a ReviewInfo asynchronously, and launchReviewFlow handles its result.
        if (reviewCount < 1)
        {
            ReviewManager manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> launchReviewFlow(manager, task));
        }
        else
        {
            Log.e("InAppReview_Counter","Already Performed by this user");
        }
    }
}
