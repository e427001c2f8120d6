/*
 * Registration step that records gender. It takes a RegisterModel from the intent, built either by
 * the caller or, through the OtpModel overload, from the verified phone and country code. If the
 * extra is missing, it uses an empty model. Either button sets the gender on that same model and
 * opens CategoryListActivity, leaving this screen open below. closeThisActivity lets
 * GlobalFunctions.closeAllActivities finish it later.
 */
package com.landetro.app.therapist.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.landetro.app.therapist.R;
import com.landetro.app.therapist.services.model.RegisterModel;
import com.landetro.app.therapist.services.model.registration.OtpModel;

/**
 * First registration step: asks the therapist's gender ("1" male, "2" female), which decides the
 * categories offered, then opens CategoryListActivity with the RegisterModel.
 */
public class RegisterActivity extends AppCompatActivity {

    public static final String TAG = "RegisterActivity";
    public static final String BUNDLE_REGISTER_ACTIVITY_REGISTER_MODEL = "BundleRegisterActivityRegisterModel";
    /**
     * Latest created instance, read by closeThisActivity; it is set in onCreate and not cleared
     * here.
     */
    static Activity activity;
    Context context;
    RegisterModel registerModel;

    public static Intent newInstance(Context context, RegisterModel registerModel) {
        Intent intent = new Intent(context, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_REGISTER_ACTIVITY_REGISTER_MODEL, registerModel);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Copies the verified phone and country code into a new RegisterModel.
     */
    public static Intent newInstance(Context context, OtpModel otpModel) {
        RegisterModel registerModel = new RegisterModel();
        // Only phone and country code are copied; the other RegisterModel fields keep their
        // defaults.
        registerModel.setPhone(otpModel.getPhone());
        registerModel.setCountryCode(otpModel.getCountryCode());
        return newInstance(context, registerModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        activity = this;
        context = this;

        registerModel = (RegisterModel) getIntent().getSerializableExtra(BUNDLE_REGISTER_ACTIVITY_REGISTER_MODEL);
        if (registerModel == null) {
            // Guards against a missing extra, so openCategories always has a model to set the
            // gender on.
            registerModel = new RegisterModel();
        }

        findViewById(R.id.register_male_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategories("1");
            }
        });
        findViewById(R.id.register_female_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategories("2");
            }
        });
    }

    private void openCategories(String gender) {
        // The gender is set on the one model this screen holds before the intent is built, so
        // pressing the other button after coming back overwrites it.
        registerModel.setGender(gender);
        startActivity(CategoryListActivity.newInstance(context, registerModel));
    }

    public static void closeThisActivity() {
        if (activity != null) {
            activity.finish();
        }
    }
}
