/*
 * Opens whichever activity the manifest resolves as the app's launcher, with the app talking to a
 * new AppRun server, and prints what its first screen holds. main runs the class through JUnitCore
 * so that the Robolectric runner sets up the Android environment before start runs. start follows
 * at most one started intent, waits for the country list if the screen has one, then prints every
 * text found under the decor view.
 */
package com.landetro.app.therapist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the API stand-in on a free port, the app pointed at it, the launcher activity
 * opened under Robolectric, and what the first screen holds printed. Not a test (surefire does not pick it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Calling start() directly would skip the Robolectric runner, and with it the Android
        // environment.
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only when the run passed, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        System.out.println("API stand-in at " + run.server.url());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is looked up through the package manager, so the manifest decides which
        // activity opens.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        System.out.println("Launcher: " + name);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed: a screen started by the second activity is not opened.
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("It opened: " + next.getComponent().getClassName());
        }
        Activity screen = activity;
        // getIdentifier gives 0 when the id does not exist; then the view found is not a Spinner
        // and nothing is waited for.
        int id = screen.getResources().getIdentifier("select_country_code_spinner", "id", screen.getPackageName());
        if (screen.findViewById(id) instanceof Spinner)
            AppRun.await("the country list", () -> ((Spinner) screen.findViewById(id)).getCount() > 0);
        System.out.println("The screen shows:");
        for (String text : AppRun.texts(screen.getWindow().getDecorView()))
            System.out.println("  " + text);
        run.stop();
    }
}
