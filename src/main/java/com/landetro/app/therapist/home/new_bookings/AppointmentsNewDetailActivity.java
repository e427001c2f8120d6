/*
 * Shows one appointment to the therapist and lets them confirm or cancel it. The caller builds the
 * intent with newInstance; onCreate reads the serialized AppointmentModel back into detail, and
 * setThisPage copies its non-null fields into the views. Confirm and cancel each open a Yes/No
 * dialog. Yes calls updateBookingStatus, which sends the new status through
 * ServicesMethodsManager. Its success callback goes to validateOutput, whose OK button opens
 * MainActivity and finishes this screen. The static activity field is shared by the dialogs, the
 * map call and closeThisActivity, and is refreshed in onCreate and onResume.
 */
package com.landetro.app.therapist.home.new_bookings;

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

public class AppointmentsNewDetailActivity extends AppCompatActivity {

    /**
     * Log tag used by the three server callbacks in updateBookingStatus.
     */
    public static final String TAG = "NewDetailActivity";
    Toolbar toolbar;
    ActionBar actionBar;
    Window window = null;
    Context context = null;
    /**
     * Static so closeThisActivity() can finish the screen from outside. It holds the instance
     * created or resumed last, so the dialogs open on the copy in front.
     */
    static Activity activity;
    GlobalFunctions globalFunctions;
    GlobalVariables globalVariables;
    LinearLayout ll_billing_details;

    RecyclerView recyclerview;
    LinearLayoutManager layoutManager;
    int index = 0;
    ProgressRelativeLayout progressActivity;
    DilatingDotsProgressBar progressBar;
    ServicesListModel details = new ServicesListModel();
    TextView toolbar_title;
    List<ServicesModel> list = new ArrayList<>();

    public Menu menu;
    int mResourceID;
    String mTitle;
    int titleResourseID;

    ImageView tool_bar_logo;
    ImageView tool_bar_icon;
    private TextView massage_type_tv;
    private TextView dates_tv;
    private TextView name_tv;
    private TextView no_of_people;

    private TextView service_name_tv;
    private TextView date_and_time_tv;
    private TextView address_tv;
    private TextView total_tv;
    public View mainView;
    private CircleImageView location_iv;
    private CircleImageView service_iv;
    private ImageView services_detail_activity_iv;
    private TextView confirm_booking_btn;
    private TextView cancel_booking_btn;

    private CircleImageView customerImage_iv;
    public static final String BUNDLE_SERVICES_LIST_MODEL = "Bundle_services_List_model";
    public static final String BUNDLE_SERVICES_ID = "Bundle_services_id";
    public static final String BUNDLE_APPOINTMENT_MODEL = "Bundle_appointment_model";
    public static final String BUNDLE_DATE_AND_TIME = "Bundle_date_and_time";
    public static RelativeLayout cart_notification_layout;
    /**
     * Appointment read from the intent in onCreate. It is null when the screen was built with the
     * servicesid overload or the extra is absent, so setThisPage and every click handler check it
     * before use.
     */
    AppointmentModel detail = null;
    /**
     * Filled from BUNDLE_DATE_AND_TIME in onCreate; the date and time shown on the page are taken
     * from detail instead.
     */
    String dateAndTime = null;
    String detailID = null;

    boolean dataEnd = false;
    boolean loadingList = false;
    int preLast = 0;

    int visibleItemCount = 0, totalItemCount = 0, pastVisiblesItems = 0;

    AddressModel pickUpAddressModel = new AddressModel();

    /**
     * Puts the appointment under BUNDLE_APPOINTMENT_MODEL as a Serializable, together with the
     * caller's date string; the caller still has to start the returned intent.
     */
    public static Intent newInstance(Context context, AppointmentModel appointmentModel, String date_and_time) {
        Intent intent = new Intent(context, AppointmentsNewDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_APPOINTMENT_MODEL, appointmentModel);
        bundle.putString(BUNDLE_DATE_AND_TIME, date_and_time);
        intent.putExtras(bundle);
        return intent;
    }
    /**
     * Stores an explicit null under the model key and the id under BUNDLE_SERVICES_ID. onCreate
     * reads only the model key back, so with this intent detail stays null, no fields are filled
     * and the buttons do nothing.
     */
    public static Intent newInstance(Context context, String servicesid) {
        Intent intent = new Intent(context, AppointmentsNewDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_APPOINTMENT_MODEL, null);
        bundle.putString(BUNDLE_SERVICES_ID, servicesid);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointments_new_detail_activity);
        // Both references are set before any listener below can run; activity is the static one
        // that closeThisActivity and the dialogs rely on.
        context = this;
        activity = this;
        window = this.getWindow();

        globalFunctions = AppController.getInstance().getGlobalFunctions();
        globalVariables = AppController.getInstance().getGlobalVariables();
        progressActivity = findViewById(R.id.details_progressActivity);

