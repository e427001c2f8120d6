/*
 * Shows one confirmed appointment and lets the therapist complete or cancel it. The caller passes
 * a serialized AppointmentModel and a display-ready date string. onCreate binds the views and,
 * only when a model arrived, setThisPage copies its fields into them. Each button opens a
 * confirmation dialog, and the yes button sends a numeric status through updateBookingStatus.
 * validateOutput then turns a StatusModel reply into either a success dialog that moves to
 * MainActivity or an error dialog. A static activity field, shared with closeThisActivity and the
 * dialog builders, is reset to the current instance in onCreate and onResume.
 */
package com.landetro.app.therapist.home.confirmed_bookings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.MainActivity;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.ServerResponseInterface;
import com.landetro.app.therapist.services.ServicesMethodsManager;
import com.landetro.app.therapist.services.model.AddressModel;
import com.landetro.app.therapist.services.model.AppointmentModel;
import com.landetro.app.therapist.services.model.ServicesListModel;
import com.landetro.app.therapist.services.model.ServicesModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.view.AlertDialog;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity to show the confirmed appointment detail.
 */

public class AppointmentsConfirmedDetailActivity extends AppCompatActivity {

    /**
     * Log tag used by the status-update callbacks.
     */
    public static final String TAG = "ConfirmedDetailActivity";

    /**
     * Key under which newInstance stores the serialized AppointmentModel; onCreate reads it back
     * with getSerializableExtra.
     */
    public static final String BUNDLE_APPOINTMENT_MODEL = "Bundle_appointment_model";
    /**
     * Key for the service id written by the id-only newInstance.
     */
    public static final String BUNDLE_SERVICES_ID = "Bundle_services_id";
    public static final String BUNDLE_SERVICES_LIST_MODEL = "Bundle_services_List_model";
    /**
     * Key for the caller's preformatted date string, shown in date_and_time_tv exactly as given.
     */
    public static final String BUNDLE_DATE_AND_TIME = "Bundle_date_and_time";

    public static RelativeLayout cart_notification_layout;
    /**
     * View passed to displayMessaage when a status update fails or errors.
     */
    public View mainView;
    GlobalFunctions globalFunctions;
    GlobalVariables globalVariables;
    int index = 0;
    int preLast = 0;
    boolean dataEnd = false;
    boolean loadingList = false;
    int visibleItemCount = 0;
    int totalItemCount = 0;
    int pastVisiblesItems = 0;
    AddressModel pickUpAddressModel = new AddressModel();
    ServicesListModel details = new ServicesListModel();
    List<ServicesModel> list = new ArrayList<>();
    Window window = null;
    int mResourceID;
    String mTitle;
    int titleResourseID;
    DilatingDotsProgressBar progressBar;
    Context context = null;
    ProgressRelativeLayout progressActivity;
    /**
     * The appointment on screen. It is null until onCreate reads the extra, and every click
     * handler checks it before use.
     */
    AppointmentModel detail = null;
    /**
     * Display text supplied by the caller; it is never parsed here.
     */
    String dateAndTime = null;
    LinearLayoutManager layoutManager;
    /**
     * Variable for set the page title in toolbar.
     */
    TextView toolbar_title;
    RecyclerView recyclerview;
    LinearLayout ll_billing_details;
    LinearLayout other_services_layout;
    private ViewPager mPager;
    private int currentPage = 0;
    private int NUM_PAGES = 0;
    private ImageView services_detail_activity_iv;
    private TextView service_name_tv;
    private TextView user_name_tv;
    private TextView user_mobile_number_tv;
    private TextView date_tv;
    private CircleImageView service_iv;
    private TextView address_tv;
    private TextView massage_type_tv;
    private CircleImageView row_list_news_list_customerImage_iv;
    private TextView no_of_people_tv;
    private TextView total_tv;

    String detailID = null;

    /**
     * Variable for define the Activity Object.
     */
    static Activity activity;
    ActionBar actionBar;
    ImageView tool_bar_icon;
    ImageView tool_bar_logo;

    /**
     * Variable for define the Toolbar.
     */
    Toolbar toolbar;

