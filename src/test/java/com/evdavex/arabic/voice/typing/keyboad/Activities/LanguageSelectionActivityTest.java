/*
 * Checks that tapping the Arabic button starts MainActivity with origin "languageselect" and
 * finishes the selection screen. It then builds MainActivity from that same intent and reads the
 * translation row's label, to show the chosen language is in effect on the home screen.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavex.arabic.voice.typing.keyboad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionActivityTest {

    /**
     * Captured once when the class loads and restored after each test, so a locale applied by the
     * language choice does not leak into later tests.
     */
    private static final Locale DEFAULT = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(DEFAULT);
    }

    @Test
    public void choosingArabicOpensHomeInArabic() {
        LanguageSelectionActivity s = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        s.findViewById(R.id.arabicButton).performClick();
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("languageselect", home.getStringExtra("origin"));
        assertTrue(s.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ViewGroup row = main.findViewById(R.id.translationButton);
        // The row's first child is its label; an Arabic string here shows the home screen was
        // built under the chosen locale.
        assertEquals("المترجم", ((TextView) row.getChildAt(0)).getText().toString());
    }
}
