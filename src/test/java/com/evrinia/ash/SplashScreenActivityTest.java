/*
 * Starts the launcher activity through TestSupport, once with the camera permission granted and
 * once with it refused. When granted, the app reaches MainActivity with HomeFragment in its
 * container and all four publication names shown. When refused, no activity starts and an
 * AlertDialog appears; its positive button starts the system's app-details settings for this
 * package and finishes the splash.
 */
package com.evrinia.ash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evrinia.ash.Fragments.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1 and J2: the launcher activity with the camera permission granted, and refused. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    @Test
    public void grantedPermissionReachesHomeWithFourPublications() {
        MainActivity main = TestSupport.startApp();
        // The fragment on top of MainActivity's container is the screen the user sees.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_MainActivity);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(TestSupport.texts(main).containsAll(java.util.Arrays.asList(
                "Blood", "Blood Advances", "The Hematologist", "ASH Clinical News")));
    }

    @Test
    public void refusedPermissionShowsDialogWhoseButtonOpensSettings() {
        SplashScreenActivity splash = TestSupport.startSplash(false);
        // startSplash already took the permission request's intent, so after a refusal nothing
        // else was started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Required permissions are disabled", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the settings intent gets started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is addressed by a package: URI built from the app's own package
        // name.
        assertEquals("package:com.evrinia.ash", settings.getDataString());
        assertTrue(splash.isFinishing());
    }
}
