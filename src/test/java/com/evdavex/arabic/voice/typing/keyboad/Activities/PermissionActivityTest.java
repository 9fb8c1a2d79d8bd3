/*
 * Checks PermissionActivity, whose enable button asks for the microphone. The first grant, made
 * before keyboardSetupDone is stored, opens KeyboardSetting, stores the flag, finishes, shows the
 * check icon and changes the button text. A later grant, made once the flag is set, opens
 * MainActivity instead, and the banner is shown only on that later visit. A denial shows a toast,
 * stays on the screen and stores nothing. When the permission is already held, enable asks nothing
 * and says so in a toast.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdavex.arabic.voice.typing.keyboad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    /**
     * The same preferences file the activity writes keyboardSetupDone to, so the flag can be read
     * back.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);

    @Test
    public void firstGrantOpensKeyboardSettingLaterGrantOpensHome() {
        PermissionActivity first = open();
        // The banner is hidden on the first visit; at 468 it is visible once the flag is stored.
        assertEquals(View.GONE, first.findViewById(R.id.adView).getVisibility());
        grant(first);
        assertEquals(KeyboardSetting.class.getName(), nextStarted(first));
        assertTrue(prefs.getBoolean("keyboardSetupDone", false));
        assertTrue(first.isFinishing());
        assertEquals(View.VISIBLE, first.findViewById(R.id.checkIcon).getVisibility());
        assertEquals(first.getString(R.string.permission_enabled),
                ((TextView) first.findViewById(R.id.enableButton)).getText().toString());

        // Revoke the permission so the second activity asks again; the stored flag remains from
        // the first grant and selects the home screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MIC);
        PermissionActivity later = open();
        assertEquals(View.VISIBLE, later.findViewById(R.id.adView).getVisibility());
        grant(later);
        assertEquals(MainActivity.class.getName(), nextStarted(later));
    }

    @Test
    public void denialToastsAndStaysAndGrantedPermissionIsNotAskedAgain() {
        PermissionActivity a = open();
        a.findViewById(R.id.enableButton).performClick();
        // Clear anything the click started, so the null check at 481 sees only what the denial
        // itself starts.
        shadowOf(a).clearNextStartedActivities();
        // The system's answer is delivered directly as a denial.
        a.onRequestPermissionsResult(1001, MIC, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Microphone permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // contains() rather than getBoolean(): the key must be absent, not just false.
        assertFalse(prefs.contains("keyboardSetupDone"));
        assertEquals(View.GONE, a.findViewById(R.id.checkIcon).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        PermissionActivity granted = open();
        assertEquals(View.VISIBLE, granted.findViewById(R.id.checkIcon).getVisibility());
        granted.findViewById(R.id.enableButton).performClick();
        // Null means the click made no permission request, because the permission is already held.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals("Microphone permission is already enabled", ShadowToast.getTextOfLatestToast());
    }

    private static PermissionActivity open() {
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Runs work the activity posted during setup, such as the check-icon state, before
        // assertions read it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Enable asks for the microphone; the system answers with a grant. */
    private static void grant(PermissionActivity a) {
        a.findViewById(R.id.enableButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(MIC, request.requestedPermissions);
        // Grant in the shadow application first so any permission check made inside the result
        // callback sees it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        a.onRequestPermissionsResult(request.requestCode, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static String nextStarted(PermissionActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
