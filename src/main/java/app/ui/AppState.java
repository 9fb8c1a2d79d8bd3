/*
 * Holds shared mutable state as public static fields of an abstract class, so every component
 * reads and writes the same values with no locking; they return to these defaults whenever the
 * class is loaded in a new process. It seeds a 130-word list, five words for each letter a to z,
 * which wordsStartingWith filters by case-insensitive prefix. Other fields hold sample sentences,
 * font asset paths, color strings, counters, indexes, millisecond spans and flags with fixed
 * defaults; nothing here enforces any relation between them.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AppState {
    public static String inputText = "";
    public static int selectedColorIndex = 0;
    public static int selectedFontIndex = 0;
    public static int maxSuggestions = 10;
    public static ArrayList recentWords = new ArrayList();
    /**
     * Nine identical ARGB color strings, so valid indexes are 0 to 8 and index 9 throws.
     */
    public static String[] colorPalette = {
            "#FF303030", "#FF303030", "#FF303030",
            "#FF303030", "#FF303030", "#FF303030",
            "#FF303030", "#FF303030", "#FF303030"
    };
    /**
     * Starts null, as do historyItems and cachedDictionary; code reading any of these must check
     * for null until something assigns a list.
     */
    public static ArrayList loadedItems = null;
    public static String languageName = "English";
    public static int typingMode = 16;
    public static int sentenceIndex = 0;
    /**
     * Written by ImageGridAdapter.setItems with the emoji category being shown; it stays 0 until
     * that runs.
     */
    public static int paletteIndex;
    public static boolean flagB0;
    /** Set true by the keyboard when its emoji panel opens (nothing resets it). */
    public static boolean emojiPanelActive;
    /**
     * 30000 is only the initial capacity; the list holds the 130 words added below and grows if
     * more are added.
     */
    public static ArrayList wordList= new ArrayList<>(30000);
    static {
        // Java runs static initializers in textual order, so this block must stay after the
        // wordList field; above it, the list would still be null. wordsStartingWith iterates it as
        // String, so a non-String added here throws ClassCastException there.
        wordList.addAll(Arrays.asList(
                "apple", "ant", "anchor", "air", "angle", "ball", "bat", "banana", "book", "boat", "cat", "cup", "car", "cake", "cold",
                "dog", "door", "desk", "drum", "duck", "elephant", "egg", "ear", "east", "eat", "fish", "fan", "frog", "fast", "face",
                "goat", "girl", "gift", "game", "glass", "hat", "house", "happy", "hill", "horse", "ice", "ink", "island", "iron", "idea",
                "jungle", "juice", "jacket", "joke", "jump", "kite", "king", "key", "kangaroo", "kitten", "lion", "lamp", "leaf", "lake", "laugh",
                "monkey", "moon", "milk", "man", "map", "nest", "net", "nose", "nail", "night", "owl", "orange", "ocean", "open", "oil",
                "pen", "pig", "pan", "pizza", "plant", "queen", "quiet", "quick", "quilt", "quiz", "rabbit", "rain", "red", "ring", "road",
                "sun", "star", "snake", "sock", "school", "tree", "train", "top", "table", "tiger", "umbrella", "uncle", "under", "use", "uniform",
                "van", "vase", "village", "voice", "violet", "water", "wolf", "wind", "wood", "wall", "xylophone", "xenon", "xerox", "xenial", "xylem",
                "yak", "yellow", "yarn", "yogurt", "yawn", "zebra", "zoo", "zero", "zip", "zone"
        ));
    }
    public static boolean flagJ;
    protected static int legacyIndex;
    public static boolean flagL;

    public static ArrayList wordsStartingWith(String prefix) {
        ArrayList list = new ArrayList();
        // Null, empty or whitespace-only prefixes give an empty list; leading spaces are not
        // trimmed for matching, so " ba" matches nothing.
        if (prefix == null || prefix.trim().isEmpty()) {
            return list;
        }
        // Both sides are lowercased, so "Ba" returns ball, bat and banana in list order; each call
        // builds a new list, so changing the result leaves wordList intact.
        String lower = prefix.toLowerCase();
        ArrayList<String> arrayList = wordList;
        for (String word : arrayList) {
            if (word.toLowerCase().startsWith(lower)) {
                list.add(word);
            }
        }
        return list;
    }

    public static int retryCount = 0;
    /**
     * Entries mix typographic ’ and ASCII ' apostrophes, so text compared against them must use
     * the same character.
     */
    public static String[] sampleSentences= {
            "Hello! How are you?",
            "Very well thank you, and you?",
            "I am fine.",
            "I am glad to see you.",
            "Come in please.",
            "Come for a walk please.",
            "I’ll be glad to do so.",
            "I have heard a lot about you.",
            "Look who is it?",
            "Ok see you again.",
            "Have a pleasant journey.",
            "God bless you.",
            "May luck be with you.",
            "Thanks a lot.",
            "Thanks for your advice.",
            "Thanks for your invitation.",
            "I’m very grateful to you.",
            "Thanks for the gift.",
            "Not at all, it’s my pleasure.",
            "Wish you a happy new year.",
            "Many many happy returns of the day.",
            "Congratulations on your success.",
            "Congratulations on your wedding.",
            "Wish you all the best.",
            "I won’t be able to come.",
            "I don’t want to come.",
            "I am sorry to refuse.",
            "It’s not possible.",
            "It’s impossible.",
            "Please wait.",
            "Please come back.",
            "Let it be.",
            "Please come here.",
            "Please reply.",
            "Please wake him up.",
            "Let me work",
            "Good Morning! How are you guys!",
            "Goog Evening",
            "Have a nice day",
            "Have a cool day",
            "Bye Bye",
            "Good Night! Have a sweet dreams!",
            "Fine. How about you?",
            "Okay. Thanks.",
            "How are you doing?",
            "How are you?",
            "Good afternoon.",
            "Nice to meet you.",
            "I don't like it.",
            "Are you busy?",
            "Are you comfortable?",
            "Anything else?",
            "Are you sure?",
            "As soon as possible.",
            "I missed you so much!",
            "See you later!",
            "Good Bye!",
            "Can you help me?",
            "Can I help you?",
            "Excuse me!",
            "Where are you from?",
            "Where do you live?",
            "Oh! That's good!",
            "I have to go",
            "Good luck!",
            "Happy birthday!",
            "Congratulations!",
            "Merry Christmas!",
            "I'm Sorry!",
            "I am Sorry!",
            "No Problem!",
            "Can You Say It Again?",
            "I Don't Know!",
            "I Have No Idea.",
            "Don't worry!",
            "Do you like it?",
            "I really like it!",
            "Give me this!",
            "I love you!",
            "I agree with you.",
            "Sure. Thank you",
            "How Old are You?",
            "Thank You!",
            "Thanks A lot!",
            "Happy New Year",
            "Happy Diwali",
            "Carry on",
            "Don’t  shout",
            "Don’t tell a lie"
    };
    public static View activeView = null;
    /**
     * Index 0 holds "Default" rather than an asset path; indexes 1 to 16 are asset paths under
     * ur_font, the form FontOverride.applyAssetFont takes as fontPath.
     */
    public static String[] fontFileNames = {
            "Default", "ur_font/style1.ttf", "ur_font/style2.ttf", "ur_font/style3.ttf",
            "ur_font/style4.ttf", "ur_font/style5.ttf", "ur_font/style6.ttf", "ur_font/style7.ttf",
            "ur_font/style8.ttf", "ur_font/style9.ttf", "ur_font/style10.ttf", "ur_font/style11.ttf",
            "ur_font/style12.ttf", "ur_font/style13.ttf", "ur_font/style14.ttf", "ur_font/style15.ttf",
            "ur_font/style16.ttf"
    };
    public static int fontIndex = 0;
    /**
     * Among flagQ to flagUpperF, only flagQ, flagY, flagUpperA and flagUpperB start true.
     */
    public static boolean flagQ = true;
    public static boolean flagR = false;
    public static boolean flagS = false;
    public static boolean flagT = false;
    public static boolean flagU = false;
    public static boolean flagV = false;
    public static boolean flagW = false;
    public static boolean flagX = false;
    public static boolean flagY = true;
    public static boolean flagZ = false;
    public static boolean flagUpperA = true;
    public static boolean flagUpperB = true;
    public static boolean flagUpperC = false;
    public static boolean flagUpperD = false;
    public static boolean flagUpperE = false;
    public static boolean flagUpperF = false;
    /**
     * A separate counter: nothing here keeps it equal to pendingItems.size().
     */
    public static int pendingCount = 0;
    public static ArrayList pendingItems = new ArrayList();
    protected static int legacyCount = 0;
    public static float textScale = 0.3F;
    /**
     * Captured once, at class initialization, in milliseconds since the epoch.
     */
    public static long lastSyncTime = System.currentTimeMillis();
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the L suffix makes the last multiply run in
     * long.
     */
    public static long dictionaryMaxAgeMs = 24 * 60 * 60 * 1000L;
    public static ArrayList cachedDictionary = null;
    public static long fontCacheExpiryMs = 24 * 60 * 60 * 1000L;
    public static boolean flagUpperL = false;
    public static String[] fontFallbackNames = {
            "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF",
            "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF",
            "#FFFFFFFF"
    };
    public static ArrayList historyItems = null;
    public static int pageIndexS = 0;
    public static int pageIndexT = 0;
    public static int lastPosition = -1;
    /**
     * A six-day span, 6 * 24 * 60 * 60 * 1000 = 518,400,000 ms, rather than a clock reading such
     * as lastSyncTime.
     */
    public static long lastSaveTimeMs = 6 * 24 * 60 * 60 * 1000L;
    public static int lastSelection = -1;
    /**
     * Index 5 is #000000, six hex digits with no alpha pair, while the other entries are
     * eight-digit #FFFFFFFF; keyColorNames follows the same pattern and themeNames is all
     * #FFFFFFFF.
     */
    public static String[] paletteNames = {
            "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF",
            "#FFFFFFFF", "#FFFFFFFF", "#000000",
            "#FFFFFFFF"
    };
    public static String[] themeNames = {
            "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF",
            "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF",
            "#FFFFFFFF"
    };
    public static String[] keyColorNames = {
            "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF",
            "#FFFFFFFF", "#FFFFFFFF", "#000000",
            "#FFFFFFFF"
    };
    public static int keyIndex = 0;
    public static boolean flagF0 = true;
}
