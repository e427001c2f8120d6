/*
 * Finds the app's launcher activity through the package manager instead of naming it. It starts
 * that activity with no stored profile and checks that it hands over to phone sign-in and
 * finishes.
 */
package com.landetro.app.therapist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.landetro.app.therapist.otp.RegistrationSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherWithoutProfileOpensPhoneSignIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolving the launcher intent ties the test to whichever activity the manifest declares
        // as the entry point.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(type, main).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistrationSelectionActivity.class.getName(), next.getComponent().getClassName());
        // The extra marks RegistrationSelectionActivity as opened for signing in.
        assertEquals("login", next.getStringExtra(RegistrationSelectionActivity.BUNDLE_REGISTERATION_SELECTION_ACTIVITY_FROM));
        // The launcher closes itself once it has handed over.
        assertTrue(activity.isFinishing());
    }
}
