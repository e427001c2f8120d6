/*
 * Checks, under Robolectric, the home screen a signed-in therapist reaches: the toolbar, five
 * service sections that open and close, and the bottom navigation. Setup signs in through AppRun
 * and teardown stops it. The test builds MainActivity into the main field, and the helpers shown()
 * and tab() read the fragment in main_container from it.
 */
package com.landetro.app.therapist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landetro.app.therapist.home.HomeFragment;
import com.landetro.app.therapist.home.confirmed_bookings.MyAppointmentsConfirmedListFragment;
import com.landetro.app.therapist.home.new_bookings.MyAppointmentsNewListFragment;
import com.landetro.app.therapist.profile.profile.ProfileMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the home screen of a signed-in therapist, its sections and its navigation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private AppRun run;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.signIn("9876543210", "+91");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void sectionsOpenAndCloseAndTheNavigationReachesTheListsAndTheProfile() {
        // Built only after setUp's sign-in, so the activity starts signed in and must land on
        // HomeFragment.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        ImageView logo = main.findViewById(R.id.tool_bar_logo);
        // getCreatedFromResId tells which drawable resource the toolbar logo was made from.
        assertEquals(R.drawable.ic_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        int[][] sections = {{R.id.massage_ll, R.id.massage_drop_down, R.string.label_massage_text},
                {R.id.hair_ll, R.id.hair_drop_down, R.string.label_hair_text},
                {R.id.face_ll, R.id.face_drop_down, R.string.label_face_text},
                {R.id.nail_ll, R.id.nail_drop_down, R.string.label_nail_text},
                {R.id.tailor_ll, R.id.tailor_drop_down, R.string.label_tailor_text}};
        for (int[] section : sections) {
            View panel = main.findViewById(section[1]);
            main.findViewById(section[0]).performClick();
            // isShown fails if the panel or any of its ancestors is hidden, so this checks that
            // the section really appears.
            assertTrue(panel.isShown());
            assertEquals(main.getString(section[2]), AppRun.texts(panel).get(0));
            // A second click on the same header must collapse the panel to GONE, not just
            // INVISIBLE.
            main.findViewById(section[0]).performClick();
            assertEquals(View.GONE, panel.getVisibility());
        }

        // The list may fill in after the click, so tab() polls for the expected client name
        // instead of asserting once.
        tab(R.id.nav_new_bookings, MyAppointmentsNewListFragment.class, "Ravi Kumar");
        tab(R.id.nav_confirmed_bookings, MyAppointmentsConfirmedListFragment.class, "Sara Thomas");
        tab(R.id.nav_home, HomeFragment.class, main.getString(R.string.label_massage));
        // Profile is not a tab: the item starts ProfileMainActivity, which the shadow records as
        // the next started activity.
        main.findViewById(R.id.nav_profile).performClick();
        assertEquals(ProfileMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Presses a navigation item and waits for its fragment to show the text. */
    private void tab(int item, Class<? extends Fragment> type, String text) {
        main.findViewById(item).performClick();
        // The fragment type and the text must hold together; the description labels the wait with
        // both.
        AppRun.await(type.getSimpleName() + " showing " + text, () -> type.isInstance(shown())
                && AppRun.texts(main.findViewById(R.id.main_container)).contains(text));
    }
}
