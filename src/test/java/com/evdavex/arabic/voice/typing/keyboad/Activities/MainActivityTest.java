/*
 * Exercises MainActivity under Robolectric. While online, each feature button waits for the held
 * interstitial to be dismissed before opening its screen, and opens it only once for a double tap.
 * Offline, the buttons open their screens at once. The test also covers the preferences and
 * language buttons, the drawer items, the three-button exit dialog on back, and the in-app review
 * request, which is made only when the origin is "languageselect". home() launches the activity
 * the way the language screen does, then lets one second of main-looper time pass so ad loads and
 * delayed callbacks finish.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.StringIds;
import app.ui.ViewIds;

import com.evdavex.arabic.voice.typing.keyboad.ArabicPreferenceActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** As LanguageSelectionActivity opens it after onboarding. */
    private ActivityController<MainActivity> home(String origin) {
        // Same extra and task flags the onboarding path uses, so MainActivity sees the same launch
        // intent as in the app.
        Intent intent = new Intent(app, MainActivity.class).putExtra("origin", origin)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return c;
    }

    private static void idle() {
        // Advances the paused main-looper clock by one second, running every posted and delayed
        // task due in that span, such as ad load and dismiss callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String next(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, so assertNull means "no screen opened yet" and a
        // second null means "not opened twice".
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void featureButtonOpensScreenAfterHeldAdOrAtOnce() {
        ActivityController<MainActivity> c = home("languageselect");
        MainActivity a = c.get();
        int[] buttons = {ViewIds.keyboardSettingButton, ViewIds.themesButton, ViewIds.translationButton};
        Class<?>[] screens = {KeyboardSetting.class, ThemesActivity.class, TranslationActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // An interstitial is held (loaded on resume): the screen opens once it is dismissed,
            // and only once for a double tap.
            a.findViewById(buttons[i]).performClick();
            // Only 100 ms pass, well under the one-second idle, so the second tap lands while the
            // first is still waiting on the ad.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            a.findViewById(buttons[i]).performClick();
            assertNull(next(a));
            idle();
            assertEquals(screens[i].getName(), next(a));
            assertNull(next(a));
            // The used interstitial is dropped once shown, so the next button needs the fresh one
            // loaded by the pause/resume below.
            assertNull(a.interstitialAd);
            c.pause().resume();
            idle();
        }

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Null capabilities make the active network look offline; the activity built next loads no
        // interstitial, so each tap starts its screen immediately.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        a = home("main").get();
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(a));
        }
        a.findViewById(ViewIds.preferencesButton).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ArabicPreferenceActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // The preferences screen is started for a result with request code 0, not with a plain
        // start.
        assertEquals(0, forResult.requestCode);
        a.findViewById(ViewIds.languageButton).performClick();
        assertEquals(LanguageSelectionActivity.class.getName(), next(a));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MainActivity a = home("main").get();
        DrawerLayout drawer = a.findViewById(ViewIds.drawerLayout);
        NavigationView nav = a.findViewById(ViewIds.navView);
        // Opened without animation so the drawer is fully open after one idle.
        drawer.openDrawer(Gravity.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        nav.getMenu().performIdentifierAction(ViewIds.navLanguage, 0);
        assertEquals(LanguageSelectionActivity.class.getName(), next(a));
        // The closing slide advances as the window draws.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing the decor view into a 1x1 bitmap gives the drawer its frame callbacks; ten
            // rounds of 50 ms let the slide finish.
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        nav.getMenu().performIdentifierAction(ViewIds.navShare, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, which carries the subject.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(StringIds.shareSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backDialogIsNotCancellableAndExitFinishes() {
        MainActivity a = home("main").get();
        a.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancellable, so back or an outside tap cannot dismiss it; the user must pick one of
        // its three buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button only closes the dialog and keeps the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.getOnBackPressedDispatcher().onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button exits the app.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(a.isFinishing());

        MainActivity b = home("main").get();
        b.getOnBackPressedDispatcher().onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(b).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
        assertTrue(b.isFinishing());
        // No second dialog appears after the positive choice.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void reviewIsRequestedOnlyForListedOrigins() {
        home("main");
        // Origin "main" is not on the list, so no review request is made and nothing is logged.
        assertTrue(ShadowLog.getLogsForTag("InAppReview").isEmpty());
        home("languageselect");
        // Robolectric has no Play Store: the review library fails the request and it is logged.
        assertEquals(1, ShadowLog.getLogsForTag("InAppReview").size());
    }
}
