/*
 * Covers voice input from the keyboard's mic button. It checks spoken text committed with and
 * without translation, failures that commit nothing, recognition errors, taps during a session,
 * and the microphone permission asked through PermissionRequestActivity. setUp registers a service
 * for the recognition interface so speech recognition resolves under Robolectric, then starts a
 * fresh keyboard on a focused field. speak grants the permission before tapping, while
 * tapMicWithoutPermission relies on the test not having granted it.
 */
package com.evdavex.arabic.voice.typing.keyboad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;

import app.ui.ViewIds;

import com.evdavex.arabic.voice.typing.keyboad.Activities.PermissionRequestActivity;
import com.evdavex.arabic.voice.typing.keyboad.start.StartProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KeyboardVoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EditText field;
    private ArabicSimple keyboard;

    @Before
    public void setUp() {
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        field = StartProgram.focusedField();
        keyboard = StartProgram.startKeyboard(field);
    }

    private View view(int id) {
        return keyboard.getWindow().findViewById(id);
    }

    /** Taps the mic and lets the recognizer hear the words. */
    private void speak(String words) {
        // Granting first makes the tap start listening directly instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        view(ViewIds.micButton).performClick();
        // While listening the emoji button is disabled.
        assertFalse(view(ViewIds.emojiButton).isEnabled());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        // The latest recognizer is the one this tap created; its results carry a single
        // hypothesis.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Draining the looper lets the commit and any translation finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spokenArabicIsCommittedTranslatedToEnglish() {
        speak("مرحبا");
        // Translation is on by default, so the Arabic speech is committed as its English
        // translation, the target code in brackets before the words.
        assertEquals("[en] مرحبا", field.getText().toString());
        assertTrue(view(ViewIds.emojiButton).isEnabled());
    }

    @Test
    public void withTranslationOffTheSpokenTextIsCommitted() {
        // With prefEnableTranslation off, the recognized words are committed unchanged.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefEnableTranslation", false).apply();
        speak("مرحبا");
        assertEquals("مرحبا", field.getText().toString());
    }

    @Test
    public void undeterminedOrUntranslatableSpeechCommitsNothing() {
        // Digits give no detectable language, so a toast is shown and nothing is committed.
        speak("123");
        assertEquals("Unable to detect language", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, English speech cannot be translated and gives a different toast.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        speak("hello");
        assertEquals("Failed Translation", ShadowToast.getTextOfLatestToast());
        // Neither failure leaves text in the field.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void recognitionErrorRestoresTheKeyboardAndTheMic() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        view(ViewIds.micButton).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Ready-for-speech hides the key layout; the error then restores it and enables the mic
        // again.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertEquals(View.GONE, view(ViewIds.keyboardView).getVisibility());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(View.VISIBLE, view(ViewIds.keyboardView).getVisibility());
        assertTrue(view(ViewIds.micButton).isEnabled());
        // A fresh tap after the error disables the mic again as listening restarts.
        view(ViewIds.micButton).performClick();
        assertFalse(view(ViewIds.micButton).isEnabled());
    }

    @Test
    public void aMicTapWhileListeningKeepsTheSessionAndTheNextSessionReleasesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        view(ViewIds.micButton).performClick();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // After end of speech the session is still open, so another tap leaves the same recognizer
        // in place instead of making a new one.
        shadowOf(first).triggerOnEndOfSpeech();
        view(ViewIds.micButton).performClick();
        assertSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // The next session, after the error, destroys the first recognizer and commits as usual.
        speak("مرحبا");
        assertTrue(shadowOf(first).isDestroyed());
        assertEquals("[en] مرحبا", field.getText().toString());
    }

    /** Taps the mic without the permission and starts the helper that it asks to open. */
    private PermissionRequestActivity tapMicWithoutPermission() {
        // Without the permission the tap starts a helper activity; Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an
        // activity.
        view(ViewIds.micButton).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        PermissionRequestActivity helper = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
        // The helper asks for RECORD_AUDIO as its first requested permission.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(helper).getLastRequestedPermission().requestedPermissions[0]);
        return helper;
    }

    @Test
    public void withoutMicPermissionTheHelperAsksAndAGrantStartsVoiceInput() {
        PermissionRequestActivity helper = tapMicWithoutPermission();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result arrives with request code 124; after a grant the helper finishes and starts a
        // service.
        helper.onRequestPermissionsResult(124, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(helper.isFinishing());
        // Robolectric only records the started service, so its intent is handed to the keyboard's
        // onStartCommand by hand; voice input then begins and the mic is disabled.
        keyboard.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertFalse(view(ViewIds.micButton).isEnabled());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("مرحبا")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[en] مرحبا", field.getText().toString());
    }

    @Test
    public void aDeniedMicPermissionToastsAndLeavesTheFieldAsItWas() {
        PermissionRequestActivity helper = tapMicWithoutPermission();
        helper.onRequestPermissionsResult(124, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Microphone permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(helper.isFinishing());
        // A denial starts no service, keeps the mic enabled and leaves the field empty.
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertTrue(view(ViewIds.micButton).isEnabled());
        assertEquals("", field.getText().toString());
    }
}