    /**
     * Builds the launch intent for a known appointment. The model goes in as a Serializable extra,
     * so onCreate receives a deserialized copy.
     */
    public static Intent newInstance(Context context, AppointmentModel appointmentModel, String date) {
        Intent intent = new Intent(context, AppointmentsConfirmedDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_APPOINTMENT_MODEL, appointmentModel);
        bundle.putString(BUNDLE_DATE_AND_TIME, date);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Function to initiate the service details.
     *
     * @param context          : get the context of the class.
     * @param id:              get the service id.
     * @return : return intent.
     */
    public static Intent newInstance(Context context, String id) {
        Intent intent = new Intent(context, AppointmentsConfirmedDetailActivity.class);
        Bundle bundle = new Bundle();
        // An explicit null model makes getSerializableExtra return null in onCreate, so
        // setThisPage is skipped and the views keep their layout content.
        bundle.putSerializable(BUNDLE_APPOINTMENT_MODEL, null);
        bundle.putString(BUNDLE_SERVICES_ID, id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.appointments_confirmed_detail_activity);

        context = this;
        // A static reference to the current instance lets closeThisActivity finish the screen from
        // elsewhere. Each new or resumed instance replaces it, so the dialogs open on the copy in
        // front.
        activity = this;
        // Kept for the setTranslucentStatusFlag calls further down.
        window = AppointmentsConfirmedDetailActivity.this.getWindow();

        // Shared helper objects come from the AppController singleton instead of being created per
        // screen.
        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();
        progressActivity = findViewById(R.id.details_progressActivity);

        user_name_tv = findViewById(R.id.name_tv);
        massage_type_tv = findViewById(R.id.massage_type_tv);
        no_of_people_tv = findViewById(R.id.no_of_people_tv);
        date_tv = findViewById(R.id.date_tv);
        user_mobile_number_tv = findViewById(R.id.user_mobile_number_tv);
        service_name_tv = findViewById(R.id.service_name_tv);
        date_and_time_tv = findViewById(R.id.date_and_time_tv);
        address_tv = findViewById(R.id.address_tv);
        total_tv = findViewById(R.id.total_tv);

        location_iv = findViewById(R.id.location_iv);
        service_iv = findViewById(R.id.service_iv);
        row_list_news_list_customerImage_iv = findViewById(R.id.row_list_news_list_customerImage_iv);

        complete_booking_btn = findViewById(R.id.complete_booking_btn);
        cancel_booking_btn = findViewById(R.id.cancel_booking_btn);

        toolbar = findViewById(R.id.tool_bar);
        tool_bar_logo = findViewById(R.id.tool_bar_logo);
        tool_bar_icon = findViewById(R.id.tool_bar_icon);
        // Top padding equal to the status bar height keeps toolbar content clear of the status
        // bar, because the fullscreen layout flags below draw the window behind it.
        toolbar.setPadding(0, GlobalFunctions.getStatusBarHeight(context), 0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_back_dark);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        // The built-in title is emptied so only the custom toolbar_title view shows text; onResume
        // sets that text.
        toolbar.setTitle("");
        // The toolbar logo works as a back control and ends the screen through onBackPressed.
        tool_bar_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar must become the support action bar before getSupportActionBar can return it.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // On API 19 and 20 the status bar can only be made translucent through the window flag.
        // Lollipop and later clear it and get an explicit transparent color below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            globalFunctions.setTranslucentStatusFlag(window, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content extend under the status bar,
            // which is why the toolbar gets status-bar padding.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            globalFunctions.setTranslucentStatusFlag(window, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (getIntent() != null) {
            // The cast yields null when the extra is missing or was stored as null, leaving detail
            // null.
            detail = (AppointmentModel) getIntent().getSerializableExtra(BUNDLE_APPOINTMENT_MODEL);
            dateAndTime = getIntent().getStringExtra(BUNDLE_DATE_AND_TIME);
        }
        Log.d("checkLog", "" + detail);

        layoutManager = new LinearLayoutManager(context);
        // All field population depends on the model, so with no model the page is left as
        // inflated.
        if (detail != null) {
            setThisPage();
        }

        // A tap opens the map only when both latitude and longitude are present; otherwise it does
        // nothing.
        address_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null && detail.getLat() != null && detail.getLongitude() != null) {
                    GlobalFunctions.openMapView(activity, detail.getLat(), detail.getLongitude());
                }
            }
        });

        // Nothing happens without a booking id. The dialog cannot be cancelled, so the user must
        // answer yes or no.
        complete_booking_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detail != null && detail.getBooking_id() != null) {

                    final AlertDialog alertDialog = new AlertDialog(activity);
                    // Non-cancelable so a back press or outside tap cannot skip the choice.
                    alertDialog.setCancelable(false);
                    alertDialog.setIcon(R.drawable.app_icon);
                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.setMessage(getString(R.string.do_you_want_to_complete_booking));
                    alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // status 7: booking service finished
                            updateBookingStatus(context, detail.getBooking_id(), 7);
                        }
                    });

                    alertDialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        // Same flow as completing, differing only in the message and the status code sent.
        cancel_booking_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null && detail.getBooking_id() != null) {

                    final AlertDialog alertDialog = new AlertDialog(activity);
                    alertDialog.setCancelable(false);
                    alertDialog.setIcon(R.drawable.app_icon);
                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.setMessage(getString(R.string.do_you_want_to_cancel_booking));
                    alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // status 8: booking service cancelled
                            updateBookingStatus(context, detail.getBooking_id(), 8);
                        }
                    });

                    alertDialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

    }


    /**
     * Shows a progress indicator, asks ServicesMethodsManager to set the given status on the
     * booking id, and hides the indicator first on each of the three callback paths. Only a
     * success reply goes on to validateOutput; failure and error show the server's message text.
     */
    private void updateBookingStatus(Context context, String id, int status) {
        GlobalFunctions.showProgress(context, getString(R.string.loading));
        new ServicesMethodsManager().bookingStatusUpdate(context, status, id, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                GlobalFunctions.hideProgress();
                Log.d(TAG, "Response : " + response.toString());
                // Reply handling is split out so the dialog logic stays separate from the network
                // callbacks.
                validateOutput(response);
            }

            @Override
            public void OnFailureFromServer(String errorMessage) {
                GlobalFunctions.hideProgress();
                // The error text is shown to the user and the screen stays open, so the action can
                // be tried again.
                globalFunctions.displayMessaage(activity, mainView, errorMessage);
                Log.d(TAG, "Failure : " + errorMessage);
            }

            @Override
            public void OnError(String errorMessage) {
                GlobalFunctions.hideProgress();
                globalFunctions.displayMessaage(activity, mainView, errorMessage);
                Log.d(TAG, "Error : " + errorMessage);
            }
        }, "UpdateBookingStatus");
    }

    /**
     * Only StatusModel replies are handled; a reply of any other type is ignored with no message.
     * If isStatus is true, a success dialog shows the server message. If it is false, an error
     * dialog shows that message and the screen stays open.
     */
    private void validateOutput(Object response) {
        if (response instanceof StatusModel) {
            final StatusModel model = (StatusModel) response;
            if (model.isStatus()) {
                final AlertDialog alertDialog = new AlertDialog(activity);
                // The success dialog cannot be dismissed without pressing OK, so leaving the
                // screen always goes through the navigation below.
                alertDialog.setCancelable(false);
                alertDialog.setIcon(R.drawable.app_icon);
                alertDialog.setTitle(getString(R.string.success));
                alertDialog.setMessage(model.getMessage());
                alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success a MainActivity is started and this activity is finished, so
                        // it leaves the back stack.
                        alertDialog.dismiss();
                        Intent i = new Intent(AppointmentsConfirmedDetailActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
                alertDialog.show();
            } else {
                GlobalFunctions.displayErrorDialog(context, model.getMessage());
            }
        }
    }

    /**
     * Each view is written only when all the values it needs are non-null, so a missing field
     * keeps that view's layout default instead of showing partial text.
     */
    private void setThisPage() {
        if (detail != null) {
            if (detail.getIcon() != null) {
                String ImagePath = detail.getIcon();
                URL url = null;
                try {
                    // Spaces are encoded so the URL accepts paths with blanks, for example "a
                    // b.png" becomes "a%20b.png".
                    url = new URL(ImagePath.replaceAll(" ", "%20"));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The app icon shows as a placeholder while Picasso loads the image into
                // service_iv.
                Picasso.with(activity).load(String.valueOf(url))
                        .placeholder(R.drawable.app_icon)
                        .into(service_iv);
            }
            if (detail.getUser_name() != null) {
                user_name_tv.setText(detail.getUser_name());
            }
            if (detail.getGender() != null) {
                // "1" is male, "2" is female
                if (detail.getGender().equalsIgnoreCase("1")) {
                    // Gender values other than these two leave the customer image unchanged.
                    row_list_news_list_customerImage_iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_male));
                } else if (detail.getGender().equalsIgnoreCase("2")) {
                    row_list_news_list_customerImage_iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_female));
                }
            }
            if (detail.getNo_of_user() != null) {
                // The count is appended after a fixed label, for example "3" shows as " No of
                // People  | 3".
                no_of_people_tv.setText(" No of People  | " + detail.getNo_of_user());
            }
            if (detail.getCategory_title() != null && detail.getService_title() != null) {
                // Category and service are joined with " -", for example "Thai" and "Deep" give
                // "Thai -Deep".
                massage_type_tv.setText(detail.getCategory_title() + " -" + detail.getService_title());
            }
            if (detail.getMobile_number() != null) {
                user_mobile_number_tv.setText(detail.getMobile_number());
            }
            if (detail.getBooking_date() != null) {
                // The server date string is reformatted by the shared helper before display.
                date_tv.setText(GlobalFunctions.getDayMonthYearFromDateServer(detail.getBooking_date()));
            }

            if (detail.getCategory_title() != null && detail.getService_title() != null && detail.getDuration_title() != null) {
                // Slash-joined summary; for example "Thai", "Deep" and "60 min" give "Thai/Deep/60
                // min".
                service_name_tv.setText(detail.getCategory_title() + "/" + detail.getService_title() + "/" + detail.getDuration_title());
            }
            if (detail.getAddress() != null) {
                address_tv.setText(detail.getAddress());
            }

            if (detail.getPrice() != null && detail.getCurrency() != null) {
                // The currency comes first, then the price, for example currency "X" and price
                // "50" show "X 50".
                total_tv.setText(detail.getCurrency() + " " + detail.getPrice());
            }
            if (dateAndTime != null) {
                date_and_time_tv.setText(dateAndTime);
            }
        }


    }

    /**
     * The four state helpers switch the ProgressRelativeLayout between content, empty, loading and
     * error views; each returns quietly if the layout was not found.
     */
    private void showContent() {
        if (progressActivity != null) {
            progressActivity.showContent();
        }
    }

    private void showEmptyPage() {
        if (progressActivity != null) {
            // Empty state with no icon, a title and a "no appointment" message.
            progressActivity.showEmpty(null, getString(R.string.emptys), getString(R.string.noaapointmenttodisplay));
        }
    }

    private void showLoading() {
        if (progressActivity != null) {
            progressActivity.showLoading();
        }
    }

    private void showErrorPage() {
        if (progressActivity != null) {
            // Error state with a logo, a no-connection title and message, and a try-again button.
            progressActivity.showError(getResources().getDrawable(R.drawable.ic_logo), getString(R.string.noConnection), getString(R.string.noConnectionErrorMessage), getString(R.string.tryAgain),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
    }

    public Menu menu;
    LinearLayout shipping_charge_ll;
    private TextView cancel_booking_btn;
    private TextView complete_booking_btn;
    private CircleImageView location_iv;
    private TextView date_and_time_tv;

    /**
     * Clears the menu, inflates menu_nothing and keeps a reference to it; returning true makes the
     * menu display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_nothing, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so clearing before inflating keeps items from
        // being added twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_nothing, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home or up arrow is routed to onBackPressed, which finishes the screen. Returning
        // false for every item leaves the normal menu processing in place.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the static reference here points closeThisActivity and the dialogs at
        // whichever instance is currently in front.
        activity = this;
        focusOnView();

        // set the page title.
        toolbar_title.setText(R.string.appointment);
    }

    private void focusOnView() {
    }

    private void loadDetail(Context context) {

    }

    /**
     * Finishes whichever instance last ran onCreate or onResume; it does nothing if none has.
     */
    public static void closeThisActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this instance rather than calling super.
        finish();
    }
}
