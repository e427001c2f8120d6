/*
 * Shows a phone-entry screen where the user picks a country code from a searchable spinner filled
 * from a server country list, then requests an OTP and opens the OTP screen. onCreate wires the
 * views, reads the caller's origin string into mFrom and starts getCityList, whose response flows
 * through setThisPage and setCountryList into the spinner adapter. Picking a country sets the
 * expected number length, which both the text watcher and validateMobileField use. Pressing send
 * runs validateMobileField, then sendOtp, then validateOTPSignin, then registerUser. A static
 * activity reference lets the static closeThisActivity finish the screen.
 */
package com.landetro.app.therapist.otp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.register.RegisterActivity;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.CountryListModel;
import com.landetro.app.therapist.services.model.LoginModel;
import com.landetro.app.therapist.services.model.RegisterModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.view.AlertDialog;
import com.landetro.app.therapist.view.AppButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RegistrationSelectionActivity extends AppCompatActivity {
    /**
     * Used as the tag for every Log.d call in this class.
     */
    public static final String TAG = "RegisterationSelection";

    // Var bundles
    public static final String BUNDLE_REGISTERATION_SELECTION_ACTIVITY_FROM = "BundleRegisterationSelectionActivityFrom";

    // Static var
    static Activity activity;

    // UI services
    EditText mobileNumber_etv, password_etv;
    TextView forgotPassword_tv, register_tv, loginWithOTP_tv;
    AppButton sendOtp;
    LinearLayout detailLayout, progressLayout;
    ImageView cancel_iv;
    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * Anchor view passed to displayMessaage for server messages; onCreate points it at the mobile
     * number field.
     */
    View mainView;
    SearchableSpinner select_country_code_spinner;

    // Models
    private CountryListModel countryListModel = null;
    RegisterModel registerModel;
    LoginModel loginModel;

    // Var services
    Context context;
    GlobalFunctions globalFunctions;
    GlobalVariables globalVariables;

    // Country spinner related
    private ArrayAdapter<String> countryAdapter;
    /**
     * Contact length of the selected country, as the server sent it, before parsing.
     */
    String selectedCountryCodeLength = null;
    /**
     * Required digit count for the selected country; it stays 0 until the spinner reports a
     * selection.
     */
    int selectCountryCodeLength = 0;
    /**
     * Labels shown by the spinner, taken from countryListModel.getCountryCodes.
     */
    private List<String> countryStringList = new ArrayList<>();

    // Vars for send OTP methods
    String mFrom;

    /**
     * Builds the launch intent, storing from under BUNDLE_REGISTERATION_SELECTION_ACTIVITY_FROM so
     * onCreate can copy it into mFrom.
     */
    public static Intent newInstance(Context context, String from) {
        Intent intent = new Intent(context, RegistrationSelectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_REGISTERATION_SELECTION_ACTIVITY_FROM, from);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registration_selection_activity);

        // Both fields hold this instance; the static activity is what closeThisActivity and the
        // dialogs use.
        context = this;
        activity = this;
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();

        // On API 21 and up the window draws its own system bar backgrounds instead of a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mobileNumber_etv = findViewById(R.id.activity_login_mobileNumber_etv);
        password_etv = findViewById(R.id.activity_login_password_etv);

        cancel_iv = findViewById(R.id.cancel_iv);

        forgotPassword_tv = findViewById(R.id.activity_login_forgotPassword_tv);
        register_tv = findViewById(R.id.activity_login_registration_tv);
        loginWithOTP_tv = findViewById(R.id.activity_login_loginWithOTP_tv);

        sendOtp = findViewById(R.id.send_otp_btn);

        detailLayout = findViewById(R.id.detailLayout);
        progressLayout = findViewById(R.id.progressBarLayout);

        select_country_code_spinner = findViewById(R.id.select_country_code_spinner);

        mainView = mobileNumber_etv;

        // mFrom stays null when the extra is absent, and the send click handler then skips
        // validation entirely.
        if (getIntent().hasExtra(BUNDLE_REGISTERATION_SELECTION_ACTIVITY_FROM)) {
            mFrom = getIntent().getStringExtra(BUNDLE_REGISTERATION_SELECTION_ACTIVITY_FROM);
        }

        // Puts the cursor after any existing text before giving the number field focus.
        Selection.setSelection(mobileNumber_etv.getText(), mobileNumber_etv.getText().length());
        mobileNumber_etv.setFocusableInTouchMode(true);
        mobileNumber_etv.requestFocus();

        // Fetches the country list asynchronously; the spinner stays empty until the response
        // arrives.
        getCityList(context);
        getGuestUserCreation(context);

        mobileNumber_etv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mobileNumber_etv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // For a country whose contact length is 8, typing the eighth non-space character
                // closes the keyboard and moves focus to the password field. While no country has
                // set a length (still 0), typing goes on as usual.
                if (selectCountryCodeLength > 0 && mobileNumber_etv.getText().toString().trim().length() >= selectCountryCodeLength) {
                    GlobalFunctions.closeKeyboard(activity);
                    password_etv.setFocusableInTouchMode(true);
                    password_etv.requestFocus();
                }
            }
        });

        select_country_code_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes getCountryList directly, so that list must be parallel to the
                // getCountryCodes labels. A non-numeric or null contact length makes parseInt
                // throw.
                selectedCountryCodeLength = countryListModel.getCountryList().get(position).getContactLength();
                selectCountryCodeLength = Integer.parseInt(selectedCountryCodeLength);  // Set the Country code length field when changing the Spinner field

                // Clears the number so that digits typed for the previous country's length are not
                // kept; this also fires afterTextChanged with length 0.
                mobileNumber_etv.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Close Page
        cancel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so closeThisActivity runs before the default back
                // handling.
                onBackPressed();
            }
        });

        loginWithOTP_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginModel = new LoginModel();
                loginModel.setUserName(mobileNumber_etv.getText().toString().trim());
                loginModel.setCountryCode(Objects.toString(select_country_code_spinner.getSelectedItem(), "").trim());
                startActivity(VerifyPhoneActivity.newInstance(context, loginModel, loginModel.getUserName()));
            }
        });

        sendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an origin string from the launching intent, the press is ignored.
                if (mFrom != null)
                    validateMobileField(mFrom);
            }
        });

    }

    /**
     * Requests the country list under the "CountryList" tag. Only a CountryListModel response
     * updates the spinner; any other success is just logged. Failures and errors show their
     * message anchored on mainView.
     */
    private void getCityList(Context context) {
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.getCityList(context, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {

                // Clears any global progress indicator before the list is applied.
                GlobalFunctions.hideProgress();
                Log.d(TAG, "Response : " + response.toString());
                if (response instanceof CountryListModel) {
                    CountryListModel countryListModel = (CountryListModel) response;
                    setThisPage(countryListModel);
                }
            }

            @Override
            public void OnFailureFromServer(String responsemessage) {

                GlobalFunctions.displayMessaage(activity, mainView, responsemessage);
                Log.d(TAG, "Failure : " + responsemessage);
            }

            @Override
            public void OnError(String message) {

                GlobalFunctions.displayMessaage(activity, mainView, message);
                Log.d(TAG, "Error : " + message);
            }
        }, "CountryList");
    }

    /**
     * Stores the received list and rebuilds the spinner from it; the field always ends up holding
     * the argument, replacing any earlier list.
     */
    private void setThisPage(CountryListModel countryListModel) {

        //Initiate Models Data
        if (this.countryListModel == null)
            this.countryListModel = new CountryListModel();

        this.countryListModel = countryListModel;

        setCountryList();
    }

    /**
     * Does nothing while countryListModel is null. The adapter is created and attached only on the
     * first call, which is also when the spinner's dialog title and OK button are set; every call
     * then asks the adapter to redraw.
     */
    private void setCountryList() {

        if (countryListModel != null) {
            countryStringList.clear();
            // The list reference is replaced with the model's code list, after the old list has
            // been emptied.
            countryStringList = countryListModel.getCountryCodes();

            if (countryAdapter == null) {

                //Initiate Adapters
                countryAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, countryStringList);
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                //Set Adapters
                select_country_code_spinner.setAdapter(countryAdapter);
                select_country_code_spinner.setTitle(getString(R.string.select_your_country_code));
                select_country_code_spinner.setPositiveButton(getString(R.string.ok));
            }

            synchronized (countryAdapter) {
                countryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks the trimmed number in order: empty, shorter than selectCountryCodeLength, then
     * GlobalFunctions.isPhoneNumberValid. The first failing check sets an error on the field and
     * focuses it. Only when all pass are the phone and country code stored and the OTP sent.
     * Before the country list has loaded the country code is empty, and the server refuses it.
     */
    private void validateMobileField(String from) {

        // Store values at the time of the login attempt.
        String mobileNumber = mobileNumber_etv.getText().toString().trim();
        String countryCode = Objects.toString(select_country_code_spinner.getSelectedItem(), "").trim();

        // Check for a valid cell phone number.
        if (mobileNumber.isEmpty()) {
            mobileNumber_etv.setError(getString(R.string.mobile_number_error_message));
            mobileNumber_etv.setFocusableInTouchMode(true);
            mobileNumber_etv.requestFocus();
        } else if (mobileNumber.length() < selectCountryCodeLength) {
            mobileNumber_etv.setFocusableInTouchMode(true);
            mobileNumber_etv.requestFocus();
            // With a required length of 8 and input "1234567", the error reads the country-code
            // message, then 8, then the digit message.
            mobileNumber_etv.setError(getString(R.string.mobile_number_country_code_error_message) + " " + selectCountryCodeLength + " " + getString(R.string.mobile_number_digit_error_message));

        } else if (!GlobalFunctions.isPhoneNumberValid(mobileNumber)) {
            mobileNumber_etv.setError(getString(R.string.mobileNoNotValid));
            mobileNumber_etv.setFocusableInTouchMode(true);
            mobileNumber_etv.requestFocus();
        }
        else {
            // Created once and reused across attempts, so each press overwrites only the phone and
            // country code.
            if (registerModel == null)
                registerModel = new RegisterModel();

            registerModel.setPhone(mobileNumber);
            registerModel.setCountryCode(countryCode);
            sendOtp(activity, registerModel, from);
        }
    }

    /**
     * Home/up finishes the screen through closeThisActivity; the method always returns false,
     * whatever the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeThisActivity();
        }
        return false;
    }

    /*Register Function*/

    private void validateOTPSignin(Object response, String phone, String countryCode, String from) {
        // Handles the OTP-send result. Responses that are not a StatusModel are ignored with no
        // feedback.
        if (response instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) response;

            // On success a fresh model is built with provider ADMIN, which makes registerUser open
            // OtpActivity, and the status message is passed along.
            if (statusModel.isStatus()) {
                registerModel = new RegisterModel();
                registerModel.setProvider(GlobalVariables.PROVIDERS.ADMIN);
                registerModel.setPhone(phone);
                registerModel.setCountryCode(countryCode);
                registerUser(registerModel, statusModel, from);

            } else {
                // On a false status the server message is shown in a non-cancelable dialog, and
                // the user stays on this screen to retry.
                final AlertDialog alertDialog = new AlertDialog(activity);
                alertDialog.setCancelable(false);
                alertDialog.setIcon(R.drawable.app_icon);
                alertDialog.setTitle(getString(R.string.error));
                alertDialog.setMessage(statusModel.getMessage());
                alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Starts OtpActivity for ADMIN providers, passing the status message and origin, and
     * RegisterActivity otherwise. Nothing happens when either argument is null, and this screen is
     * not finished here.
     */
    private void registerUser(RegisterModel registerModel, StatusModel response, String from) {

        if (registerModel != null && response != null) {

            startActivity(registerModel.getProvider() == GlobalVariables.PROVIDERS.ADMIN ?
                    OtpActivity.newInstance(context, registerModel, response.getMessage(), from) :
                    RegisterActivity.newInstance(context, registerModel));
        }
    }

    /**
     * Swaps the detail form for the progress layout; both layouts must be found, or nothing
     * changes.
     */
    private void showLoading() {
        if (detailLayout != null && progressLayout != null) {
            detailLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses showLoading by showing the form and hiding the progress layout.
     */
    private void hideLoading() {
        if (detailLayout != null && progressLayout != null) {
            detailLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports loading only while the progress layout is visible, and false when that layout was
     * not found.
     */
    private boolean isLoading() {
        if (progressLayout != null) {
            return progressLayout.getVisibility() == View.VISIBLE;
        }

        return false;
    }

    /**
     * Replaces the stored context with the argument. It requests a guest user under the
     * "get_Index" tag only when no cookie is saved in shared preferences; success is only logged,
     * and failures show their message on mainView.
     */
    private void getGuestUserCreation(Context context) {
        this.context = context;
        String cookieValue = GlobalFunctions.getSharedPreferenceString(GlobalVariables.SHARED_PREFERENCE_COOKIE);

        if (cookieValue == null) {
            ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
            servicesMethodsManager.getGuestUserCreation(context, new ServerResponseInterface() {
                @Override
                public void OnSuccessFromServer(Object response) {
                    Log.d(TAG, "Response getIndex : " + response.toString());
                }

                @Override
                public void OnFailureFromServer(String responsemessage) {

                    GlobalFunctions.displayMessaage(activity, mainView, responsemessage);

                    Log.d(TAG, "Failure : " + responsemessage);
                }

                @Override
                public void OnError(String message) {

                    GlobalFunctions.displayMessaage(activity, mainView, message);

                    Log.d(TAG, "Error : " + message);
                }
            }, "get_Index");
        }

    }

    /**
     * Shows the global "sending OTP" progress, which every callback hides again. The request goes
     * out with a LoginModel of registerModel's phone and country code under the "OTP verification"
     * tag. On success, the phone and country code from registerModel and the origin are passed to
     * validateOTPSignin; the parameters are final so the callback can read them.
     */
    private void sendOtp(final Context context, final RegisterModel registerModel, final String from) {
        GlobalFunctions.showProgress(context, getString(R.string.sending_otp));
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();

        loginModel = new LoginModel();
        loginModel.setUserName(registerModel.getPhone());
        loginModel.setCountryCode(registerModel.getCountryCode());
        servicesMethodsManager.sendOtp(context, loginModel, new ServerResponseInterface() {
                    @Override
                    public void OnSuccessFromServer(Object response) {
                        GlobalFunctions.hideProgress();
                        validateOTPSignin(response, registerModel.getPhone(), registerModel.getCountryCode(), from);
                    }

                    @Override
                    public void OnFailureFromServer(String responsemessage) {
                        GlobalFunctions.hideProgress();
                        GlobalFunctions.displayMessaage(context, mainView, responsemessage);
                    }

                    @Override
                    public void OnError(String message) {
                        GlobalFunctions.hideProgress();
                        GlobalFunctions.displayMessaage(context, mainView, message);
                    }
                }
                , "OTP verification");
    }

    /**
     * The static instance is finished first, then the default back handling runs for this
     * instance.
     */
    @Override
    public void onBackPressed() {
        closeThisActivity();
        super.onBackPressed();
    }

    /**
     * Finishes the instance saved in the static field, if one has been created; callers need no
     * reference to the screen.
     */
    public static void closeThisActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

}
