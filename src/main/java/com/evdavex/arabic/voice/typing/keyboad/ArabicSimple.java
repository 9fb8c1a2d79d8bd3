/*
 * Runs an Android input method that switches among nine keyboard layouts (Arabic, English, symbols
 * and their shifted forms) and adds side panels for emoji, clipboard history, fixed phrases, a
 * target-language picker and voice input. Framework callbacks drive it in order: onCreate reads
 * preferences, onInitializeInterface builds the layouts, onCreateInputView binds views and
 * listeners, and onStartInput and onStartInputView pick the layout for each editor. Key presses
 * arrive in onKey and are either committed as characters or routed to layout switches and panel
 * toggles. Voice input goes from the recognizer through language identification and, when enabled,
 * translation before the text is committed. Preference writes made here come back through
 * onSharedPreferenceChanged, which keeps cached fields such as englishMode and currentTheme in
 * step.
 */
package com.evdavex.arabic.voice.typing.keyboad;

import translation.ModelIdentifier;
import translation.TranslateRequest;
import translation.TranslationClient;
import translation.Translator;

import app.ui.AppState;
import app.ui.DrawableIds;
import app.ui.EmojiCatalog;
import app.ui.ImageGridAdapter;
import app.ui.LayoutIds;
import app.ui.XmlIds;
import app.ui.ViewIds;

import adapters.ClipboardAdapter;
import adapters.LanguageAdapter;
import adapters.PhrasesAdapter;

