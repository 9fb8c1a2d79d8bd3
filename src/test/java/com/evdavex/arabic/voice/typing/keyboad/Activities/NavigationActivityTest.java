/*
 * Checks the three-page onboarding pager. The prev button is hidden on the first page, the next
 * button reads "done" on the last page, and the dot for the current page is white while the others
 * are gray. Tapping next on the last page, or tapping skip, starts LanguageSelectionActivity and
 * finishes onboarding.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdavex.arabic.voice.typing.keyboad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void pagesMoveAndSkipOrDoneOpenLanguageSelection() {
        NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        View prev = a.findViewById(R.id.prevButton);
        TextView next = a.findViewById(R.id.nextButton);
        assertPage(a, 0);
        assertEquals(View.INVISIBLE, prev.getVisibility());
        next.performClick();
        assertPage(a, 1);
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(a.getString(R.string.next), next.getText().toString());
        next.performClick();
        assertPage(a, 2);
        assertEquals(a.getString(R.string.done), next.getText().toString());
        // Two taps on prev go from page 2 back to page 0, and moving back and forth starts
        // nothing.
        prev.performClick();
        prev.performClick();
        assertPage(a, 0);
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());

        // From page 0: the first tap goes to page 1, the second to page 2, and the third, on the
        // last page where the button reads "done", leaves onboarding.
        next.performClick();
        next.performClick();
        next.performClick();
        assertOpensLanguageSelection(a);

        // A new activity is needed because a is already finishing.
        NavigationActivity b = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        b.findViewById(R.id.skipButton).performClick();
        assertOpensLanguageSelection(b);
    }

    private static void assertPage(NavigationActivity a, int page) {
        assertEquals(page, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        LinearLayout dots = a.findViewById(R.id.dotsContainer);
        // There is one dot per page, three in all, and the dot count does not change as pages
        // move.
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each dot is a TextView whose text colour marks it: white for the current page, gray
            // for the rest.
            int colour = a.getColor(i == page ? R.color.color_white : R.color.gray);
            assertEquals(colour, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }

    private static void assertOpensLanguageSelection(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
