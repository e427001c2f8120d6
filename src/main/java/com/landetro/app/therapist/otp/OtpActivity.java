/*
 * Screen that takes a one-time code for the phone number in a RegisterModel passed through intent
 * extras, sends it for verification and moves on according to the reply. A newInstance overload
 * builds the intent, onCreate reads the extras, wires the listeners and starts a ten-second
 * countdown that keeps the resend link disabled. Submit checks the code length, fills an OtpModel
 * and calls verifyOTP, whose success callback hands the reply to validateOTPOutput for routing. A
 * static reference to the latest instance lets closeThisActivity finish the screen from anywhere;
 * back navigation finishes the instance it is pressed on.
 */
package com.landetro.app.therapist.otp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mukesh.OtpView;
import com.vlonjatg.progressactivity.ProgressConstraintLayout;
import com.landetro.app.therapist.MainActivity;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.register.RegisterActivity;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.LoginModel;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.RegisterModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.services.model.registration.OtpModel;
import com.landetro.app.therapist.view.AlertDialog;
import com.landetro.app.therapist.view.AppButton;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OtpActivity extends AppCompatActivity {

    public static final String TAG = "OtpActivity";

    /**
     * Extra keys shared by both newInstance overloads and onCreate, so the names on both sides
     * must stay equal.
     */
    public static final String BUNDLE_KEY_OTP_ACTIVITY_REGISTER_MODEL = "BundleKeyOTPActivityRegisterModel";
    public static final String BUNDLE_KEY_OTP_ACTIVITY_STATUS_MESSAGE = "BundleKeyOTPActivityStatusMessage";
    public static final String BUNDLE_KEY_OTP_ACTIVITY_FROM = "BundleKeyOTPActivityFrom";
    /**
     * Set in onCreate to the newest instance; closeThisActivity and the dialog and verification
     * calls use it, so it always points at the last created screen.
     */
    private static Activity activity;
    /**
     * Tick period and total length in milliseconds of the resend countdown: ticks come about every
     * 1000 ms over 10000 ms, so the link stays disabled for about ten seconds.
     */
    private static int RESEND_OTP_TIME_INTERVAL = 1000;
    private static int RESEND_OTP_TOTAL_TIME_OUT = 1000 * 10;
    private OtpView otpView;
    static Window window;
    static View mainView;
    Context context;
    RegisterModel registerModel;
    String statusMessage;

    AppButton submit_tv;
    private TextView mobileNumber_tv, resendOTP_tv, otp_screen_timer_tv;
    ImageView cancel_iv;
    OtpModel otpModel;
    ProgressConstraintLayout progressActivity;
    String from;
    CountDownTimer countDownTimer;

    /**
     * Carries only the registration data; statusMessage and from stay null in onCreate, so no
     * opening message is shown and no source is set on the OtpModel.
     */
    public static Intent newInstance(Context context, RegisterModel registerModel) {
        Intent i = new Intent(context, OtpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_OTP_ACTIVITY_REGISTER_MODEL, registerModel);
        i.putExtras(bundle);
        return i;
    }


    public static Intent newInstance(Context context, RegisterModel registerModel, String statusMessage, String from) {
        Intent i = new Intent(context, OtpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_OTP_ACTIVITY_REGISTER_MODEL, registerModel);
        bundle.putString(BUNDLE_KEY_OTP_ACTIVITY_STATUS_MESSAGE, statusMessage);
        bundle.putString(BUNDLE_KEY_OTP_ACTIVITY_FROM, from);
        i.putExtras(bundle);
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        activity = this;
        context = OtpActivity.this;
        window = this.getWindow();

        // On KitKat only the translucent status flag is set here, while Lollipop and later clear it
        // below and get a transparent status bar color; the layout flags let content draw under
        // the status bar from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            GlobalFunctions.setTranslucentStatusFlag(window, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GlobalFunctions.setTranslucentStatusFlag(window, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


        // Each extra is read only if present, so fields whose key is absent keep their null
        // default.
        if (getIntent().hasExtra(BUNDLE_KEY_OTP_ACTIVITY_REGISTER_MODEL)) {
            registerModel = (RegisterModel) getIntent().getSerializableExtra(BUNDLE_KEY_OTP_ACTIVITY_REGISTER_MODEL);
        }

        if (getIntent().hasExtra(BUNDLE_KEY_OTP_ACTIVITY_STATUS_MESSAGE)) {
            statusMessage = getIntent().getStringExtra(BUNDLE_KEY_OTP_ACTIVITY_STATUS_MESSAGE);
        }

        if (getIntent().hasExtra(BUNDLE_KEY_OTP_ACTIVITY_FROM)) {
            from = getIntent().getStringExtra(BUNDLE_KEY_OTP_ACTIVITY_FROM);
        }


        progressActivity = findViewById(R.id.details_progressActivity);
        cancel_iv = findViewById(R.id.cancel_iv);
        otpView = findViewById(R.id.otp_screen_otp_view);
        submit_tv = findViewById(R.id.registration_activity_submit_tv);
        resendOTP_tv = findViewById(R.id.registration_activity_resendActivation_tv);
        otp_screen_timer_tv = findViewById(R.id.otp_screen_resend_otp_timer_tv);
        mobileNumber_tv = findViewById(R.id.otp_mobileNo_tv);

        mainView = otpView;
        // A status message passed by the caller is shown once when the screen opens.
        if (this.statusMessage != null)
            GlobalFunctions.displayMessaage(activity, mainView, statusMessage);



        // The countdown starts before the user can act, so resend is blocked for the first
        // interval just as after each resend.
        startCountdounTimer();

        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpView.getText().toString().trim();
                // The check counts the raw text against the otp_length resource, while the value
                // sent is the trimmed text read above.
                if (otpView.getText().length() < getResources().getInteger(R.integer.otp_length)) {
                    GlobalFunctions.displayErrorDialog(context, getString(R.string.otp_length_error));
                    otpView.setFocusableInTouchMode(true);
                    otpView.requestFocus();
                } else {
                    // One OtpModel is kept and its fields are overwritten on each submit; from is
                    // copied only when the caller supplied it.
                    if (otpModel == null) {
                        otpModel = new OtpModel();
                    }
                    otpModel.setPhone(registerModel.getPhone());
                    otpModel.setCountryCode(registerModel.getCountryCode());
                    otpModel.setOtp(otp);
                    if (from != null) {
                        otpModel.setFrom(from);
                    }
                    verifyOTP(activity, otpModel);
                }
            }
        });


        /**
         * On resend otp tv click
         */
        resendOTP_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting the countdown first disables the link again at the next tick, so
                // repeated taps are spaced by the timeout.
                startCountdounTimer();
                reSendOTP(context, registerModel);
            }
        });
        cancel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtpActivity.this.onBackPressed();
            }
        });

        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String c = otpView.getText().toString().trim();
                // The keyboard closes once four characters are entered; this threshold is fixed at
                // 4, not read from otp_length.
                if (c.length() >= 4) {
                    GlobalFunctions.closeKeyboard(activity);
                }
            }
        });
        setThisPage();
    }

    /**
     * Each call creates and starts a new timer, kept so that onDestroy cancels it; earlier timers
     * are not cancelled, so several may update the same views until each finishes.
     */
    private void startCountdounTimer() {
        countDownTimer = new CountDownTimer(RESEND_OTP_TOTAL_TIME_OUT, RESEND_OTP_TIME_INTERVAL) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                resendOTP_tv.setEnabled(false);
                resendOTP_tv.setClickable(false);
                if (getApplicationContext() != null) {

                    // Minutes and seconds are taken modulo 60 from the remaining time; for example
                    // 7500 ms gives 0 minutes and 7 seconds, shown as "in 00 : 07 s".
                    String timer = String.format(Locale.getDefault(), "%02d : %02d s",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60

                    );
                    otp_screen_timer_tv.setText("in" + " " + timer);

                }
            }

            // When the countdown ends the label is cleared and the resend link becomes usable
            // again.
            public void onFinish() {
                otp_screen_timer_tv.setText("");
                resendOTP_tv.setEnabled(true);
                resendOTP_tv.setClickable(true);

            }
        }.start();
    }

    /**
     * Shows the target number as country code, a space, then the phone from the registration data,
     * only when that data was supplied.
     */
    private void setThisPage() {
        if (registerModel != null) {
            mobileNumber_tv.setText(registerModel.getCountryCode() + " " + registerModel.getPhone());
        }
    }

    /**
     * Routes the verification reply by its runtime type; any other type is ignored.
     */
    private void validateOTPOutput(final Object model) {
        if (model instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) model;
            if (!statusModel.isStatus()) {
                // A failed status whose extra equals "1" shows a non-cancellable dialog whose OK
                // button opens RegisterActivity with the same registration data; any other failure
                // shows the message and clears the entered code for another try.
                if (statusModel.getExtra().equalsIgnoreCase("1")) {
                    final AlertDialog alertDialog = new AlertDialog(activity);
                    alertDialog.setCancelable(false);
                    alertDialog.setIcon(R.drawable.app_icon);
                    alertDialog.setTitle(getString(R.string.otp));
                    alertDialog.setMessage(statusModel.getMessage());
                    alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                            Intent intent = RegisterActivity.newInstance(context, registerModel);
                            startActivity(intent);


                        }
                    });
                    alertDialog.show();
                } else {
                    GlobalFunctions.displayErrorDialog(context, statusModel.getMessage());
                    if (otpView != null) {
                        otpView.setText("");
                    }
                }
            } else {

                // A successful status goes straight to RegisterActivity with the registration
                // data.
                Intent intent = RegisterActivity.newInstance(context, registerModel);
                startActivity(intent);
            }
        } else if (model instanceof ProfileModel) {
            // A ProfileModel reply closes open activities, stores the profile and then opens
            // MainActivity.
            GlobalFunctions.closeAllActivities();
            ProfileModel profileModel = (ProfileModel) model;
            GlobalFunctions.setProfile(context, profileModel);
            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);

        }

    }

    /**
     * The entered code is cleared whatever the result, then the server message is shown as a
     * normal or an error dialog depending on the status flag.
     */
    private void validateOTPResend(StatusModel model) {
        if (otpView != null) {
            otpView.setText("");
        }
        if (model.isStatus()) {
            GlobalFunctions.displayDialog(context, model.getMessage());
        } else {
            GlobalFunctions.displayErrorDialog(context, model.getMessage());

        }
    }

    /**
     * A progress dialog is shown before the request, and every callback hides it first so it never
     * stays open after a reply.
     */
    private void verifyOTP(Context context, OtpModel model) {
        GlobalFunctions.showProgress(context, getString(R.string.loading));
        new ServicesMethodsManager().verifyOTP(context, model, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object model) {
                GlobalFunctions.hideProgress();
                validateOTPOutput(model);
            }

            @Override
            public void OnFailureFromServer(String hMessage) {
                // Failure and error both show the server text on mainView instead of a dialog.
                GlobalFunctions.hideProgress();
                GlobalFunctions.displayMessaage(context, mainView, hMessage);
            }

            @Override
            public void OnError(String hMessage) {
                GlobalFunctions.hideProgress();
                GlobalFunctions.displayMessaage(context, mainView, hMessage);
            }
        }, "OTP_Verification");
    }

    /**
     * Shows a sending progress dialog, calls sendOtp with a LoginModel of the number and on a reply
     * hides the progress, restores the content state and shows the outcome.
     */
    private void reSendOTP(Context context, RegisterModel model) {
        GlobalFunctions.showProgress(context, getString(R.string.sending_otp));
        LoginModel loginModel = new LoginModel();
        loginModel.setUserName(model.getPhone());
        loginModel.setCountryCode(model.getCountryCode());
        new ServicesMethodsManager().sendOtp(context, loginModel, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object model) {
                GlobalFunctions.hideProgress();
                showContent();

                // The success reply is cast to StatusModel, so a reply of another type would throw
                // here.
                validateOTPResend((StatusModel) model);
            }

            @Override
            public void OnFailureFromServer(String hMessage) {
                GlobalFunctions.hideProgress();
                showContent();
                GlobalFunctions.displayMessaage(context, mainView, hMessage);
            }

            @Override
            public void OnError(String hMessage) {
                GlobalFunctions.hideProgress();
                showContent();
                GlobalFunctions.displayMessaage(context, mainView, hMessage);
            }
        }, "Resend_OTP");
    }


    @Override
    public void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }


    // region screen management


    private void showLoading() {
        if (progressActivity != null)
            progressActivity.showLoading();
    }

    private void showContent() {
        if (progressActivity != null)
            progressActivity.showContent();
    }


    private void showErrorPage() {
        if (progressActivity != null)
            progressActivity.showError(getResources().getDrawable(R.drawable.app_icon), getString(R.string.noConnection), getString(R.string.noConnectionErrorMessage), getString(R.string.tryAgain), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
    }

    /**
     * Back navigation finishes this instance.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Static so other screens can close the code screen; it finishes the activity set by the most
     * recent onCreate, and does nothing if none was set.
     */
    public static void closeThisActivity() {

        if (activity != null) {
            activity.finish();
        }
    }

}
