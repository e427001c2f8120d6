/*
 * Runs the phone-code check screen. onCreate reads a LoginModel and a phone number from the intent
 * extras, asks the backend to send a code, and starts a one-minute timer that holds the resend
 * control off. A code of six or more characters is set on the LoginModel and checked by the
 * backend. That reply, like the reply to loginUser, goes to validateOutput, which opens
 * MainActivity on a ProfileModel, or opens RegisterActivity, calls finishAffinity or clears the
 * field for a retry, depending on the StatusModel extra. A second path through FirebaseAuth phone
 * sign-in (sendVerificationCode, mCallBack, verifyCode, signInWithCredential) stores the
 * verification id from onCodeSent and, after sign-in, calls loginUser unless the forgot-password
 * flag is "1".
 */
package com.landetro.app.therapist.otp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.MainActivity;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.register.RegisterActivity;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.LoginModel;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.services.model.registration.OtpModel;
import com.landetro.app.therapist.view.AlertDialog;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The static fields below are overwritten by each onCreate, so they point at the most recently
 * created instance of this screen.
 */
public class VerifyPhoneActivity extends AppCompatActivity {
    public final static String TAG = "VerifyPhoneActivity";
    /**
     * Keys for the intent extras. newInstance fills only the login model and phone number keys, so
     * a screen started through it gets null for the number without country code and for the
     * forgot-password flag.
     */
    public static final String BUNDLE_OTP_ACTIVITY_LOGIN_MODEL = "BundleOtpActivityLoginModel";
    public static final String BUNDLE_OTP_ACTIVITY_REGISTER_SOCIAL_MODEL = "BundleOtpActivityRegisterSocialModel";
    public static final String BUNDLE_OTP_ACTIVITY_PHN_NUMBER = "BundleOtpActivityPhoneNumber";
    public static final String BUNDLE_OTP_ACTIVITY_FORGOT_PASSWORD = "BundleOtpActivityForgotPassword";
    public static final String BUNDLE_OTP_ACTIVITY_PHN_NUMBER_WITHOUT_COUNTRY_CODE = "BundleOtpActivityPhoneNumberWithoutCountryCode";
    private static int RESEND_OTP_TIME_INTERVAL = 1000;
    private static int RESEND_OTP_TOTAL_TIME_OUT = 60000;
    OtpView otp_view;
    TextView country_code_tv;
    TextView mobileNo_tv;
    TextView otp_timer_tv;
    TextView resendActivation_tv;
    Button btnSignIn;
    TextView submit_tv;
    /**
     * The server callbacks use context for progress and toasts, and closeThisActivity finishes the
     * screen through activity.
     */
    static Context context;
    private TextView verify_tv;
    private EditText editText;
    private static Activity activity;
    static Toolbar toolbar;
    static ActionBar actionBar;
    static String mTitle;
    static int mResourceID;
    static int titleResourseID;
    static TextView toolbar_title;
    GlobalVariables globalVariables;
    GlobalFunctions globalFunctions;
    ImageView tool_bar_icon_right_iv;
    /**
     * Set to the toolbar in onCreate and passed as the view argument to every
     * GlobalFunctions.displayMessaage call in this class.
     */
    View mainView;
    OtpView etOtp;
    private TextView header_tv;
    private TextView progress_dialog_loading_tv;
    ImageView tool_bar_logo;
    LinearLayout detailLayout, progressLayout;
    /**
     * The starting values are replaced in onCreate: each becomes its intent extra or null, so a
     * missing extra reads as null, not as an empty string.
     */
    LoginModel loginModel = null;
    String phoneNumber = "";
    String phoneNumberWithoutCountryCode = null;
    String forgotPassword = "";
    private TextView countryCode_tv;

    /**
     * Set by mCallBack.onCodeSent. verifyCode builds the Firebase credential from it, so
     * onCodeSent has to run before a code is checked that way.
     */
    private String verificationId;
    private FirebaseAuth mAuth;
    private ProgressBar progressBar;
    private TextView resend_otp_timer_tv;
    private CountDownTimer countDownTimer;


