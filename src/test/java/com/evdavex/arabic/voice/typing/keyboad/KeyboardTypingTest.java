/*
 * Types through the keyboard's layouts the way KeyboardView reports presses. The tests check shift
 * and caps lock, switching between English, Arabic and symbol layouts, number fields, delete and
 * enter, word suggestions and the theme key. tap looks a key up by its label on the layout
 * currently shown, so every label a test uses must be on the layout the previous tap left. Each
 * press drains the main looper, so layout switches and posted edits finish before the next key.
 */
package com.evdavex.arabic.voice.typing.keyboad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.text.InputType;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DrawableIds;
import app.ui.ViewIds;

import com.evdavex.arabic.voice.typing.keyboad.start.StartProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {
    private EditText field;
    private ArabicSimple keyboard;

    @Before
    public void setUp() {
        field = StartProgram.focusedField();
        keyboard = StartProgram.startKeyboard(field);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the key with this label on the layout shown, as KeyboardView reports it. */
    private void tap(String label) {
        LatinKeyboardView view = keyboard.getWindow().findViewById(ViewIds.keyboardView);
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Keys with no label are skipped, and the first key whose label matches is pressed.
            if (key.label != null && label.equals(key.label.toString())) {
                // onPress, then onKey with all the key's codes, then onRelease, the order
                // KeyboardView uses.
                keyboard.onPress(key.codes[0]);
                keyboard.onKey(key.codes[0], key.codes);
                keyboard.onRelease(key.codes[0]);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // On a miss the failure lists every key as label|code, which shows which layout was on
        // screen.
        StringBuilder b = new StringBuilder();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) b.append(key.label).append('|').append(key.codes[0]).append(' ');
        fail("no key " + label + " in " + b);
    }

    private void type(String letters) {
        // One tap per char, so each char must be a key label; a char outside the Basic
        // Multilingual Plane would be split into two halves and match no key.
        for (char c : letters.toCharArray()) tap(String.valueOf(c));
    }

    @Test
    public void typesEnglishArabicAndSymbolsWithShiftAndCaps() {
        // An empty field starts on the shifted English layout; a capital goes back to lower case.
        type("Hi");
        // Shift capitalises only the next letter, giving "Ab".
        tap("Shift");
        type("Ab");
        tap("Shift");
        // Caps keeps capitals for both "C" and "D".
        tap("Caps");
        type("CD");
        // Each label tap switches layout; "€" must be on the layout shown after "1/2", and "ب" on
        // the one shown after "أبت".
        tap("abc");
        type("e");
        tap("عربي");
        tap("العربية");
        type("سلام");
        tap("123");
        type("1");
        tap("1/2");
        type("€");
        tap("أبت");
        type("ب");
        tap("EN");
        type("x");
        // No space is typed, yet one follows "e", so one of the two layout taps before "سلام"
        // inserts it.
        assertEquals("HiAbCDe سلام1€بx", field.getText().toString());
    }

    @Test
    public void numberFieldOpensOnSymbolsAndATextFieldAfterOnLetters() {
        // A number field makes the keyboard start on a layout that has digit keys.
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        keyboard = StartProgram.startKeyboard(field);
        type("12");
        // "Done" adds nothing to the field.
        tap("Done");
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo text = new EditorInfo();
        text.inputType = InputType.TYPE_CLASS_TEXT;
        // Calling onStartInput and then onStartInputView with restarting set plays the system
        // moving to a text field; "a" must then be on the layout shown.
        keyboard.onStartInput(text, true);
        keyboard.onStartInputView(text, true);
        type("a");
        assertEquals("12a", field.getText().toString());
    }

    @Test
    public void deleteRemovesACharAndEnterBreaksTheLine() {
        type("Ab");
        // "Ab" loses one char to "A"; Enter and key code 10 each add "\n".
        tap("Del");
        tap("Enter");
        type("c");
        keyboard.onKey(10, new int[]{10});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A\nc\n", field.getText().toString());
    }

    @Test
    public void suggestionReplacesTheTypedPrefix() {
        type("I");
        // The key labelled English puts the space after "I", as the expected text shows.
        tap("English");
        type("ap");
        keyboard.onUpdateSelection(3, 3, 4, 4, -1, -1);
        LinearLayout row = keyboard.getWindow().findViewById(ViewIds.suggestionsRow);
        assertEquals(View.VISIBLE, ((View) row.getParent()).getVisibility());
        TextView first = (TextView) row.getChildAt(0);
        assertEquals("apple", first.getText().toString());
        // The first suggestion for "ap" is "apple"; choosing it replaces the prefix and adds a
        // space.
        first.performClick();
        assertEquals("I apple ", field.getText().toString());
        // After a line break and a space only the word typed on the new line is replaced.
        tap("Enter");
        type("ap");
        tap("English");
        keyboard.onUpdateSelection(11, 11, 12, 12, -1, -1);
        ((TextView) row.getChildAt(0)).performClick();
        assertEquals("I apple \napple ", field.getText().toString());
    }

    @Test
    public void themeKeyMovesToTheNextThemeAndWrapsAround() {
        LatinKeyboardView view = keyboard.getWindow().findViewById(ViewIds.keyboardView);
        // The keyboard starts on themeDefault.
        assertEquals(DrawableIds.themeDefault, shadowOf(view.getBackground()).getCreatedFromResId());
        // These taps reach the layout that has the Theme key.
        tap("عربي");
        tap("123");
        tap("Theme");
        assertEquals(DrawableIds.theme1, shadowOf(view.getBackground()).getCreatedFromResId());
        // The chosen theme is stored as its drawable id under "theme" in the default preferences.
        assertEquals(DrawableIds.theme1, PreferenceManager.getDefaultSharedPreferences(keyboard).getInt("theme", 0));
        // Twelve more presses after theme1 bring back themeDefault, so the cycle holds 13 entries;
        // 123 is tapped before each press so the Theme key is on screen.
        for (int i = 0; i < 12; i++) {
            tap("123");
            tap("Theme");
        }
        assertEquals(DrawableIds.themeDefault, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void turningTheScreenKeepsTheThemeBackground() {
        LatinKeyboardView view = keyboard.getWindow().findViewById(ViewIds.keyboardView);
        // Switching to landscape and passing the new configuration must keep the same background.
        RuntimeEnvironment.setQualifiers("+land");
        keyboard.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(DrawableIds.themeDefault, shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
