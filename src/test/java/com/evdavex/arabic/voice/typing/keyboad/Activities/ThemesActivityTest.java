/*
 * Starts the ArabicSimple keyboard on an EditText in a plain host activity through StartProgram,
 * then picks a theme in the solid tab and then in the gradient tab of ThemesActivity. Each pick is
 * stored as a drawable id under "theme" in the default preferences and becomes the keyboard view's
 * background, which shows the running keyboard picks up the change. Switching tabs also swaps the
 * selected and unselected tab backgrounds, and the back layout finishes the screen.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.DrawableIds;
import app.ui.ViewIds;

import com.evdavex.arabic.voice.typing.keyboad.ArabicSimple;
import com.evdavex.arabic.voice.typing.keyboad.start.StartProgram;
import com.google.android.material.tabs.TabLayout;

import fragments.GradientThemesFragment;
import fragments.SolidThemesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    @Test
    public void themePickedInEachTabIsStoredAndShownByTheKeyboard() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(host);
        host.setContentView(field);
        // The keyboard must already be running so the test sees it follow each pick without a
        // restart.
        ArabicSimple keyboard = StartProgram.startKeyboard(field);
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();

        pick(themes, SolidThemesFragment.class, 2);
        // For example, position 2 in the solid grid maps to theme2; position 0 in the gradient
        // grid maps to theme7 at 710.
        assertEquals(DrawableIds.theme2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("theme", 0));
        assertEquals(DrawableIds.theme2, background(keyboard));

        TabLayout tabs = themes.findViewById(ViewIds.tabLayout);
        // Clicking the tab's view moves the pager to page 1, and the clicked tab gets the selected
        // background.
        tabs.getTabAt(1).view.performClick();
        assertEquals(1, ((ViewPager) themes.findViewById(ViewIds.viewPager)).getCurrentItem());
        // getCreatedFromResId gives the resource the drawable was inflated from, so it can be
        // compared with a DrawableIds value.
        assertEquals(DrawableIds.tabSelectedBackground, shadowOf(tabs.getTabAt(1).view.getBackground()).getCreatedFromResId());
        assertEquals(DrawableIds.tabUnselectedBackground, shadowOf(tabs.getTabAt(0).view.getBackground()).getCreatedFromResId());
        pick(themes, GradientThemesFragment.class, 0);
        assertEquals(DrawableIds.theme7, background(keyboard));

        themes.findViewById(ViewIds.backLayout).performClick();
        assertTrue(themes.isFinishing());
    }

    private void pick(ThemesActivity themes, Class<?> page, int position) {
        // Lets the pager attach its fragments and create their views before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = null;
        // Takes the view of the fragment of the given class; if there are several, the last one
        // listed is used.
        for (Fragment fragment : themes.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) grid = (GridView) fragment.getView();
        }
        // The same click the grid's item listener would get from a tap; the item id is not used.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The picked cell is marked activated to show it as the current theme.
        assertTrue(grid.getChildAt(position).isActivated());
    }

    private int background(ArabicSimple keyboard) {
        // Looks up the keyboard view in the input method's own window and returns the resource its
        // background was created from.
        return shadowOf(keyboard.getWindow().findViewById(ViewIds.keyboardView).getBackground()).getCreatedFromResId();
    }
}
