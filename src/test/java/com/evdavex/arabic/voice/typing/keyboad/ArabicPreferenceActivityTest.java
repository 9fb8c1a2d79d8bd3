/*
 * Checks that the settings button on the keyboard window opens ArabicPreferenceActivity with four
 * switch preferences, all on. It also checks that turning the first one off stops the keyboard
 * vibrating on the next key press while typing still works.
 */
package com.evdavex.arabic.voice.typing.keyboad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.TwoStatePreference;
import android.widget.EditText;
import android.widget.ListView;


import app.ui.ViewIds;

import com.evdavex.arabic.voice.typing.keyboad.start.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArabicPreferenceActivityTest {

    @Test
    public void keyboardSettingsShowFourPreferencesAndVibrateOffReachesTheKeyboard() {
        EditText field = StartProgram.focusedField();
        ArabicSimple keyboard = StartProgram.startKeyboard(field);
        Vibrator vibrator = (Vibrator) keyboard.getSystemService(Context.VIBRATOR_SERVICE);

        keyboard.onKey('a', new int[]{'a'});
        // Vibration is on by default, so the first key press vibrates.
        assertTrue(shadowOf(vibrator).isVibrating());

        keyboard.getWindow().findViewById(ViewIds.settingsButton).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArabicPreferenceActivity.class.getName(), opened.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(ArabicPreferenceActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(android.R.id.list);
        // The list must show these keys in this order, each one checked.
        String[] keys = {"prefVibrate", "prefSound", "prefKeyPreviews", "prefEnableTranslation"};
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            TwoStatePreference pref = (TwoStatePreference) list.getAdapter().getItem(i);
            assertEquals(keys[i], pref.getKey());
            assertTrue(pref.isChecked());
        }

        // Clicking position 0 toggles prefVibrate off.
        list.performItemClick(null, 0, 0);
        // Cancelling here means a later isVibrating of true could only come from the next key
        // press.
        vibrator.cancel();
        keyboard.onKey('b', new int[]{'b'});
        assertFalse(shadowOf(vibrator).isVibrating());
        // Both letters are typed whatever the vibrate setting.
        assertEquals("ab", field.getText().toString());
    }
}
