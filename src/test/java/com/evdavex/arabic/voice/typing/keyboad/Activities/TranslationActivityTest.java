/*
 * Drives TranslationActivity under Robolectric only through its views and the intents it starts.
 * The tests cover translation, the language swap, picking languages through
 * ChooseLanguageActivity, empty and offline input, speech input and the two ways back home. Every
 * step goes through helpers that drain the main looper afterwards, so work the activity posts,
 * such as closing the wait dialog or showing the result, has run before anything is asserted.
 * Picking a language hands control to ChooseLanguageActivity and then to a newly built
 * TranslationActivity, so a test must carry on with the instance pick returns, not the one it
 * opened.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.arabic.voice.typing.keyboad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {

    /**
     * The first translation shows a "Please Wait" dialog that is closed again once the looper
     * drains, then the result. The same button, now labelled new_translation, resets the screen
     * for a second round.
     */
    @Test
    public void translatesInputAndShowsBothLanguageNames() {
        TranslationActivity a = open(new Intent());
        // A plain intent gives Arabic as the source and English as the target.
        assertEquals("ARABIC", text(a, R.id.sourceLangText));
        assertEquals("ENGLISH", text(a, R.id.targetLangText));
        translate(a, "hello");
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("Please Wait", ((TextView) download.findViewById(android.R.id.title)).getText().toString());
        assertFalse(download.isShowing());
        // The expected text puts the target language code in brackets before the input, so "hello"
        // into English gives "[en] hello".
        assertResult(a, "[en] hello", "ARABIC", "ENGLISH");

        // While a result is shown, a click on this button hides the result panel and brings back
        // the input instead of translating.
        a.findViewById(R.id.translateButton).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.inputLayout).getVisibility());
        assertEquals(a.getString(R.string.translate), text(a, R.id.translateButton));
        translate(a, "again");
        // The latest dialog is still the first one, so the second translation showed no other
        // dialog.
        assertEquals(download, ShadowDialog.getLatestDialog());
        assertResult(a, "[en] again", "ARABIC", "ENGLISH");
    }

    @Test
    public void swapExchangesTheLanguages() {
        TranslationActivity a = open(new Intent());
        // After the swap the target is Arabic, so the code in the result becomes "ar".
        a.findViewById(R.id.swapButton).performClick();
        assertEquals("ENGLISH", text(a, R.id.sourceLangText));
        assertEquals("ARABIC", text(a, R.id.targetLangText));
        translate(a, "hello");
        assertResult(a, "[ar] hello", "ENGLISH", "ARABIC");
    }

    @Test
    public void pickedLanguagesComeBackThroughChooseLanguage() {
        TranslationActivity a = open(new Intent());
        // pick returns a new activity, so a is replaced. The target name view sends "lang2" as who
        // and the source view sends "lang1".
        a = pick(a, R.id.targetLangText, "lang2", "French");
        assertEquals("ARABIC", text(a, R.id.sourceLangText));
        assertEquals("French", text(a, R.id.targetLangText));
        a = pick(a, R.id.sourceLangText, "lang1", "German");
        assertEquals("German", text(a, R.id.sourceLangText));
        assertEquals("French", text(a, R.id.targetLangText));
        // The code in the result follows the picked target, French, not the source.
        translate(a, "hallo");
        assertResult(a, "[fr] hallo", "German", "French");
    }

    /**
     * With empty input nothing happens: no dialog is shown, the result stays hidden and the button
     * keeps its translate label.
     */
    @Test
    public void emptyInputOrNoNetworkTranslatesNothing() {
        TranslationActivity a = open(new Intent());
        translate(a, "");
        // Robolectric resets dialog tracking between tests, so null means this test showed none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, a.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(a.getString(R.string.translate), text(a, R.id.translateButton));

        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // Clearing the capabilities of the active network is what sends the next click down the
        // "No Internet" path.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        translate(a, "hello");
        // Offline, the click shows a "No Internet" dialog at once, with neither the result nor the
        // loading view visible.
        Dialog noInternet = ShadowDialog.getLatestDialog();
        assertTrue(noInternet.isShowing());
        assertEquals("No Internet", ((TextView) noInternet.findViewById(android.R.id.title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loadingView).getVisibility());
        // In KAlertDialog, android.R.id.button2 is the cancel button; its listener here is
        // expected to finish the activity.
        noInternet.findViewById(android.R.id.button2).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void spokenTextFillsTheInputAndATapWhileListeningKeepsTheSession() {
        // Registering a service that answers RecognitionService.SERVICE_INTERFACE lets speech
        // recognition resolve to an installed service under Robolectric.
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        TranslationActivity a = open(new Intent());
        a.findViewById(R.id.micButton).performClick();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // A second tap while the first session listens creates no new recognizer.
        a.findViewById(R.id.micButton).performClick();
        assertSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello")));
        // The first hypothesis in the results becomes the input text.
        shadowOf(first).triggerOnResults(results);
        assertEquals("hello", text(a, R.id.inputField));
        // A tap after the results have arrived is expected to destroy the recognizer of that
        // session.
        a.findViewById(R.id.micButton).performClick();
        assertTrue(shadowOf(first).isDestroyed());
    }

    @Test
    public void backAndBackRowReturnHome() {
        TranslationActivity a = open(new Intent());
        a.findViewById(R.id.backLayout).performClick();
        assertHome(a);
        // A fresh activity is needed for the system back, as the first one is already finishing.
        TranslationActivity b = open(new Intent());
        b.getOnBackPressedDispatcher().onBackPressed();
        assertHome(b);
    }

    private static TranslationActivity open(Intent intent) {
        // Setting the class lets callers pass either a bare intent or the one captured from
        // ChooseLanguageActivity; it changes that intent in place.
        intent.setClass(RuntimeEnvironment.getApplication(), TranslationActivity.class);
        // setup drives the activity through create, start and resume and makes it visible;
        // draining the looper then runs anything those steps posted.
        TranslationActivity a = Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Clicks a language name, picks the named row in ChooseLanguageActivity and opens what it starts. */
    private static TranslationActivity pick(TranslationActivity a, int nameView, String who, String language) {
        a.findViewById(nameView).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call sees the next start.
        Intent choose = shadowOf(a).getNextStartedActivity();
        // who names the side being picked: "lang2" for the target, "lang1" for the source.
        assertEquals(who, choose.getStringExtra("who"));
        ChooseLanguageActivity c = Robolectric.buildActivity(ChooseLanguageActivity.class, choose).setup().get();
        RecyclerView list = c.findViewById(R.id.languageList);
        // Only rows the RecyclerView has laid out as children are searched, so the picked language
        // must be among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Index 1 of each row is read as the TextView holding the language name; every row
            // with a matching name gets a click.
            if (language.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
                row.performClick();
            }
        }
        // The click is expected to start TranslationActivity again and finish the chooser, echoing
        // who as the fourth entry (index 3) of the "data" list.
        Intent back = shadowOf(c).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(who, back.getStringArrayListExtra("data").get(3));
        assertTrue(c.isFinishing());
        // The returned activity is built from the chooser's intent, so it carries the picked
        // language.
        return open(back);
    }

    private static void translate(TranslationActivity a, String input) {
        ((TextView) a.findViewById(R.id.inputField)).setText(input);
        // The click only queues work; idle lets the translation and any dialog changes finish
        // before the caller asserts.
        a.findViewById(R.id.translateButton).performClick();
        idle();
    }

    /**
     * The result panel must be visible with the translated text and both language names, and the
     * button must then read new_translation.
     */
    private static void assertResult(TranslationActivity a, String result, String source, String target) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(result, text(a, R.id.translatedText));
        assertEquals(source, text(a, R.id.resultSourceLang));
        assertEquals(target, text(a, R.id.resultTargetLang));
        assertEquals(a.getString(R.string.new_translation), text(a, R.id.translateButton));
    }

    private static void assertHome(Activity a) {
        // Consumes the start of MainActivity; origin must be "traslationback" and the activity
        // must be finishing.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("traslationback", home.getStringExtra("origin"));
        assertTrue(a.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, including ones posted while running, until
        // none is due.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