        massage_type_tv = findViewById(R.id.massage_type_tv);
        dates_tv = findViewById(R.id.dates_tv);
        name_tv = findViewById(R.id.name_tv);
        no_of_people = findViewById(R.id.no_of_people);
        service_name_tv = findViewById(R.id.service_name_tv);
        date_and_time_tv = findViewById(R.id.date_and_time_tv);
        address_tv = findViewById(R.id.address_tv);
        total_tv = findViewById(R.id.total_tv);
        location_iv = findViewById(R.id.location_iv);
        service_iv = findViewById(R.id.service_iv);
        customerImage_iv = findViewById(R.id.row_list_news_list_customerImage_iv);
        confirm_booking_btn = findViewById(R.id.confirm_booking_btn);
        cancel_booking_btn = findViewById(R.id.cancel_booking_btn);

        toolbar = findViewById(R.id.tool_bar);
        tool_bar_logo = findViewById(R.id.tool_bar_logo);
        tool_bar_icon = findViewById(R.id.tool_bar_icon);

        // The top padding equals the status bar height because the decor view below is laid out
        // full screen, so without it the toolbar would sit under the status bar.
        toolbar.setPadding(0, globalFunctions.getStatusBarHeight(context), 0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_back_dark);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        // Tapping the logo acts as back, and the overridden onBackPressed simply finishes this
        // activity.
        tool_bar_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // set status bar color for kitkat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            globalFunctions.setTranslucentStatusFlag(window, true);
        }
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content extend behind the status bar on
        // 4.4 and later, which is what the toolbar padding above offsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // From 5.0 the translucent flag set for 4.4 is cleared and a transparent bar colour is
        // used instead, so only one of the two mechanisms is active on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            globalFunctions.setTranslucentStatusFlag(window, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (getIntent() != null) {
            // getSerializableExtra gives null when the key is missing or was stored as null, and
            // casting null is allowed, so detail is null in both cases.
            detail = (AppointmentModel) getIntent().getSerializableExtra(BUNDLE_APPOINTMENT_MODEL);
            dateAndTime= getIntent().getStringExtra(BUNDLE_DATE_AND_TIME);
        }
        Log.d("checkDetails",""+detail);

        layoutManager = new LinearLayoutManager(context);
        // The views are populated only when a model arrived; otherwise they keep the layout's
        // default content.
        if(detail != null) {
            setThisPage();
        }

        // The map is opened only when both latitude and longitude are present, so an address
        // without coordinates does nothing on tap.
        address_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detail != null && detail.getLat() != null && detail.getLongitude() != null){
                    globalFunctions.openMapView(activity, detail.getLat(), detail.getLongitude());
                }
            }
        });
        // The dialog cannot be cancelled, so only Yes or No closes it; Yes passes the booking id
        // and status code to updateBookingStatus.
        confirm_booking_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detail != null && detail.getBooking_id() != null){
                    final AlertDialog alertDialog = new AlertDialog(activity);
                    alertDialog.setCancelable(false);
                    alertDialog.setIcon(R.drawable.app_icon);
                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.setMessage(getString(R.string.do_you_want_to_confirm_booking));
                    alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // 4: booking accepted
                            updateBookingStatus(context,detail.getBooking_id(),4);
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
        // Mirrors the confirm handler and differs only in the message and the status code sent.
        cancel_booking_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detail != null && detail.getBooking_id() != null) {
                    final AlertDialog alertDialog = new AlertDialog(activity);
                    alertDialog.setCancelable(false);
                    alertDialog.setIcon(R.drawable.app_icon);
                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.setMessage(getString(R.string.do_you_want_to_cancel_booking));
                    alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // 8: booking cancelled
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
    //update booking status
    private void updateBookingStatus(final Context context, String booking_id, int booking_status) {
        globalFunctions.showProgress(context,getString(R.string.loading));
        ServicesMethodsManager servicesMethodsManager = new ServicesMethodsManager();
        servicesMethodsManager.bookingStatusUpdate(context,booking_status,booking_id, new ServerResponseInterface() {
            @Override
            public void OnSuccessFromServer(Object response) {
                globalFunctions.hideProgress();
                Log.d(TAG, "Response : " + response.toString());
                validateOutput(response);
            }

            @Override
            public void OnFailureFromServer(String reason) {
                globalFunctions.hideProgress();
                globalFunctions.displayMessaage(activity, mainView, reason);
                Log.d(TAG, "Failure : " + reason);
            }

            @Override
            public void OnError(String error) {
                globalFunctions.hideProgress();
                globalFunctions.displayMessaage(activity, mainView, error);
                Log.d(TAG, "Error : " + error);
            }
        }, "UpdateBookingStatus");
    }


    /**
     * Handles only a StatusModel response; any other type is ignored without feedback. A true
     * status shows the server's message in a success dialog, and a false one shows the same
     * message through displayErrorDialog, leaving the user on this screen.
     */
    private void validateOutput(Object response) {
        if (response instanceof StatusModel) {
            StatusModel statusModel = (StatusModel) response;
            if (statusModel.isStatus()) {
                final AlertDialog alertDialog = new AlertDialog(activity);
                alertDialog.setCancelable(false);
                alertDialog.setIcon(R.drawable.app_icon);
                alertDialog.setTitle(getString(R.string.success));
                alertDialog.setMessage(statusModel.getMessage());
                alertDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a successful update this opens MainActivity and finishes this
                        // activity, so it leaves the back stack.
                        alertDialog.dismiss();
                        // Starting MainActivity before finish() means the user lands on the main
                        // screen rather than on whatever was below this activity.
                        Intent intent = new Intent(AppointmentsNewDetailActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });
                alertDialog.show();
            } else {
                globalFunctions.displayErrorDialog(context, statusModel.getMessage());
            }
        }
    }

    /**
     * Each view is written only when the getters it needs return non-null, so a missing field
     * leaves that view with its layout default instead of showing "null".
     */
    private void setThisPage() {
        if(detail != null){
            if(detail.getIcon() != null){
                String thumbnail = detail.getIcon();
                URL obj = null;
                try {
                    // Spaces are encoded first, so "a b.png" becomes "a%20b.png". If the URL still
                    // cannot be parsed, obj stays null and String.valueOf turns it into the text
                    // "null", which is then given to Picasso.
                    obj = new URL(thumbnail.replaceAll(" ", "%20"));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Picasso
                        .with(activity)
                        .load(String.valueOf(obj))
                        .placeholder(R.drawable.app_icon)
                        .into(service_iv);
            }
            if(detail.getUser_name() != null){
                name_tv.setText(detail.getUser_name());
            }
            if(detail.getGender() != null){
                // "1" selects the male icon and "2" the female one; any other value leaves the
                // image unchanged.
                if(detail.getGender().equalsIgnoreCase("1")){
                    customerImage_iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_male));
                }else if(detail.getGender().equalsIgnoreCase("2")){
                    customerImage_iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_female));
                }
            }
            if(detail.getBooking_date() != null){
                // The server date string is reformatted by globalFunctions before it is shown.
                dates_tv.setText(globalFunctions.getDayMonthYearFromDateServer(detail.getBooking_date()));
            }
            if (detail.getBooking_time() != null){
                // Only the time part of booking_time is extracted, and it goes into
                // date_and_time_tv despite that view's name.
                String time = globalFunctions.getTimeFromDate(detail.getBooking_time());
                date_and_time_tv.setText(time);
            }
            // Needs both titles. For example, a category "Thai" and a service "Relax" display as
            // "Thai - Relax".
            if(detail.getCategory_title() != null && detail.getService_title() != null){
                massage_type_tv.setText(detail.getCategory_title() +" - "+ detail.getService_title());
            }
            if(detail.getNo_of_user() != null){
                no_of_people.setText(" No of People  | "+ detail.getNo_of_user());
            }
            // Needs the duration as well: "Thai", "Relax" and "60 min" give "Thai/Relax/60 min".
            if(detail.getCategory_title() != null && detail.getService_title() != null && detail.getDuration_title() != null) {
                service_name_tv.setText(detail.getCategory_title() + "/" + detail.getService_title() + "/" + detail.getDuration_title());
            }
            if(detail.getAddress() != null){
                address_tv.setText(detail.getAddress());
            }
            if(detail.getPrice() != null && detail.getCurrency() != null){
                // Currency comes before the price, so "AED" and "120" show as "AED 120"; if either
                // is null the total keeps its default text.
                total_tv.setText(detail.getCurrency() + " " + detail.getPrice());
            }
        }
    }

    /**
     * The four state helpers switch the progress layout between content, empty, loading and error,
     * and each does nothing when the layout is null.
     */
    private void showContent() {
        if (progressActivity != null) {
            progressActivity.showContent();
        }
    }

    private void showEmptyPage() {
        if (progressActivity != null) {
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
            progressActivity.showError(getResources().getDrawable(R.drawable.ic_logo),
                    getString(R.string.noConnection),
                    getString(R.string.noConnectionErrorMessage),
                    getString(R.string.tryAgain),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating keeps repeated calls from stacking duplicate items; the menu
        // is also kept in the public field.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_nothing, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Prepare runs again whenever the menu is shown, so the same clear-and-inflate step
        // rebuilds it each time.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_nothing, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar navigation icon arrives as android.R.id.home and leads to onBackPressed,
            // which finishes the screen.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // False is returned even for the handled home item.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the static reference here makes closeThisActivity and the dialogs act on the
        // instance now in front, not on one created earlier.
        activity = this;
        focusOnView();
        // The title is set on every resume, because the toolbar's own title was cleared to an
        // empty string in onCreate.
        toolbar_title.setText(R.string.appointment);
    }

    /**
     * Finishes whichever instance last ran onCreate or onResume, and does nothing if none has yet.
     */
    public static void closeThisActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this instance rather than calling super.onBackPressed.
        finish();
    }

    private final void focusOnView() {

    }

    private void loadDetail(Context context) {
    }
}
