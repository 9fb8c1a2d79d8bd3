/*
 * Lets a user type or speak text, translates it on the device between two languages kept in
 * SharedPreferences, and then shows, copies or reads the result aloud. The pair is stored as
 * code1/lang1 for the source and code2/lang2 for the target in the "MyPREFERENCES" file. onCreate
 * writes it from a returned picker extra, or resets it to defaults, and every later step
 * (translation, speech, swap, result labels) reads it back from there. The translate button works
 * as a two-state toggle keyed on its label: in the translate state setUpTranslator checks
 * connectivity, checks the model, downloads it if needed, translates and switches to the result
 * view; in the other state the input view comes back. Speech input, speech output and ads are
 * created in onCreate and released in onDestroy.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import models.ModelDownloadConditions;
import models.ModelManager;
import translation.ModelIdentifier;
import translation.TranslateRequest;
import translation.TranslationClient;
import translation.Translator;

import model.LanguageItem;

import com.evdavex.arabic.voice.typing.keyboad.R;
import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.developer.kalert.KAlertDialog;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TranslationActivity extends AppCompatActivity {

    SpinKitView loadingView;
    /**
     * Filled only by loadLanguages when the activity starts without a "data" extra, with the
     * source at index 0 and the target at index 1; after the labels are set nothing else reads it.
     */
    List<LanguageItem> languages = new ArrayList<>(); /// This list will contain source and target languages
    private AdView adView;
    private SharedPreferences preferences;
    /**
     * Holds the same literal that several methods pass directly to getSharedPreferences, so both
     * forms open one preferences file.
     */
    private String prefsName = "MyPREFERENCES";
    private TextInputEditText inputField;
    private TextView hintText, hintSubText;
    private TextView translateButton;
    private LinearLayout resultLayout;
    private TextInputLayout inputLayout;
    private LinearLayout backLayout;
    private TextView headerText;
    private TextView targetLangText;
    private TextView sourceLangText;
    private TextView translatedText;
    private TextView resultSourceLang;
    private TextView resultTargetLang;
    private ImageView copyButton;
    private ImageView swapButton;
    private ImageView speakButton;
    private TextToSpeech tts;
    private ImageView micButton;
    private LinearLayout micIdleLayout;
    private LinearLayout listeningLayout;
    /**
     * Set only by onTtsInit on a successful start; until then speakText refuses to speak, so speak
     * taps that come before the engine's asynchronous init only show a toast.
     */
    private boolean ttsReady = false;
    private String pendingText = "";
    /**
     * Overwritten from code2 on every speakText call; it is separate from the local variable of
     * the same name in setUpTranslator.
     */
    private String targetLangCode = "en";
    SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;
    /**
     * True from startListening until onResults or onError; onEndOfSpeech resets the layouts but
     * leaves this flag set.
     */
    private boolean listening = false;
    /**
     * Null until a load succeeds, and null again after a failed load or once onCopyClick has shown
     * the ad.
     */
    private InterstitialAd interstitialAd;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_translation);

        // Initialize views
        adView = findViewById(R.id.adView);
        // Both ad loads wait for this callback, so neither runs before the ads SDK has finished
        // initializing.
        MobileAds.initialize(TranslationActivity.this, initializationStatus -> {

            // Load ads after MobileAds is initialized
            loadBannerAd();
            loadInterstitialAd();
        });
        inputField = findViewById(R.id.inputField);
        hintText = findViewById(R.id.hintText);
        hintSubText = findViewById(R.id.hintSubText);
        translateButton = findViewById(R.id.translateButton);
        resultLayout = findViewById(R.id.resultLayout);
        inputLayout = findViewById(R.id.inputLayout);
        headerText = findViewById(R.id.headerText);
        targetLangText = findViewById(R.id.targetLangText);
        sourceLangText = findViewById(R.id.sourceLangText);
        translatedText = findViewById(R.id.translatedText);
        loadingView = findViewById(R.id.loadingView);
        resultSourceLang = findViewById(R.id.resultSourceLang); ///source language name shown in the result layout
        resultTargetLang = findViewById(R.id.resultTargetLang);
        copyButton = findViewById(R.id.copyButton);
        swapButton = findViewById(R.id.swapButton);
        speakButton = findViewById(R.id.speakButton);
        micButton = findViewById(R.id.micButton);
        micIdleLayout = findViewById(R.id.micIdleLayout);
        listeningLayout = findViewById(R.id.listeningLayout);

        // Fetched before the extras branch because both branches write through it, and
        // loadLanguages reads the values right after.
        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);

        backLayout = findViewById(R.id.backLayout);

        Bundle b = null;

        // The picker result is read by position: index 0 is the language code, index 1 its display
        // name, and index 3 names the side. "lang1" updates the source, and any other value
        // updates the target. Only that side is overwritten, so the other keeps its stored value;
        // for example ["fr","FRENCH",…,"lang2"] sets code2=fr and lang2=FRENCH and leaves
        // code1/lang1 alone.
        if (getIntent().hasExtra("data")) { /// store the chosen language's code and name for the side named in the extras
            b = getIntent().getExtras().getBundle("data");
            //getting languages from intent
            ArrayList<String> rawData = getIntent().getExtras().getStringArrayList("data");
            if (rawData.get(3).equals("lang1")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("code1", rawData.get(0));
                editor.putString("lang1", rawData.get(1));
                // apply writes to disk in the background but updates the in-memory values at once,
                // so loadLanguages sees them immediately.
                editor.apply();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("code2", rawData.get(0));
                editor.putString("lang2", rawData.get(1));
                editor.apply();
            }
        } else {
            // With no picker result both sides reset to Arabic→English, which discards any earlier
            // selection each time the activity is created this way.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("code1", "ar");
            editor.putString("lang1", "ARABIC");
            editor.putString("code2", "en");
            editor.putString("lang2", "ENGLISH");
            editor.apply();
        }

        //Displaying the names of chosen languages

        loadLanguages(b);

        // The on-screen back layout and the system back callback below do the same thing: open
        // MainActivity with the same extra and flags, then finish this screen.
        backLayout.setOnClickListener(this::openMainActivity);

        // Registering with this activity as the lifecycle owner makes the callback replace the
        // default back behaviour only while the activity is alive. CLEAR_TOP with SINGLE_TOP
        // brings back an existing MainActivity in the task instead of stacking a new one.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent d = new Intent(TranslationActivity.this, MainActivity.class);
                d.putExtra("origin", "traslationback");
                d.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(d);
                finish();
            }
        });

        micButton.setOnClickListener(this::onMicClick);

        // Initialize TTS for text to speech

        tts = new TextToSpeech(this, this::onTtsInit);

        speakButton.setOnClickListener(this::onSpeakClick);

        inputField.setOnFocusChangeListener(this::onInputFocusChanged);

        translateButton.setOnClickListener(this::onTranslateClick);

        //handling animations
        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .repeat(0)
                .playOn(headerText);
        YoYo.with(Techniques.BounceInDown)
                .duration(500)
                .repeat(0)
                .playOn(translateButton);
        // Opens the picker with "who" set to "lang1", the same side tag that onCreate later
        // compares against index 3 of the returned data.
        sourceLangText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TranslationActivity.this, ChooseLanguageActivity.class);
                intent.putExtra("who", "lang1");
                startActivity(intent);
            }
        });

        targetLangText.setOnClickListener(this::openSecondLanguagePicker);

        copyButton.setOnClickListener(this::onCopyClick);

        swapButton.setOnClickListener(this::swapLanguages);
    }

    @Override
    protected void attachBaseContext(Context base) {
        ContextSetup.apply(base);
        super.attachBaseContext(base);
    }

    //google translation work

    /// setup translator on these languages
    private void setUpTranslator() {
        // Stops before any model check or download while offline, and hides the loading spinner
        // shown by onTranslateClick.
        if (!isNetworkAvailable(this)) {
            loadingView.setVisibility(View.GONE);
            showNoInternetDialog();
            return;
        }
        // Retrieve source and target languages from SharedPreferences
        SharedPreferences preferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        // getString returns null for a side that was never stored, which can happen when the very
        // first launch carries a picker result for only one side.
        String sourceLangCode = preferences.getString("code1", null);
        String targetLangCode = preferences.getString("code2", null);

        // Create translator options for the selected source and target languages
        TranslateRequest options = new TranslateRequest.Builder().setSource(sourceLangCode).setTarget(targetLangCode).build();

        /// create the translator for the chosen languages
        Translator translator = TranslationClient.getTranslator(options);

        /// default download conditions
        ModelDownloadConditions conditions = new ModelDownloadConditions.Builder().build();
        // Only the target code is checked here, while downloadModelIfNeeded later covers the
        // translator's own language pair; the check result only decides whether a progress dialog
        // is shown.
        ModelIdentifier modelOptions = new ModelIdentifier.Builder(targetLangCode).build();
        /// check whether the target language model is already downloaded
        ModelManager.getInstance().isModelDownloaded(modelOptions).addOnSuccessListener(isModelDownloaded -> {
            // Both the translation path and the failure path hide the spinner that
            // onTranslateClick showed.
            checkModelAndTranslate(translator, conditions, preferences, isModelDownloaded);
        }).addOnFailureListener(this::logModelCheckError);

    }

    private void loadBannerAd() {
        // The banner is made visible only in onAdLoaded; the other callbacks are empty, so a
        // failed load leaves its visibility as the layout set it.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdFailedToLoad(LoadAdError error) {}
        });

    }

    private void ensureOnline() {
        // Only shows the dialog again while still offline; once the network is back it does
        // nothing more, and translation waits for the next button press.
        if (!isNetworkAvailable(this)) {
            showNoInternetDialog();
        }
    }

    private void onTtsInit(int status) {
        // ttsReady is set before the engine switch, so a failed switch is only logged and speaking
        // stays enabled on the default engine.
        if (status == TextToSpeech.SUCCESS) {
            ttsReady = true;
            try {
                tts.setEngineByPackageName("com.google.android.tts");
            } catch (Exception e) {
                Log.e("TTS", "Couldn't set Google TTS engine", e);
            }
            // The available-language set is only logged when empty; it is not used to pick a
            // language.
            Set<Locale> languages = tts.getAvailableLanguages();
            if (languages == null || languages.isEmpty()) {
                Log.e("TTS", "No TTS languages available");
            }
        } else {
            Log.e("TTS", "Initialization failed");
            // On a failed init ttsReady stays false and the user is sent to the system's TTS data
            // installer.
            installTtsData();
        }
    }

    private boolean isPackageInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException when no package has that name, which is
        // turned into false.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installTtsData() {
        // Falls back in order: the system install action, then the store app's page for the
        // engine, then the same page in a browser; a failure of the last step is not caught.
        try {
            Intent intent = new Intent();
            intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("TTS", "Couldn't install TTS data", e);
            try {
                // Fallback to Play Store if TTS data install fails
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.tts")));
            } catch (Exception ex) {
                // If Play Store fails, open in browser
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts")));
            }
        }
    }

    private void launchTtsInstaller(String langCode) {
        try {
            // Try to open the install page for TTS data
            Intent intent = new Intent();
            intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

            // If Google TTS is installed, try to open its data installer
            if (isPackageInstalled("com.google.android.tts")) {
                intent.setPackage("com.google.android.tts");
            }

            startActivity(intent);
            // Reached only if startActivity did not throw, so the toast appears just when an
            // installer actually opened.
            Toast.makeText(this, "Please install the language pack", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Log.e("TTS", "Couldn't launch TTS installer", e);
            try {
                // Fallback to Play Store
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.tts")));
            } catch (Exception ex) {
                // If Play Store fails, open in browser
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts")));
            }
        }
    }

    private void loadLanguages(Bundle b) {
        SharedPreferences preferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        // Both branches label the pickers from preferences; only the no-extra branch also fills
        // the languages list.
        if (getIntent().hasExtra("data")) {   // The if condition is used to take and show ChosenLanguage on appropriate textviews
            String langName1 = preferences.getString("lang1", null);
            sourceLangText.setText(langName1);
            String langName2 = preferences.getString("lang2", null);
            targetLangText.setText(langName2);

        } else {
            languages.add(new LanguageItem(preferences.getString("code1", null), preferences.getString("lang1", null), null));
            languages.add(new LanguageItem(preferences.getString("code2", null), preferences.getString("lang2", null), null));
            sourceLangText.setText(languages.get(0).getName());
            targetLangText.setText(languages.get(1).getName());
        }
    }

    private void showNoInternetDialog() {
        // Confirm leads to onRetryClick, which checks the network again and may show this dialog
        // again; cancel closes the whole activity.
        new KAlertDialog(TranslationActivity.this, KAlertDialog.ERROR_TYPE)
                .setTitleText("No Internet")
                .setContentText("Please check your connection and try again.")
                .setConfirmText("ok")
                .setCancelText("cancel")
                .showCancelButton(true)
                .setConfirmClickListener(TranslationActivity.this::onRetryClick)
                .setCancelClickListener(TranslationActivity.this::onCancelClick)
                .show();
    }

    private boolean isNetworkAvailable(Activity activity) {

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, getActiveNetwork gives null and the capabilities lookup returns
        // null, so the method falls through to false.
        if (connectivityManager != null) {
            /*
             * Gets the capabilities of the currently active network.
             * */
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (nc != null) {
                /*
                 * True if the active network uses Wi-Fi, cellular or Ethernet.
                 * */
                return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        }
        return false;
    }

    private void onRetryClick(KAlertDialog kAlertDialog) {
        // Dismissing first lets a fresh dialog appear if ensureOnline finds the device still
        // offline.
        kAlertDialog.dismissWithAnimation();
        ensureOnline();
    }

    private void onCancelClick(KAlertDialog kAlertDialog) {
        kAlertDialog.dismissWithAnimation();
        // Cancelling ends the activity instead of only closing the dialog.
        finish();
    }

    private void onMicClick(View v) {
        startVoiceInput();
    }

    /**
     * A new recognizer is created on every mic press that starts a session, and the earlier one
     * is destroyed. The most recent one is released in onDestroy.
     */
    private void setUpSpeechRecognizer() {
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            // Destroying the old instance before replacing it releases its binding to the
            // recognition service.
            if (speechRecognizer != null) speechRecognizer.destroy();
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                    Log.d("Voice", "Ready for speech");
                    // The listening layout replaces the idle mic only once the service is ready,
                    // not when the button is pressed.
                    micIdleLayout.setVisibility(View.GONE);
                    listeningLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBeginningOfSpeech() {
                    Log.d("Voice", "Speech started");
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                    Log.d("Voice", "Speech ended");
                    // The layouts go back to idle here, but listening stays true until onResults
                    // or onError arrives.
                    listeningLayout.setVisibility(View.GONE);
                    micIdleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int error) {
                    Log.e("Voice", "Error code: " + error);
                    // Clearing the flag lets the next mic press build a new recognizer and start
                    // again.
                    listening = false;
                    listeningLayout.setVisibility(View.GONE);
                    micIdleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResults(Bundle results) {
                    // Only the first candidate is used, and it replaces the whole input field
                    // text; when the list is empty or null the field is left untouched.
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (matches != null && !matches.isEmpty()) {
                        String spokenText = matches.get(0);
                        Log.d("Voice", "Recognized: " + spokenText);
                        inputField.setText(spokenText);
                    }
                    listening = false;
                    listeningLayout.setVisibility(View.GONE);
                    micIdleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });

            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Recognition uses the device locale, not the selected source language code.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        } else {
            // On this path speechRecognizer is not replaced, so on a first call it stays null and
            // startVoiceInput starts nothing.
            Toast.makeText(this, "Speech recognition not available", Toast.LENGTH_SHORT).show();
            listeningLayout.setVisibility(View.GONE);
            micIdleLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The listening flag blocks a second start while a session is active, and the recognizer is
     * rebuilt only when none is listening.
     */
    private void startVoiceInput() {
        if (!listening) setUpSpeechRecognizer();
        // The null check covers a device without recognition, where setUpSpeechRecognizer creates
        // no recognizer.
        if (!listening && speechRecognizer != null) {
            listening = true;
            speechRecognizer.startListening(recognizerIntent);
        }
    }

    private void speakText(String text) {
        if (!ttsReady || text == null || text.isEmpty()) {
            Toast.makeText(this, "Not ready or text empty", Toast.LENGTH_SHORT).show();

            return;
        }

        // Get the language code from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        // Read on every call so that a swap or a new target pick is spoken in the current target
        // language.
        targetLangCode = prefs.getString("code2", "en");

        try {
            // Set language with fallback to English
            Locale locale = new Locale(targetLangCode);
            int result = tts.setLanguage(locale);

            // With missing voice data nothing is spoken; the installer opens and the user has to
            // tap speak again afterwards.
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                // If language data is missing, try to install it
                launchTtsInstaller(targetLangCode);
                return;
            }

            if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // If language is not supported, try language without region
                String langOnly = targetLangCode.split("-")[0];
                Locale fallbackLocale = new Locale(langOnly);
                result = tts.setLanguage(fallbackLocale);

                // Only a second NOT_SUPPORTED result switches to US English; other results keep
                // whatever the second setLanguage set.
                if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // If still not supported, fall back to US English
                    Locale fallback = Locale.US;
                    tts.setLanguage(fallback);
                    Toast.makeText(this, "Language not supported, using English", Toast.LENGTH_SHORT).show();
                }
            }

            // Improve voice quality
            tts.setPitch(1.0f);   // Normal pitch
            tts.setSpeechRate(0.85f); // Slightly slower than normal

            // Stop any ongoing speech
            tts.stop();

            // Pass a Bundle with the utterance id
            Bundle params = new Bundle();
            // The same utterance id is passed in the bundle and as the argument, so every
            // utterance shares one id.
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "utteranceId");

        } catch (Exception e) {
            Log.e("TTS", "Error in speech synthesis", e);
            Toast.makeText(this, "Error in speech synthesis", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSpeakClick(View v) {
        // Before any translation the result text is empty, so speakText only shows its toast.
        speakText(translatedText.getText().toString());
    }

    private void onInputFocusChanged(View view, boolean hasFocus) {
        // The hints are hidden while the field has focus and come back when focus leaves.
        int visibility = hasFocus ? View.GONE : View.VISIBLE;
        hintText.setVisibility(visibility);
        hintSubText.setVisibility(visibility);
    }

    private void onTranslateClick(View v) {
        // Empty input only shakes the input layout; no translation runs and the button label does
        // not change.
        if (inputField.getText().toString().isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(500)
                    .repeat(1)
                    .playOn(inputLayout);
        } else {
            // The mode is decided by comparing the button label with the translate string;
            // showTranslation changes it to new_translation, so the next click takes the else
            // branch.
            if (translateButton.getText().toString().equals(getResources().getString(R.string.translate))) {
                // The spinner stays up until showTranslation, showDownloadError or
                // showTranslationFailure hides it, or until setUpTranslator stops offline.
                loadingView.setVisibility(View.VISIBLE);    /// show the loading spinner while translating
                FadingCircle fadingCircle = new FadingCircle();
                loadingView.setIndeterminateDrawable(fadingCircle);
                YoYo.with(Techniques.SlideOutDown)
                        .duration(500)
                        .repeat(0)
                        .playOn(translateButton);

                setUpTranslator();
            } else {
                // Going back to input mode keeps both the typed text and the last translation; it
                // only swaps which layout is visible.
                translateButton.setText(R.string.translate);
                resultLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                micButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceInRight)
                        .duration(1000)
                        .repeat(0)
                        .playOn(inputLayout);
            }
            // These animations run for both non-empty branches, after the mode-specific work.
            YoYo.with(Techniques.Shake)
                    .duration(500)
                    .repeat(0)
                    .playOn(hintText);
            YoYo.with(Techniques.BounceInRight)
                    .duration(500)
                    .repeat(0)
                    .playOn(headerText);
            YoYo.with(Techniques.BounceInDown)
                    .duration(500)
                    .repeat(0)
                    .playOn(translateButton);
        }
    }

    private void openSecondLanguagePicker(View v) {
        Intent intent = new Intent(TranslationActivity.this, ChooseLanguageActivity.class);
        intent.putExtra("who", "lang2");
        startActivity(intent);
    }

    private void checkModelAndTranslate(Translator translator, ModelDownloadConditions conditions, SharedPreferences preferences, Boolean isModelDownloaded) {
        KAlertDialog pDialog = null;
        // The progress dialog appears only when the target model is missing, and it cannot be
        // cancelled, so it stays until a success or an error handler updates it.
        if (!isModelDownloaded) {
            pDialog = new KAlertDialog(TranslationActivity.this, KAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please Wait");
            pDialog.setContentText("Downloading language pack...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        // A final copy is needed because the lambdas below capture it, and pDialog is reassigned
        // above.
        final KAlertDialog finalPDialog = pDialog;
        /// download the translation model if needed, then translate
        translator.downloadModelIfNeeded(conditions).addOnSuccessListener(unused -> {
            onModelDownloaded(finalPDialog, translator, preferences, unused);
        }).addOnFailureListener(e -> showDownloadError(finalPDialog, e));

    }

    /**
     * Translates the current text in the field, which may have changed while the model was
     * downloading. On translation failure the spinner is hidden and the user is told.
     */
    private void onModelDownloaded(KAlertDialog finalPDialog, Translator translator, SharedPreferences preferences, Void unused) {   /// Model is downloaded, now translate text
        // finalPDialog is null when the model was already present, so the dismiss happens only
        // after an actual download.
        if (finalPDialog != null) finalPDialog.dismissWithAnimation();
        translator.translate(inputField.getText().toString())
                .addOnSuccessListener(value -> showTranslation(preferences, value)).addOnFailureListener(this::logTranslationError);
    }

    /**
     * With no dialog, meaning the model was already present, a toast tells of the failure. The
     * spinner shown for the translation is hidden in either case.
     */
    private void showDownloadError(KAlertDialog finalPDialog, Exception e) {
        if (finalPDialog == null) {
            showTranslationFailure();
        } else {
            // The other branch hides the spinner through showTranslationFailure, so it is hidden
            // either way.
            loadingView.setVisibility(View.GONE);
            // The same progress dialog turns into an error dialog in place, with an OK button that
            // dismisses it.
            finalPDialog.changeAlertType(KAlertDialog.ERROR_TYPE);
            finalPDialog.setTitleText("Download Failed");
            finalPDialog.setContentText("Could not download the language pack. May be internet availability issue.");
            finalPDialog.setConfirmText("OK");
            finalPDialog.setConfirmClickListener(KAlertDialog::dismissWithAnimation);
        }
        Log.d("TAG00", "Download failed: " + e.getMessage());
    }

    private void logModelCheckError(Exception e) {
        // A failed model check ends the attempt; the button stays in translate mode, so a new tap
        // retries from the start.
        showTranslationFailure();
        Log.d("TAG00", "Model check failed: " + e.getMessage());
    }

    private void showTranslation(SharedPreferences preferences, String value) {
        // Switching the label to new_translation is what moves onTranslateClick into its reset
        // branch next time.
        translatedText.setText(value);
        translateButton.setText(R.string.new_translation);
        resultLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);
        YoYo.with(Techniques.SlideInLeft)
                .duration(500)
                .repeat(0)
                .playOn(resultLayout);
        loadingView.setVisibility(View.GONE);

        // Setting names of languages on result layout
        String langName1 = preferences.getString("lang1", null);
        String langName2 = preferences.getString("lang2", null);
        resultSourceLang.setText(langName1);
        resultTargetLang.setText(langName2);
    }

    private void logTranslationError(Exception e) {
        showTranslationFailure();
        Log.d("TAG00", "Translation failed: " + e.getMessage());
    }

    /** Hides the loading spinner and tells the user that the translation failed. */
    private void showTranslationFailure() {
        loadingView.setVisibility(View.GONE);
        Toast.makeText(this, "Failed Translation", Toast.LENGTH_LONG).show();
    }

    private void onCopyClick(View v) {
        // Uses the legacy text-only clipboard manager, whose setText replaces the clipboard
        // content with the translated text.
        ClipboardManager clipboard =
                (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(translatedText.getText());
        YoYo.with(Techniques.RollIn)
                .duration(500)
                .repeat(0)
                .playOn(copyButton);
        // The copy action shows a preloaded interstitial if one is ready, otherwise it starts a
        // load for next time. A shown ad is cleared, so the next copy loads a new one.
        if (interstitialAd != null) {
            interstitialAd.show(TranslationActivity.this);
            interstitialAd = null;
        } else {
            loadInterstitialAd();
        }
    }

    private void swapLanguages(View v) {
        // Get the latest preferences values
        SharedPreferences prefs = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        String tempLang1 = prefs.getString("lang1", null);
        String tempLang2 = prefs.getString("lang2", null);
        String tempCode1 = prefs.getString("code1", null);
        String tempCode2 = prefs.getString("code2", null);

        // Update SharedPreferences with swapped values
        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("code1", tempCode2);
        editor.putString("lang1", tempLang2);
        editor.putString("code2", tempCode1);
        editor.putString("lang2", tempLang1);
        editor.apply();

        // Update UI with latest values
        SharedPreferences updatedPrefs = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        String langName1 = updatedPrefs.getString("lang1", null);
        String langName2 = updatedPrefs.getString("lang2", null);
        // Only the picker labels change here; an already shown result keeps its old labels until
        // the next translation.
        sourceLangText.setText(langName1);
        targetLangText.setText(langName2);

        // Animate the swap
        YoYo.with(Techniques.Wobble)
                .duration(500)
                .repeat(0)
                .playOn(sourceLangText);
        YoYo.with(Techniques.Wobble)
                .duration(500)
                .repeat(0)
                .playOn(targetLangText);
    }

    private void openMainActivity(View v) {
        // Same target, extra and flags as the system back callback in onCreate, so both routes
        // leave the screen the same way.
        Intent ii = new Intent(TranslationActivity.this, MainActivity.class);
        ii.putExtra("origin", "traslationback");
        ii.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ii);
        finish();
    }

    @Override
    protected void onDestroy() {
        // shutdown releases the speech engine binding, and the most recent recognizer is
        // destroyed; earlier ones were destroyed when they were replaced.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The loaded ad is only stored in the field; onCopyClick decides when to show it.
        InterstitialAd.load(
                this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd
                                          ad) {
                        interstitialAd = ad;
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech stops when the screen loses the foreground, but the engine stays alive so
        // speaking works again on return.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }
}