    /**
     * Builds the intent for this screen with the LoginModel, stored through putSerializable, and
     * the full phone number. The forgot-password flag and the number without country code are left
     * out, so onCreate sets both to null.
     */
    public static Intent newInstance(Context context, LoginModel loginModel, String phoneNumber) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_OTP_ACTIVITY_LOGIN_MODEL, loginModel);
        bundle.putString(BUNDLE_OTP_ACTIVITY_PHN_NUMBER, phoneNumber);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        mAuth = FirebaseAuth.getInstance();
        activity = this;
        context = this;
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();

        // Every extra is optional. sendOtpToMobile checks loginModel and the resend handler checks
        // phoneNumber before using them.
        if (getIntent().hasExtra(BUNDLE_OTP_ACTIVITY_LOGIN_MODEL)) {
            loginModel = (LoginModel) getIntent().getSerializableExtra(BUNDLE_OTP_ACTIVITY_LOGIN_MODEL);
        } else {
            loginModel = null;
        }
        if (getIntent().hasExtra(BUNDLE_OTP_ACTIVITY_PHN_NUMBER)) {
            phoneNumber = getIntent().getStringExtra(BUNDLE_OTP_ACTIVITY_PHN_NUMBER);
        } else {
            phoneNumber = null;
        }

        if (getIntent().hasExtra(BUNDLE_OTP_ACTIVITY_PHN_NUMBER_WITHOUT_COUNTRY_CODE)) {
            phoneNumberWithoutCountryCode = getIntent().getStringExtra(BUNDLE_OTP_ACTIVITY_PHN_NUMBER_WITHOUT_COUNTRY_CODE);
        } else {
            phoneNumberWithoutCountryCode = null;
        }

        if (getIntent().hasExtra(BUNDLE_OTP_ACTIVITY_FORGOT_PASSWORD)) {
            forgotPassword = getIntent().getStringExtra(BUNDLE_OTP_ACTIVITY_FORGOT_PASSWORD);
        } else {
            forgotPassword = null;
        }

        toolbar = findViewById(R.id.tool_bar);
        tool_bar_logo = findViewById(R.id.tool_bar_back_icon);
        // Zero content insets let the toolbar's own views reach its edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // The back icon in the toolbar does the same thing as the system back action.
        tool_bar_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        country_code_tv = findViewById(R.id.otp_screen_country_code_tv);
        mobileNo_tv = findViewById(R.id.otp_mobileNo_tv);
        submit_tv = findViewById(R.id.registration_activity_submit_tv);
        resendActivation_tv = findViewById(R.id.registration_activity_resendActivation_tv);
        otp_timer_tv = findViewById(R.id.otp_screen_resend_otp_timer_tv);
        otp_view = findViewById(R.id.otp_screen_otp_view);
        // Giving the field focus and setting SOFT_INPUT_STATE_VISIBLE together ask for the
        // keyboard to be open on the code field when the screen appears.
        otp_view.setFocusableInTouchMode(true);
        otp_view.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The LoginModel username is shown as the mobile number, with its country code beside it.
        // Without a model, both views keep whatever the layout gives them.
        if (loginModel != null) {
            mobileNo_tv.setText(loginModel.getUserName());
        }
        if (loginModel != null) {
            country_code_tv.setText(loginModel.getCountryCode());
        }
        mainView = toolbar;

        // The code is sent as soon as the screen opens, but only when a phone number came in, and
        // not again when the screen is recreated. Without a number, no code is sent and no timer
        // starts.
        if (phoneNumber != null) {
            if (savedInstanceState == null)
                sendOtpToMobile();
            startCountDownTimer();
        }

        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes shorter than six characters get an error on the field and stop here. For
                // example, "12345" is rejected, while "123456" is stored on the LoginModel and
                // sent through verifyLoginOtp. Longer input also passes this check.
                String code = otp_view.getText().toString().trim();

                if (code.isEmpty() || code.length() < 6) {
                    otp_view.setError("Please Enter Valid OTP");
                    otp_view.requestFocus();
                    return;
                }
                // The code travels to the server as part of the LoginModel from the intent, so
                // this step needs that model.
                loginModel.setOtp(code);
                verifyLoginOtp(context, loginModel);
            }
        });


        otp_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the keyboard is hidden each time the field holds six
                // or more characters, not just the first time.
                if (otp_view.getText().toString().trim().length() >= 6) {
                    globalFunctions.closeKeyboard(activity);
                }
            }
        });

        resendActivation_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a timer runs, each tick disables this view, so a click gets through only
                // after onFinish turns it back on. A click sends a new code and starts another
                // countdown.
                if (phoneNumber != null) {
                    sendOtpToMobile();
                    startCountDownTimer();
                }
            }
        });

    }

    /**
     * Goes through the backend only when a LoginModel exists. phoneNumber is not passed on, so the
     * request carries whatever the model holds.
     */
    private void sendOtpToMobile() {
        if (loginModel != null) {
            sendOtp(context, loginModel);
        }
    }

    /**
     * Shows progress before the request, and each of the three callbacks hides it first. A success
     * reply goes to validateSentOtpOutput. Failures and errors show their message as a toast.
     */
    private void sendOtp(Context context, LoginModel loginModel) {
        GlobalFunctions.showProgress(context, getString(R.string.sending_otp));
        new ServicesMethodsManager().sendOtp(context, loginModel,
                new ServerResponseInterface() {
                    @Override
                    public void OnSuccessFromServer(Object object) {
                        GlobalFunctions.hideProgress();
                        Log.d(TAG, "Response : " + object.toString());
                        validateSentOtpOutput(object);
                    }

                    @Override
                    public void OnFailureFromServer(String message) {
                        GlobalFunctions.hideProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Failure : " + message);
                    }

                    @Override
                    public void OnError(String message) {
                        GlobalFunctions.hideProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Error : " + message);
                    }
                }, "Send_Otp");
    }

    /**
     * Only a StatusModel reply is acted on: its message is shown and the code field is emptied so
     * the new code can be typed. Replies of any other type change nothing.
     */
    private void validateSentOtpOutput(Object object) {
        if (object instanceof StatusModel) {
            StatusModel sentOtpModel = (StatusModel) object;
            if (sentOtpModel != null) {
                GlobalFunctions.displayMessaage(activity, mainView, sentOtpModel.getMessage());
            }
            otp_view.setText("");
        }
    }

    /**
     * Sends the LoginModel, with its code, to the backend. Success goes to validateOutput, the
     * same handler loginUser uses, so a ProfileModel reply signs the user in through either
     * request.
     */
    private void verifyLoginOtp(Context context, LoginModel loginModel) {
        GlobalFunctions.showProgress(activity, getString(R.string.loading));
        new ServicesMethodsManager().verifyLoginOtp(context, loginModel,
                new ServerResponseInterface() {
                    @Override
                    public void OnSuccessFromServer(Object object) {
                        GlobalFunctions.hideProgress();
                        Log.d(TAG, "Response : " + object.toString());
                        validateOutput(object);
                    }

                    @Override
                    public void OnFailureFromServer(String message) {
                        GlobalFunctions.hideProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Failure : " + message);
                    }

                    @Override
                    public void OnError(String message) {
                        GlobalFunctions.hideProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Error : " + message);
                    }
                }, "Send_Otp");
    }

    /**
     * For a StatusModel, the message is shown. When the status is false and the extra is "1",
     * RegisterActivity opens with the model's username as the phone and with its country code. For
     * a ProfileModel, other activities are closed, the profile is stored through setProfile, and
     * MainActivity starts.
     */
    private void validateVerifyLoginOTPOutput(Object object, LoginModel loginModel) {
        if (object instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) object;
            if (statusModel != null) {
                GlobalFunctions.displayMessaage(activity, mainView, statusModel.getMessage());
                if (!statusModel.isStatus()) {
                    if (statusModel.getExtra().equalsIgnoreCase("1")) {
                        OtpModel otpModel = new OtpModel();
                        otpModel.setPhone(loginModel.getUserName());
                        otpModel.setCountryCode(loginModel.getCountryCode());
                        startActivity(RegisterActivity.newInstance(context, otpModel));
                    }
                } else {
                    GlobalFunctions.displayMessaage(activity, mainView, statusModel.getMessage());
                }
            }
        } else if (object instanceof ProfileModel) {
            GlobalFunctions.closeAllActivities();
            ProfileModel profileModel = (ProfileModel) object;
            GlobalFunctions.setProfile(context, profileModel);
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
    }

    private void startCountDownTimer() {
        // Counts down 60000 ms in 1000 ms steps, so there are about 60 ticks before onFinish turns
        // resend back on. Each call starts a new timer, kept so that onDestroy cancels it, and any
        // timer already running keeps going too.
        countDownTimer = new CountDownTimer(RESEND_OTP_TOTAL_TIME_OUT, RESEND_OTP_TIME_INTERVAL) {
            @Override
            public void onTick(long millis) {
                // Resend is switched off again on every tick, so it stays off for the whole
                // countdown.
                resendActivation_tv.setEnabled(false);
                resendActivation_tv.setClickable(false);

                if (getApplicationContext() != null) {
                    // Minutes and seconds are each taken modulo 60. With 45000 ms left, toMinutes
                    // gives 0 and toSeconds gives 45, so the label reads " In 00 : 45 sec". With
                    // 60000 ms left it reads " In 01 : 00 sec".
                    String hms = String.format(
                            Locale.getDefault(),
                            "%02d : %02d sec",
                            TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)
                    );
                    otp_timer_tv.setText(" In " + hms);
                    // Context.getColor(int) needs API 23 (M); older versions get the color through
                    // Resources.getColor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        resendActivation_tv.setTextColor(context.getColor(R.color.blue));
                    } else {
                        resendActivation_tv.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                }
            }

            @Override
            public void onFinish() {
                // Clears the countdown label and turns resend back on. The text color is blue here
                // and during the ticks alike.
                otp_timer_tv.setText("");
                resendActivation_tv.setEnabled(true);
                resendActivation_tv.setClickable(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    resendActivation_tv.setTextColor(context.getColor(R.color.blue));
                } else {
                    resendActivation_tv.setTextColor(context.getResources().getColor(R.color.blue));
                }
            }
        }.start();
    }

    /**
     * Receives Firebase phone-verification events for sendVerificationCode. onCodeSent keeps the
     * verification id for verifyCode, onVerificationCompleted fills in and checks a code carried
     * by an automatic verification, and onVerificationFailed shows the error. Each one hides the
     * progress that sendVerificationCode showed.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            GlobalFunctions.hideProgress();
            verificationId = s;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            String code = phoneAuthCredential.getSmsCode();
            GlobalFunctions.hideProgress();
            // A credential without an SMS code goes no further here.
            if (code != null) {
                otp_view.setText(code);
                verifyCode(code);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            GlobalFunctions.hideProgress();
            Toast.makeText(VerifyPhoneActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Builds a credential from the stored verification id and the code, then signs in. The
     * progress shown here is hidden either by the sign-in listener or by the catch. Any exception
     * while building the credential is reported as an invalid-OTP message.
     */
    private void verifyCode(String code) {
        GlobalFunctions.showProgress(context, getString(R.string.loading));
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithCredential(credential);
        } catch (Exception e) {
            GlobalFunctions.hideProgress();
            GlobalFunctions.displayMessaage(activity, mainView, activity.getString(R.string.please_enter_valid_otp));
        }

    }

    /**
     * The listener runs when sign-in completes. On success it hides progress and, unless the
     * forgot-password flag is set, signs in with the backend through loginUser. On failure it
     * shows the task's exception message and empties the code field.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            GlobalFunctions.hideProgress();
                            // When the forgot-password flag is "1", no backend login takes place.
                            if (forgotPassword != null && forgotPassword.equalsIgnoreCase("1")) {
                            } else {
                                loginUser(context, loginModel);
                            }

                        } else {
                            GlobalFunctions.hideProgress();
                            Toast.makeText(VerifyPhoneActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            otp_view.setText("");
                        }
                    }
                });

    }

    /**
     * Starts Firebase phone verification for a full number and sets a 60-second timeout, tied to
     * this activity. Results come back through mCallBack, whose handlers hide the progress shown
     * here.
     */
    private void sendVerificationCode(String mobile) {
        GlobalFunctions.showProgress(activity, context.getString(R.string.sending_otp));
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(mobile)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(mCallBack)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Signs in with the backend using the LoginModel and sends the reply to validateOutput. Unlike
     * the code requests, failures and errors here are shown through displayMessaage rather than a
     * toast.
     */
    private void loginUser(Context context, LoginModel loginModel) {
        GlobalFunctions.showProgress(context, "Logging...");
        new ServicesMethodsManager().loginUser(context, loginModel,
                new ServerResponseInterface() {
                    @Override
                    public void OnSuccessFromServer(Object object) {
                        GlobalFunctions.hideProgress();
                        Log.d(TAG, "Response : " + object.toString());
                        validateOutput(object);
                    }

                    @Override
                    public void OnFailureFromServer(String message) {
                        GlobalFunctions.hideProgress();
                        GlobalFunctions.displayMessaage(context, mainView, message);
                        Log.d(TAG, "Failure : " + message);
                    }

                    @Override
                    public void OnError(String message) {
                        GlobalFunctions.hideProgress();
                        GlobalFunctions.displayMessaage(context, mainView, message);
                        Log.d(TAG, "Error : " + message);
                    }
                }, "Login_User");
    }


    /**
     * Picks the next step from a server reply by its type and its extra. Extra "1" shows a dialog
     * whose OK opens registration. Extra "2" shows a dialog whose OK calls finishAffinity. Any
     * other extra, or none, shows an error dialog and empties the code. A null extra is checked
     * before comparing, so it falls into that last case.
     */
    private void validateOutput(Object object) {
        if (object instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) object;
            if (statusModel.getExtra() != null && statusModel.getExtra().equalsIgnoreCase("1")) {
                AlertDialog alertDialog = new AlertDialog(activity);
                alertDialog.setCancelable(false);
                alertDialog.setIcon(R.drawable.ic_blac_therapist_icon);
                alertDialog.setMessage(statusModel.getMessage());
                alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                        // Registration receives the phone and country code from the LoginModel
                        // this screen was opened with.
                        OtpModel otpModel = new OtpModel();
                        otpModel.setPhone(loginModel.getUserName());
                        otpModel.setCountryCode(loginModel.getCountryCode());
                        Intent intent = RegisterActivity.newInstance(context, otpModel);
                        startActivity(intent);
                    }
                });
                alertDialog.show();
            } else if (statusModel.getExtra() != null && statusModel.getExtra().equalsIgnoreCase("2")) {
                AlertDialog alertDialog = new AlertDialog(activity);
                alertDialog.setCancelable(false);
                alertDialog.setIcon(R.drawable.ic_blac_therapist_icon);
                alertDialog.setMessage(statusModel.getMessage());
                alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // finishAffinity finishes this activity and the activities below it in the
                        // task that share its affinity.
                        finishAffinity();
                    }
                });
                alertDialog.show();
            } else {
                GlobalFunctions.displayErrorDialog(context, statusModel.getMessage());

                // The typed code is cleared for another try.
                if (otp_view != null) {
                    otp_view.setText("");
                }
            }
        } else if (object instanceof ProfileModel) {
            // Same ending as in validateVerifyLoginOTPOutput: other activities are closed, the
            // profile is saved, then MainActivity starts.
            GlobalFunctions.closeAllActivities();
            ProfileModel profileModel = (ProfileModel) object;
            GlobalFunctions.setProfile(context, profileModel);
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Swaps the detail layout for the progress layout and picks the loading text from the key
     * "verifyOTP", "reSendOTP" or "registerUser", matched without regard to case. Any other key
     * leaves the text as it was. Nothing happens unless both layouts are set.
     */
    private void showLoading(String str) {
        if (detailLayout != null && progressLayout != null) {
            detailLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            if (str.equalsIgnoreCase("verifyOTP")) {
                progress_dialog_loading_tv.setText(context.getString(R.string.verifying_otp));
            } else if (str.equalsIgnoreCase("reSendOTP")) {
                progress_dialog_loading_tv.setText(context.getString(R.string.sending_otp));
            } else if (str.equalsIgnoreCase("registerUser")) {
                progress_dialog_loading_tv.setText(context.getString(R.string.registering));
            }
        }

    }

    /**
     * Undoes showLoading, under the same check that both layouts are set.
     */
    private void hideLoading() {
        if (detailLayout != null && progressLayout != null) {
            detailLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Defers to the default back handling, which the toolbar back icon also triggers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Lets other classes finish this screen through the static reference. It finishes the most
     * recently created instance and does nothing if onCreate has never run.
     */
    public static void closeThisActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the latest timer here keeps its onTick and onFinish from updating this screen's
        // views once it is being destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}
