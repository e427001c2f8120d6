/*
 * Activity with no screen of its own that opens a map. newInstance packs only the appointment into
 * the intent. onCreate reads it back, passes its latitude and longitude to
 * GlobalFunctions.openMapView and finishes at once. No layout is set, so nothing of its own ever
 * shows.
 */
package com.landetro.app.therapist.home.new_bookings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.model.AddressModel;
import com.landetro.app.therapist.services.model.AppointmentModel;

/**
 * Shows a booking's place in the map app, then closes; it has no screen of its own.
 */
public class AppointmentNewMapActivity extends AppCompatActivity {

    public static final String TAG = "AppointmentNewMapActivity";
    public static final String BUNDLE_APPOINTMENT_MODEL = "Bundle_appointment_model";

    /**
     * Only the appointment is needed: the caller passes an empty address and LOCATION_TYPE.NONE.
     */
    public static Intent newInstance(Context context, AddressModel addressModel, AppointmentModel appointmentModel,
                                     GlobalVariables.LOCATION_TYPE locationType, String from) {
        Intent intent = new Intent(context, AppointmentNewMapActivity.class);
        Bundle bundle = new Bundle();
        // AppointmentModel must be Serializable; onCreate reads it back under this same key.
        bundle.putSerializable(BUNDLE_APPOINTMENT_MODEL, appointmentModel);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppointmentModel detail = (AppointmentModel) getIntent().getSerializableExtra(BUNDLE_APPOINTMENT_MODEL);
        // If either coordinate is missing, nothing opens, but finish still runs, so the tap
        // appears to do nothing.
        if (detail != null && detail.getLat() != null && detail.getLongitude() != null) {
            GlobalFunctions.openMapView(this, detail.getLat(), detail.getLongitude());
        }
        // Finishes on every path, including when no map app exists, so the user lands straight
        // back on the previous screen.
        finish();
    }
}
