/*
 * Checks SplashScreenActivity launched as the app's launcher entry. Online, it hides the shimmer
 * once the banner shows, runs the update check, reports both language packs and reveals the start
 * text after the interstitial load ends. Tapping start waits for the ad to be dismissed, then
 * opens onboarding on the first launch (storing isFirstLaunch as false) or MainActivity on later
 * launches, and only once for a double tap. Offline, it shows a "No Internet" dialog whose first
 * button reloads and whose second button exits.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import app.ui.LayoutIds;
import app.ui.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this is the file holding isFirstLaunch.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPREFERENCES", 0);
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

    private SplashScreenActivity launch() {
        // Built as the home screen launches the app: MAIN action with the LAUNCHER category.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreenActivity.class);
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void setOnline(NetworkCapabilities caps) {
        // Null capabilities make the active network look offline; passing saved capabilities back
        // brings it online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static void tapStart(SplashScreenActivity a) {
        View start = a.findViewById(ViewIds.startText);
        // Fails if start is tapped before it is revealed, which happens only once the interstitial
        // load ends.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
    }

    private static String next(SplashScreenActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsAdThenOpensOnboardingAndStoresFlag() {
        // Hidden in the layout, shown once the interstitial load ends; the banner replaces the shimmer.
        assertEquals(View.INVISIBLE, View.inflate(app, LayoutIds.activitySplashScreen, null)
                .findViewById(ViewIds.startText).getVisibility());
        SplashScreenActivity a = launch();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.splashImage).getVisibility());
        assertEquals(View.GONE, a.findViewById(ViewIds.shimmerLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.adView).getVisibility());
        // Online, no network dialog is created.
        assertNull(ShadowDialog.getLatestDialog());
        // The update check (real library, no Play Store here) and both language packs reported back.
        assertEquals(1, ShadowLog.getLogsForTag("Update").size());
        assertEquals(2, ShadowLog.getLogsForTag("Languages").size());
        tapStart(a);
        // The tap shows the held ad first, so nothing opens until idle lets it be dismissed.
        assertNull(next(a));
        idle();
        assertEquals(NavigationActivity.class.getName(), next(a));
        // The default is true, so reading false proves the activity stored the flag.
        assertFalse(prefs.getBoolean("isFirstLaunch", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void laterLaunchOpensHomeAfterAdOrAtOnceWithoutAd() {
        // commit() writes synchronously, so the flag is in place before the activity reads it at
        // launch.
        prefs.edit().putBoolean("isFirstLaunch", false).commit();
        SplashScreenActivity a = launch();
        idle();
        // A double tap moves on once.
        tapStart(a);
        tapStart(a);
        assertNull(next(a));
        idle();
        assertEquals(MainActivity.class.getName(), next(a));
        // The second tap did not queue a second start.
        assertNull(next(a));
        assertTrue(a.isFinishing());

        // Offline no interstitial loads: the tap moves on at once.
        setOnline(null);
        a = launch();
        idle();
        tapStart(a);
        tapStart(a);
        // No idle is needed here, because with no ad the first tap starts MainActivity and the
        // second adds nothing.
        assertEquals(MainActivity.class.getName(), next(a));
        assertNull(next(a));
    }

    @Test
    public void noNetworkDialogReloadsAndExits() {
        // Saved so the network can be brought back online at 640.
        NetworkCapabilities online = cm.getNetworkCapabilities(cm.getActiveNetwork());
        setOnline(null);
        SplashScreenActivity a = launch();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        // The shimmer stays because no banner loaded.
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.shimmerLayout).getVisibility());
        // The update check is skipped while offline.
        assertTrue(ShadowLog.getLogsForTag("Update").isEmpty());

        // Reload still offline: the check runs again and asks again.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // Reload builds a new dialog instead of reusing the old one.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // Reload online: no dialog, the banner loads, the update check runs.
        setOnline(online);
        again.findViewById(android.R.id.button1).performClick();
        idle();
        // Online, reload creates no new dialog; it only closes the current one.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.adView).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("Update").size());
        assertFalse(a.isFinishing());

        setOnline(null);
        // The dialog is already up right after setup, so it is read without idling.
        a = launch();
        dialog = ShadowDialog.getLatestDialog();
        // The second button exits: it closes the dialog and finishes the activity.
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());
    }
}
