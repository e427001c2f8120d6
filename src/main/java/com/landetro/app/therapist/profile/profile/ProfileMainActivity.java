/*
 * Profile screen that shows the cached profile at once, then replaces it with the server's copy.
 * onResume draws the ProfileModel kept in preferences, then calls
 * ServicesMethodsManager.getProfile. A ProfileModel reply is written back to preferences and drawn
 * again; a StatusModel, failure or error shows its message anchored on the toolbar. The category
 * list is one ArrayList shared with ProfileCategoryListAdapter and refilled in place on each draw.
 */
package com.landetro.app.therapist.profile.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.profile.edit_profile.EditProfileActivity;
import com.landetro.app.therapist.profile.profile_picture_editor.ProfilePictureMain;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.ProfileCategoryModel;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.StatusModel;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the stored profile (name, phone, email, picture, services per category), refreshes it
 * from the server and links to the edit and picture screens.
 */
public class ProfileMainActivity extends AppCompatActivity {

    public static final String TAG = "ProfileMainActivity";
    /**
     * Latest created instance, read by closeThisActivity; it is set in onCreate and not cleared
     * anywhere here.
     */
    static Activity activity;
    Context context;
    View mainView;
    CircleImageView profile_image;
    TextView name_tv, phone_tv, email_tv;
    ProfileCategoryListAdapter adapter;
    /**
     * Owned here and handed to the adapter once; showProfile clears and refills this same list, so
     * the adapter's reference stays valid.
     */
    List<ProfileCategoryModel> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_main_activity);
        activity = this;
        context = this;

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar is the Snackbar anchor for every message on this screen.
        mainView = toolbar;

        profile_image = findViewById(R.id.profile_image_iv);
        name_tv = findViewById(R.id.profile_name_tv);
        phone_tv = findViewById(R.id.profile_phone_tv);
        email_tv = findViewById(R.id.profile_email_tv);

        RecyclerView recyclerView = findViewById(R.id.profile_category_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ProfileCategoryListAdapter(activity, list);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.edit_profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditProfileActivity.newInstance(context));
                // EditProfileActivity always returns by starting a new profile screen.
                finish();
            }
        });
        findViewById(R.id.change_picture_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No finish here, so this screen stays underneath and onResume redraws and reloads
                // when the picture screen closes.
                startActivity(new Intent(context, ProfilePictureMain.class));
            }
        });
    }

    /** Shows the stored profile, then refreshes it, so a picture changed on its own screen shows on return. */
    @Override
    protected void onResume() {
        super.onResume();
        showProfile(GlobalFunctions.getProfile(context));
        loadProfile(context);
    }

    private void showProfile(ProfileModel profile) {
        if (profile == null) {
            // Null means nothing is stored yet; the views keep their layout defaults until the
            // server reply arrives.
            return;
        }
        // Missing parts become empty strings, so a missing last name leaves a trailing space
        // instead of the word null.
        name_tv.setText(nonNull(profile.getFirstName()) + " " + nonNull(profile.getLastName()));
        phone_tv.setText(nonNull(profile.getCountryCode()) + " " + nonNull(profile.getPhone()));
        email_tv.setText(profile.getEmail());
        String image = profile.getProfileImg();
        // Empty text and the literal text "null" both count as no picture and show the default.
        if (image != null && !image.isEmpty() && !image.equals("null")) {
            // The placeholder shows while loading, and the error image replaces it if the download
            // fails.
            Picasso.with(context).load(image).placeholder(R.drawable.ic_default_user)
                    .error(R.drawable.ic_default_user).into(profile_image);
        } else {
            profile_image.setImageResource(R.drawable.ic_default_user);
        }
        // Cleared before refilling, so the second draw from the server reply does not duplicate
        // categories.
        list.clear();
        if (profile.getProfileCategoryList() != null) {
            list.addAll(profile.getProfileCategoryList());
        }
        adapter.notifyDataSetChanged();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private void loadProfile(final Context context) {
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.getProfile(context, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                if (response instanceof ProfileModel) {
                    // Stored before drawing, so the next onResume and other screens that read
                    // getProfile see the refreshed copy.
                    GlobalFunctions.setProfile(context, (ProfileModel) response);
                    showProfile((ProfileModel) response);
                } else if (response instanceof StatusModel) {
                    GlobalFunctions.displayMessaage(context, mainView, ((StatusModel) response).getMessage());
                }
            }

            @Override
            public void OnFailureFromServer(String message) {
                GlobalFunctions.displayMessaage(context, mainView, message);
                // Failure and error both show and log the message; the cached profile drawn
                // earlier stays on screen.
                Log.d(TAG, "Failure : " + message);
            }

            @Override
            public void OnError(String message) {
                GlobalFunctions.displayMessaage(context, mainView, message);
                Log.d(TAG, "Error : " + message);
            }
        }, "Get_Profile");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the latest instance through the static field, which is normally this
            // one.
            closeThisActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void closeThisActivity() {
        // Does nothing before the first onCreate has run.
        if (activity != null) {
            activity.finish();
        }
    }
}
