/*
 * Entry screen that checks for a stored profile. With none, it hands over to
 * RegistrationSelectionActivity in "login" mode and finishes before any layout is set. Otherwise
 * it inflates the toolbar and bottom navigation, and each tab swaps a fragment into
 * main_container, except profile, which starts ProfileMainActivity. A static reference to the live
 * instance lets other code set the toolbar through setTitle. onDestroy clears that reference only
 * if it still points at this instance.
 */
package com.landetro.app.therapist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.home.HomeFragment;
import com.landetro.app.therapist.home.confirmed_bookings.MyAppointmentsConfirmedListFragment;
import com.landetro.app.therapist.home.new_bookings.MyAppointmentsNewListFragment;
import com.landetro.app.therapist.otp.RegistrationSelectionActivity;
import com.landetro.app.therapist.profile.profile.ProfileMainActivity;

/**
 * Launcher. Without a stored profile it opens the sign-in screen; with one it shows the toolbar,
 * the fragment area and the bottom navigation (home, new bookings, confirmed bookings, profile).
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAG = "MainActivity";
    /**
     * Latest created instance, so the static setTitle can reach its toolbar.
     */
    static MainActivity activity;
    Toolbar toolbar;
    TextView toolbar_title;
    ImageView toolbar_logo;
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return skips the rest of onCreate, so activity and toolbar stay unset for this
        // finishing instance and setTitle does nothing.
        if (GlobalFunctions.getProfile(this) == null) {
            startActivity(RegistrationSelectionActivity.newInstance(this, "login"));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        activity = this;

        toolbar = findViewById(R.id.tool_bar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_logo = toolbar.findViewById(R.id.tool_bar_logo);
        // Empty default title so only the custom toolbar_title TextView shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the tapped item as selected; only the profile branch
                // returns false.
                int id = item.getItemId();
                if (id == R.id.nav_home) {
                    showFragment(new HomeFragment(), HomeFragment.TAG);
                } else if (id == R.id.nav_new_bookings) {
                    // Both booking tabs build a fresh fragment for the CURRENT list on every tap,
                    // with null as the first argument, and replace whatever fragment is shown.
                    showFragment(MyAppointmentsNewListFragment.newInstance(null, GlobalVariables.LIST_TYPE.CURRENT),
                            MyAppointmentsNewListFragment.TAG);
                } else if (id == R.id.nav_confirmed_bookings) {
                    showFragment(MyAppointmentsConfirmedListFragment.newInstance(null, GlobalVariables.LIST_TYPE.CURRENT),
                            MyAppointmentsConfirmedListFragment.TAG);
                } else if (id == R.id.nav_profile) {
                    // The profile is a screen of its own, so the current tab stays selected.
                    startActivity(new Intent(MainActivity.this, ProfileMainActivity.class));
                    return false;
                }
                return true;
            }
        });
        // Only on first creation: after a rotation the fragment manager restores the fragment that
        // was shown, and adding Home again would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment(), HomeFragment.TAG);
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        // replace removes the fragment in the container and adds the new one under the tag; with
        // no back stack entry, Back leaves the activity instead of stepping to an earlier tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag).commit();
    }

    /**
     * Sets the toolbar's title text and logo; a resource id of 0 leaves the logo or the background
     * as it is.
     */
    public static void setTitle(String title, int logoRes, int backgroundRes) {
        // Returns silently when no instance is live, or when the live one has no toolbar yet.
        if (activity == null || activity.toolbar == null) {
            return;
        }
        activity.toolbar_title.setText(title);
        if (logoRes != 0) {
            activity.toolbar_logo.setImageResource(logoRes);
        }
        if (backgroundRes != 0) {
            activity.toolbar.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already hold the static slot; clearing only this instance's own
        // reference keeps the newer one reachable.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
