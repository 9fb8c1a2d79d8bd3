/*
 * Drives KeyboardSetting through the two setup steps and checks its two status texts after each
 * one. The enable button opens the system input-method settings. Once this app's input method is
 * in the enabled list, a pause and resume refresh the "enabled" text. The select button shows the
 * input-method picker, which PickerShadow counts. After the secure default-input-method setting
 * names this app's input method, a window-focus change refreshes the "selected" text.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evdavex.arabic.voice.typing.keyboad.ArabicSimple;
import com.evdavex.arabic.voice.typing.keyboad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardSettingTest.PickerShadow.class)
public class KeyboardSettingTest {

    /** Counts input-method pickers shown (the system's picker is not in Robolectric). */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so the test can read it without the shadow instance; it is reset at the start of
         * the test so the count covers only its own clicks.
         */
        static int pickers;

        @Implementation
        protected void showInputMethodPicker() {
            pickers++;
        }
    }

    @Test
    public void showsEnabledAndSelectedStateAndOpensSystemSetup() {
        PickerShadow.pickers = 0;
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<KeyboardSetting> controller = Robolectric.buildActivity(KeyboardSetting.class).setup();
        KeyboardSetting a = controller.get();
        assertState(a, R.string.keyboard_not_enabled, R.string.keyboard_not_selected);

        a.findViewById(R.id.enableKeyboardButton).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // The id built from the app package and the ArabicSimple service class is what the
        // activity must recognise as its own keyboard; the same id is written as the default input
        // method at 137.
        InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), ArabicSimple.class.getName(), "Arabic", null);
        shadowOf(app.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(Collections.singletonList(ours));
        // The enabled list is changed outside the activity, so the test relies on the resume to
        // re-read it.
        controller.pause().resume();
        assertState(a, R.string.keyboard_enabled, R.string.keyboard_not_selected);

        a.findViewById(R.id.selectKeyboardButton).performClick();
        assertEquals(1, PickerShadow.pickers);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ours.getId());
        // The selected state is refreshed on focus gain, not on resume, which is what happens when
        // the user returns from the picker.
        controller.windowFocusChanged(true);
        assertState(a, R.string.keyboard_enabled, R.string.keyboard_selected);
    }

    /**
     * Compares the shown texts with the string resources, so the check does not depend on the
     * wording of any language.
     */
    private static void assertState(KeyboardSetting a, int enabled, int selected) {
        assertEquals(a.getString(enabled), ((TextView) a.findViewById(R.id.enabledStatus)).getText().toString());
        assertEquals(a.getString(selected), ((TextView) a.findViewById(R.id.selectedStatus)).getText().toString());
    }
}
