/*
 * Opens the keyboard's emoji, clipboard, phrase and language panels from its toolbar and checks
 * what their cells commit to the focused field, how each panel hands back to the key layout and
 * how the clipboard history is capped. Each test gets a fresh field and keyboard from setUp. Grid
 * cells exist only after layout, so open measures and lays out the input view before reading a
 * child. Emoji cells are driven by touch events or item clicks, while the other panels' cells take
 * plain clicks.
 */
package com.evdavex.arabic.voice.typing.keyboad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import app.ui.ViewIds;

import com.evdavex.arabic.voice.typing.keyboad.start.StartProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EditText field;
    private ArabicSimple keyboard;

    @Before
    public void setUp() {
        field = StartProgram.focusedField();
        keyboard = StartProgram.startKeyboard(field);
    }

    private View view(int id) {
        return keyboard.getWindow().findViewById(id);
    }

    /** Clicks a toolbar button, lays the input view out and returns the panel's child at index. */
    private View open(int button, int grid, int index) {
        // The click shows the panel; without the measure and layout below, its GridView would have
        // no child views to return.
        view(button).performClick();
        // The root is the parent of keyboardPanelTop and is measured as the container of the
        // panels.
        View root = (View) view(ViewIds.keyboardPanelTop).getParent();
        // The root gets exactly 720 pixels of width and at most 1280 of height, so it takes the
        // height its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // Draining the looper runs what the click and the layout posted.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) view(grid)).getChildAt(index);
    }

    /** Touches a grid cell and lifts the finger, as the adapter's touch listener expects. */
    private void touch(View cell) {
        // Down and up share one timestamp at (1, 1) inside the cell, since a performClick would
        // not reach a touch listener.
        long now = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void emojiFromTheGridIsCommittedAndBackspaceRemovesItWhole() {
        keyboard.onKey('a', new int[]{'a'});
        // The first child of emojiGridHost is expected to be the grid itself, so index 0 returns
        // it.
        GridView grid = (GridView) open(ViewIds.emojiButton, ViewIds.emojiGridHost, 0);
        touch(grid.getChildAt(0));
        // The emoji is appended after the typed "a".
        assertEquals("a😀", field.getText().toString());
        // The emoji takes two UTF-16 chars, yet one backspace removes both.
        view(ViewIds.backspaceButton).performClick();
        assertEquals("a", field.getText().toString());
        view(ViewIds.keyboardButton).performClick();
        assertEquals(View.VISIBLE, view(ViewIds.keyboardView).getVisibility());
        assertEquals(View.GONE, view(ViewIds.emojiContainer).getVisibility());
        // Key code -5000 opens the emoji panel again and hides the key layout.
        keyboard.onKey(-5000, new int[]{-5000});
        assertEquals(View.VISIBLE, view(ViewIds.emojiContainer).getVisibility());
        assertEquals(View.GONE, view(ViewIds.keyboardView).getVisibility());
    }

    @Test
    public void categoryButtonShowsItsEmojiAndReopeningStartsOnFaces() {
        open(ViewIds.emojiButton, ViewIds.emojiGridHost, 0);
        // After the emoji panel is open, category 1 replaces its grid with 63 cells, whose third
        // cell shows drawable p1_3.
        GridView grid = (GridView) open(ViewIds.emojiCategory1Button, ViewIds.emojiGridHost, 0);
        assertEquals(63, grid.getCount());
        View icon = grid.getChildAt(2).findViewById(ViewIds.emojiIcon);
        assertEquals(R.drawable.p1_3, shadowOf(icon.getBackground()).getCreatedFromResId());
        touch(grid.getChildAt(2));
        assertEquals("🐂", field.getText().toString());
        view(ViewIds.keyboardButton).performClick();
        // Reopening from the toolbar goes back to the first set of 189 cells, where the third cell
        // commits a different emoji.
        grid = (GridView) open(ViewIds.emojiButton, ViewIds.emojiGridHost, 0);
        assertEquals(189, grid.getCount());
        touch(grid.getChildAt(2));
        assertEquals("🐂😂", field.getText().toString());
    }

    @Test
    public void itemClickOnACategoryTypesItsEmojiAndReopeningShowsTheGrid() {
        open(ViewIds.emojiButton, ViewIds.emojiGridHost, 0);
        GridView grid = (GridView) open(ViewIds.emojiCategory1Button, ViewIds.emojiGridHost, 0);
        // An item click at position 2 commits the same emoji as a touch on that cell.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("🐂", field.getText().toString());
        grid = (GridView) open(ViewIds.emojiButton, ViewIds.emojiGridHost, 0);
        // Reopening after an item click still shows the grid.
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void copiedTextIsCommittedAndOneTapOpensTheClipboardOfAtMost100Again() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The spaces around the clip are trimmed when it is committed.
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", " copied "));
        // The first clipboard cell holds the copied text; clicking it commits that text and closes
        // the panel.
        open(ViewIds.clipboardButton, ViewIds.clipboardGrid, 0).performClick();
        assertEquals("copied", field.getText().toString());
        assertEquals(View.GONE, view(ViewIds.clipboardPanel).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.keyboardView).getVisibility());
        // One tap now opens the panel again.
        view(ViewIds.clipboardButton).performClick();
        assertEquals(View.VISIBLE, view(ViewIds.clipboardPanel).getVisibility());
        // i runs from 0 to 100, so 101 more clips follow "copied", 102 in all. The history keeps
        // 100 of them, without "copied" and with the newest, "c100".
        for (int i = 0; i <= 100; i++) {
            clipboard.setPrimaryClip(ClipData.newPlainText("copy", "c" + i));
        }
        // The preference file and the key inside it share the name "clipboard_history".
        Set<String> saved = app.getSharedPreferences("clipboard_history", 0).getStringSet("clipboard_history", null);
        assertEquals(100, saved.size());
        assertFalse(saved.contains("copied"));
        assertTrue(saved.contains("c100"));
    }

    @Test
    public void phraseIsCommittedAndOneTapOpensThePhrasesAgain() {
        // The first phrase cell commits the full phrase.
        open(ViewIds.phrasesButton, ViewIds.phrasesGrid, 0).performClick();
        assertEquals("السلام عليكم ورحمة الله وبركاته", field.getText().toString());
        view(ViewIds.phrasesButton).performClick();
        assertEquals(View.VISIBLE, view(ViewIds.phrasesPanel).getVisibility());
    }

    @Test
    public void pickedTargetLanguageIsStoredAndItsFlagShown() {
        // The third language cell (index 2) picks French. Its code and name go to MyPREFERENCES as
        // code2 and lang2, the flag button shows flag_fr and the panel closes.
        open(ViewIds.languageFlag, ViewIds.languageGrid, 2).performClick();
        SharedPreferences prefs = app.getSharedPreferences("MyPREFERENCES", 0);
        assertEquals("fr", prefs.getString("code2", null));
        assertEquals("French", prefs.getString("lang2", null));
        ImageView flag = (ImageView) view(ViewIds.languageFlag);
        assertEquals(R.drawable.flag_fr, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, view(ViewIds.languagePanel).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.keyboardView).getVisibility());
    }
}