import languageid.LanguageIdentifier;
import languages.LanguageInfo;
import languages.LanguageRepository;
import listeners.LanguageSelectionListener;
import models.ModelDownloadConditions;
import models.ModelManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evdavex.arabic.voice.typing.keyboad.Activities.PermissionRequestActivity;
import com.evdavex.arabic.voice.typing.keyboad.utility.HorizontalListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressLint("NewApi")
public class ArabicSimple extends InputMethodService
        implements SharedPreferences.OnSharedPreferenceChangeListener, KeyboardView.OnKeyboardActionListener
{
    // The running input method service instance.
    public static InputMethodService activeService;
    // true while the English caps keyboard is active
    private boolean shiftLocked;
    // Caching vibrate and sound preference when changed, instead of
    // checking it with sharedPreferences every time
    private boolean vibrateEnabled;
    /**
     * Read by commitCharacter for the key click sound; loadVibrateSoundPrefs sets it from
     * prefSound, defaulting to true.
     */
    private boolean soundEnabled;
    /**
     * Null until onCreateInputView finds it, which is why the lifecycle callbacks check it for
     * null before use.
     */
    private LatinKeyboardView keyboardView;
    /**
     * Drawable resource id of the keyboard background, reloaded from the "theme" preference at
     * each input start and key release, with DrawableIds.themeDefault when none is stored.
     */
    int currentTheme;
    /**
     * The app's own preferences file, separate from the default preferences held in prefs; the
     * language listener and translateText open this same file by its literal name.
     */
    private String prefsName = "MyPREFERENCES";
    /**
     * Default shared preferences; onCreate registers this service on them, so writes made through
     * prefs in this class come back through onSharedPreferenceChanged.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;
    /**
     * The nine layouts from here on are built in onInitializeInterface and compared by reference
     * against keyboardView.getKeyboard() to tell which one is showing.
     */
    private LayoutKeyboard arabicKeyboard;
    private LayoutKeyboard arabicShiftKeyboard;
    private LayoutKeyboard englishKeyboard;
    private LayoutKeyboard shiftEnglishKeyboard;
    private LayoutKeyboard englishCapsKeyboard;
    private LayoutKeyboard symbolsKeyboard;
    private LayoutKeyboard symbolsShiftKeyboard;
    private LayoutKeyboard moreSymbolsKeyboard;
    private LayoutKeyboard moreSymbolsShiftKeyboard;
    // In case user prefers English keyboard to Arabic
    boolean englishMode;
    boolean lastWasDefault;

    /**
     * Counts onStartInputView calls; it is reset to 0 once it passes 15.
     */
    int startInputCount = 0;
    private Vibrator vibrator;
    /**
     * Position in cycleTheme's background array; since it starts at 0, the first theme-key press
     * selects the second entry.
     */
    private int themeIndex = 0;
    /**
     * Screen width the layouts were last built for; 0 until onInitializeInterface records a width.
     */
    private int keyboardMaxWidth;
    /**
     * When true, recognized speech goes through translateText before it is committed; see
     * onLanguageDetected.
     */
    private boolean translationEnabled;
    private SharedPreferences appPrefs;
    /* Emoji Panel handler */
    View emojiPanelView;
    private FrameLayout toolbarFrame;
    private RelativeLayout toolbarTop;
    /**
     * Emoji tab buttons, rebuilt by bindEmojiPanelViews; highlightEmojiTab reads each button's tag
     * as its index string.
     */
    ArrayList imageButtons = new ArrayList<>();
    /**
     * Indexed by tab position 0 to 4, paired entry for entry with tabBackgrounds.
     */
    private final int[] selectedTabBackgrounds = {
            DrawableIds.emojiTabSelected0, DrawableIds.emojiTabSelected1,
            DrawableIds.emojiTabSelected2, DrawableIds.emojiTabSelected3, DrawableIds.emojiTabSelected4
    };
    private final int[] tabBackgrounds = {
            DrawableIds.emojiTab0, DrawableIds.emojiTab1,
            DrawableIds.emojiTab2, DrawableIds.emojiTab3, DrawableIds.emojiTab4
    };
    private ImageGridAdapter emojiAdapter;
    boolean emojiPanelShown = false;
    private LinearLayout emojiContainer;
    /**
     * A new GridView replaces this on each createEmojiGrid call; null until the emoji panel or an
     * emoji tab first builds it.
     */
    GridView emojiGrid = null;
    private LinearLayout gridHost;
    private LinearLayout clipboardPanel;
    private LinearLayout phrasesPanel;
    private HorizontalListView toolbarList;
    private LinearLayout emojiToolbarInner;
    private LinearLayout toolbarVertical;
    private RelativeLayout keyboardPanelTop;
    private RelativeLayout keyboardPanelBottom;
    /**
     * 40dp in pixels, subtracted from the keyboard height to size the emoji grid.
     */
    private int emojiHeightOffset;

    private int[] defaultThemes = {DrawableIds.themeDefault};
    private RecyclerView clipboardGrid;
    private RecyclerView phrasesGrid;
    private ClipboardAdapter clipboardAdapter;
    /**
     * Newest first, with no duplicates and at most 100 entries, as kept by onClipboardChanged.
     */
    private List<String> clipboardHistory;
    private ClipboardManager clipboardManager;
    private PhrasesAdapter phrasesAdapter;
    private ArrayList<String> emojiKeys = new ArrayList<String>();
    Button backspaceButton;
    Button keyboardButton;
    /**
     * Set per editor in onStartInput: the symbols layout for number, date and phone fields and the
     * Arabic layout otherwise; onStartInputView checks it to keep symbols showing.
     */
    private LayoutKeyboard secondaryKeyboard;
    private LayoutKeyboard inputKeyboard;
    /**
     * When non-null, committed and cleared at the next onStartInputView.
     */
    private String pendingText = null;
    private ImageView settingsButton;
    RelativeLayout listeningPanel;
    private RelativeLayout listeningOverlay;
    private ImageView languageFlag;
    RecyclerView languageGrid;
    private HorizontalScrollView suggestionsScroll;
    private LinearLayout suggestionsRow;
    private SpeechRecognizer speechRecognizer;
    private Intent speechIntent;
    /**
     * True from startListening until onError or onResults; while it is true, startVoiceRecognition
     * starts nothing.
     */
    private boolean listening = false;
    private LinearLayout languagePanel;
    List<LanguageInfo> languageList;
    LanguageAdapter languageAdapter;
    /**
     * Passed to each LanguageAdapter as the current choice; onTranslateClicked sets it to the same
     * value before building a new adapter.
     */
    String selectedLanguage = "lang2";
    private ImageView micButton;
    private ImageView emojiButton;
    ImageView clipboardButton;
    LanguageSelectionListener languageListener;

    ImageView expandButton;
    ImageView phrasesButton;
    /**
     * Together with clipboardShown, decides whether the next toolbar tap opens or closes a panel;
     * after either toggle runs at most one of the two is true.
     */
    private boolean phrasesShown = false;
    private boolean clipboardShown = false;
    /**
     * applyTheme does its work only when this is non-null, and ensureLanguageModel passes it to
     * isNetworkAvailable.
     */
    Activity activity;

    private ImageButton emojiTab0;
    private ImageButton emojiTab1;
    private ImageButton emojiTab2;
    private ImageButton emojiTab3;

    private WeakReference clipboardManagerRef;
    /**
     * One listener instance, so the remove calls in onCreateInputView and onDestroy match the one
     * that was added.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = this::onClipboardChanged;
    /**
     * Theme drawables by resource id, held through weak references so the cache alone never keeps
     * a drawable alive.
     */
    private WeakHashMap<Integer, WeakReference<Drawable>> drawableCache = new WeakHashMap<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate()
    {
        // Must run first so the service context is ready for the getSystemService and preference
        // calls below.
        super.onCreate();

        // Keyboard styling preferences
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // The default preferences file, opened through the application context under its standard
        // name.
        prefs = getApplicationContext().getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(this),
                0);

        appPrefs = getSharedPreferences(prefsName, 0);
        // From here on, any write to these preferences, including the layout and theme switches
        // below, calls onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
        currentTheme = prefs.getInt("theme", DrawableIds.themeDefault);

        if (keyboardView != null) {
            keyboardView.setBackground(loadThemeDrawable(this, currentTheme));
        }
        activeService = this;
        languageList = new ArrayList<>();

        // Init LanguageAdapter
        languageListener = new LanguageSelectionListener() {
            // Opened once when the listener is built; the code2 entry it writes is read back as
            // the translation target in translateText.
            SharedPreferences myPrefs = getSharedPreferences("MyPREFERENCES", Activity.MODE_PRIVATE);
            @Override
            public void onLanguageSelected(LanguageInfo language, String selectedLanguage) {

                SharedPreferences.Editor editor = myPrefs.edit();

                // code2 holds the chosen language code and lang2 its display name.
                editor.putString("code2" , language.getCode());
                editor.putString("lang2" , language.getName());

                // languageFlag is found in onCreateInputView, and this listener is only handed to
                // adapters built there, so the view exists when a language is picked.
                languageFlag.setImageResource(language.getFlagResId());

                editor.apply();

                // Closes the picker and shows the keyboard again with whatever layout it had.
                languagePanel.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
            }
        };

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // PermissionRequestActivity sends this action once the microphone is granted.
        if (intent != null && "START_VOICE_INPUT".equals(intent.getAction()) && micButton != null) {
            // Because of the micButton check above, a grant that arrives before the input view
            // exists starts nothing; checkMicPermission checks the permission again before it
            // listens.
            checkMicPermission();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    @Override
    public View onCreateInputView() {
        try {
            // Inflated without a parent because the framework attaches the returned view itself.
            View root = this.getLayoutInflater().inflate(LayoutIds.inputView, null);
            onInterstitialLoaded();

            // Reopens the default preferences if onCreate did not set them.
            if (prefs == null) {
                prefs = getApplicationContext().getSharedPreferences(
                        PreferenceManager.getDefaultSharedPreferencesName(this),
                        0);
            }
            /* Keyboard styling prefs */
            englishMode = prefs.getBoolean("last_keyboard_english", true);
            // The emoji category buttons and toolbar views below are all looked up in this root
            // view; a missing id gives null and later throws into the catch at the end.
            lastWasDefault = prefs.getBoolean("last_was_default", false);
            emojiTab2 = (ImageButton) root.findViewById(ViewIds.emojiCategory2Button);
            emojiTab3 = (ImageButton) root.findViewById(ViewIds.emojiCategory3Button);
            emojiTab0 = (ImageButton) root.findViewById(ViewIds.emojiCategory0Button);
            emojiTab1 = (ImageButton) root.findViewById(ViewIds.emojiCategory1Button);

            settingsButton = (ImageView) root.findViewById(ViewIds.settingsButton);
            clipboardButton = (ImageView) root.findViewById(ViewIds.clipboardButton);
            phrasesButton = (ImageView) root.findViewById(ViewIds.phrasesButton);
            suggestionsScroll = root.findViewById(ViewIds.suggestionsScroll);
            suggestionsRow = root.findViewById(ViewIds.suggestionsRow);
            micButton = (ImageView) root.findViewById(ViewIds.micButton);
            emojiButton = (ImageView) root.findViewById(ViewIds.emojiButton);
            languagePanel = (LinearLayout) root.findViewById(ViewIds.languagePanel);
            keyboardView = (LatinKeyboardView) root.findViewById(ViewIds.keyboardView);
            clipboardGrid = root.findViewById(ViewIds.clipboardGrid);
            phrasesGrid = root.findViewById(ViewIds.phrasesGrid);
            clipboardPanel = root.findViewById(ViewIds.clipboardPanel);
            phrasesPanel = root.findViewById(ViewIds.phrasesPanel);
            languageFlag = root.findViewById(ViewIds.languageFlag);
            backspaceButton = (Button) root.findViewById(ViewIds.backspaceButton);
            keyboardButton = (Button) root.findViewById(ViewIds.keyboardButton);

            micButton = (ImageView) root.findViewById(ViewIds.micButton);
            emojiButton = (ImageView) root.findViewById(ViewIds.emojiButton);
            expandButton = (ImageView) root.findViewById(ViewIds.expandButton);
            listeningPanel = (RelativeLayout) root.findViewById(ViewIds.listeningPanel);
            gridHost = (LinearLayout) root.findViewById(ViewIds.emojiGridHost);
            languageGrid = root.findViewById(ViewIds.languageGrid);
            settingsButton = (ImageView) root.findViewById(ViewIds.settingsButton);
            emojiContainer = (LinearLayout) root.findViewById(ViewIds.emojiContainer);
            keyboardPanelTop = (RelativeLayout) root.findViewById(ViewIds.keyboardPanelTop);
            keyboardPanelBottom = (RelativeLayout) root.findViewById(ViewIds.keyboardPanelBottom);
            keyboardPanelTop = (RelativeLayout) root.findViewById(ViewIds.keyboardPanelTop);
            listeningOverlay = (RelativeLayout) root.findViewById(ViewIds.listeningOverlay);
            // Inflated on its own; bindEmojiPanelViews later looks up the emoji toolbar and tab
            // views inside it.
            emojiPanelView = getLayoutInflater().inflate(LayoutIds.emojiPanel, null);

            emojiContainer.setVisibility(View.GONE);
            // With a display density of 2.0 this is 80 pixels.
            emojiHeightOffset = dpToPx(this, 40);

            // clipboard listener
            clipboardManagerRef = new WeakReference<>((ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE));
            clipboardManager = (ClipboardManager) clipboardManagerRef.get();
            if (clipboardManager != null) {
                // Removing first keeps exactly one registration when the input view is created
                // again.
                clipboardManager.removePrimaryClipChangedListener(clipListener);
                clipboardManager.addPrimaryClipChangedListener(clipListener);
            }

            // Init RecyclerView and adapter
            languageGrid = (RecyclerView) root.findViewById(ViewIds.languageGrid);
            languageGrid.setLayoutManager(new LinearLayoutManager(this));

            // Its first entry supplies the default flag further down, so an empty list throws
            // there.
            languageList = LanguageRepository.getLanguages();
            languageAdapter = new LanguageAdapter(getApplicationContext(), languageList, selectedLanguage, languageListener); // Pass listener
            languageGrid.setAdapter(languageAdapter);

            appPrefs = getSharedPreferences(prefsName, 0);
            currentTheme = prefs.getInt("theme", DrawableIds.themeDefault);
            if (keyboardView != null) {
                keyboardView.setBackground(loadThemeDrawable(this, currentTheme));
                // Uses the layouts built in onInitializeInterface, which the framework calls
                // before creating the input view.
                keyboardView.setKeyboard(englishMode ? englishKeyboard : arabicKeyboard);
                keyboardView.setOnKeyboardActionListener(this);
                keyboardView.setPreviewEnabled(false);
                keyboardView.setProximityCorrectionEnabled(true);
                Log.d("InputMethodView","Set Successfull");
            }

            // Both grids need their RecyclerViews found above before they get layout managers and
            // adapters.
            setupClipboardGrid();
            setupPhrases();

            emojiTab0.setOnClickListener(this::onEmojiTab0Clicked);
            emojiTab1.setOnClickListener(this::onEmojiTab1Clicked);
            emojiTab2.setOnClickListener(this::onEmojiTab2Clicked);
            emojiTab3.setOnClickListener(this::onEmojiTab3Clicked);
            // A view holds one click listener, so openPreferencesNewTask, set further down,
            // replaces this one.
            settingsButton.setOnClickListener(this::openPreferences);

            // show the flag of the first language by default
            languageFlag.setImageResource(languageList.get(0).getFlagResId());

            // Toolbar backspace, separate from the keyboard's delete key, which goes through
            // handleDeleteKey instead.
            backspaceButton.setOnClickListener(this::handleBackspace);
            keyboardButton.setOnClickListener(this::onReturnToKeyboardClicked);
            // Tapping the flag opens the target-language picker.
            languageFlag.setOnClickListener(this::onTranslateClicked);

            micButton.setOnClickListener(this::onMicClicked);
            emojiButton.setOnClickListener(this::onEmojiButtonClicked);
            expandButton.setOnClickListener(this::showListeningPanel);
            phrasesButton.setOnClickListener(this::togglePhrases);
            clipboardButton.setOnClickListener(this::toggleClipboard);
            settingsButton.setOnClickListener(this::openPreferencesNewTask);

            // Everything after this reads from or writes to keyboardView.
            if (keyboardView == null) {
                return root;
            }
            refreshIdle();
            applyPreviewSetting(prefs);
            loadTranslationPref(prefs);
            loadVibrateSoundPrefs(prefs);
            return root;
        } catch (Exception e) {
            // Any failure above, such as an empty language list at get(0), ends here, and the IME
            // shows a blank view instead of the keyboard.
            Log.e("ArabicSimple", "Error creating input view", e);
            return new View(this);
        }
    }

    /**
     * Multiplies by the display density and truncates: 40dp at density 2.0 gives 80, and at
     * density 1.5 gives 60.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context,
     * which has no task of its own.
     */
    private void openPreferencesNewTask(View v) {
        Intent intent = new Intent(this, ArabicPreferenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Swaps the suggestion strip for the listening panel and plays slide-in animations on both.
     */
    private void showListeningPanel(View view) {
        suggestionsScroll.setVisibility(View.GONE);
        listeningPanel.setVisibility(View.VISIBLE);

        // The suggestion strip is already GONE here, so this animation plays on a hidden view.
        YoYo.with(Techniques.SlideInLeft)
                .duration(700)
                .repeat(5)
                .playOn(suggestionsScroll);

        YoYo.with(Techniques.SlideInRight)
                .duration(700)
                .repeat(5)
                .playOn(listeningPanel);

    }

    private void refreshIdle() {}

    private void clearIdleState() {}

    private void onInterstitialLoaded() {
        Log.d("intrestitial...","loaded...");
    }

    /**
     * Started without FLAG_ACTIVITY_NEW_TASK; in onCreateInputView this listener is replaced
     * before it can run.
     */
    private void openPreferences(View v) {
            Intent intent = new Intent(this, ArabicPreferenceActivity.class);
            startActivity(intent);
    }

    /**
     * Releases the recognizer, key listener and clipboard listener before dropping panel
     * references, then lets the service finish with super.onDestroy.
     */
    @Override
    public void onDestroy()
    {
        // Destroying the recognizer frees its connection to the recognition service.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (keyboardView != null) {
            keyboardView.setOnKeyboardActionListener(null);
        }
        if (clipboardManager != null) {
            // Uses the same clipListener instance that onCreateInputView added.
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        if (clipboardManagerRef != null) {
            clipboardManagerRef.clear();
            clipboardManagerRef = null;
        }

        // Remove any lingering panels or views
        if (languagePanel != null) {
            languagePanel.setVisibility(View.GONE);
            languagePanel = null;
        }
        if (phrasesPanel != null) {
            phrasesPanel.setVisibility(View.GONE);
            phrasesPanel = null;
        }
        if (clipboardPanel != null) {
            clipboardPanel.setVisibility(View.GONE);
            clipboardPanel = null;
        }
        // gridHost is the check, but emojiContainer comes from the same root view, so both are set
        // or both are null.
        if (gridHost != null) {
            emojiContainer.setVisibility(View.GONE);
            gridHost.removeView(emojiGrid);
        }


        // Called last so the fields above are cleared while the service is still alive.
        super.onDestroy();
    }

    /**
     * Builds every layout on first call and rebuilds them only when the screen width changes; it
     * also reapplies the theme background when the view exists.
     */
    @Override
    public void onInitializeInterface()
    {
        // prefs must already be set by onCreate, since it is read here with no null check.
        currentTheme = prefs.getInt("theme", DrawableIds.themeDefault);

        if (keyboardView != null) {
            keyboardView.setBackground(loadThemeDrawable(this, currentTheme));
        }

        // keyboardMaxWidth starts at 0. The first call finds arabicKeyboard null and builds
        // without recording a width; a second call at width 1080 records 1080 and builds again; a
        // third call at 1080 returns early; a rotation to 2340 rebuilds.
        if (arabicKeyboard != null)
        {
            // Configuration change is coming after the keyboard gets recreated.
            // So don't rebuild it unless the screen width changes.
            int displayWidth = getMaxWidth();
            if (displayWidth == keyboardMaxWidth)
                return;
            keyboardMaxWidth = displayWidth;
        }
        // Each layout is a new object, so reference checks elsewhere only match layouts from the
        // latest build.
        englishKeyboard = new LayoutKeyboard(this,
                XmlIds.english);
        shiftEnglishKeyboard = new LayoutKeyboard(this,
                XmlIds.englishShift);
        englishCapsKeyboard = new LayoutKeyboard(this,
                XmlIds.englishCaps);

        arabicKeyboard = new LayoutKeyboard(this,
                XmlIds.arabic);
        arabicShiftKeyboard = new LayoutKeyboard(this,
                XmlIds.arabicShift);

        symbolsKeyboard = new LayoutKeyboard(this,
                XmlIds.symbols);
        symbolsShiftKeyboard = new LayoutKeyboard(this,
                XmlIds.symbolsShift);

        moreSymbolsKeyboard = new LayoutKeyboard(this,
                XmlIds.moreSymbols);
        moreSymbolsShiftKeyboard = new LayoutKeyboard(this,
                XmlIds.moreSymbolsShift);
    }

    /**
     * Loads the stored history into a mutable list and shows it in three columns; tapping an entry
     * commits it and returns to the keyboard.
     */
    private void setupClipboardGrid() {
        // The stored set is copied into an ArrayList so onClipboardChanged can insert at the front
        // and trim the end.
        clipboardHistory = new ArrayList<>(loadClipboardHistory());
        // The same list object is handed to the adapter that onClipboardChanged edits before
        // calling refresh.
        clipboardAdapter = new ClipboardAdapter(clipboardHistory, this::commitTextAndShowKeyboard);
        clipboardGrid.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        clipboardGrid.setAdapter(clipboardAdapter);
    }

    /**
     * Fills a fixed list of Arabic phrases in code and shows it in a four-column grid; a tap
     * commits the phrase through onPhraseClicked.
     */
    private void setupPhrases() {
        List<String> phrases = new ArrayList<>();

        // Example Arabic greetings and common phrases
        phrases.add("السلام عليكم ورحمة الله وبركاته");
        phrases.add("وعليكم السلام ورحمة الله وبركاته");
        phrases.add("كيف حالك؟");
        phrases.add("\u0623\u0646\u0627 \u0628\u062e\u064a\u0631\u060c \u0634\u0643\u0631\u064b\u0627 \u0644\u0643");
        phrases.add("ما اسمك؟");
        phrases.add("من أين أنت؟");
        phrases.add("كم عمرك؟");
        phrases.add("تشرفت بمعرفتك");
        phrases.add("\u0623\u0631\u0627\u0643 \u0644\u0627\u062d\u0642\u064b\u0627");
        phrases.add("\u0623\u062a\u0645\u0646\u0649 \u0644\u0643 \u064a\u0648\u0645\u064b\u0627 \u0633\u0639\u064a\u062f\u064b\u0627");
        phrases.add("أحبك في الله");
        phrases.add("ماذا تعمل؟");
        phrases.add("كيف كان يومك؟");
        phrases.add("أتمنى لك التوفيق");
        phrases.add("\u0623\u0647\u0644\u0627\u064b \u0648\u0633\u0647\u0644\u0627\u064b");
        phrases.add("إلى اللقاء");
        phrases.add("أنا آسف");
        phrases.add("هل يمكنك مساعدتي؟");
        phrases.add("\u0643\u0646 \u0642\u0648\u064a\u064b\u0627 \u0648\u0644\u0627 \u062a\u0633\u062a\u0633\u0644\u0645");
        phrases.add("كل شيء بيد الله");

        phrases.add("الأمل حياة");
        phrases.add("كل تأخيرة فيها خيرة");
        phrases.add("من جد وجد");
        phrases.add("الحياة دروس وعبر");
        phrases.add("لا تحزن، إن الله معنا");
        phrases.add("لا تيأس، الفرج قريب");
        phrases.add("\u0643\u0646 \u0625\u064a\u062c\u0627\u0628\u064a\u064b\u0627 \u062f\u0627\u0626\u0645\u064b\u0627");
        phrases.add("الإرادة تصنع المستحيل");
        phrases.add("الصبر مفتاح الفرج");
        phrases.add("الثقة بالنفس أساس النجاح");
        phrases.add("كل يوم هو بداية جديدة");
        phrases.add("أحلامك تستحق الكفاح");
        phrases.add("اجعل يومك أفضل من أمسك");

        // Arabic Quranic and Religious Phrases
        phrases.add("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0647\u0650 \u0627\u0644\u0631\u064e\u0651\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062d\u0650\u064a\u0652\u0645\u0650");
        phrases.add("الحمد لله");
        phrases.add("سبحان الله");
        phrases.add("ما شاء الله");
        phrases.add("إن شاء الله");
        phrases.add("استغفر الله");
        phrases.add("لا حول ولا قوة إلا بالله");
        phrases.add("إنا لله وإنا إليه راجعون");
        phrases.add("\u062c\u0632\u0627\u0643 \u0627\u0644\u0644\u0647 \u062e\u064a\u0631\u0627\u064b");
        phrases.add("الله أكبر");
        phrases.add("لا إله إلا الله");
        phrases.add("سبحان الله وبحمده");
        phrases.add("سبحان الله العظيم");
        phrases.add("اللهم صل على محمد");
        phrases.add("رب اغفر لي");
        phrases.add("يا الله");

        // Supplications
        phrases.add("اللهم ارحمنا");
        phrases.add("اللهم اشف مرضانا");
        phrases.add("اللهم اجعلني من الصالحين");
        phrases.add("اللهم اهدني");
        phrases.add("اللهم تقبل منا");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0632\u062f\u0646\u0627 \u0625\u064a\u0645\u0627\u0646\u064b\u0627");
        phrases.add("اللهم احفظنا من كل سوء");
        phrases.add("اللهم اغفر لنا ذنوبنا");
        phrases.add("اللهم اجعلنا من المتقين");
        phrases.add("اللهم اجعلنا من الذاكرين");
        phrases.add("اللهم ارزقنا حسن الخاتمة");

        // Adapter for phrases
        phrasesAdapter = new PhrasesAdapter(phrases, this::onPhraseClicked);
        // Four columns, unlike the three used for the clipboard grid.
        phrasesGrid.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        phrasesGrid.setAdapter(phrasesAdapter);
    }


    /**
     * Adds the first text item of a new clip to the front of the history, saves it and refreshes
     * the grid.
     */
    private void onClipboardChanged() {
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Only item 0 is read, so a clip holding several items adds only its first.
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence clipText = clip.getItemAt(0).getText();
                // Clips whose first item has no text, such as a URI-only clip, are skipped.
                if (clipText == null) {
                    return;
                }
                // Trimming means "  hi  " is stored and compared as "hi"; copying text already in
                // the history leaves it where it is instead of moving it to the top.
                String text = clipText.toString().trim();
                if (!text.isEmpty() && !clipboardHistory.contains(text)) {
                    clipboardHistory.add(0, text); // Add to top
                    // With 100 entries, a new one makes 101 and the last, oldest entry is removed,
                    // leaving 100.
                    if (clipboardHistory.size() > 100) {
                        clipboardHistory.remove(clipboardHistory.size() - 1); // Trim old
                    }
                    saveClipboardHistory(clipboardHistory);
                    clipboardAdapter.refresh();
                }
            }
        }
    }

    /**
     * Stored as a string set under "clipboard_history" in a preferences file of the same name,
     * with apply writing it in the background.
     */
    private void saveClipboardHistory(List<String> history) {
        Set<String> set = new HashSet<>(history);
        SharedPreferences prefs = getSharedPreferences("clipboard_history", Context.MODE_PRIVATE);
        prefs.edit().putStringSet("clipboard_history", set).apply();
    }

    /**
     * Returns an empty set when nothing has been saved yet.
     */
    private Set<String> loadClipboardHistory() {
        SharedPreferences prefs = getSharedPreferences("clipboard_history", Context.MODE_PRIVATE);
        return prefs.getStringSet("clipboard_history", new HashSet<>());
    }

    /**
     * Phrases go through the same path as clipboard entries: committed, panels closed, keyboard
     * shown.
     */
    private void onPhraseClicked(String phrase) {
        commitTextAndShowKeyboard(phrase);
    }


    /**
     * Runs each time the keyboard is shown for an editor, after onStartInput, and resets panels,
     * theme and layout for the new field.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        try {
            // Closes any panel left open from the last field so the keyboard opens on keys.
            hideAllPanels();
            startInputCount++;
            currentTheme = prefs.getInt("theme", DrawableIds.themeDefault);
            refreshKeyboard();
            // refreshIdle runs on calls 5, 10 and 15; call 16 runs clearIdleState and resets the
            // count to 0, so the next call counts as 1.
            if (startInputCount % 5 == 0) {
                refreshIdle();
            }
            if (startInputCount > 15) {
                clearIdleState();
                startInputCount = 0;
            }
            // Text queued while no editor was bound is committed into the new one, then cleared so
            // it goes in only once.
            if (pendingText != null) {
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) ic.commitText(pendingText, 1);
                pendingText = null;
            }
            // Reread because switching layouts writes this preference, and refreshKeyboard above
            // may have used an older value.
            englishMode = prefs.getBoolean("last_keyboard_english", true);
            if (keyboardView != null) {
                keyboardView.setVisibility(View.VISIBLE);
                // A number, date or phone field, as chosen in onStartInput, keeps the symbols
                // layout and skips the sentence-start check.
                if (secondaryKeyboard == symbolsKeyboard) {
                    keyboardView.setKeyboard(symbolsKeyboard);
                } else if (isAtSentenceStart()) {
                    keyboardView.setKeyboard(englishMode ? shiftEnglishKeyboard : arabicShiftKeyboard);
                } else {
                    keyboardView.setKeyboard(englishMode ? englishKeyboard : arabicKeyboard);
                }
            }
        } catch (Exception e) {
            Log.e("ArabicSimple", "Error in onStartInputView", e);
        }
    }

    /**
     * Closes key popups and hides panels once the editor loses input.
     */
    @Override
    public void onFinishInput()
    {
        super.onFinishInput();
        if (keyboardView != null)
        {
            keyboardView.closing();
            keyboardView.clearFocus();
        }
        hideAllPanels();
    }

    /**
     * Hides panels when the keyboard view is hidden, even if input continues.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        hideAllPanels();
    }

    /**
     * Reapplies the theme, then picks the layout from the editor's input class and the text before
     * the cursor.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting)
    {
        super.onStartInput(attribute, restarting);
        currentTheme = prefs.getInt("theme", DrawableIds.themeDefault);

        if (keyboardView != null) {
            keyboardView.setOnKeyboardActionListener(this);
            refreshKeyboard();
            keyboardView.setBackground(loadThemeDrawable(this,currentTheme));
        }

        /* Keyboard styling */
        switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS)
        {
            // For example, a phone field gives TYPE_CLASS_PHONE once the class mask is applied, so
            // it lands here.
            case EditorInfo.TYPE_CLASS_NUMBER:
            case EditorInfo.TYPE_CLASS_DATETIME:
            case EditorInfo.TYPE_CLASS_PHONE:
            {
                /* Numbers and dates default to the symbols keyboard, with
                 no extra features.
                 */
                secondaryKeyboard = symbolsKeyboard;
                break;
            }

            default:
            {
                /* Most text editor types should be in Arabic alphabet by default
                 */
                secondaryKeyboard = arabicKeyboard;
                // Set only for text editors, so a number field opened after a text field keeps the
                // earlier value, and the field is null before any text field.
                inputKeyboard = englishKeyboard;
                // Runs only when this branch is taken.
                refreshEditorKeyboard(attribute);
            }
        }

        // Both branches above set secondaryKeyboard, so it is non-null once the layouts exist.
        secondaryKeyboard.setImeOptions(getResources(),attribute.imeOptions);
        if (inputKeyboard != null) {
            inputKeyboard.setImeOptions(getResources(),attribute.imeOptions);
        }

        // Pick the shifted layout at the start of a sentence
        if (keyboardView != null)
        {
            // The shifted layout is chosen at an empty field or after ". ", "!" or "?"; see
            // isAtSentenceStart.
            if (isAtSentenceStart())
            {
                keyboardView.setKeyboard(englishMode ? shiftEnglishKeyboard : arabicShiftKeyboard);
            }
            else
            {
                keyboardView.setKeyboard(englishMode ? englishKeyboard : arabicKeyboard);
            }
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the cached drawable while it is still reachable, otherwise loads it with
     * ContextCompat and caches it under its resource id; a null result is not cached.
     */
    public Drawable loadThemeDrawable(Context context, int themeResId) {
        WeakReference<Drawable> drawableRef = drawableCache.get(themeResId);
        Drawable drawable = (drawableRef != null) ? drawableRef.get() : null;

        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, themeResId);
            if (drawable != null) {
                drawableCache.put(themeResId, new WeakReference<>(drawable));
            }
        }

        return drawable;
    }


    /**
     * Sets the background, stores the theme and refreshes the keyboard, but only while the
     * activity field is set; otherwise it just logs.
     */
    private void applyTheme(int selectedTheme) {
        Activity boundActivity = activity;
        if (boundActivity != null) {
            Drawable background = loadThemeDrawable(this, selectedTheme);
            keyboardView.setBackground(background);
            prefEditor = prefs.edit();
            prefEditor.putInt("theme", selectedTheme);
            prefEditor.apply();
            currentTheme = selectedTheme;
            refreshKeyboard();

        } else {
            Log.e("setKbThemes", "Activity is null");
        }
    }

    /**
     * Puts back the theme background and the base layout for englishMode, so any shift or symbols
     * layout is dropped; callers that need another layout set it afterwards.
     */
    private void refreshKeyboard() {
        if (keyboardView == null) return;
        Drawable keyboardBackground = loadThemeDrawable(this, currentTheme);
        keyboardView.setBackground(keyboardBackground);
        LayoutKeyboard currentKeyboard = englishMode ? englishKeyboard : arabicKeyboard;
        keyboardView.setKeyboard(currentKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        // Reads the editor info bound at call time, which may be null between editors.
        refreshEditorKeyboard(getCurrentInputEditorInfo());
    }

    /**
     * Deletes one char before the cursor, or two when the last char is the low half of a surrogate
     * pair such as most emoji.
     */
    private void handleBackspace(View view) {
        try {
            InputConnection inputConnection = getCurrentInputConnection();
            // Both a missing connection and a null result end in the catch below, so nothing is
            // deleted.
            CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(1, 0);
            // At the start of a field the text is empty, charAt(0) throws, and the catch logs it
            // without deleting.
            char charBeforeCursor = Objects.requireNonNull(textBeforeCursor).charAt(0);

            if (Character.isLetter(charBeforeCursor)) {
                Log.d("main", "isLetter");
                inputConnection.deleteSurroundingText(1, 0);
                return;
            }

            if (Character.isISOControl(charBeforeCursor)) {
                Log.d("main", "isIsoCHar");
                inputConnection.deleteSurroundingText(1, 0);
                return;
            }

            if (Character.isDigit(charBeforeCursor)) {
                Log.d("main", "isDigit");
                inputConnection.deleteSurroundingText(1, 0);
                return;
            }

            if (Character.isHighSurrogate(charBeforeCursor)) {
                Log.d("main", "isHigh Surrigate");
                inputConnection.deleteSurroundingText(1, 0);
                return;
            }

            // A low surrogate is not a letter, digit or control char but is defined, so an emoji
            // reaches this branch.
            if (Character.isDefined(charBeforeCursor)) {
                Log.d("main", "isDefined");
                // In "a😀" the two chars before the cursor are the emoji's high and low halves, so
                // both are deleted; in a field holding only a lone low surrogate, the fetch
                // returns that one char and a single char is deleted.
                CharSequence charsBeforeCursor = inputConnection.getTextBeforeCursor(2, 0);
                char highSurrogateChar = Objects.requireNonNull(charsBeforeCursor).charAt(0);

                // An emoji is a surrogate pair, so both chars go
                if (Character.isHighSurrogate(highSurrogateChar)) {
                    Log.d("main", "isEmojiHigh");
                    inputConnection.deleteSurroundingText(2, 0);
                    return;
                }

            }

            // Default case
            inputConnection.deleteSurroundingText(1, 0);

        } catch (Exception e) {
            Log.d("main", "Exception deleting no char " + e);
        }
    }

    private void refreshEditorKeyboard(EditorInfo attribute) {
        if (attribute != null) {
            if (keyboardView != null && arabicKeyboard == keyboardView.getKeyboard()) {
                getCurrentInputEditorInfo();
            }
        }
    }

    private void onMicClicked(View view) {
        checkMicPermission();
    }

    private void onEmojiButtonClicked(View view) {
        showEmojiPanel();
    }

    /**
     * Replaces the keyboard and any open panel with the target-language list, building a new
     * adapter each time with the same listener.
     */
    private void onTranslateClicked(View view) {
        selectedLanguage = "lang2";

        keyboardView.setVisibility(View.GONE);
        if (gridHost != null) {
            emojiContainer.setVisibility(View.GONE);
            gridHost.removeView(emojiGrid);
        }
        if (clipboardPanel != null) {
            clipboardPanel.setVisibility(View.GONE);
        }
        if (phrasesPanel != null) {
            phrasesPanel.setVisibility(View.GONE);
        }
        languagePanel.setVisibility(View.VISIBLE);
        // The listener writes code2 and lang2, so the next translation uses the language picked
        // here.
        languageAdapter = new LanguageAdapter(getApplicationContext(), languageList, selectedLanguage, languageListener);
        languageGrid.setAdapter(languageAdapter);
    }

    /**
     * First tap closes the emoji grid and picker and swaps the keyboard for the phrases panel; the
     * next tap closes it and shows the base layout for englishMode.
     */
    private void togglePhrases(View view) {
        if (!phrasesShown) {
            if (gridHost != null) {
                emojiContainer.setVisibility(View.GONE);
                gridHost.removeView(emojiGrid);
            }
            phrasesShown = true;
            clipboardShown = false;

            if (languagePanel != null) {
                languagePanel.setVisibility(View.GONE);
            }
            keyboardView.setVisibility(View.GONE);
            clipboardPanel.setVisibility(View.GONE);
            phrasesPanel.setVisibility(View.VISIBLE);
        } else {
            phrasesShown = false;
            if (gridHost != null) {
                emojiContainer.setVisibility(View.GONE);
                gridHost.removeView(emojiGrid);
            }
            if (languagePanel != null) {
                languagePanel.setVisibility(View.GONE);
            }
            phrasesPanel.setVisibility(View.GONE);
            // The base layout is restored, so a shift or symbols layout shown before the panel
            // opened is not kept.
            keyboardView.setKeyboard(
                    englishMode ? englishKeyboard : arabicKeyboard
            );
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same open and close pattern as togglePhrases, with the clipboard panel; opening one clears
     * the other's flag.
     */
    private void toggleClipboard(View view) {
        if (!clipboardShown) {
            if (gridHost != null) {
                emojiContainer.setVisibility(View.GONE);
                gridHost.removeView(emojiGrid);
            }
            clipboardShown = true;
            phrasesShown = false;
            if (languagePanel != null) {
                languagePanel.setVisibility(View.GONE);
            }
            keyboardView.setVisibility(View.GONE);
            phrasesPanel.setVisibility(View.GONE);
            clipboardPanel.setVisibility(View.VISIBLE);
        } else {
            clipboardShown = false;
            if (gridHost != null) {
                emojiContainer.setVisibility(View.GONE);
                gridHost.removeView(emojiGrid);
            }
            if (languagePanel != null) {
                languagePanel.setVisibility(View.GONE);
            }
            clipboardPanel.setVisibility(View.GONE);
            keyboardView.setKeyboard(
                    englishMode ? englishKeyboard : arabicKeyboard
            );
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens at once when the microphone permission is held; otherwise a helper activity asks for
     * it and reports back through onStartCommand.
     */
    private void checkMicPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // The toolbar buttons stay disabled until enableRecognitionButtons or
            // onLanguageDetected turns them back on.
            micButton.setEnabled(false);
            emojiButton.setEnabled(false);
            clipboardButton.setEnabled(false);
            phrasesButton.setEnabled(false);
            languageFlag.setEnabled(false);
            startVoiceRecognition();
        } else {
            // A service cannot ask for a runtime permission, so the screenless helper asks and,
            // on a grant, sends START_VOICE_INPUT back here.
            Intent intent = new Intent(this, PermissionRequestActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            intent.putExtra("permission", Manifest.permission.RECORD_AUDIO);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void startVoiceRecognition() {
        // A new recognizer replaces the earlier one only when none is listening. If one is already
        // listening, or recognition is unavailable, the toolbar buttons are re-enabled and nothing
        // starts.
        if (!listening) initSpeechRecognizer();
        if (listening || speechRecognizer == null) {
            enableRecognitionButtons();
            return;
        }
        // Set before startListening so a second tap during recognition finds it true.
        listening = true;
        speechRecognizer.startListening(speechIntent);
        listeningPanel.setVisibility(View.VISIBLE);
        phrasesPanel.setVisibility(View.GONE);
        clipboardPanel.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier recognizer with a new one and a free-form intent; when recognition is
     * unavailable it only shows a toast and the keyboard.
     */
    private void initSpeechRecognizer() {
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            // The old recognizer is destroyed before a new one is made, so only one holds the
            // recognition service.
            if (speechRecognizer != null) speechRecognizer.destroy();
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                    Log.d("Voice", "Ready for speech");
                    listeningOverlay.setVisibility(View.VISIBLE);
                    keyboardView.setVisibility(View.GONE);
                }

                @Override public void onBeginningOfSpeech() { Log.d("Voice", "Speech started"); }
                @Override public void onRmsChanged(float rmsdB) {}
                @Override public void onBufferReceived(byte[] buffer) {}
                // Restores the keyboard and buttons, but listening stays true until onResults or
                // onError arrives.
                @Override public void onEndOfSpeech() {
                    Log.d("Voice", "Speech ended");
                    listeningOverlay.setVisibility(View.GONE);
                    enableRecognitionButtons();
                    keyboardView.setKeyboard(englishMode ? englishKeyboard : arabicKeyboard);
                    keyboardView.setVisibility(View.VISIBLE);
                }
                // Any error code clears listening so the next mic tap can start again.
                @Override public void onError(int error) {
                    Log.e("Voice", "Error code: " + error);
                    listening = false;
                    listeningOverlay.setVisibility(View.GONE);
                    enableRecognitionButtons();
                    keyboardView.setKeyboard(englishMode ? englishKeyboard : arabicKeyboard);
                    keyboardView.setVisibility(View.VISIBLE);
                }

                // Only the first match is used; it goes to detectLanguage, which works
                // asynchronously, while the keyboard is restored at once.
                @Override public void onResults(Bundle results) {
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (matches != null && !matches.isEmpty()) {
                        String recognizedText = matches.get(0);
                        Log.d("Voice", "Recognized: " + recognizedText);
                        detectLanguage(recognizedText);
                    }
                    listening = false;
                    enableRecognitionButtons();
                    keyboardView.setKeyboard(englishMode ? englishKeyboard : arabicKeyboard);
                    keyboardView.setVisibility(View.VISIBLE);
                }

                @Override public void onPartialResults(Bundle partialResults) {}
                @Override public void onEvent(int eventType, Bundle params) {}
            });

            // Built afresh with the recognizer, so a change of device locale applies from the next
            // mic tap.
            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // A device set to US English gives the tag "en-US".
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        } else {
            // speechRecognizer keeps its earlier value, so startVoiceRecognition then re-enables
            // the buttons or starts the old recognizer.
            Toast.makeText(this, "Speech recognition not available", Toast.LENGTH_SHORT).show();
            keyboardView.setKeyboard(englishMode ? englishKeyboard : arabicKeyboard);
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs language identification asynchronously and passes the code, or the failure, to the
     * handlers below.
     */
    private void detectLanguage(String text) {
        LanguageIdentifier languageIdentifier = LanguageIdentifier.getInstance();

        languageIdentifier.identify(text)
                .addOnSuccessListener(languageCode -> onLanguageDetected(text, languageCode))
                .addOnFailureListener(e -> logDetectionFailure(e));
    }

    /**
     * Starts the chain translateText, then ensureLanguageModel, translateAndCommit and
     * commitTranslatedText, each step running when the previous async task succeeds; any failure
     * shows a toast.
     */
    private void translateText(String sourceLanguageCode, String text) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPREFERENCES", Activity.MODE_PRIVATE);
        // Falls back to "en" when no language has been picked in the language panel.
        String targetLanguageCode = sharedPreferences.getString("code2", "en");

        if (targetLanguageCode == null) {
            Toast.makeText(this, "Please select a target language", Toast.LENGTH_SHORT).show();
            return;
        }

        // The source is the code found by language identification and the target is the stored
        // code2.
        TranslateRequest options = new TranslateRequest.Builder()
                .setSource(sourceLanguageCode)
                .setTarget(targetLanguageCode)
                .build();

        Translator translator = TranslationClient.getTranslator(options);
        ModelDownloadConditions conditions = new ModelDownloadConditions.Builder().build();

        ModelIdentifier modelIdentifier = new ModelIdentifier.Builder(targetLanguageCode).build();
        ModelManager modelManager = ModelManager.getInstance();

        // Check if the model is already downloaded
        modelManager.isModelDownloaded(modelIdentifier)
                .addOnSuccessListener(isDownloaded -> {
                    // Called with the check's result, whether the model is present or not.
                    ensureLanguageModel(translator, conditions, text, isDownloaded);
                })
                .addOnFailureListener(e -> {
                    Log.d("TAG00", "Model check failed: " + e.getMessage());
                    showTranslationFailure(e);
                });
    }

    /**
     * Shows a notice when the model is missing, then asks the translator to download it if needed
     * and translates once that succeeds.
     */
    private void ensureLanguageModel(Translator translator, ModelDownloadConditions conditions, String text, Boolean isDownloaded) {
        if (!isDownloaded) {
            if (!isNetworkAvailable(activity)) {
                Toast.makeText(this, "Please ensure internet availability...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Please wait missing language pack downloading start...", Toast.LENGTH_LONG).show();
            }
        }

        // Runs whether or not the model was present, so a present model just goes straight to
        // translation.
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(unused -> {
                    translateAndCommit(translator, text);
                })
                .addOnFailureListener(e -> {
                    showTranslationFailure(e);
                });
    }

    /**
     * Translates asynchronously; on success the text is committed, on failure it is logged and a
     * toast is shown.
     */
    private void translateAndCommit(Translator translator, String text) {
        translator.translate(text)
                .addOnSuccessListener(this::commitTranslatedText)
                .addOnFailureListener(e -> {
                    logTranslationError(e);
                    showTranslationFailure(e);
                });
    }

    /**
     * Commits into whichever editor is bound when the translation finishes; with none, the text is
     * dropped.
     */
    private void commitTranslatedText(String translatedText) {
        Log.d("Voice", "Translated: " + translatedText);

        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.commitText(translatedText, 1);
        }
    }
    private static void logTranslationError(Exception e) {
        Log.d("TAG00", "Translation failed: " + e.getMessage());
    }

    /**
     * Shows the same toast for every failure; the exception is not used.
     */
    private void showTranslationFailure(Exception e) {
        Toast.makeText(this, "Failed Translation", Toast.LENGTH_LONG).show();
    }

    /**
     * True only when the active network has a Wi-Fi, cellular or Ethernet transport; no active
     * network gives null capabilities and false.
     */
    private boolean isNetworkAvailable(Activity activity) {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            return capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        return false;
    }

    /**
     * Hides the IME window, then closes any key popups.
     */
    private void closeKeyboard() {
        requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * Callers reach this from onKey, which has already returned when there is no input connection.
     */
    private void sendKeyCode(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(4, keyCode));
    }

    private void replaceWordWithSuggestion(String selectedWord, View view)
    {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            // At most 100 chars are read, so a word longer than that is only partly replaced.
            CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(100, 0);
            if (textBeforeCursor != null) {
                String text = textBeforeCursor.toString();
                // This deletes the last word, with any whitespace typed after it, and replaces it
                // with the chosen word plus a trailing space. For "good mor", lastSpaceIndex is 4
                // and the length is 8, so 8 - 4 - 1 = 3 chars ("mor") are deleted before
                // "morning " is committed. A line break ends a word as a space does. With no
                // whitespace before the word, the whole fetched text counts as the word.
                int lastSpaceIndex = text.replaceAll("\\s+$", "").replaceAll("\\S+$", "").length() - 1;
                int wordLength = text.length();
                if (lastSpaceIndex != -1) {
                    wordLength = text.length() - lastSpaceIndex - 1;
                }
                inputConnection.deleteSurroundingText(wordLength, 0);
            }
            inputConnection.commitText(selectedWord + " ", 1);
        }
        // The strip is cleared and hidden until updateSuggestions fills it again.
        suggestionsRow.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
    }

    /**
     * Does nothing until the keyboard view exists; it also clears both toggle flags so the next
     * toolbar tap opens its panel.
     */
    private void hideAllPanels() {
        if (keyboardView != null) {
            if (gridHost != null) {
                emojiContainer.setVisibility(View.GONE);
                gridHost.removeView(emojiGrid);
            }
            if (languagePanel != null) languagePanel.setVisibility(View.GONE);
            if (clipboardPanel != null) clipboardPanel.setVisibility(View.GONE);
            if (phrasesPanel != null) phrasesPanel.setVisibility(View.GONE);
            phrasesShown = false;
            clipboardShown = false;
            keyboardView.closing();
        }
    }

    /**
     * Turns the five toolbar controls back on after recognition; checkMicPermission disabled them.
     */
    private void enableRecognitionButtons() {
        micButton.setEnabled(true);
        micButton.setClickable(true);

        emojiButton.setEnabled(true);
        emojiButton.setClickable(true);

        clipboardButton.setEnabled(true);
        clipboardButton.setClickable(true);

        phrasesButton.setEnabled(true);
        phrasesButton.setClickable(true);

        languageFlag.setEnabled(true);
        languageFlag.setClickable(true);
    }

    /**
     * Rebuilds the grid each time, then loads the tapped category; any index other than 1 to 3
     * shows category 0.
     */
    private void showEmojiCategory(int index) {
        createEmojiGrid();
        switch (index) {
            case 0: emojiAdapter.setItems(EmojiCatalog.emojiSet0, 0); break;
            case 1: emojiAdapter.setItems(EmojiCatalog.emojiSet1, 1); break;
            case 2: emojiAdapter.setItems(EmojiCatalog.emojiSet2, 2); break;
            case 3: emojiAdapter.setItems(EmojiCatalog.emojiSet3, 3); break;
            default: emojiAdapter.setItems(EmojiCatalog.emojiSet0, 0); break;
        }
        emojiAdapter.notifyDataSetChanged();
        // createEmojiGrid has already added the grid to gridHost, so this add is skipped after it.
        if (emojiGrid.getParent() == null) {
            gridHost.addView(emojiGrid);
        }
        emojiGrid.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.GONE);
        languagePanel.setVisibility(View.GONE);
    }

    private void onEmojiTab0Clicked(View view) {
        showEmojiCategory(0);
    }

    private void onEmojiTab1Clicked(View view) {
        showEmojiCategory(1);
    }

    private void onEmojiTab2Clicked(View view) {
        showEmojiCategory(2);
    }

    private void onEmojiTab3Clicked(View view) {
        showEmojiCategory(3);
    }

    public void commitEmojiAt(int position) {
        // paletteIndex holds the category shown, so the position indexes that category's set.
        String emoji = EmojiCatalog.getEmojiSet(AppState.paletteIndex)[position];
        getCurrentInputConnection().commitText(emoji, 1);
    }

    /**
     * Commits character keys and routes the negative and built-in codes to layout, panel and theme
     * actions; nothing happens without an input connection.
     */
    @Override
    public void onKey(int keyCode, int[] keyCodes) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection == null) {
            return;
        }
        switch (keyCode) {
            // Each switch on the theme key moves to the next background; see cycleTheme.
            case -17: cycleTheme(); break;
            case Keyboard.KEYCODE_DELETE: handleDeleteKey(); break;
            case Keyboard.KEYCODE_DONE: inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); break;
            case Keyboard.KEYCODE_MODE_CHANGE: toggleSymbolsKeyboard(); break;
            case Keyboard.KEYCODE_CANCEL: closeKeyboard(); break;
            case -11: switchToEnglishCaps(); break;
            case -16: openSettingsFromKey(); break;
            case Keyboard.KEYCODE_SHIFT: cycleShiftState(); break;
            case -12: resetToEnglishKeyboard(); break;
            // Opens the emoji panel as showEmojiPanel does, but leaves the phrases and clipboard
            // panels as they are.
            case -5000: bindEmojiPanelViews(emojiPanelView);
                highlightEmojiTab(0,0);
                emojiContainer.setVisibility(View.VISIBLE);
                emojiPanelShown = true;
                AppState.emojiPanelActive = true;
                AppState.paletteIndex = 0;
                if (emojiGrid == null) {
                    createEmojiGrid();
                } else {
                    emojiAdapter.setItems(EmojiCatalog.emojiSet0, 0);
                }
                // The grid is detached from any parent first, since a view that already has a
                // parent cannot be added again.
                ViewParent parent = emojiGrid.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(emojiGrid);
                }
                gridHost.addView(emojiGrid);
                emojiGrid.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
                languagePanel.setVisibility(View.GONE);
                break;
            case -14: switchToArabicKeyboard(); break;
            case -15: switchToEnglishKeyboard(); break;
            case -100: toggleShiftKeyboard(); break;
            case -200:
                switchToSymbolsKeyboard(); break;
            default:
                // Codes 65 to 90 are 'A' to 'Z'; unless caps lock is on, typing one capital
                // returns to the lowercase English layout.
                if (keyCode >= 65 && keyCode <= 90 && !shiftLocked) {
                    resetToEnglishKeyboard();
                }
                // The key code is cast straight to a char, so a layout key's code is the character
                // it types.
                commitCharacter((char) keyCode);
                break;
        }
    }

    @Override
    public void onPress(int primaryCode)
    {
        if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_MODE_CHANGE || primaryCode == -11 || primaryCode == -12 || primaryCode == -14 || primaryCode == -15 || primaryCode == -16 || primaryCode == -17 || primaryCode == 10 || primaryCode == 32 || primaryCode == -100 || primaryCode == -200 || primaryCode == -5000) {
            keyboardView.setPreviewEnabled(false);
        } else {
            try {
                applyPreviewSetting(prefs);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRelease(int primaryCode)
    {
        currentTheme = prefs.getInt("theme", DrawableIds.themeDefault);
        keyboardView.setBackground(loadThemeDrawable(this,currentTheme));
        keyboardView.setPreviewEnabled(false);
    }

    /**
     * Opens the emoji panel on category 0, highlights the first tab, and hides the keyboard and
     * every other panel.
     */
    private void showEmojiPanel() {
        bindEmojiPanelViews(emojiPanelView);
        highlightEmojiTab(0, 0);

        emojiContainer.setVisibility(View.VISIBLE);
        emojiPanelShown = true;
        AppState.emojiPanelActive = true;
        AppState.paletteIndex = 0;

        if (emojiGrid == null) {
            createEmojiGrid();
        } else {
            emojiAdapter.setItems(EmojiCatalog.emojiSet0, 0);
        }

        ViewParent parent = emojiGrid.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(emojiGrid);
        }

        gridHost.addView(emojiGrid);
        // A picked emoji hides the grid, so it is shown again here.
        emojiGrid.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.GONE);
        if (languagePanel != null) languagePanel.setVisibility(View.GONE);
        phrasesPanel.setVisibility(View.GONE);
        clipboardPanel.setVisibility(View.GONE);
        if (phrasesPanel != null) phrasesPanel.setVisibility(View.GONE);
        if (clipboardPanel != null) clipboardPanel.setVisibility(View.GONE);

        // createEmojiGrid sets the same listener. A tap commits the tapped item.
        emojiGrid.setOnItemClickListener(this::onEmojiPicked);
    }

    /**
     * Commits the text, closes the phrases and clipboard panels and shows the keyboard; with no
     * input connection nothing at all changes.
     */
    private void commitTextAndShowKeyboard(String text) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.commitText(text, 1);
            phrasesShown = false;
            clipboardShown = false;
            if (phrasesPanel != null) {
                phrasesPanel.setVisibility(View.GONE);
            }
            if (clipboardPanel != null) {
                clipboardPanel.setVisibility(View.GONE);
            }
            if (keyboardView != null) {
                keyboardView.setVisibility(View.VISIBLE);
            }
            // Asks the framework to show the IME window in case it was hidden.
            requestShowSelf(0);
        }
    }

    /**
     * Builds a new eight-column grid of 189 image keys sized below the toolbar and adds it to
     * gridHost, removing the previous grid first.
     */
    private void createEmojiGrid() {
        emojiKeys = new ArrayList<String>();
        // Keys run "p1" to "p189" and name the adapter's images.
        for (int i = 1; i <= 189; i++)
            emojiKeys.add("p" + i);

        // Detach any previous instance from host (avoid many instance created)
        gridHost.removeView(emojiGrid);

        // Recreate GridView
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setGravity(Gravity.CENTER);

        // Keyboard height minus the toolbar offset
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        keyboardView.getHeight() - emojiHeightOffset
                );

        // For a 600px keyboard at density 2.0 the grid is 600 - 80 = 520px tall; if the keyboard
        // has no height yet the result is negative.
        emojiGrid.setLayoutParams(lp);

        // Adapter
        emojiAdapter =
                new ImageGridAdapter(
                        getApplicationContext(),
                        emojiKeys,
                        0,
                        EmojiCatalog.getEmojiSet(0)
                );

        // The adapter starts on category 0; callers switch it to another set afterwards.
        emojiGrid.setAdapter(emojiAdapter);

        // Click listener: a tap types the emoji of the category shown.
        emojiGrid.setOnItemClickListener(this::onEmojiPicked);

        // Leaves the grid attached, so callers must detach it before adding it again.
        gridHost.addView(emojiGrid);
    }

    /**
     * Back closes every panel and restores the base layout, then hides the IME when the keyboard
     * view handles the first press; Enter is left to the editor.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (gridHost != null) {
                emojiContainer.setVisibility(View.GONE);
                gridHost.removeView(emojiGrid);
            }
            if (languagePanel != null) {
                languagePanel.setVisibility(View.GONE);
            }
            if (phrasesPanel != null) {
                phrasesPanel.setVisibility(View.GONE);
            }
            if (clipboardPanel != null) {
                clipboardPanel.setVisibility(View.GONE);
            }
            if (keyboardView != null) {
                keyboardView.setKeyboard(
                        englishMode ? englishKeyboard : arabicKeyboard
                );
                keyboardView.setVisibility(View.VISIBLE);
            }
            // A held Back key repeats; only the first press can hide the window.
            if (event.getRepeatCount() == 0 && keyboardView != null) {
                if (keyboardView.handleBack()) {
                    this.requestHideSelf(0);
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Returning false lets Enter reach the editor.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads both flags from the prefs field, reopening it if null; the argument is not read.
     */
    @SuppressLint("WrongConstant")
    private void loadVibrateSoundPrefs(SharedPreferences sharedPref) {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(
                    PreferenceManager.getDefaultSharedPreferencesName(this),
                    0);
        }
        vibrateEnabled = prefs.getBoolean("prefVibrate", true);
        soundEnabled = prefs.getBoolean("prefSound", true);
    }

    /**
     * Commits multi-char key output in one batch and refreshes suggestions from the last 20 chars.
     */
    @Override
    public void onText(CharSequence text)
    {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection == null)
        {
            listeningPanel.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            // The batch groups the commit into one edit for the editor.
            inputConnection.beginBatchEdit();
            inputConnection.commitText(text, 1);
            inputConnection.endBatchEdit();

            // At most 20 chars are read, so suggestions match against that tail of the text.
            CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(20, 0);
            if (textBeforeCursor != null) {
                updateSuggestions(textBeforeCursor.toString());
            }

            this.refreshEditorKeyboard(getCurrentInputEditorInfo());
        }
    }

    /**
     * Refreshes only the cached field tied to the changed key; an exception, such as a null key,
     * is logged and ignored.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            // The theme key is written by cycleTheme and applyTheme, so theme changes from the
            // keyboard also pass through here.
            if (key.equals("theme")) {
                currentTheme = sharedPreferences.getInt("theme", DrawableIds.themeDefault);
                refreshKeyboard();
            } else if (key.equals("prefVibrate") || key.equals("prefSound")) {
                loadVibrateSoundPrefs(sharedPreferences);
            } else if (key.equals("prefKeyPreviews")) {
                applyPreviewSetting(sharedPreferences);
            } else if (key.equals("prefEnableTranslation")) {
                loadTranslationPref(sharedPreferences);
            } else if (key.equals("last_keyboard_english")) {
                loadKeyboardLanguagePref(sharedPreferences);
            }
        } catch (Exception e) {
            Log.e("Preferences", "Error handling preference change", e);
        }
    }

    /**
     * Uses the given preferences, or the default file when null, with translation on by default.
     */
    @SuppressLint("WrongConstant")
    private void loadTranslationPref(SharedPreferences sharedPref) {
        SharedPreferences preferences = sharedPref;
        if (sharedPref == null)
        {
            preferences = getApplicationContext().getSharedPreferences(
                    PreferenceManager.getDefaultSharedPreferencesName(this),
                    0);
        }
        translationEnabled = preferences.getBoolean("prefEnableTranslation", true);

    }

    /**
     * Reads from the prefs field, reopening it if null; switch methods that write
     * last_keyboard_english reach this through the listener.
     */
    @SuppressLint("WrongConstant")
    private void loadKeyboardLanguagePref(SharedPreferences sharedPref) {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(
                    PreferenceManager.getDefaultSharedPreferencesName(this),
                    0);
        }
        englishMode = prefs.getBoolean("last_keyboard_english", true);
    }

    /**
     * Key previews are on unless the prefKeyPreviews preference is false; keyboardView must
     * already exist.
     */
    private void applyPreviewSetting(SharedPreferences sharedPref) {
        SharedPreferences preferences = sharedPref;
        if (sharedPref == null)
        {
            preferences = getApplicationContext().getSharedPreferences(
                    PreferenceManager.getDefaultSharedPreferencesName(this),
                    0);
        }
        keyboardView.setPreviewEnabled(preferences.getBoolean("prefKeyPreviews", true));
    }

    /**
     * Swipe gestures do nothing in this keyboard.
     */
    @Override
    public void swipeRight() {}

    @Override
    public void swipeLeft() {}

    @Override
    public void swipeDown() {}

    @Override
    public void swipeUp() {}

    /**
     * Helper method to check if the cursor is at the start of a sentence.
     */
    private boolean isAtSentenceStart() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return false;

        // Get 3 chars before cursor to detect sentence-ending chars and spaces
        CharSequence textBefore = ic.getTextBeforeCursor(3, 0);
        // Only the last three chars are checked: "i. " trims to "i." and ends in '.', giving true;
        // "ab " trims to "ab", giving false; an all-space tail gives true.
        if (textBefore == null || textBefore.length() == 0) return true; // Empty field = start

        String textStr = textBefore.toString().trim();
        if (textStr.isEmpty()) return true;
        // Detect sentence-ending punctuation
        char last = textStr.charAt(textStr.length()-1);
        return last == '.' || last == '!' || last == '?';
    }

    /**
     * Clearing shiftLocked lets the next capital letter drop back to this lowercase layout.
     */
    private void resetToEnglishKeyboard() {
        keyboardView.setKeyboard(englishKeyboard);
        shiftLocked = false;
    }

    /**
     * With shiftLocked set, capital letters stay on the caps layout until reset.
     */
    private void switchToEnglishCaps() {
        keyboardView.setKeyboard(englishCapsKeyboard);
        shiftLocked = true;
    }

    /**
     * Switches to Arabic only from the English or more-symbols layouts; from the Arabic or symbols
     * layouts nothing changes.
     */
    private void switchToArabicKeyboard() {
        if (keyboardView == null) return;
        LayoutKeyboard currentKeyboard = keyboardView.getKeyboard();

        if (currentKeyboard == englishKeyboard || currentKeyboard == shiftEnglishKeyboard ||
                currentKeyboard == englishCapsKeyboard || currentKeyboard == moreSymbolsKeyboard ||
                currentKeyboard == moreSymbolsShiftKeyboard) {

            // The write reaches onSharedPreferenceChanged, which sets englishMode to false.
            prefs.edit().putBoolean("last_keyboard_english", false).apply();
            keyboardView.setKeyboard(arabicKeyboard);
            keyboardView.setOnKeyboardActionListener(this);
        }
    }

    /**
     * Switches to English only from the Arabic, symbols or more-symbols layouts; the write sets
     * englishMode to true through the listener.
     */
    private void switchToEnglishKeyboard() {
        if (keyboardView == null) return;
        LayoutKeyboard currentKeyboard = keyboardView.getKeyboard();

        if (currentKeyboard == arabicKeyboard || currentKeyboard == arabicShiftKeyboard ||
                currentKeyboard == symbolsKeyboard || currentKeyboard == symbolsShiftKeyboard ||
                currentKeyboard == moreSymbolsKeyboard || currentKeyboard == moreSymbolsShiftKeyboard) {

            prefs.edit().putBoolean("last_keyboard_english", true).apply();
            keyboardView.setKeyboard(englishKeyboard);
            keyboardView.setOnKeyboardActionListener(this);
        }
    }

    /**
     * Sends Delete as key events, then refreshes suggestions from the last 20 chars.
     */
    private void handleDeleteKey() {
        sendKeyCode(KeyEvent.KEYCODE_DEL);

        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(20, 0);
            if (textBeforeCursor != null) {
                updateSuggestions(textBeforeCursor.toString());
            }
        } else {
            // Reached only if the connection is dropped after the key events, since onKey returns
            // first when there is none.
            listeningPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    private void openSettingsFromKey() {
        Intent intent = new Intent(this, ArabicPreferenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shift turns English into its shifted form, and toggles the more-symbols and Arabic pairs;
     * the shifted English, caps and symbols layouts stay as they are.
     */
    private void cycleShiftState() {
        if (keyboardView == null || keyboardView.getKeyboard() == null) {
            Log.w("Keyboard", "Attempted to handle shift, but mInputView or its keyboard is null.");
            return;
        }

        try {
            LayoutKeyboard currentKeyboard = keyboardView.getKeyboard();

            // Moving to shifted English also clears caps lock, so a capital then returns to
            // lowercase.
            if (currentKeyboard == englishKeyboard) {
                keyboardView.setKeyboard(shiftEnglishKeyboard);
                keyboardView.isShifted();
                this.shiftLocked = false;
            } else if (currentKeyboard == moreSymbolsKeyboard) {
                keyboardView.setKeyboard(moreSymbolsShiftKeyboard);
            } else if (currentKeyboard == moreSymbolsShiftKeyboard) {
                keyboardView.setKeyboard(moreSymbolsKeyboard);
            } else if (currentKeyboard == arabicKeyboard) {
                keyboardView.setKeyboard(arabicShiftKeyboard);
            } else if (currentKeyboard == arabicShiftKeyboard) {
                keyboardView.setKeyboard(arabicKeyboard);
            }

            // Reattached after each change, as the other switch methods do.
            keyboardView.setOnKeyboardActionListener(this);

        } catch (Exception e) {
            Log.e("Keyboard", "Error while handling shift: " + e.getMessage(), e);
        }
    }

    /**
     * Takes the emoji grid out, shows the base layout for englishMode and hides the emoji
     * container.
     */
    private void onReturnToKeyboardClicked(View view) {
        gridHost.removeView(emojiGrid);
        keyboardView.setKeyboard(englishMode ? englishKeyboard : arabicKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);
    }

    /**
     * Steps through 13 backgrounds, applies the next one and stores it under "theme".
     */
    private void cycleTheme() {
        int[] backgrounds = new int[]{
                DrawableIds.themeDefault, DrawableIds.theme1, DrawableIds.theme2,
                DrawableIds.theme3, DrawableIds.theme4, DrawableIds.theme5, DrawableIds.theme6, DrawableIds.theme7,
                DrawableIds.theme8, DrawableIds.theme9,
                DrawableIds.theme10, DrawableIds.theme11, DrawableIds.theme12,
        };
        // From index 12, the last entry, it wraps to 0 and themeDefault.
        if (themeIndex < backgrounds.length - 1) {
            themeIndex++;
        } else {
            themeIndex = 0;
        }
        int selectedTheme = backgrounds[themeIndex];
        applyTheme(selectedTheme);

        // Stored here as well, so even when applyTheme skips its work, the changed value reaches
        // onSharedPreferenceChanged, which applies it.
        prefEditor = prefs.edit();
        prefEditor.putInt("theme", selectedTheme);
        prefEditor.apply();
    }

    /**
     * Toggles the Arabic and symbols layouts with their shifted forms; every other layout stays.
     */
    private void toggleShiftKeyboard() {
        if (keyboardView == null) {
            return;
        }
        LayoutKeyboard currentKeyboard = keyboardView.getKeyboard();
        if (currentKeyboard == arabicKeyboard) {
            keyboardView.setKeyboard(arabicShiftKeyboard);
        } else if (currentKeyboard == arabicShiftKeyboard) {
            keyboardView.setKeyboard(arabicKeyboard);
        } else if (currentKeyboard == symbolsKeyboard) {
            keyboardView.setKeyboard(symbolsShiftKeyboard);
        } else if (currentKeyboard == symbolsShiftKeyboard) {
            keyboardView.setKeyboard(symbolsKeyboard);
        }
        return;
    }


    /**
     * Leaves symbols for Arabic, or enters unshifted symbols from any other layout; both paths
     * store last_keyboard_english as false.
     */
    private void toggleSymbolsKeyboard() {
        if (this.keyboardView == null) {
            return;
        }

        LayoutKeyboard currentKeyboard = keyboardView.getKeyboard();
        LayoutKeyboard nextKeyboard = (currentKeyboard == symbolsKeyboard || currentKeyboard == symbolsShiftKeyboard) ? arabicKeyboard : symbolsKeyboard;

        if (nextKeyboard == symbolsKeyboard)
        {
            nextKeyboard.setShifted(false);
        }

        // The write reaches onSharedPreferenceChanged and sets englishMode to false, even when
        // entering symbols from English.
        prefs.edit().putBoolean("last_keyboard_english", false).apply();
        keyboardView.setKeyboard(nextKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
    }

    /**
     * Always shows the more-symbols layout, whatever is showing now.
     */
    private void switchToSymbolsKeyboard() {
        if (keyboardView == null) return;
        keyboardView.getKeyboard();
        keyboardView.setKeyboard(moreSymbolsKeyboard);
    }

    /**
     * Gives the tab whose index equals selectedIndex its selected background and every other tab
     * its normal one.
     */
    private void highlightEmojiTab(int selectedIndex, int unusedIndex) {
        Iterator iterator = imageButtons.iterator();
        while (iterator.hasNext()) {
            ImageButton button = (ImageButton) iterator.next();
            int buttonIndex = Integer.parseInt((String) button.getTag());
            // With selectedIndex 0, the tab tagged "0" gets selectedTabBackgrounds[0] and the tab
            // tagged "3" gets tabBackgrounds[3]; a tag that is not a number string throws.
            int backgroundResId = (buttonIndex == selectedIndex) ? selectedTabBackgrounds[selectedIndex] : tabBackgrounds[buttonIndex];
            button.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * Looks up the emoji panel's toolbar, wires its three buttons and rebuilds the list of five
     * tab buttons; both callers pass emojiPanelView.
     */
    private void bindEmojiPanelViews(View view) {
        bindToolbarViews();

        toolbarFrame = (FrameLayout) emojiPanelView.findViewById(ViewIds.emojiToolbarFrame);
        toolbarTop = (RelativeLayout) emojiPanelView.findViewById(ViewIds.emojiToolbarTop);
        keyboardPanelTop = (RelativeLayout) emojiPanelView.findViewById(ViewIds.keyboardPanelTop);
        keyboardPanelBottom = (RelativeLayout) emojiPanelView.findViewById(ViewIds.keyboardPanelBottom);

        emojiPanelView.findViewById(ViewIds.emojiHideButton).setOnClickListener(this::onDismissClicked);
        emojiPanelView.findViewById(ViewIds.emojiToolbarButton1).setOnClickListener(ArabicSimple::ignoreClickFirst);
        emojiPanelView.findViewById(ViewIds.emojiToolbarButton2).setOnClickListener(ArabicSimple::ignoreClickSecond);

        // A fresh list each call keeps tab buttons from piling up when the panel is opened again.
        imageButtons = null;
        imageButtons = new ArrayList();

        imageButtons.add((ImageButton) view.findViewById(ViewIds.emojiTabButton0));
        imageButtons.add((ImageButton) view.findViewById(ViewIds.emojiTabButton1));
        imageButtons.add((ImageButton) view.findViewById(ViewIds.emojiTabButton2));
        imageButtons.add((ImageButton) view.findViewById(ViewIds.emojiTabButton3));
        imageButtons.add((ImageButton) view.findViewById(ViewIds.emojiTabButton4));

        toolbarVertical = (LinearLayout) emojiPanelView.findViewById(ViewIds.emojiToolbarVertical);
    }

    /**
     * Finds the toolbar layout and list in emojiPanelView and makes the list visible.
     */
    private void bindToolbarViews() {
        emojiToolbarInner = (LinearLayout) emojiPanelView.findViewById(ViewIds.emojiToolbarLayout);
        toolbarList = (HorizontalListView) emojiPanelView.findViewById(ViewIds.emojiToolbarList);

        toolbarList.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole IME window, not only the emoji panel.
     */
    private void onDismissClicked(View v) {
        requestHideSelf(0);
        keyboardView.closing();
        keyboardView.clearFocus();
    }

    /**
     * Click handlers for two emoji toolbar buttons; both do nothing.
     */
    private static void ignoreClickFirst(View v) {
    }

    private static void ignoreClickSecond(View v) {
    }

    private void onEmojiPicked(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are drawable names, so the emoji comes from the category's set.
        String emoji = EmojiCatalog.getEmojiSet(AppState.paletteIndex)[position];
        // Besides committing, this closes the phrases and clipboard panels and shows the keyboard.
        commitTextAndShowKeyboard(emoji);

        // The grid and container are hidden after each pick, so a later panel opening shows the
        // grid again.
        emojiGrid.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
        emojiPanelShown = false;

        if (keyboardView != null) {
            keyboardView.setVisibility(View.VISIBLE);
        }
        if (keyboardView != null) {
            keyboardView.requestFocus();
        }
    }

    /**
     * Drops text whose language is "und", meaning not identified; otherwise translates it when
     * translation is on, or commits it as spoken.
     */
    private void onLanguageDetected(String text, String languageCode) {
        // The text is dropped here and the toolbar buttons are left as they are.
        if (languageCode.equals("und")) {
            Log.e("Voice", "Cannot identify language.");
            Toast.makeText(this, "Unable to detect language", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("Voice", "Detected language: " + languageCode);
        if (translationEnabled) {
            translateText(languageCode, text);
        } else {
            InputConnection inputConnection = getCurrentInputConnection();
            if (inputConnection == null) return;
            inputConnection.commitText(text, 1);
        }

        // Turns the buttons on again, as enableRecognitionButtons already did in onResults.
        micButton.setEnabled(true);
        emojiButton.setEnabled(true);
        clipboardButton.setEnabled(true);
        phrasesButton.setEnabled(true);
        languageFlag.setEnabled(true);
    }

    /**
     * The recognized text is dropped when identification fails.
     */
    private void logDetectionFailure(Exception e) {
        Log.e("Voice", "Language detection failed", e);
        Toast.makeText(this, "Language detection failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the suggestion strip with words starting with the given text and hides the strip on
     * empty input or no matches.
     */
    private void updateSuggestions(String currentWord)
    {
        suggestionsRow.removeAllViews();

        if (currentWord == null || currentWord.isEmpty()) {
            suggestionsScroll.setVisibility(View.GONE);
            return;
        }

        // Candidates come from AppState.wordsStartingWith; the callers pass either the last 20
        // chars or the last word.
        List<String> matches = AppState.wordsStartingWith(currentWord);

        if (!matches.isEmpty()) {
            suggestionsScroll.setVisibility(View.VISIBLE);

            for (String match : matches) {
                TextView suggestionItem = (TextView) this.getLayoutInflater()
                        .inflate(LayoutIds.suggestionItem, suggestionsRow, false);
                suggestionItem.setText(match);
                // Each chip captures its own match, so a tap replaces the current word with that
                // word.
                suggestionItem.setOnClickListener(view -> this.replaceWordWithSuggestion(match, view));
                suggestionsRow.addView(suggestionItem);
            }
        } else {
            suggestionsScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ExtractedTextRequest etr = new ExtractedTextRequest();
            ExtractedText et = ic.getExtractedText(etr, 0);
            if (et != null && et.text != null) {
                String text = et.text.toString();
                // For "hello world " the trailing empty token is dropped, so the last word is
                // "world"; an empty or all-blank field leaves the word "", which hides the strip.
                String[] words = text.split("\\s+");
                String lastWord = words.length > 0 ? words[words.length - 1] : "";
                updateSuggestions(lastWord);
            }
        }
    }

    /**
     * Uppercases the char while the shown layout is shifted, gives haptic and sound feedback, then
     * commits it; Enter is sent as key events instead.
     */
    private void commitCharacter(char c) {
        boolean uppercase = keyboardView.isShifted();
        if (uppercase) c = Character.toUpperCase(c);
        // Enter is sent as a key event, which breaks the line itself, so no newline char is
        // committed below.
        if (c == '\n') {
            sendKeyCode(KeyEvent.KEYCODE_ENTER);
        }

        // A 25 ms vibration when enabled.
        if (vibrateEnabled) {
            //vibrate
            vibrator.vibrate(25);
        }

        if (soundEnabled) {
            //sound
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The click sound plays at half volume.
            am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
        }

        // Every char except newline is committed; the connection must exist, as onKey ensures.
        if (c != '\n') getCurrentInputConnection().commitText(String.valueOf(c), 1);
    }
}
